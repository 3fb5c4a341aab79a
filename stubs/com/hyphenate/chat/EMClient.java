// Stand-in for the Easemob HuanXin IM SDK (not served): the client of this process. No IM server is reached: a
// login needs an app key and a non-empty account and password and makes that account the current user; messages
// stay in this process (EMChatManager).
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private Context context;
    private EMOptions options;
    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public EMOptions getOptions() {
        return options;
    }

    /** Only a started client that nobody is logged in to may change its app key. */
    public void changeAppkey(String appKey) throws HyphenateException {
        if (context == null || options == null)
            throw new HyphenateException(1, "EMClient is not initialised");
        if (currentUser != null && !TextUtils.equals(appKey, options.getAppKey()))
            throw new HyphenateException(200, "logged in with another app key");
        options.setAppKey(appKey);
    }

    public void login(String username, String password, EMCallBack callback) {
        if (options == null || TextUtils.isEmpty(options.getAppKey())) {
            callback.onError(1, "app key not set");
        } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(202, "invalid user name or password");
        } else {
            currentUser = username;
            for (EMConnectionListener listener : connectionListeners)
                listener.onConnected();
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null)
            callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
