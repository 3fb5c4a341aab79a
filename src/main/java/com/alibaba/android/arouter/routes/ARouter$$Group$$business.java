/*
 * Registers the path-replace service as a provider route in group business, so it can be reached
 * by path as well as through the providers table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.base.router.PathReplaceServiceImpl;

import java.util.Map;

/**
 * Route group "business": the business services.
 */
public class ARouter$$Group$$business implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The group name must match the path's first segment, because ARouter loads a group by
        // that segment.
        atlas.put("/business/pathReplace", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/business/pathReplace", "business", null, -1, Integer.MIN_VALUE));
    }
}
