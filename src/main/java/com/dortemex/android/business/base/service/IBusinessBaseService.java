/*
 * Declares, under THServiceInterfaceDeclare, the service through which base business code reads
 * the logged-in account, shop and app build details and opens Flutter pages. Callers fetch an
 * implementation with THServiceManager.get, as FunctionStateHelper does for
 * getLoginIsFranchiseeType and getShopId.
 */
package com.dortemex.android.business.base.service;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IBusinessBaseService {
    /**
     * Account and tech ids are ints, while getShopId returns a String that goes straight into
     * string request maps.
     */
    int getAccountId();

    int getTechId();

    String getShopName();

    String getShopId();

    String getUserName();

    /**
     * 登陆名
     */
    String getLoginName();

    /**
     * 技师头像
     */
    String getTechAvatar();

    /**
     * 是否已登陆
     */
    boolean getIsLogin();

    /**
     * 门店是否是工厂模式
     */
    boolean shopIsFactory();

    /**
     * 登陆账号是否为加盟商类型
     */
    boolean getLoginIsFranchiseeType();

    /**
     * 拉起flutter页面
     */
    void startFlutterPage(String routerName, String paramMap);

    /**
     * @return 是否为员工登陆
     */
    boolean isEmployeeLogin();

    /**
     * 当前是否是调试构建
     */
    boolean getAppIsDebugBuild();

    /**
     * 当前是否允许切换host
     */
    boolean getAppCanChangeHost();


    /**
     * 判断当前是否是内部员工
     */
    boolean currentIsTHEmployee();

    /**
     * @return 无后缀
     */
    String getAppVersionNameWithoutSuffix();


    /**
     * Build, API and H5 versions are all returned as strings.
     */
    String getBuildVersionCode();

    String getApiVersionCode();

    String getH5Version();

    boolean isThFlutterRouter(String routerName, String subName);

}
