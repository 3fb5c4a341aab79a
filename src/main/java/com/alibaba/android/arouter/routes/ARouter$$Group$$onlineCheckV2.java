/*
 * Registers the online check report activity in group onlineCheckV2 with four typed extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.h5.OnlineCheckDetailV2Activity;

import java.util.Map;

/**
 * Route group "onlineCheckV2": the online vehicle-check report.
 */
public class ARouter$$Group$$onlineCheckV2 implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // recId, checkId and reportUrl are declared strings (8) and isShowCommentDialog a boolean
        // (0); ARouter parses values from a route URI's query by these types.
        atlas.put("/onlineCheckV2/checkReport", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckDetailV2Activity.class,
                "/onlineCheckV2/checkReport", "onlineCheckV2",
                ARouter$$Group$$h5.params("recId", 8, "checkId", 8, "reportUrl", 8, "isShowCommentDialog", 0), -1, Integer.MIN_VALUE));
    }
}
