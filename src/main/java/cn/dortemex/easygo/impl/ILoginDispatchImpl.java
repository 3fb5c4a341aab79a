package cn.dortemex.easygo.impl;

import android.app.Activity;

import cn.dortemex.easygo.AppNavigationKt;
import cn.dortemex.easygo.platform.user.UserManager;

import com.dortemex.android.platform.dispatch.login.ILoginCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user for the platform, from the app's UserManager. The app signs in users, not shops:
 * the shop id is "0" (no shop), and shop, employee and role facts the app does not keep are empty.
 */
public class ILoginDispatchImpl implements ILoginDispatch {

    @Override
    public void logout(Activity act, ILoginCallback callback) {
        AppNavigationKt.quitApp(act);
    }

    @Override
    public String getCurrentOperator() {
        return getLoginName();
    }

    @Override
    public String getLoginName() {
        return UserManager.getInstance().getLoginName();
    }

    @Override
    public String getUserName() {
        return UserManager.getInstance().getUserChineseName();
    }

    /** The app signs in by login name (password) or phone (SMS code), and keeps the name: as EasyGoBridge's user info. */
    @Override
    public String getMobile() {
        return getLoginName();
    }

    @Override
    public String getShopId() {
        return "0";
    }

    @Override
    public String getShopSecret() {
        return "";
    }

    @Override
    public String getShopName() {
        return "";
    }

    @Override
    public int getAccountId() {
        String accountId = UserManager.getInstance().getAccountId();
        return accountId.matches("\\d{1,9}") ? Integer.parseInt(accountId) : 0;
    }

    @Override
    public int getTechId() {
        return 0;
    }

    @Override
    public int getEmployeeId() {
        return 0;
    }

    @Override
    public String getTechAvatar() {
        return UserManager.getInstance().getUserAvatar();
    }

    @Override
    public boolean getIsLogin() {
        return UserManager.getInstance().isLogin();
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        UserManager.getInstance().setLogin(isLogin);
    }

    /** The app keeps no sign-in date. */
    @Override
    public long getLoginDate() {
        return 0;
    }

    @Override
    public void setLoginDate(long loginDate) {
    }

    @Override
    public void clearLoginInfo(boolean isResetTechId) {
        UserManager.getInstance().clearUserToken();
    }

    @Override
    public boolean getLoginIsFranchiseeType() {
        return false;
    }

    @Override
    public int getShopNum() {
        return 0;
    }

    @Override
    public boolean currentIsTHEmployee() {
        return false;
    }

    @Override
    public int getShopTypeValue() {
        return 0;
    }

    @Override
    public List<String> getRoleIds() {
        return new ArrayList<>();
    }

    @Override
    public boolean isEmployeeLogin() {
        return false;
    }

    @Override
    public boolean shopIsFactory() {
        return false;
    }

    @Override
    public boolean isShopOwner() {
        return false;
    }

    @Override
    public boolean isNormalVerifyShop() {
        return false;
    }

    /** The app keeps no post or role of its users. */
    @Override
    public String getBuryPostInfo() {
        return null;
    }
}
