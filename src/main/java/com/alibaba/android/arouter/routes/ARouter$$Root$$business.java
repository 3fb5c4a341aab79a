package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route table of the business pages in the form ARouter's compiler writes (module "business"): the groups.
 * ARouter finds the tables of this package in the app's dex at ARouter.init.
 */
public class ARouter$$Root$$business implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("business", ARouter$$Group$$business.class);
        routes.put("common", ARouter$$Group$$common.class);
        routes.put("monitor", ARouter$$Group$$monitor.class);
        routes.put("debug", ARouter$$Group$$debug.class);
    }
}
