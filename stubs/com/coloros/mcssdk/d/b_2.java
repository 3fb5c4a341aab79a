// Stand-in for OPPO push's PushCallback (com.coloros.mcssdk, not served; named b_2 where the callers use it).
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

public interface b_2 {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onSetAliases(int code, List<e> results);

    void onUnsetAliases(int code, List<e> results);

    void onGetAliases(int code, List<e> results);

    void onSetUserAccounts(int code, List<e> results);

    void onUnsetUserAccounts(int code, List<e> results);

    void onGetUserAccounts(int code, List<e> results);

    void onSetTags(int code, List<e> results);

    void onUnsetTags(int code, List<e> results);

    void onGetTags(int code, List<e> results);
}
