package cn.dortemex.easygo.impl;

import com.dortemex.android.business.base.service.IBusinessBaseService;

/**
 * Every getter returns a fixed value, 0, false or null, except getIsLogin, which always returns
 * true. Callers must cope with null strings. startFlutterPage does nothing.
 */
public class BusinessBaseServiceImpl implements IBusinessBaseService {
    @Override
    public void startFlutterPage(String s, String s1) {

    }

    @Override
    public boolean isThFlutterRouter(String s, String s1) {
        return false;
    }

    @Override
    public int getAccountId() {
        return 0;
    }

    @Override
    public boolean getIsLogin() {
        return true;
    }

    @Override
    public String getLoginName() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public int getTechId() {
        return 0;
    }

    @Override
    public String getTechAvatar() {
        return null;
    }


    @Override
    public String getShopId() {
        return null;
    }

    @Override
    public String getShopName() {
        return null;
    }

    @Override
    public boolean getAppCanChangeHost() {
        return false;
    }

    @Override
    public String getApiVersionCode() {
        return null;
    }

    @Override
    public String getBuildVersionCode() {
        return null;
    }

    @Override
    public boolean shopIsFactory() {
        return false;
    }

    @Override
    public boolean getAppIsDebugBuild() {
        return false;
    }

    @Override
    public String getH5Version() {
        return null;
    }

    @Override
    public boolean getLoginIsFranchiseeType() {
        return false;
    }

    @Override
    public String getAppVersionNameWithoutSuffix() {
        return null;
    }

    @Override
    public boolean isEmployeeLogin() {
        return false;
    }

    @Override
    public boolean currentIsTHEmployee() {
        return false;
    }
}
