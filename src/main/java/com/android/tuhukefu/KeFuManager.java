/*
 * Runs customer-service chat for a host app through one process-wide object. startChatBySdkKey
 * stores credentials on KeFuClient, and getSDKType asks the server which IM channel serves the
 * requested skill group. That request has an 8-second timeout that falls back to a cached
 * endpoint. setSDKTypeResult turns the answer into an H5 degradation page, the HuanXin helper
 * ("newim") or the TT helper ("tigertalk"), and statChatOrLogin then opens either the chat screen
 * or the login screen. After that, the public isHuanXin flag sends each messaging, listener,
 * read-receipt, login and logout call to HuanXinKeFuHelper or TTKeFuHelper. The shared flags
 * isTimeOutOrError and isSuccess settle the race between the timer, the primary request and the
 * cache request.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSDKChatType;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.bean.LoginInfo;
import com.android.tuhukefu.callback.CardMessageClickCallback;
import com.android.tuhukefu.callback.CmdMessageCallback;
import com.android.tuhukefu.callback.GetChatTypeCallBack;
import com.android.tuhukefu.callback.GetServiceManCallback;
import com.android.tuhukefu.callback.IMLogOutCallBack;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.callback.NeedTrackCallBack;
import com.android.tuhukefu.callback.RequestLocationCallback;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.callback.UrlMessageClickCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.common.KeFuCommodityInfoCache;
import com.android.tuhukefu.common.KeFuURLConstant;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.android.tuhukefu.listener.ConnectionListener;
import com.android.tuhukefu.listener.HostSetMessageListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.listener.RequestLocationListener;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.utils.OkHttpUtils;
import com.android.tuhukefu.utils.track.SensorUtil;
import com.android.tuhukefu.widget.keFuLifecycleProgressDialog;
import com.hyphenate.util.PathUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 实例
 */

public class KeFuManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile KeFuManager instance = null;
    /**
     * Backend switch read by every dispatch method below: true routes to HuanXinKeFuHelper, false
     * to TTKeFuHelper. It is written by setSDKTypeResult and statChatOrLogin, so it reflects the
     * last resolved channel.
     */
    public boolean isHuanXin = true;
    private CardMessageClickCallback cardMessageClickCallback;
    private UrlMessageClickCallback urlMessageClickCallback;
    private KeFuSessionListener keFuSessionListener;
    private NeedTrackCallBack needTrackCallBack;
    private CmdMessageCallback cmdMessageCallback;

    /**
     * Set when the 8-second timer fires or the primary channel request fails; whichever happens
     * first owns the fallback to the cache endpoint, and later primary results are ignored.
     */
    private boolean isTimeOutOrError;
    /**
     * True once a channel was resolved and handed on; showErrorToast clears it, and the primary
     * success path logs out a logged-in session when it stays false.
     */
    private boolean isSuccess;

    /**
     * Only stored and returned through the accessors at the end of this class.
     */
    private boolean chatUIVisible;
    /**
     * Held only for the getter and setter; the chat flow passes its own KeFuParams instead of
     * reading this field.
     */
    private KeFuParams keFuParams;

    /**
     * Single slot: adding a listener replaces the previous one.
     */
    private HostSetMessageListener hostSetMessageListener;

    private KeFuManager() {
    }

    /**
     * Double-checked locking: the unsynchronized null check avoids locking once the instance
     * exists, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static KeFuManager getInstance() {
        if (instance == null) {
            synchronized (KeFuManager.class) {
                if (instance == null) {
                    instance = new KeFuManager();
                }
            }
        }
        return instance;
    }

    /**
     * At most one dialog is tracked; getSDKType dismisses any showing one before creating a new
     * one.
     */
    private keFuLifecycleProgressDialog progressDialog;


    /**
     * 打开聊天页面
     *
     * @param context    :请传入Activity或ApplicationContext
     * @param SDK_KEY    :SDK key
     * @param keFuParams :聊天参数
     */
    public synchronized void startChatBySdkKey(final Context context, String SDK_KEY, final KeFuParams keFuParams) {
        // An Activity that is already destroyed counts as invalid, because the flow later shows
        // dialogs and starts activities from this context.
        if (keFuParams == null || TextUtils.isEmpty(SDK_KEY) || context == null
                || (context instanceof Activity && KeFuCommonUtils.isContextDestroyed(context))) {
            KeFuCommonUtils.showShortToast(context, "参数不完整，请检查参数后再试");
            return;
        }
        // Authorization and auth type are overwritten only when non-empty, so values from an
        // earlier call stay in effect when the new params omit them.
        if (!TextUtils.isEmpty(keFuParams.getAuthorization()))
            KeFuClient.getInstance().setAuthorization(keFuParams.getAuthorization());
        if (!TextUtils.isEmpty(keFuParams.getAuthType()))
            KeFuClient.getInstance().setAuthType(keFuParams.getAuthType());
        // The key is written only when it differs from the stored one.
        if (!TextUtils.equals(SDK_KEY, KeFuClient.getInstance().getSDK_KEY()))
            KeFuClient.getInstance().setSDK_KEY(SDK_KEY);

        // The channel is always copied, even when empty, so a previous channel never carries over.
        KeFuClient.getInstance().setChannel(keFuParams.getChannel());
        // The chat type arrives asynchronously; H5 goes through the login-info and degradation-URL
        // path, and every other type goes to getKeFuInfoOrStatChatOrLogin.
        getSDKType(context, keFuParams, new GetChatTypeCallBack() {
            @Override
            public void startChatByChatType(ChatType chatType, KeFuParams chatParams) {
                // H5 means the server asked for degradation: login info is fetched first so that
                // the IM username can be sent with the degradation-URL request.
                if (ChatType.H5 == chatType) {
                    KeFuClient.getInstance().getLoginInfo(chatParams.getUserId(), chatParams.getUserName(), chatParams.getPhoneNo(), new ResultCallback<ApiResponseBean<LoginInfo>>() {
                        @Override
                        public void onSuccess(ApiResponseBean<LoginInfo> bean) {
                            // A null bean or a failed bean both end here; the server's error
                            // message is shown when present, otherwise a generic server error
                            // text.
                            if (bean == null || !bean.isSuccess()) {
                                showErrorToast(context, bean == null || bean.getError() == null ? "服务器异常，请稍后再试" : bean.getError().getMessage()
                                        , chatParams.isNeedFinishContext());
                                return;
                            }
                            // The returned app key is stored on the TT helper only when non-empty,
                            // so an empty value keeps the key already set.
                            if (!TextUtils.isEmpty(bean.getResult().getAppKey()))
                                TTKeFuHelper.getInstance().setAPP_KEY(bean.getResult().getAppKey());
                            // Hands the IM username to the degradation lookup, which passes the
                            // resulting URL to the host's URL callback.
                            getDegradationUrl(context, chatParams, bean.getResult().getImUsername());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            showErrorToast(context, "服务器异常，请稍后再试", chatParams.isNeedFinishContext());
                        }
                    });
                } else
                    getKeFuInfoOrStatChatOrLogin(context, chatParams, chatType);
            }
        });

    }

    /**
     * 获取SDK类型
     *
     * @param context
     * @param keFuParams
     * @param getChatTypeCallBack
     */
    public synchronized void getSDKType(final Context context, final KeFuParams keFuParams, final GetChatTypeCallBack getChatTypeCallBack) {
        // Same validity checks as startChatBySdkKey, plus a required callback, because every
        // outcome is reported through it.
        if (keFuParams == null || context == null
                || (context instanceof Activity && KeFuCommonUtils.isContextDestroyed(context))
                || getChatTypeCallBack == null) {
            KeFuCommonUtils.showShortToast(context, "参数不完整，请检查参数后再试");
            return;
        }
        // Clears the channel type so that logout treats the channel as unresolved until
        // setSDKTypeResult stores the new type.
        KeFuClient.getInstance().setSDK_TYPE("");
        KeFuClient.getInstance().setAppVersionName(KeFuCommonUtils.getVersionName(context));
        // Dismisses a dialog left by an earlier call so that repeated calls do not stack dialogs.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The dialog cannot be cancelled by the user while the channel is being resolved;
        // getKeFuInfoOrStatChatOrLogin re-enables cancelling on a dialog that is still held.
        progressDialog = new keFuLifecycleProgressDialog(context);
        if (context instanceof FragmentActivity)
            progressDialog.setOwnerActivity((FragmentActivity) context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在获取客服，请稍等...");
        if (!progressDialog.isShowing())
            progressDialog.show();
        // Both flags are reset per call, so the outcome of an earlier lookup cannot suppress or
        // short-circuit this one.
        isTimeOutOrError = false;
        isSuccess = false;
        // A new Timer per call; Timer runs the task on its own background thread, so the fallback
        // below starts off the main thread.
        final Timer timer = new Timer();
        // 超时后取消请求，改用缓存接口
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: the primary request is still pending at 8000 ms, so the flag goes true,
                // the request is cancelled by its URL tag, and the cache endpoint is queried; a
                // primary response that still arrives is then ignored by the check in onSuccess.
                isTimeOutOrError = true;
                timer.cancel();
                OkHttpUtils.getInstance().cancelRequestByTag(KeFuURLConstant.SERVER_HOST + KeFuURLConstant.GET_SDK_CHAT_TYPE);
                getSDKTypeByCatch(context, keFuParams, getChatTypeCallBack);
            }
        }, 8 * 1000);
        KeFuClient.getInstance().getSDKChatType(keFuParams.getUserId(), keFuParams.getSkillsGroupId(), new ResultCallback<ApiResponseBean<KeFuSDKChatType>>() {
            @Override
            public void onSuccess(ApiResponseBean<KeFuSDKChatType> bean) {
                // A primary result is used only if neither the timer nor onFailure has already
                // switched to the cache path.
                if (!isTimeOutOrError) {
                    timer.cancel();
                    isTimeOutOrError = false;
                    setSDKTypeResult(context, keFuParams, getChatTypeCallBack, bean);
                    // Runs after the result has been handed on. Unless a channel was resolved, any
                    // session that is logged in at that point is logged out.
                    if (!isSuccess && isLoginIng())
                        logout(context);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Example: the request fails after 2 s, so the flag is set, the 8-second timer is
                // cancelled and the cache endpoint is used instead of waiting for the timeout.
                if (!isTimeOutOrError) {
                    isTimeOutOrError = true;
                    timer.cancel();
                    getSDKTypeByCatch(context, keFuParams, getChatTypeCallBack);
                    // Any logged-in session is logged out here regardless of what the cache lookup
                    // later returns.
                    if (isLoginIng())
                        logout(context);
                }

            }
        });
    }

    /**
     * 获取客服信息 or 获取im登录信息
     *
     * @param context
     * @param keFuParams
     */
    public void getKeFuInfoOrStatChatOrLogin(final Activity context, final KeFuParams keFuParams) {
        // Maps the current flag to a chat type: true gives HUAN_XIN and false gives YUN_XIN;
        // statChatOrLogin starts an activity only for HUAN_XIN and IM.
        getKeFuInfoOrStatChatOrLogin(context, keFuParams, isHuanXin ? GetChatTypeCallBack.ChatType.HUAN_XIN : GetChatTypeCallBack.ChatType.YUN_XIN);
    }

    public void getKeFuInfoOrStatChatOrLogin(final Context context, final KeFuParams keFuParams, final GetChatTypeCallBack.ChatType chatType) {

        // Without a login, the KeFuInfo lookup is skipped and statChatOrLogin opens the login
        // screen with null info.
        if (isLoginIng()) {
            // Lazy mode starts the chat without fetching KeFuInfo first, so the chat screen
            // receives null info.
            if (keFuParams.isLazyGetKeFu()) {
                statChatOrLogin(context, chatType, keFuParams, null);
            } else {
                // The agent lookup uses the backend's current user, which is only meaningful while
                // logged in.
                KeFuClient.getInstance().getKeFuInfo(keFuParams, getCurrentUser(), new ResultCallback<ApiResponseBean<KeFuInfo>>() {
                    @Override
                    public void onSuccess(ApiResponseBean<KeFuInfo> bean) {
                        // The dialog may still be held here, so it is made dismissable once the
                        // agent answer has arrived.
                        if (progressDialog != null) {
                            progressDialog.setCanceledOnTouchOutside(true);
                            progressDialog.setCancelable(true);
                        }
                        // A server error message is not fatal: it becomes the no-agent hint, and
                        // the chat still opens with whatever result came back.
                        if (bean.getError() != null)
                            if (!TextUtils.isEmpty(bean.getError().getMessage()))
                                keFuParams.setNoKeFuHint(bean.getError().getMessage());
                        statChatOrLogin(context, chatType, keFuParams, bean.getResult());

                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        // On a network failure no chat is opened; the context is finished only
                        // when the params ask for it.
                        KeFuCommonUtils.showShortToast(context, "获取客服失败，请检查技能组配置后再试");
                        checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
                    }
                });
            }
        } else
            statChatOrLogin(context, chatType, keFuParams, null);
    }


    /**
     * The cached lookup is keyed only by skill group, without the user id that the primary request
     * sends.
     */
    private void getSDKTypeByCatch(final Context context, final KeFuParams keFuParams, final GetChatTypeCallBack getChatTypeCallBack) {
        KeFuClient.getInstance().getSDKChatTypeByCatch(keFuParams.getSkillsGroupId(), new ResultCallback<ApiResponseBean<KeFuSDKChatType>>() {
            @Override
            public void onSuccess(ApiResponseBean<KeFuSDKChatType> bean) {
                // A cache success counts only while the fallback is active. Its failure is always
                // reported as a null result, which shows the channel error.
                if (isTimeOutOrError)
                    setSDKTypeResult(context, keFuParams, getChatTypeCallBack, bean);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                setSDKTypeResult(context, keFuParams, getChatTypeCallBack, null);
            }
        });
    }

    /**
     * Synchronized because the primary callback and the timer thread can both reach this method.
     */
    private synchronized void setSDKTypeResult(Context context, KeFuParams keFuParams, GetChatTypeCallBack getChatTypeCallBack, ApiResponseBean<KeFuSDKChatType> bean) {
        // The dialog goes away on every outcome, before any branch below returns.
        dismissDialog();
        // Once a fallback result has succeeded, any later result is dropped so that the chat is
        // not started twice.
        if (isTimeOutOrError && isSuccess) return;
        if (bean != null && bean.isSuccess() && bean.getResult() != null) {
            KeFuSDKChatType chatType = bean.getResult();
            // Degradation is checked before the SDK type, so a degraded answer goes to H5 even
            // when its type fields are empty.
            if (chatType.isDegradation()) {
                getChatTypeCallBack.startChatByChatType(GetChatTypeCallBack.ChatType.H5, keFuParams);
                return;
            }
            // Both an SDK type and a skill group number are required to pick a channel.
            if (TextUtils.isEmpty(chatType.getSdkType()) || TextUtils.isEmpty(chatType.getSkillGroupNo())) {
                // Only error code 10001 also deletes the cached session row. The row is keyed by
                // the requested group id, because it is read before the server's group number
                // overwrites it below.
                if (bean.getError() != null && bean.getError().getCode() == 10001)
                    KeFuSessionDao.getInstance().delete(keFuParams.getSkillsGroupId());
                showErrorToast(context, "获取IM通道失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                return;
            }
            // From here on the server's skill group number replaces the one the caller asked for.
            keFuParams.setSkillsGroupId(chatType.getSkillGroupNo());
            String sdkType = chatType.getSdkType();
            KeFuClient.getInstance().setSDK_TYPE(sdkType);
            // Only "newim" and "tigertalk" lead to a chat; any other non-empty type shows the
            // channel error, although SDK_TYPE keeps that value.
            switch (sdkType) {
                case "newim":
                    getInstance().isHuanXin = true;
                    // The HuanXin app key is chosen by host: WORK, TEST, or any other host.
                    // isSuccess is set only when changeAppKey returns true.
                    if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.WORK) {
                        if (HuanXinKeFuHelper.getInstance().changeAppKey("YOUR_ORG_NAME#YOUR_WORK_APP")) {
                            isSuccess = true;
                            getChatTypeCallBack.startChatByChatType(GetChatTypeCallBack.ChatType.HUAN_XIN, keFuParams);
                        } else
                            showErrorToast(context, "切换IM配置失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                    } else if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST) {
                        if (HuanXinKeFuHelper.getInstance().changeAppKey("YOUR_ORG_NAME#YOUR_TEST_APP")) {
                            isSuccess = true;
                            getChatTypeCallBack.startChatByChatType(GetChatTypeCallBack.ChatType.HUAN_XIN, keFuParams);
                        } else
                            showErrorToast(context, "切换IM配置失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                    } else {
                        if (HuanXinKeFuHelper.getInstance().changeAppKey("YOUR_ORG_NAME#YOUR_APP")) {
                            isSuccess = true;
                            getChatTypeCallBack.startChatByChatType(GetChatTypeCallBack.ChatType.HUAN_XIN, keFuParams);
                        } else
                            showErrorToast(context, "切换IM配置失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                    }

                    break;
                case "tigertalk":
                    // The TT path sets isSuccess without a check that can fail, then prepares
                    // per-user storage directories under a host-specific key before handing on the
                    // IM chat type.
                    getInstance().isHuanXin = false;
                    isSuccess = true;
                    if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.WORK)
                        PathUtil.getInstance().initDirs("YOUR_ORG_NAME#YOUR_WORK_APP", keFuParams.getUserId(), context.getApplicationContext());
                    else if (KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST)
                        PathUtil.getInstance().initDirs("YOUR_ORG_NAME#YOUR_TEST_APP", keFuParams.getUserId(), context.getApplicationContext());
                    else
                        PathUtil.getInstance().initDirs("YOUR_ORG_NAME#YOUR_APP", keFuParams.getUserId(), context.getApplicationContext());
                    getChatTypeCallBack.startChatByChatType(GetChatTypeCallBack.ChatType.IM, keFuParams);
                    break;
                default:
                    showErrorToast(context, "获取IM通道失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
                    break;

            }
        } else
            showErrorToast(context, "获取IM通道失败，请检查技能组配置后再试", keFuParams.isNeedFinishContext());
    }

    /**
     * Runs only for H5. The context is finished afterwards when requested, whether or not a URL
     * was delivered.
     */
    private void getDegradationUrl(final Context context, final KeFuParams keFuParams, final String imUserNameId) {
        KeFuClient.getInstance().getDegradationUrl(keFuParams, imUserNameId, new ResultCallback<ApiResponseBean<String>>() {
            @Override
            public void onSuccess(ApiResponseBean<String> bean) {
                // All four conditions are required; without a registered URL callback the
                // degradation URL is dropped.
                if (bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.getResult()) && urlMessageClickCallback != null) {
                    // The IM session is logged out before the host opens the H5 page.
                    logout(context);
                    urlMessageClickCallback.onUrlClick(bean.getResult());
                }
                checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
            }

            @Override
            public void onFailure(Exception e) {
                checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
            }
        });
    }


    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing
     * stays referenced.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clearing isSuccess makes the primary success path log out a logged-in session once this
     * error has been shown.
     */
    private void showErrorToast(Context context, String message, boolean isNeedFinishContext) {
        isSuccess = false;
        dismissDialog();
        KeFuCommonUtils.showShortToast(context, message);
        checkIsNeedFinishContext(context, isNeedFinishContext);
    }

    /**
     * Finishes only an Activity that is still alive, and only when the caller set the finish flag.
     */
    private void checkIsNeedFinishContext(Context context, boolean isNeedFinishContext) {
        if (isNeedFinishContext && context instanceof Activity && !KeFuCommonUtils.isContextDestroyed(context))
            ((Activity) context).finish();
    }

    private void statChatOrLogin(Context context, GetChatTypeCallBack.ChatType chatType, KeFuParams keFuParams, KeFuInfo keFuInfo) {
        // A missing context or a destroyed Activity ends the flow without any feedback.
        if (context == null || (context instanceof Activity && KeFuCommonUtils.isContextDestroyed(context)))
            return;
        // Only HUAN_XIN and IM start an activity; H5 and YUN_XIN fall through and do nothing.
        if (chatType == GetChatTypeCallBack.ChatType.HUAN_XIN || chatType == GetChatTypeCallBack.ChatType.IM) {
            if (chatType == GetChatTypeCallBack.ChatType.HUAN_XIN)
                getInstance().isHuanXin = true;
            else
                getInstance().isHuanXin = false;
            Intent intent = new Intent();
            // NEW_TASK is required when starting an activity from a non-Activity context such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Login state decides the target: the chat screen when logged in, the login screen
            // otherwise.
            if (isLoginIng()) {
                // When agent info exists, its group id replaces the params' skill group before the
                // params are sent.
                if (keFuInfo != null)
                    keFuParams.setSkillsGroupId(keFuInfo.getGroupId());
                intent.putExtra("keFuInfo", keFuInfo);
                intent.setClass(context, TuHuKeFuActivity.class);
            } else
                intent.setClass(context, TuHuKeFuLoginActivity.class);
            intent.putExtra("params", keFuParams);
            context.startActivity(intent);
            // The caller's screen is finished after the new screen has been started, not before.
            checkIsNeedFinishContext(context, keFuParams.isNeedFinishContext());
        }
    }

    /**
     * 直接打开聊天页面
     *
     * @param context
     * @param keFuParams
     */
    public void directStartChat(final Context context, final KeFuParams keFuParams, KeFuInfo keFuInfo) {
        // Without agent info nothing is opened; unlike statChatOrLogin, this does not check login
        // state or whether the context is destroyed.
        if (keFuInfo == null)
            return;
        Intent intent = new Intent(context, TuHuKeFuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keFuInfo", keFuInfo);
        intent.putExtra("params", keFuParams);
        context.startActivity(intent);
    }

    /**
     * client 调用,传入定位信息
     *
     * @param requestLocationListener
     * @return
     */
    public KeFuManager requestLocation(RequestLocationListener requestLocationListener) {
        // The host provides the location through the callback whenever it has one; the value is
        // stored on KeFuClient, and this object is returned for chaining.
        requestLocationListener.getLocation(new RequestLocationCallback() {
            @Override
            public void setLocation(String location) {
                KeFuClient.getInstance().setLocation(location);
            }
        });
        return this;
    }


    /**
     * 登录聊天服务器
     *
     * @param username
     * @param password
     * @param callBack
     */
    public void login(FragmentActivity context, String username, String password, final KeFuIMLoginCallBack callBack) {
        // The TT login needs the Activity; the HuanXin login does not use it.
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().login(username, password, callBack);
        else
            TTKeFuHelper.getInstance().login(context, username, password, callBack);
    }


    public void createConversation(String conversationId) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().createConversation(conversationId);
        else
            TTKeFuHelper.getInstance().createConversation(conversationId);
    }


    /**
     * 标记所有消息为已读
     */
    public void markAllMessagesAsRead() {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().markAllMessagesAsRead();
        else
            TTKeFuHelper.getInstance().markAllMessagesAsRead();
    }


    /**
     * KeFuMessage carries both backend messages; only the one matching the current flag is passed
     * on.
     */
    public void markMessageAsRead(KeFuMessage message) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().markMessageAsRead(message.getEmMessage());
        else
            TTKeFuHelper.getInstance().markMessageAsRead(message.getTtMessage());
    }

    /**
     * The TT receipt also needs the sender id; the HuanXin receipt uses only its own message.
     */
    public void ackMessageRead(KeFuMessage message) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().ackMessageRead(message.getEmMessage());
        else
            TTKeFuHelper.getInstance().ackMessageRead(message.getFrom(), message.getTtMessage());
    }


    // ================================ SDK监听

    /**
     * 连接监听
     *
     * @param listener
     */
    public void registerConnectionListener(ConnectionListener listener) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().registerConnectionListener(listener);
        else
            TTKeFuHelper.getInstance().registerConnectionListener(listener);
    }

    public void onSessionChange(boolean delete, boolean read, KeFuSession keFuSession) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().onKeFuSessionChange(delete, read, keFuSession);
        else
            TTKeFuHelper.getInstance().onKeFuSessionChange(delete, read, keFuSession);
    }

    public void removeConnectionListener() {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().removeConnectionListener();
        else
            TTKeFuHelper.getInstance().removeConnectionListener();
    }

    /**
     * The two helpers take their arguments in different orders (TT takes the recipient first);
     * each result is wrapped into a KeFuMessage.
     */
    public KeFuMessage getImageMessage(String imagePath, String toUserId, boolean autoScale) {
        if (isHuanXin)
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getImageMessage(imagePath, toUserId, autoScale));
        else
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getImageMessage(toUserId, imagePath));
    }

    public KeFuMessage getTextMessage(String content, String toUserId) {
        if (isHuanXin)
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getTextMessage(content, toUserId));
        else
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getTextMessage(toUserId, content));
    }

    public KeFuMessage getVoiceMessage(String filePath, String toUserId, int length) {
        if (isHuanXin)
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getVoiceMessage(filePath, toUserId, length));
        else
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getVoiceMessage(toUserId, filePath, length));
    }

    /**
     * The TT video builder receives no thumbnail path.
     */
    public KeFuMessage getVideoMessage(String videoPath, String thumbPath, String toUserId, int videoLength) {
        if (isHuanXin)
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getVideoMessage(videoPath, thumbPath, toUserId, videoLength));
        else
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getVideoMessage(toUserId, videoPath, videoLength));
    }

    /**
     * 创建命令消息，TT通道下属性序列化为JSON字符串
     *
     * @param action
     * @param attributes
     * @return
     */
    public KeFuMessage getCmdMessage(String action, Map<String, Object> attributes) {
        // HuanXin receives the map as is; TT receives it serialized to a JSON string, with null as
        // the third argument.
        if (isHuanXin)
            return KeFuMessageHelper.EMMessageTransformKeFuMessage(HuanXinKeFuHelper.getInstance().getCmdMessage(action, attributes));
        else
            return KeFuMessageHelper.TTMessageTransformKeFuMessage(TTKeFuHelper.getInstance().getCmdMessage(action, JsonUtils.serialize(attributes), null));
    }

    /**
     * 添加扩展属性信息
     *
     * @param message
     * @return
     */
    public KeFuMessage addExtToMessage(KeFuMessage message) {
        // Platform, app version and SDK version are always added; the skill-group fields are added
        // only when KeFuInfo is cached.
        message.setAttribute("platform", "Android");
        message.setAttribute("app_version", KeFuClient.getInstance().getAppVersionName());
        message.setAttribute("sdk_version", "3.0.2");
        KeFuInfo info = KeFuCache.getInstance().getKeFuInfo();
        if (info != null) {
            message.setAttribute("skillGroupId", info.getGroupId());
            message.setAttribute("skillGroupDisplayName", info.getSkillGroupDisplayName());
        }
        return message;
    }


    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessage(KeFuMessage message) {
        // A null message is ignored instead of being passed to a helper.
        if (message == null)
            return;
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().sendMessage(message);
        else
            TTKeFuHelper.getInstance().sendMessage(message);
    }

    public void sendStartChatCmdMessage(String content) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().sendStartChatCmdMessage(content);
        else
            TTKeFuHelper.getInstance().sendStartChatCmdMessage(content);
    }

    /**
     * Reports the user of whichever backend the flag selects, so it follows the last resolved
     * channel.
     */
    public String getCurrentUser() {
        if (isHuanXin)
            return HuanXinKeFuHelper.getInstance().getCurrentUser();
        else
            return TTKeFuHelper.getInstance().getCurrentUser();
    }

    public void sendToChangeGroupFinish(String content, String groupName, String groupId) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().sendToChangeGroupFinish(content, groupName, groupId);
        else
            TTKeFuHelper.getInstance().sendToChangeGroupFinish(content, groupName, groupId);
    }

    /**
     * Registers the listener stored at the time of the call, so setKeFuSessionListener must run
     * first; a later set does not re-register it.
     */
    public void registerKeFuSessionListener() {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().registerKeFuSessionListener(keFuSessionListener);
        else
            TTKeFuHelper.getInstance().registerKeFuSessionListener(keFuSessionListener);
    }

    // ================================ SDK 操作

    /**
     * 消息监听
     *
     * @param listener
     */
    public void addMessageListener(KeFuMessageListener listener) {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().addMessageListener(listener);
        else
            TTKeFuHelper.getInstance().addMessageListener(listener);
    }

    public void removeMessageListener() {
        if (isHuanXin)
            HuanXinKeFuHelper.getInstance().removeMessageListener();
        else
            TTKeFuHelper.getInstance().removeMessageListener();
    }

    /**
     * 退出登录
     */
    public void logout(Context context) {
        // Only the reference is dropped; a dialog that is showing is not dismissed here.
        if (progressDialog != null) progressDialog = null;
        KeFuCache.getInstance().clearCache();
        // Local cache is cleared first, so it is emptied even when no channel was resolved or
        // nobody is logged in.
        if (TextUtils.isEmpty(KeFuClient.getInstance().getSDK_TYPE()))
            return;
        if (!isLoginIng())
            return;
        // Keyed on the resolved SDK type, not on isHuanXin; "yunxin" and other types do nothing
        // here.
        switch (KeFuClient.getInstance().getSDK_TYPE()) {
            case "newim":
                HuanXinKeFuHelper.getInstance().logoutHX();
                break;
            case "tigertalk":
                if (context instanceof FragmentActivity)
                    TTKeFuHelper.getInstance().logoutTT((FragmentActivity) context);
                else
                    TTKeFuHelper.getInstance().logoutTT(null);
                break;
        }
    }


    /**
     * Also clears the commodity cache. onEnd fires on every early return. For "newim", the
     * callback is passed to the HuanXin logout. For "tigertalk" and "yunxin", onEnd fires directly.
     */
    public void logout(IMLogOutCallBack imLogOutCallBack) {
        if (progressDialog != null) progressDialog = null;
        KeFuCache.getInstance().clearCache();
        // This overload also empties the commodity cache, which logout(Context) leaves in place.
        KeFuCommodityInfoCache.getInstance().clearCache();
        if (TextUtils.isEmpty(KeFuClient.getInstance().getSDK_TYPE())) {
            if (imLogOutCallBack != null)
                imLogOutCallBack.onEnd();
            return;
        }
        if (!isLoginIng()) {
            if (imLogOutCallBack != null)
                imLogOutCallBack.onEnd();
            return;
        }
        switch (KeFuClient.getInstance().getSDK_TYPE()) {
            case "newim":
                HuanXinKeFuHelper.getInstance().logoutHX(imLogOutCallBack);
                break;
            case "tigertalk":
                TTKeFuHelper.getInstance().logoutTT(null);
                if (imLogOutCallBack != null)
                    imLogOutCallBack.onEnd();
                break;
            case "yunxin":
                if (imLogOutCallBack != null)
                    imLogOutCallBack.onEnd();
                break;
        }
    }


    /**
     * The cast is needed because a bare null would match both logout(Context) and
     * logout(IMLogOutCallBack).
     */
    public void logout() {
        logout((IMLogOutCallBack) null);
    }


    /**
     * 设置图文消息点击事件
     *
     * @param cardMessageClickCallback
     */
    public KeFuManager setCardMessageClickCallback(CardMessageClickCallback cardMessageClickCallback) {
        this.cardMessageClickCallback = cardMessageClickCallback;
        return this;
    }

    /**
     * 设置url跳转
     *
     * @param urlMessageClickCallback
     * @return
     */
    public KeFuManager setUrlMessageClickCallback(UrlMessageClickCallback urlMessageClickCallback) {
        this.urlMessageClickCallback = urlMessageClickCallback;
        return this;
    }

    /**
     * 设置keFuSessionListener
     *
     * @param keFuSessionListener
     */
    public void setKeFuSessionListener(KeFuSessionListener keFuSessionListener) {
        this.keFuSessionListener = keFuSessionListener;
    }

    /**
     * 设置神策埋点
     *
     * @param needTrackCallBack
     * @return
     */
    public KeFuManager setNeedTrackCallBack(NeedTrackCallBack needTrackCallBack) {
        this.needTrackCallBack = needTrackCallBack;
        return this;
    }

    /**
     * 设置IM操作命令回调
     *
     * @param cmdMessageCallback
     * @return
     */
    public KeFuManager setCmdMessageCallback(CmdMessageCallback cmdMessageCallback) {
        this.cmdMessageCallback = cmdMessageCallback;
        return this;
    }

    /**
     * 是否已经登录
     *
     * @return
     */
    public boolean isLoginIng() {
        // The answer comes from the backend the flag selects, so after the flag changes it reports
        // the other backend's login.
        if (isHuanXin)
            return HuanXinKeFuHelper.getInstance().isHXIsLogin();
        else
            return TTKeFuHelper.getInstance().isTTIsLogin();
    }

    /**
     * url跳转
     *
     * @param url
     */
    public void urlMessageClickCallback(String url, FragmentActivity context) {
        // Empty URLs are dropped before any callback runs or anything is tracked.
        if (TextUtils.isEmpty(url))
            return;
        if (urlMessageClickCallback != null) {
            // Order-selector URLs go to the command callback instead of the URL callback, but only
            // when a URL callback is registered; both kinds are tracked.
            if (url.startsWith("tuhu:///imcmd/ordersSelector"))
                getInstance().cmdMessageCallback(context, url);
            else
                urlMessageClickCallback.onUrlClick(url);
            SensorUtil.getInstance().trackSkipAction(context, url);
        } else
            Log.e("urlMessageClickCallback", "Callback为空 要跳转的url=" + url);
    }


    /**
     * 卡片点击事件
     *
     * @param data
     */
    public void cardMessageClickCallback(String data) {
        if (cardMessageClickCallback != null)
            cardMessageClickCallback.onClick(data);
    }

    /**
     * 神策埋点回调
     *
     * @param eventName 事件名
     * @param data      埋点事件参数
     */
    public void needTrackCallBack(String eventName, JSONObject data) {
        // Tracking needs a registered callback, an event name and a data object whose text form is
        // non-empty.
        if (needTrackCallBack != null && !TextUtils.isEmpty(eventName) && data != null && !TextUtils.isEmpty(data.toString()))
            needTrackCallBack.needTrack(eventName, data);
    }

    /**
     * 处理IM发来的操作命令
     *
     * @param context
     * @param data
     */
    public void cmdMessageCallback(FragmentActivity context, String data) {
        // Does nothing when no command callback is set; urlMessageClickCallback also routes
        // order-selector URLs here.
        if (cmdMessageCallback != null)
            cmdMessageCallback.onAction(context, data);
    }


    public void addHostSetMessageListener(HostSetMessageListener listener) {
        this.hostSetMessageListener = listener;

    }

    public void removeHostSetMessageListener() {
        // Clears the only listener, so setMessageByHost does nothing until a new one is added.
        if (this.hostSetMessageListener != null)
            this.hostSetMessageListener = null;
    }

    public void setMessageByHost(String userId, String message) {
        if (hostSetMessageListener != null)
            hostSetMessageListener.setMessageByHost(userId, message);
    }

    /**
     * Always answers through the callback, with an empty string on empty input, on a failed
     * request, on success false, or on malformed JSON.
     */
    public void getServiceManByPids(String pids, final GetServiceManCallback serviceManCallback){
        if (TextUtils.isEmpty(pids)){
            if (serviceManCallback!=null) serviceManCallback.setResult("");
            return;
        }
       KeFuClient.getInstance().getServiceManByPids(pids, new ResultCallback<String>() {
           @Override
           public void onSuccess(String response) {
               try {
                   JSONObject object = new JSONObject(response);
                   String result = "";
                   // Example: {"success":true,"result":"abc"} gives "abc", and
                   // {"success":false,"result":"abc"} gives "".
                   if (object.optBoolean("success", false))
                       result = object.optString("result", "");
                   if (serviceManCallback!=null) serviceManCallback.setResult(result);
               }catch (JSONException e){
                   // A response that is not a JSON object gives an empty result instead of an
                   // exception.
                   if (serviceManCallback!=null) serviceManCallback.setResult("");
               }
           }

           @Override
           public void onFailure(Exception e) {
               if (serviceManCallback!=null) serviceManCallback.setResult("");
           }
       });
    }

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    public boolean isChatUIVisible() {
        return chatUIVisible;
    }

    public void setChatUIVisible(boolean chatUIVisible) {
        this.chatUIVisible = chatUIVisible;
    }

    /**
     * Returns whatever setKeFuParams stored last, which may be null; the chat flow above never
     * writes this field.
     */
    public KeFuParams getKeFuParams() {
        return keFuParams;
    }

    public void setKeFuParams(KeFuParams keFuParams) {
        this.keFuParams = keFuParams;
    }
}
