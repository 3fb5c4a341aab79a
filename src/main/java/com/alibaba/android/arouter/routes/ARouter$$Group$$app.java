/*
 * Registers one activity route in group app, building its typed-extras map with the h5 group's
 * params helper.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.sprayshop.EmployeeBanPenWebActivity;

import java.util.Map;

/**
 * Route group "app": the spray-workshop page.
 */
public class ARouter$$Group$$app implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The map declares title as a string (8) and H5_FLAG as an int (3). The values -1 and
        // Integer.MIN_VALUE fill RouteMeta.build's priority and extra arguments.
        atlas.put("/app/sprayWorkShop", RouteMeta.build(RouteType.ACTIVITY, EmployeeBanPenWebActivity.class,
                "/app/sprayWorkShop", "app",
                ARouter$$Group$$h5.params("title", 8, "H5_FLAG", 3), -1, Integer.MIN_VALUE));
    }
}
