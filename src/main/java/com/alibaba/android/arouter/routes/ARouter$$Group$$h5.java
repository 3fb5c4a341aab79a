/*
 * Registers nine activity routes in group h5. Only /h5/common declares typed extras; the others go
 * through put with none. The params helper builds an extras map from alternating name and type
 * arguments, and the app and onlineCheckV2 groups also use it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.main.h5.EmployeeMyActivity;
import com.dortemex.android.business.web.main.h5.NoticeDetailActivity;
import com.dortemex.android.business.web.main.h5.OnlineCheckDetailActivity;
import com.dortemex.android.business.web.main.h5.PICCInsuranceActivity;
import com.dortemex.android.business.web.main.h5.PingTestActivity;
import com.dortemex.android.business.web.main.h5.SecondCheckWebActivity;
import com.dortemex.android.business.web.main.h5.SpecRouterH5Activity;
import com.dortemex.android.business.web.main.h5.TechnicalSupportActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Route group "h5": the legacy H5 pages the business pages open by path.
 */
public class ARouter$$Group$$h5 implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        put(atlas, "/h5/commonOrigin", CommonH5Activity.class);
        // This is a different page from /h5/commonOrigin. Here url and title are declared strings
        // (8) and needBar a boolean (0).
        atlas.put("/h5/common", RouteMeta.build(RouteType.ACTIVITY, SpecRouterH5Activity.class, "/h5/common", "h5",
                params("url", 8, "title", 8, "needBar", 0), -1, Integer.MIN_VALUE));
        put(atlas, "/h5/picc", PICCInsuranceActivity.class);
        put(atlas, "/h5/technicalSupport", TechnicalSupportActivity.class);
        put(atlas, "/h5/secondcarCheck", SecondCheckWebActivity.class);
        put(atlas, "/h5/networkTest", PingTestActivity.class);
        put(atlas, "/h5/appCheckCarOnlineCheckReport", OnlineCheckDetailActivity.class);
        put(atlas, "/h5/NoticeDetail", NoticeDetailActivity.class);
        put(atlas, "/h5/EmployeeMy", EmployeeMyActivity.class);
    }

    /** Extras the page's injector reads, by ARouter TypeKind (0 boolean, 3 int, 8 string), from a path's query. */
    static Map<String, Integer> params(Object... nameAndType) {
        Map<String, Integer> types = new HashMap<>();
        // Arguments must alternate a String name and an Integer type. An odd count throws at
        // nameAndType[i + 1], a wrong type throws ClassCastException, and a repeated name keeps
        // its last type. For example, params("url", 8, "needBar", 0) gives {url=8, needBar=0}.
        for (int i = 0; i < nameAndType.length; i += 2) {
            types.put((String) nameAndType[i], (Integer) nameAndType[i + 1]);
        }
        return types;
    }

    /**
     * Shared form for routes without extras. The group is fixed to h5, so only paths under /h5/
     * belong here.
     */
    private static void put(Map<String, RouteMeta> atlas, String path, Class<?> page) {
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, page, path, "h5", null, -1, Integer.MIN_VALUE));
    }
}
