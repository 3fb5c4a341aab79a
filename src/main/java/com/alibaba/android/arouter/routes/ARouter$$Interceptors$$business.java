/*
 * Registers the login interceptor under priority 1.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.dortemex.android.business.base.router.LoginInterceptor;

import java.util.Map;

/**
 * The business interceptors by priority.
 */
public class ARouter$$Interceptors$$business implements IInterceptorGroup {

    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // The map key is the priority, and interceptors with lower numbers run earlier. Each
        // priority can hold only one interceptor across the app.
        interceptors.put(1, LoginInterceptor.class);
    }
}
