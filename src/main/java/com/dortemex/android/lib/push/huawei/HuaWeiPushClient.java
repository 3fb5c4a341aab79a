/*
 * Implements PushPlatform on top of the HMS push SDK, using the context stored by init, so init
 * must run before any other call. Fetching the token, deleting it, subscribing to a topic and
 * unsubscribing all run as tasks on TaskExecutor. Each reports its outcome through
 * PushTransmitter.transmitCommandResult with a command id and a code of 200 or 400. The ids are
 * 2021 for register, 2022 for unRegister, 2023 for addTag and 2024 for deleteTag. The token is
 * cached in PushPrefs, and unRegister checks that cache first. The alias methods make no HMS call
 * and only store a flag.
 */
package com.dortemex.android.lib.push.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.a.a.e;
import com.huawei.a.a.i;
import com.huawei.agconnect.b.a_2;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.dortemex.android.lib.push.core.PushTransmitter;
import com.dortemex.android.lib.push.core.platform.PushPlatform;
import com.dortemex.android.lib.push.core.prefs.PushPrefs;
import com.dortemex.android.lib.push.core.log.PushLogger;
import com.dortemex.android.lib.push.core.util.TaskExecutor;

public class HuaWeiPushClient implements PushPlatform {

    private static final String TAG = "HuaWeiPushClient";
    /**
     * Set only by init and null until then; every background task reads it.
     */
    private Context mContext;


    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void register() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // The app id stored under the key client/app_id is passed, together with the
                    // scope HCM, to request the token.
                    String app_id = a_2.fromContext(mContext)
                            .getString("client/app_id");
                    // getToken is a synchronous HMS call that must not run on the main thread,
                    // which is why it sits inside the executor task.
                    String token = HmsInstanceId.getInstance(mContext).getToken(app_id, "HCM");
                    // An empty token sends neither a success nor a failure result.
                    // HuaWeiPushService.onNewToken reports tokens with the same id 2021 and code
                    // 200.
                    if (!TextUtils.isEmpty(token)) {
                        PushLogger.i("HuaWeiPushClientget token:" + token);
                        PushPrefs.putToken(mContext, token);
                        PushTransmitter.transmitCommandResult(mContext, 2021, 200, token, null, null);
                    }

                } catch (Exception e) {
                    // Any exception is reported as 2021 with code 400, no token and the exception
                    // message.
                    PushLogger.e("HuaWeiPushClient gconnect-services.json getToken failed, " + e);
                    PushTransmitter.transmitCommandResult(mContext, 2021, 400, null, null, e.getMessage());
                }
            }
        });

    }

    @Override
    public void unRegister() {
        // When no token is cached, nothing happens and no 2022 result is sent, for example before
        // register succeeded or after an earlier unRegister.
        if (!TextUtils.isEmpty(PushPrefs.getToken(mContext))) {
            // The cached token is cleared on the calling thread before the HMS call runs, so prefs
            // are empty whatever deleteToken later returns.
            PushPrefs.delToken(mContext);
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String app_id = a_2.fromContext(mContext).getString("client/app_id");
                        String scope = "HCM";
                        HmsInstanceId.getInstance(mContext).deleteToken(app_id, scope);
                        PushPrefs.delToken(mContext);
                        PushTransmitter.transmitCommandResult(mContext, 2022, 200, null, null, null);
                        Log.i(TAG, "deleteToken success.");
                    } catch (ApiException e) {
                        PushTransmitter.transmitCommandResult(mContext, 2022, 400, null, null, e.getMessage());
                        Log.e(TAG, "deleteToken failed." + e);
                    }

                }
            });
        }

    }

    /**
     * Only the flag is stored. The alias argument is ignored and no command result is sent.
     */
    @Override
    public void bindAlias(String alias) {
        //华为暂无bindAlias
        PushPrefs.putIsBindAlias(mContext, true);
    }

    @Override
    public void unBindAlias(String alias) {
        //华为暂无bindAlias
        PushPrefs.putIsBindAlias(mContext, false);
    }

    @Override
    public void addTag(final String tag) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 2023 result is sent when the returned task completes, so the runnable
                    // may finish before the result is reported.
                    HmsMessaging.getInstance(mContext).subscribe(tag).addOnCompleteListener(new e<Void>() {
                        @Override
                        public void onComplete(i<Void> task) {
                            if (task.isSuccessful()) {
                                commandResult(2023, 200, null);
                                PushLogger.i("HuaWeiPushClientsubscribe Complete");
                            } else {
                                commandResult(2023, 400, task.getException().getMessage());
                                PushLogger.e("HuaWeiPushClientsubscribe failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown while starting the subscription, before any task
                    // callback exists. These are also reported as 2023 with code 400.
                    PushLogger.e("HuaWeiPushClientsubscribe failed: exception=" + e.getMessage());
                    commandResult(2023, 400, e.getMessage());
                }

            }
        });


    }

    @Override
    public void deleteTag(final String tag) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same flow as addTag, with unsubscribe and command id 2024.
                    HmsMessaging.getInstance(mContext).unsubscribe(tag).addOnCompleteListener(new e<Void>() {
                        @Override
                        public void onComplete(i<Void> task) {
                            if (task.isSuccessful()) {
                                commandResult(2024, 200, null);
                                PushLogger.i("HuaWeiPushClientunsubscribe Complete");
                            } else {
                                commandResult(2024, 400, task.getException().getMessage());
                                PushLogger.e("HuaWeiPushClientunsubscribe failed: ret=" + task.getException().getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    PushLogger.e("HuaWeiPushClientunsubscribe failed: exception=" + e.getMessage());
                    commandResult(2024, 400, e.getMessage());
                }
            }
        });

    }

    /**
     * Sends a command result with the token and the following argument both null, so only the id,
     * the code and the message vary.
     */
    private void commandResult(int commandId, int resultCode, String message) {

        PushTransmitter.transmitCommandResult(mContext, commandId, resultCode, null, null, message);

    }

}
