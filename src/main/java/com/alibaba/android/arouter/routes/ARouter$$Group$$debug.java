/*
 * Maps /debug/index to the debug tools activity and declares no typed extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.base.debug.DebugToolsActivity;

import java.util.Map;

/**
 * Route group "debug": the debug tools screen.
 */
public class ARouter$$Group$$debug implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // A null params map declares no autowired extras for this page. The path's first segment
        // matches the group name debug.
        atlas.put("/debug/index", RouteMeta.build(RouteType.ACTIVITY, DebugToolsActivity.class, "/debug/index", "debug", null, -1, Integer.MIN_VALUE));
    }
}
