/*
 * Process-wide holder of the access token, refresh URI, refresh token and expiry time, read from
 * PreferenceStore when the singleton is built and written back there by setToken. A static
 * ReentrantReadWriteLock guards the fields. setToken and clearTempToken take and release the write
 * lock themselves. Every getter ending in WithLock acquires the read lock and returns with it
 * still held, so each such call needs one matching unLockToken on the same thread. The listener
 * set by init is how token failures reach the app.
 */
package com.dortemex.android.platform.network.token;

import android.content.Context;

import com.dortemex.android.lib.util.PreferenceStore;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.app.ContextHolder;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.listener.TokenDataListener;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TokenManager {
    private Context context;
    private TokenDataListener tokenDataListener;

    private volatile String accessToken;

    private volatile String refreshUri;

    private volatile String refreshToken;

    private volatile long expiresIn;

    private static ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, which is when
     * the stored values are loaded.
     */
    private static class TokenManagerHolder {
        public static TokenManager instance = new TokenManager();
    }

    public static TokenManager getInstance() {
        return TokenManagerHolder.instance;
    }

    private TokenManager() {
        accessToken = PreferenceStore.getString(ContextHolder.getContext(), "AccessToken", "");
        refreshUri = PreferenceStore.getString(ContextHolder.getContext(), "RefreshUri", "");
        refreshToken = PreferenceStore.getString(ContextHolder.getContext(), "RefreshToken", "");
        //默认值一定要填写
        expiresIn = PreferenceStore.getLong(ContextHolder.getContext(), "ExpiresIn", -1);
    }

    /**
     * tdl must not be null, since its getContext is called at once; before init,
     * getTokenDataListener returns null.
     */
    public void init(TokenDataListener tdl) {
        this.tokenDataListener = tdl;
        this.context = tokenDataListener.getContext();
    }

    /**
     * 设置Token
     */
    public void setToken(TokenInfoModel tokenInfoModel) {
        lock.writeLock().lock();
        accessToken = tokenInfoModel.getAccessToken();
        //refreshUri地址设置
        refreshUri = THServiceManager.get(IThNetworkService.class).getBaseUrl() + tokenInfoModel.getRefreshUri();
        refreshToken = tokenInfoModel.getRefreshToken();
        // The expiry is stored as an absolute timestamp scaled by 750: a getExpiresIn of 3600
        // stores now plus 2,700,000 ms.
        expiresIn = System.currentTimeMillis() + tokenInfoModel.getExpiresIn() * 750L;
        PreferenceStore.setString(ContextHolder.getContext(), "AccessToken", accessToken);
        PreferenceStore.setString(ContextHolder.getContext(), "RefreshUri", refreshUri);
        PreferenceStore.setString(ContextHolder.getContext(), "RefreshToken", refreshToken);
        PreferenceStore.setLong(ContextHolder.getContext(), "ExpiresIn", expiresIn);
        lock.writeLock().unlock();
    }

    /**
     * 获取token整个对象信息
     */
    public TokenInfoModel getTokenDetailWithLock() {
        lock.readLock().lock();
        TokenInfoModel tokenInfoModel = new TokenInfoModel();
        tokenInfoModel.setAccessToken(accessToken);
        tokenInfoModel.setRefreshUri(refreshUri);
        tokenInfoModel.setRefreshToken(refreshToken);
        tokenInfoModel.setExpiresIn(expiresIn);
        return tokenInfoModel;
    }

    /**
     * 获取AccessToken 的Value
     */
    public String getTokenValueWithLock() {
        lock.readLock().lock();
        return accessToken;
    }

    /**
     * 获取刷新 RefreshUri
     */
    public String getRefreshUriWithLock() {
        lock.readLock().lock();
        return refreshUri;
    }

    /**
     * 获取刷新 Token
     */
    public String getRefreshTokenWithLock() {
        lock.readLock().lock();
        return refreshToken;
    }

    /**
     * 获取 accessTokenExpiresIn 时间戳
     */
    public long getTokenTimeWithLock() {
        lock.readLock().lock();
        return expiresIn;
    }

    /**
     * 手动解锁
     */
    public void unLockToken() {
        // Releases one hold of the read lock. ReentrantReadWriteLock throws
        // IllegalMonitorStateException if the current thread holds none, so it must follow exactly
        // one WithLock call.
        lock.readLock().unlock();
    }


    /**
     * true 当前本地Token已过期
     * false 当前Token未过期
     */
    public boolean isTokenLocalExpiredWithLock() {
        lock.readLock().lock();
        // 0 counts as expired. Negative values, such as the -1 default or cleared state, count as
        // not expired. A positive timestamp expires once the clock reaches it: with expiresIn
        // 1000, a time of 1000 returns true.
        return expiresIn == 0 || expiresIn > 0 && System.currentTimeMillis() >= expiresIn;
    }

    /**
     * 重置本地所有Token信息
     */
    public void clearTempToken() {
        // Resets only the in-memory fields; the PreferenceStore entries written by setToken keep
        // their values.
        lock.writeLock().lock();
        accessToken = "";
        refreshUri = "";
        refreshToken = "";
        expiresIn = -1;
        lock.writeLock().unlock();
    }

    public Context getContext() {
        return context;
    }

    public TokenDataListener getTokenDataListener() {
        return tokenDataListener;
    }
}
