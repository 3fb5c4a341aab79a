package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;

import java.util.Map;

/**
 * Route group "common": the business EW page (extras id, path, bizId, ewRouter, debugUrl).
 */
public class ARouter$$Group$$common implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/common/enhancedWebView", RouteMeta.build(RouteType.ACTIVITY, CommonEWActivity.class, "/common/enhancedWebView", "common", null, -1, Integer.MIN_VALUE));
    }
}
