package cn.dortemex.easygo.platform.user;

import android.content.Context;
import android.text.TextUtils;

import cn.dortemex.easygo.R;
import cn.dortemex.easygo.platform.tools.ContextHolder;

import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenManager;
import com.dortemex.android.platform.sensor.bury.SensorBury;

/**
 * The signed-in user: login facts and the shop and QPL (parts) tokens, kept in the app's key-value store.
 * Token expiry is kept as an absolute time in epoch milliseconds.
 */
public class UserManager {

    private static final String FILE = "easygo_user";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRES_AT = "expires_at";
    private static final String QPL_ACCESS_TOKEN = "qpl_access_token";
    private static final String QPL_REFRESH_TOKEN = "qpl_refresh_token";
    private static final String QPL_EXPIRES_AT = "qpl_expires_at";
    private static final String TRADER_ID = "trader_id";
    private static final String LOGIN_NAME = "login_name";
    private static final String USER_NAME = "user_name";
    private static final String AVATAR = "avatar";
    private static final String ACCOUNT_ID = "account_id";
    private static final String IS_LOGIN = "is_login";

    private static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private Context context() {
        return ContextHolder.getContext();
    }

    private String get(String key) {
        return PreferenceStore.getString(context(), key, "", FILE);
    }

    private void put(String key, String value) {
        PreferenceStore.setString(context(), key, value == null ? "" : value, FILE);
    }

    /** Keeps what a sign-in answered and marks the user as signed in. */
    public void saveLoginInfo(AppLoginResponseModel model) {
        saveUserAccessToken(model.getAccessToken(), model.getRefreshToken(), model.getExpiresIn());
        if (!TextUtils.isEmpty(model.getQplToken())) {
            saveQPLUserAccessToken(model.getQplToken(), model.getQplRefreshToken(), model.getQplExpiresIn());
            setTraderId(model.getTraderId());
        }
        put(LOGIN_NAME, model.getLoginName());
        put(USER_NAME, model.getUserName());
        put(AVATAR, model.getAvatar());
        put(ACCOUNT_ID, model.getAccountId());
        setLogin(true);
        // analytics: the events from now on carry this user (神策登录助手)
        SensorBury.updateProperties();
    }

    /** Drops both tokens and the trader; the user counts as signed out. */
    public void clearUserToken() {
        for (String key : new String[]{ACCESS_TOKEN, REFRESH_TOKEN, QPL_ACCESS_TOKEN, QPL_REFRESH_TOKEN, TRADER_ID}) {
            PreferenceStore.remove(context(), key, FILE);
        }
        PreferenceStore.setLong(context(), EXPIRES_AT, 0, FILE);
        PreferenceStore.setLong(context(), QPL_EXPIRES_AT, 0, FILE);
        setPlatformToken("", "", 0);
        setLogin(false);
    }

    /** expiresIn: seconds from now. */
    public void saveUserAccessToken(String accessToken, String refreshToken, int expiresIn) {
        put(ACCESS_TOKEN, accessToken);
        put(REFRESH_TOKEN, refreshToken);
        PreferenceStore.setLong(context(), EXPIRES_AT, System.currentTimeMillis() + expiresIn * 1000L, FILE);
        setPlatformToken(accessToken, refreshToken, expiresIn);
    }

    /**
     * The platform's token store (what business pages get through TokenLoader) holds the same token; refreshed at
     * the app's refresh path. Signed out it holds none and counts as expired (expiresIn 0), so a page's ask fails.
     */
    private void setPlatformToken(String accessToken, String refreshToken, int expiresIn) {
        TokenInfoModel token = new TokenInfoModel();
        token.setAccessToken(accessToken);
        token.setRefreshToken(refreshToken);
        token.setRefreshUri(context().getString(R.string.refresh_user_token));
        token.setExpiresIn(expiresIn);
        TokenManager.getInstance().setToken(token);
    }

    public String getUserAccessToken() {
        return get(ACCESS_TOKEN);
    }

    public String getUserRefreshToken() {
        return get(REFRESH_TOKEN);
    }

    public long getUserTokenExpiresIn() {
        return PreferenceStore.getLong(context(), EXPIRES_AT, 0, FILE);
    }

    /** expiresIn: seconds from now. */
    public void saveQPLUserAccessToken(String accessToken, String refreshToken, int expiresIn) {
        put(QPL_ACCESS_TOKEN, accessToken);
        put(QPL_REFRESH_TOKEN, refreshToken);
        PreferenceStore.setLong(context(), QPL_EXPIRES_AT, System.currentTimeMillis() + expiresIn * 1000L, FILE);
    }

    public String getQPLUserAccessToken() {
        return get(QPL_ACCESS_TOKEN);
    }

    public String getQPLUserRefreshToken() {
        return get(QPL_REFRESH_TOKEN);
    }

    public long getQPLUserTokenExpiresIn() {
        return PreferenceStore.getLong(context(), QPL_EXPIRES_AT, 0, FILE);
    }

    public String getTraderId() {
        return get(TRADER_ID);
    }

    public void setTraderId(String traderId) {
        put(TRADER_ID, traderId);
    }

    public String getLoginName() {
        return get(LOGIN_NAME);
    }

    public String getUserChineseName() {
        return get(USER_NAME);
    }

    public String getUserAvatar() {
        return get(AVATAR);
    }

    public String getAccountId() {
        return get(ACCOUNT_ID);
    }

    public boolean isLogin() {
        return PreferenceStore.getBoolean(context(), IS_LOGIN, false, FILE);
    }

    public void setLogin(boolean login) {
        PreferenceStore.setBoolean(context(), IS_LOGIN, login, FILE);
    }

    /** A user of the parts (QPL) platform: one that holds a QPL token. */
    public boolean isQplUser() {
        return !TextUtils.isEmpty(getQPLUserAccessToken());
    }
}
