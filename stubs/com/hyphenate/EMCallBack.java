// Stand-in for the Easemob HuanXin IM SDK (not served): result of a login, logout or send.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
