/*
 * Registers the two shop camera activities in group monitor. Both pass null for the typed-extras
 * map, so neither declares extras for ARouter to inject.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.monitor.activity.MonitorCheckActivity;
import com.dortemex.android.business.monitor.setting.MonitorSettingActivity;

import java.util.Map;

/**
 * Route group "monitor": the shop camera screens (extras cameraId, shopId).
 */
public class ARouter$$Group$$monitor implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Both paths start with /monitor/ to match the group name, because ARouter looks up the
        // group by the first path segment.
        atlas.put("/monitor/checkList", RouteMeta.build(RouteType.ACTIVITY, MonitorCheckActivity.class, "/monitor/checkList", "monitor", null, -1, Integer.MIN_VALUE));
        atlas.put("/monitor/setting", RouteMeta.build(RouteType.ACTIVITY, MonitorSettingActivity.class, "/monitor/setting", "monitor", null, -1, Integer.MIN_VALUE));
    }
}
