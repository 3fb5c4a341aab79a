/*
 * Exposes the signed-in session to other modules. It covers identity and shop getters, role and
 * shop-type checks, and the login flag and login time, each with a setter. Logout reports through
 * an ILoginCallback.
 */
package com.dortemex.android.platform.dispatch.login;

import android.app.Activity;

import java.util.List;

public interface ILoginDispatch {

    void logout(Activity act, ILoginCallback callback);

    String getCurrentOperator();

    String getLoginName();

    String getUserName();
    /**
     * 获取登录的电话号码
     * @return
     */
    String getMobile();

    String getShopId();

    /**
     *
     *获取加密的门店ID.
     */
    String getShopSecret();

    String getShopName();

    /**
     * Account, tech and employee ids come back as int, while the shop id is a String.
     */
    int getAccountId();

    int getTechId();

    int getEmployeeId();

    String getTechAvatar();

    boolean getIsLogin();

    void setIsLogin(boolean bool);

    long getLoginDate();

    void setLoginDate(long bool);

    /**
     * The flag decides whether the tech id is reset along with the rest of the login data.
     */
    void clearLoginInfo(boolean isResetTechId);

    /**
     * 是否为加盟类型
     * @return
     */
    boolean getLoginIsFranchiseeType();

    int getShopNum();

    boolean currentIsTHEmployee();

    int getShopTypeValue();

    List<String> getRoleIds();

    boolean isEmployeeLogin();

    boolean shopIsFactory();
    boolean isShopOwner();
    boolean isNormalVerifyShop();

    /**
     * The signed-in user's post (role) text for tracking; may be null.
     */
    String getBuryPostInfo();
}
