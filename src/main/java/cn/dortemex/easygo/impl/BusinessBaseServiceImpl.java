/*
 * Implements IBusinessBaseService by forwarding the account and shop queries to one
 * ILoginDispatchImpl held for the life of this object and answering every other query with a
 * constant. Nothing here writes state, so the methods may be called in any order.
 */
package cn.dortemex.easygo.impl;

import com.dortemex.android.business.base.service.IBusinessBaseService;

/**
 * The signed-in user's account id, names and shop ("0", no shop) come from ILoginDispatchImpl; the other getters
 * return a fixed value, 0, false or null, except getIsLogin, which always returns true. Callers must cope with null
 * strings. startFlutterPage does nothing.
 */
public class BusinessBaseServiceImpl implements IBusinessBaseService {
    /**
     * Created once per service instance; getAccountId, getLoginName, getUserName, getShopId and
     * getShopName all read from it on each call.
     */
    private final ILoginDispatchImpl login = new ILoginDispatchImpl();

    @Override
    public void startFlutterPage(String routerName, String paramMap) {

    }

    @Override
    public boolean isThFlutterRouter(String routerName, String subName) {
        // Because this returns false, no router name is ever matched as a Flutter route.
        return false;
    }

    @Override
    public int getAccountId() {
        return login.getAccountId();
    }

    @Override
    public boolean getIsLogin() {
        // Does not consult login, so this cannot be used to detect a signed-out user.
        return true;
    }

    @Override
    public String getLoginName() {
        return login.getLoginName();
    }

    @Override
    public String getUserName() {
        return login.getUserName();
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
        return login.getShopId();
    }

    @Override
    public String getShopName() {
        return login.getShopName();
    }

    @Override
    public boolean getAppCanChangeHost() {
        // Reports host switching as unavailable.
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
