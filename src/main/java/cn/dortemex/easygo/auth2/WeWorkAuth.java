/*
 * WeWork login contract: register a context, log in with a callback that reports cancel, failure
 * or an auth code, then unregister.
 */
package cn.dortemex.easygo.auth2;

import android.content.Context;

public interface WeWorkAuth {
    interface AuthCallback {
        void cancel();

        void fail();

        void success(String code);
    }
    void register(Context context);

    void unRegister();

    void login(AuthCallback authCallback);
}
