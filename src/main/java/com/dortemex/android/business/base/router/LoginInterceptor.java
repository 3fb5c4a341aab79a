/*
 * Gates route navigation on login state. When IBusinessBaseService reports the user logged in,
 * process lets every route through and records a router_jump tracking event with the path.
 * Otherwise only a fixed set of paths continues, and all others are interrupted; init only logs.
 */
package com.dortemex.android.business.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.Logger;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBury;

/**
 * @Description 路由拦截器service
 */
public class LoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        Logger.v("登录拦截器");
        //获取当前的路由path
        String routerPath = postcard.getPath();
        // The login flag is read again on every navigation, so a login completed between two jumps
        // takes effect on the next one.
        if (THServiceManager.get(IBusinessBaseService.class).getIsLogin()){
            callback.onContinue(postcard);
            // Tracking runs after onContinue and only for logged-in jumps.
            SensorBury.trackClickElement("router_jump", routerPath, "", "");
        }else { //未登录情况下，只放行相关页面
            switch (routerPath){
                case "/login/login":
                case "/login/selectUserType":
                case "/common/enhancedWebView":
                case "/h5/commonOrigin":
                case "/login/resetPwd":
                case "/debug/index":
                    callback.onContinue(postcard);
                    break;
                // Any other path is stopped with a null Throwable, so the caller's interrupt
                // handling receives no cause.
                default:
                    callback.onInterrupt(null);
                    break;
            }
        }
    }

    @Override
    public void init(Context context) {
        Logger.v("路由登录拦截器初始化成功");
    }
}
