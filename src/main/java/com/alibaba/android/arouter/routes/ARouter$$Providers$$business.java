/*
 * Lets ARouter find the path-replace service by the fully qualified name of the PathReplaceService
 * interface.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dortemex.android.business.base.router.PathReplaceServiceImpl;

import java.util.Map;

/**
 * The business services ARouter hands out by interface.
 */
public class ARouter$$Providers$$business implements IProviderGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // The key is the interface's class name, which a lookup by service class uses. The meta
        // repeats the /business/pathReplace route, so lookup by path and lookup by interface both
        // reach the same implementation.
        providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/business/pathReplace", "business", null, -1, Integer.MIN_VALUE));
    }
}
