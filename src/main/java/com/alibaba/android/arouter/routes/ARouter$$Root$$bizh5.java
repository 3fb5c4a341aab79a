package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route table of the legacy business H5 pages in the form ARouter's compiler writes (module "bizh5"): the groups.
 * ARouter finds the tables of this package in the app's dex at ARouter.init.
 */
public class ARouter$$Root$$bizh5 implements IRouteRoot {

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("h5", ARouter$$Group$$h5.class);
        routes.put("onlineCheckV2", ARouter$$Group$$onlineCheckV2.class);
        routes.put("app", ARouter$$Group$$app.class);
    }
}
