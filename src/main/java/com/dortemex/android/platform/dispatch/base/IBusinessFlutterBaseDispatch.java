/*
 * Declares checks on whether a method or key names a route of this namespace, plus launchers for
 * Flutter pages by route name, optionally with a params string.
 */
package com.dortemex.android.platform.dispatch.base;

public interface IBusinessFlutterBaseDispatch {

    /**
     * 是否是当前 routeNameSpace的路由
     */
    public boolean isThFlutterRouter(String method);

    public boolean isThFlutterRouter(String key, String parmes);

    public void startFlutterPage(String routeName);
    public void startFlutterPage(String routeName, String params);

}
