/*
 * Carries the sign-in answer as two token sets, one plain and one prefixed qpl, each with an
 * access token, refresh token and expiry, plus the trader and user facts. It has only plain
 * accessors, and nothing here turns an expiry into a point in time.
 */
package cn.dortemex.easygo.platform.user;

/**
 * What the gateway answers to a sign-in (password, SMS code or WeCom code): the tokens and the user.
 * Expiry times are in seconds from now.
 */
public class AppLoginResponseModel {
    private String accessToken;
    private String refreshToken;
    /**
     * An int number of seconds. To make it absolute, multiply by 1000L and add the current epoch
     * milliseconds: 7200 gives now + 7,200,000 ms. The long multiply matters because an int
     * product overflows above 2,147,483 seconds.
     */
    private int expiresIn;
    /**
     * A null or empty qplToken means the answer has no qpl set. qplExpiresIn then reads 0 because
     * it is a primitive.
     */
    private String qplToken;
    private String qplRefreshToken;
    private int qplExpiresIn;
    /**
     * traderId is a plain nullable String, and this class does not tie it to either token set.
     */
    private String traderId;
    private String loginName;
    private String userName;
    private String avatar;
    private String accountId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getQplToken() {
        return qplToken;
    }

    public void setQplToken(String qplToken) {
        this.qplToken = qplToken;
    }

    public String getQplRefreshToken() {
        return qplRefreshToken;
    }

    public void setQplRefreshToken(String qplRefreshToken) {
        this.qplRefreshToken = qplRefreshToken;
    }

    public int getQplExpiresIn() {
        return qplExpiresIn;
    }

    public void setQplExpiresIn(int qplExpiresIn) {
        this.qplExpiresIn = qplExpiresIn;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
