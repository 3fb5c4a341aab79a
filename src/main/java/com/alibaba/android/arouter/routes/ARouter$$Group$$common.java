package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;

import java.util.Map;

/**
 * Route group "common": the business EW page; its @Autowired String fields (TypeKind 8) take a route URI's query.
 */
public class ARouter$$Group$$common implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/common/enhancedWebView", RouteMeta.build(RouteType.ACTIVITY, CommonEWActivity.class, "/common/enhancedWebView", "common", new java.util.HashMap<String, Integer>(){{put("id", 8); put("path", 8); put("bizId", 8); put("ewRouter", 8); put("debugUrl", 8); }}, -1, Integer.MIN_VALUE));
    }
}
