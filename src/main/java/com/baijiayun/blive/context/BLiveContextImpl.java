/*
 * Implements the live-room context that takes a client from entry parameters to a joined room.
 * createRoomTaskQueue builds an ordered SDKTaskQueue of nested task items: a connectivity check; a
 * token request whose reply fills token, publicIP, agentsList and the report settings; a
 * room-server websocket login that uses them; and, for the anchor role, an RTC room entry. The
 * constructor subscribes to room-server events for mix streams, transcode tasks and role switches.
 * It caches mix streams in streamMap and forwards them to the BLiveListener only for the audience
 * role. setLiveParams must be called before the queue is built or any room-server event arrives,
 * since both read bLiveParams, and destroy stops the queue and releases the subscriptions, room
 * server and player.
 */
package com.baijiayun.blive.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiayun.blive.R;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.bean.StreamCDNInfo;
import com.baijiayun.blive.bean.StreamResolution;
import com.baijiayun.blive.bean.User;
import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.network.ApiService;
import com.baijiayun.blive.network.ReportManager;
import com.baijiayun.blive.network.RetrofitManager;
import com.baijiayun.blive.network.RoomServer;
import com.baijiayun.blive.player.BLiveRtmpEngine;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.BLiveLogger;
import com.baijiayun.blive.utils.SDKTaskQueue;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCEngine;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.stats.BRTCStatistics;

/**
 * Holds the state that the nested task items share: they read bLiveParams and write token,
 * publicIP and agentsList on this enclosing instance, so each task depends on the ones queued
 * before it.
 */
public class BLiveContextImpl implements com.baijiayun.blive.context.BLiveContext {

    /**
     * First queue step: it succeeds on the first CONNECTED connectivity event and fails with code
     * -1 on DISCONNECTED or UNKNOWN. Other states, such as CONNECTING, are ignored, so the task
     * keeps waiting.
     */
    public class TaskItemNetCheck extends SDKTaskQueue.TaskItem<Boolean> {
        private Disposable connectivitySubscription;

        TaskItemNetCheck(SDKTaskQueue.BTaskItemListener listener){super(listener);}

        @Override
        public void run() {
            BLiveLogger.d(getTaskName());
            // The connectivity stream is observed on the main thread and stays subscribed after a
            // result is set, until onCancel disposes it.
            connectivitySubscription = ReactiveNetwork.observeNetworkConnectivity(context).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(connectivity -> {
                        if (connectivity.state() == NetworkInfo.State.DISCONNECTED|| connectivity.state() == NetworkInfo.State.UNKNOWN) {
                            // The error message includes the network type name reported by the
                            // event.
                            BLiveError error = BLiveError.getNewError(-1, context.getString(R.string.blive_live_network_failure, connectivity.typeName()));
                            setError(error);
                        }else if(connectivity.state()==NetworkInfo.State.CONNECTED){
                            setResult(true);
                        }
                    });
        }

        @Override
        public void onCancel() {
            // Null until run has started, so cancelling a task that never ran does nothing.
            if (connectivitySubscription != null)
                connectivitySubscription.dispose();
        }

        @Override
        public String getTaskName() {
            return "TaskItemNetCheck";
        }
    }

    /**
     * Second step: posts room id, user id and sig as JSON to getTokenBySign and turns the reply
     * into the token, public IP, report settings and agent list that TaskItemRoomServer needs.
     */
    public class TaskItemRoomTokenEnter extends SDKTaskQueue.TaskItem<Boolean> {
        private Disposable subscriptionOfRequest;

        TaskItemRoomTokenEnter(SDKTaskQueue.BTaskItemListener listener){super(listener);}

        @Override
        public void run() {
            BLiveLogger.d(getTaskName());
            Map<String, Object> params = new HashMap<>();
            params.put(ROOM_ID, bLiveParams.getRoomId());
            params.put(USER_ID, bLiveParams.getUserId());
            params.put(SIG, bLiveParams.getSig());

            // The body is the Gson encoding of the three-entry map, sent with a UTF-8 JSON media
            // type.
            RequestBody body =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(params));
            subscriptionOfRequest = getWebServer().getTokenBySign(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // A failed response gives -15. A successful reply missing token or
                        // services gives -5, as does a services object without agents. Each
                        // failure is set on the task and also sent to the listener.
                        if (response.isSuccess()) {
                            JsonObject data = response.getData();
                            if (data != null && data.has(TOKEN) && data.has(SERVICES)) {

                                // Stored in the enclosing field so the room-server login in the
                                // next step can send it.
                                token = data.get(TOKEN).getAsString();
                                JsonObject services = data.getAsJsonObject(SERVICES);

                                if (services.has(AGENTS)) {
                                    // Falls back to REPORT_URL when services has no collection
                                    // entry.
                                    String reportUrl = REPORT_URL;
                                    if (services.has(PLAYER_REPORT)) {
                                        reportUrl = services.get(PLAYER_REPORT).getAsString();
                                    }
                                    String publicIPUrl = "";

                                    // The public IP URL is taken only when all three keys exist,
                                    // and publicIP is overwritten only when ip_accurate is true.
                                    // Otherwise publicIP keeps its earlier value, which starts
                                    // empty.
                                    if (services.has(PUBLIC_IP_URL) &&
                                            services.has(PUBLIC_IP_ACCURATE) &&
                                            services.has(PUBLIC_IP)) {
                                        publicIPUrl = services.get(PUBLIC_IP_URL).getAsString();
                                        boolean publicIPAccurate = services.get(PUBLIC_IP_ACCURATE).getAsBoolean();
                                        if (publicIPAccurate) {
                                            publicIP = services.get(PUBLIC_IP).getAsString();
                                        }
                                    }
                                    // The player engine receives the full report URL, the IP URL
                                    // and the public IP, while the report manager below receives
                                    // only the host part.
                                    BLiveRtmpEngine.getInstance(context).
                                            setReportParams(bLiveParams.getAppId(), bLiveParams.getRoomId(),
                                                    bLiveParams.getUserId(),bLiveParams.getExtra().getUserNumber(),
                                                    reportUrl, publicIPUrl, publicIP);
                                    int url_end = reportUrl.indexOf("/",8);
                                    String url = reportUrl.substring(0, url_end);
                                    // The log level defaults to 1 when the server sends no
                                    // sdk_log_level.
                                    int logLevel = 1;
                                    if(services.has(SDK_LOG_LEVEL)){
                                        logLevel = services.get(SDK_LOG_LEVEL).getAsInt();
                                    }
                                    BLiveLogger.d("bLiveReport", "url: "+url + " level: "+logLevel);
                                    reportManager.initReport(bLiveParams.getRoomId(),
                                            bLiveParams.getAppId(),
                                            bLiveParams.getUserId(),
                                            bLiveParams.getExtra().getUserNumber(),
                                            bLiveParams.getType().getType(),
                                            url, logLevel, context);

                                    // The agents array is mapped by Gson into Agent objects and
                                    // replaces the whole list. setResult is reached only after
                                    // this parse, so the next step always sees the new list.
                                    JsonArray agents = services.get(AGENTS).getAsJsonArray();
                                    agentsList = gson.fromJson(agents.toString(), new TypeToken<List<Agent>>(){}.getType());
                                    setResult(true);
                                } else {
                                    BLiveError error = BLiveError.getNewError(-5);
                                    setError(error);
                                    onBLiveError(error);
                                }
                            } else {
                                BLiveError error = BLiveError.getNewError(-5);
                                setError(error);
                                onBLiveError(error);
                            }
                        } else {
                            BLiveError error = BLiveError.getNewError(-15);
                            setError(error);
                            onBLiveError(error);
                        }
                    }, throwable -> {
                        setError(BLiveError.getNewError(throwable));
                        onBLiveError(BLiveError.getNewError(throwable));//报错
                    });
        }

        @Override
        public void onCancel() {
            if (subscriptionOfRequest != null)
                subscriptionOfRequest.dispose();
        }

        @Override
        public String getTaskName() {
            return "TaskItemRoomTokenEnter";
        }
    }

    /**
     * Third step: resets the room-server websocket and connects it to the first agent, passing the
     * full agent list as backups. The task completes when the room server emits a login result.
     */
    public class TaskItemRoomServer extends SDKTaskQueue.TaskItem<Boolean> {
        private Disposable subscription;

        TaskItemRoomServer(SDKTaskQueue.BTaskItemListener listener){super(listener);}

        @Override
        public void run() {
            BLiveLogger.d(getTaskName());
            // Disconnecting an open connection and resetting first lets this task run again on the
            // reused RoomServer.
            RoomServer roomServer = getRoomServer();
            if (roomServer.getWSConnectionState() == BJNetworkClientState.Connected) {
                roomServer.disconnect();//断开
            }
            roomServer.reset();

            // The previous failure subscription is disposed before a new one is made, so a rerun
            // does not leave two failure handlers active.
            if (subscriptionOfRoomServerFailure != null)
                subscriptionOfRoomServerFailure.dispose();

            subscriptionOfRoomServerFailure = getRoomServer().getSubjectOfFailure()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(throwable -> {
                        BLiveError error = BLiveError.getNewError(throwable);
                        if (throwable instanceof IOException) {
                            error = new BLiveError(-11, "rs服务已断开，请确认网络连接，并尝试重连");
                        }
                        // Without a queue, the task error would not reach the listener, so the
                        // error is sent to it directly.
                        if (getQueue() == null) { //没有队列管理
                            bLiveListener.onError(error.getCode(), error.getMessage(), null);
                            //直接发错误回调
                        }
                        setError(error);
                        JsonObject extra = new JsonObject();
                        extra.addProperty("reason", BLiveDef.BLiveExitReason.SocketClose.name());
                        reportManager.reportRetrofit("sdkAction", "exitRoom", System.currentTimeMillis(), 0,0,0,
                                "rs服务已断开，请确认网络连接，并尝试重连", -11, extra, 2);
                    });

            // An empty agent list or a null first entry fails with -6 before any connection is
            // attempted, and an enterRoom failure is reported.
            if (agentsList.isEmpty()) {
                setError(BLiveError.getNewError(-6));
                bLiveListener.onError(-6, "", null);
                reportManager.reportRetrofit("sdkAction", "enterRoom",
                        System.currentTimeMillis(), 0,0,0,
                        "agentsList empty", -6, null, 2);
                return; //未成功获取可用地址，无法连接
            }
            Agent agent = agentsList.get(0);
            if (agent == null) {
                setError(BLiveError.getNewError(-6));
                bLiveListener.onError(-6, "", null);
                reportManager.reportRetrofit("sdkAction", "enterRoom",
                        System.currentTimeMillis(), 0,0,0,
                        "agentUrl empty", -6, null, 2);
                return; //未成功获取可用地址，无法连接
            }
            // The first agent's URL is the primary address, and the whole list, including that
            // agent, is passed as backups.
            roomServer.setAddress(agent.getUrl());
            roomServer.setBackupIpAddrs(agentsList);
            try {
                roomServer.connect();  //获取到host后连接websocket
            } catch (Exception e) {
                BLiveLogger.d(e.getMessage());
                roomServer.disconnect();
                setError(BLiveError.getNewError(-48));
                e.printStackTrace();
                reportManager.reportRetrofit("sdkAction", "enterRoom",
                        System.currentTimeMillis(), 0,0,0,
                        "host unknown", -48, null, 2);
                return;
            }

            // The task result comes from this login subject: true succeeds, and false fails with
            // -7 and reports an enterRoom failure.
            subscription = roomServer.getSubjectOfLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(login -> {
                        if (login)
                            setResult(true);
                        else {
                            BLiveError error = BLiveError.getNewError(
                                    -7, "roomserver登录失败");
                            setError(error);
                            onBLiveError(error);
                            reportManager.reportRetrofit("sdkAction", "enterRoom",
                                    System.currentTimeMillis(), 0,0,0,
                                    "roomserver登录失败", -7, null, 2);
                        }
                    });

            // The room id sent to the room server joins room id and app id with @, so room 123 and
            // app 9 become 123@9. token is the value stored by the token step.
            LoginReq loginReq = new LoginReq(bLiveParams.getRoomId() + "@" + bLiveParams.getAppId(),
                    bLiveParams.getUserId(), bLiveParams.getType().getType(), token,
                     bLiveParams.getExtra());
            roomServer.login(loginReq);
            JsonObject extra = new JsonObject();
            extra.addProperty("roleType", bLiveParams.getType().getType());
            // A throwaway WebView is created only to read the default user agent string for the
            // report, and it is destroyed right after.
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            String userAgent = webSettings.getUserAgentString();
            webView.destroy();
            extra.addProperty("ua", userAgent);
            extra.addProperty("ip", publicIP);
            // This enterRoom action is reported as soon as the login request is sent, before the
            // login result arrives.
            reportManager.reportRetrofit("action", "enterRoom",
                    System.currentTimeMillis(), 1,0,0, "", 200,
                    extra, 2);
        }

        @Override
        public void onCancel() {
            // Calls super.onCancel first, then disposes the login subscription if one was made.
            super.onCancel();
            if (subscription != null)
                subscription.dispose();
        }

        @Override
        public String getTaskName() {
            return "TaskItemRoomServer";
        }
    }

    /**
     * Fourth step, queued only for the anchor role: installs a BRTCListener on the shared engine
     * and enters the RTC room with the same app, room, user and sig values.
     */
    public class TaskItemBRTCRoomServer extends SDKTaskQueue.TaskItem<Boolean> {

        TaskItemBRTCRoomServer(SDKTaskQueue.BTaskItemListener listener){super(listener);}

        @Override
        public void run() {
            BLiveLogger.d(getTaskName());
            BRTCDef.BRTCParams params = new BRTCDef.BRTCParams(bLiveParams.getAppId(),bLiveParams.getRoomId(),
                    bLiveParams.getUserId(),bLiveParams.getSig());
            // The start time is captured before enterRoom, so joinConsume covers the whole join. A
            // start of 1000 and a callback at 1350 report 350.
            long enterRtcStart = System.currentTimeMillis();
            BRTCEngine.sharedInstance(context).setListener(new BRTCListener() {
                @Override
                public void onEnterRoom(long elapsed) {
                    long enterRtcEnd = System.currentTimeMillis();
                    BLiveLogger.d("onEnterRoom");
                    // The role-switch handler reads this flag to decide whether the RTC room must
                    // be left.
                    isJoinWebRTCRoom = true;
                    // The task, and so this queue step, completes only when the engine confirms
                    // entry.
                    setResult(true);
                    // The listener may be unset, so each forward below is guarded by a null check.
                    if (bLiveListener != null) {
                        bLiveListener.onEnterRoom(elapsed);
                    }
                    JsonObject extra = new JsonObject();
                    extra.addProperty("joinConsume", enterRtcEnd - enterRtcStart);
                    reportManager.reportRetrofit("sdkAction", "enterRtcRoom",
                            enterRtcStart, 1,enterRtcStart,enterRtcEnd,
                            "", 200, extra, 2);
                }

                @Override
                public void onExitRoom(int reason) {
                    BLiveLogger.d("onExitRoom");
                    isJoinWebRTCRoom = false;
                    // Leaving the RTC room is treated as error -70 on both the task and the
                    // listener before onExitRoom is forwarded.
                    BLiveError error = BLiveError.getNewError(-70);
                    setError(error);
                    onBLiveError(error);
                    if (bLiveListener != null) {
                        bLiveListener.onExitRoom(reason);
                    }
                }

                @Override
                public void onRemoteUserEnterRoom(String userId) {
                    if (bLiveListener != null) bLiveListener.onRemoteUserEnterRoom(userId);
                }

                @Override
                public void onRemoteUserLeaveRoom(String userId, int reasonCode) {
                    if (bLiveListener != null) bLiveListener.onRemoteUserLeaveRoom(userId, reasonCode);
                }

                @Override
                public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                    if (bLiveListener != null) bLiveListener.onFirstVideoFrame(userId, streamType, width, height);
                }

                @Override
                public void onSendFirstLocalVideoFrame(int streamType) {
                    if (bLiveListener != null) bLiveListener.onSendFirstLocalVideoFrame(streamType);
                }

                @Override
                public void onSendFirstLocalAudioFrame() {
                    if (bLiveListener != null) bLiveListener.onSendFirstLocalAudioFrame();
                }

                @Override
                public void onFirstAudioFrame(String userId) {
                    if (bLiveListener != null) bLiveListener.onFirstAudioFrame(userId);
                }

                @Override
                public void onUserAudioAvailable(String userId, boolean available) {
                    if (bLiveListener != null) bLiveListener.onUserAudioAvailable(userId, available);
                }

                @Override
                public void onUserVideoAvailable(String userId, boolean available) {
                    if (bLiveListener != null) bLiveListener.onUserVideoAvailable(userId, available);
                }

                @Override
                public void onUserSubStreamAvailable(String userId, boolean available) {
                    if (bLiveListener != null) bLiveListener.onUserSubStreamAvailable(userId, available);
                }

                @Override
                public void onError(int code, String errMsg, Bundle extraInfo) {
                    // Engine errors set the generic task error -69, but the engine's own code and
                    // message go to the listener and the exitRtcRoom report.
                    BLiveError error = BLiveError.getNewError(-69);
                    setError(error);
                    if (bLiveListener != null) bLiveListener.onError(code,errMsg,extraInfo);
                    reportManager.reportRetrofit("sdkAction", "exitRtcRoom",
                            System.currentTimeMillis(), 0,0,0,
                            errMsg, code, null, 2);
                }

                @Override
                public void onConnectionLost() {
                    // Connection loss also fails the task with -70. The reconnect and recovery
                    // callbacks below are only forwarded.
                    BLiveError error = BLiveError.getNewError(-70);
                    setError(error);
                    if (bLiveListener != null) bLiveListener.onConnectionLost();
                    reportManager.reportRetrofit("sdkAction", "exitRtcRoom",
                            System.currentTimeMillis(), 0,0,0,
                            "rtc loss connection", -70, null, 2);
                }

                @Override
                public void onTryToReconnect() {
                    if (bLiveListener != null) bLiveListener.onTryToReconnect();
                }

                @Override
                public void onConnectionRecovery() {
                    if (bLiveListener != null) bLiveListener.onConnectionRecovery();
                }

                @Override
                public void onStatistics(BRTCStatistics brtcStatistics) {
                    if (bLiveListener != null) bLiveListener.onStatistics(brtcStatistics);
                }

                @Override
                public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
                    if (bLiveListener != null) bLiveListener.onUserVoiceVolume(userVolumes, totalVolume);
                }

                @Override
                public void onScreenCaptureStarted() {
                    if (bLiveListener != null) bLiveListener.onScreenCaptureStarted();
                }

                @Override
                public void onScreenCapturePaused() {
                    if (bLiveListener != null) bLiveListener.onScreenCapturePaused();
                }

                @Override
                public void onScreenCaptureResumed() {
                    if (bLiveListener != null) bLiveListener.onScreenCaptureResumed();
                }

                @Override
                public void onScreenCaptureStoped(int reason) {
                    if (bLiveListener != null) bLiveListener.onScreenCaptureStoped(reason);
                }

                @Override
                public void onRecvSEIMsg(String userId, byte[] message) {
                    if (bLiveListener != null) bLiveListener.onRecvSEIMsg(userId, message);
                }

                @Override
                public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                    if (bLiveListener != null) bLiveListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
                }

                @Override
                public void onStreamConnectionChange(String streamId, BRTCDef.BRTCStreamState state) {
                    if (bLiveListener != null) bLiveListener.onStreamConnectionChange(streamId, state);
                }

                @Override
                public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
                    if (bLiveListener != null) bLiveListener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
                }

                @Override
                public void onSwitchRole(int errCode, String errMsg) {

                }
            });
            // Entry is asynchronous: the task stays pending until one of the listener callbacks
            // above sets a result or an error.
            BRTCEngine.sharedInstance(context).enterRoom(params);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public String getTaskName() {
            return "TaskItemBRTCRoomServer";
        }
    }

    /**
     * Default report endpoint, used when the token reply has no collection URL.
     */
    private static final String REPORT_URL = "https://collection.example/collection/player/reports";
    /**
     * Created lazily by getRoomServer and shared by every task and every constructor subscription.
     */
    private RoomServer bRoomServer;
    //登录房间服务的信息
    private String token= "";
    //进入房间的信息
    private BLiveDef.BLiveParams bLiveParams;
    /**
     * Filled by the token step and read by the room-server step.
     */
    private List<Agent> agentsList = new ArrayList<>();
    private boolean isJoinWebRTCRoom = false;
    private BLiveListener bLiveListener;
    private BLiveRtmpEngine rtmpEngine;
    private final Gson gson = new Gson();
    private Disposable subscriptionOfRoomServerFailure;
    /**
     * Mix stream entries keyed by task id. They are cached for every role so they can be replayed
     * when the user switches to audience.
     */
    private final Map<String, MixSteamAddressBean> streamMap = new HashMap<>();
    /**
     * Holds the constructor's room-server subscriptions until destroy disposes them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The queue from the latest createRoomTaskQueue call. destroy stops it and clears the
     * reference.
     */
    private SDKTaskQueue initiateTaskQueue;
    /**
     * Deployment type read from the brtc preferences, 0 when no value is stored.
     */
    private int kDeployType = 0;

    /**
     * Keys used in the token request body and in the data and services objects of its reply.
     */
    private static final String TOKEN = "bt";
    private static final String ROOM_ID = "room_id";
    private static final String USER_ID = "user_id";
    private static final String SIG = "sig";
    private static final String SERVICES = "services";
    private static final String  AGENTS = "agents";
    private static final String  APP_ID = "app_id";
    private static final String  PUBLIC_IP_URL = "ip_url";
    private static final String  PUBLIC_IP_ACCURATE = "ip_accurate";
    private static final String  PUBLIC_IP = "ip";
    private static final String  PLAYER_REPORT = "collection";
    private static final String SDK_LOG_LEVEL = "sdk_log_level";

    /**
     * Public IP from the token reply, set only when the reply marks it accurate. It is sent in the
     * enterRoom report and to the player engine.
     */
    private String publicIP = "";

    private ReportManager reportManager;
    private Context context;

    /**
     * The deploy type is written to RetrofitManager before any request is built. The subscriptions
     * created here read bLiveParams, so setLiveParams must be called before the room server emits
     * any event.
     */
    public BLiveContextImpl(Context context) {
        this.context = context;
        reportManager = ReportManager.getInstance();
        SharedPreferences preferences = context.getSharedPreferences("brtc", Context.MODE_PRIVATE);
        kDeployType = preferences.getInt("kDeployType", 0);
        RetrofitManager.deployType = kDeployType;
        // An added mix stream is always cached. For the audience role, its resolutions and timeout
        // are also passed to the player before onMixStreamAdded.
        disposables.add(getRoomServer().getSubjectOfMixAddressAdd().observeOn(AndroidSchedulers.mainThread()).subscribe(mixSteamAddressBean -> {
            streamMap.put(mixSteamAddressBean.getTaskId(), mixSteamAddressBean);
            if (bLiveListener != null && bLiveParams.getType() == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
                setHttpDnsInfo(mixSteamAddressBean);
                bLiveListener.onMixStreamAdded(mixSteamAddressBean.getTaskId(), mixSteamAddressBean);
            }
        }));
        // An update replaces the cached entry for the same task id but does not change the player
        // settings.
        disposables.add(getRoomServer().getSubjectOfMixAddressUpdate().observeOn(AndroidSchedulers.mainThread()).subscribe(mixSteamAddressBean -> {
            streamMap.put(mixSteamAddressBean.getTaskId(), mixSteamAddressBean);
            if (bLiveListener != null && bLiveParams.getType() == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
                bLiveListener.onMixStreamUpdate(mixSteamAddressBean.getTaskId(), mixSteamAddressBean);
            }
        }));
        // A removal drops the cached entry, so a later switch to audience will not replay it.
        disposables.add(getRoomServer().getSubjectOfMixAddressRemove().observeOn(AndroidSchedulers.mainThread()).subscribe(mixSteamAddressBean -> {
            streamMap.remove(mixSteamAddressBean.getTaskId());
            if (bLiveListener != null && bLiveParams.getType() == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
                bLiveListener.onMixStreamRemoved(mixSteamAddressBean.getTaskId());
            }
        }));
        // The role switch updates bLiveParams first, so the audience checks above and any later
        // createRoomTaskQueue see the new role.
        disposables.add(getRoomServer().getSubjectOfSwitchRole().observeOn(AndroidSchedulers.mainThread()).subscribe(user -> {
            bLiveParams.setType(user.getRoleType());
            if (user.getRoleType() == BLiveDef.BLiveRoleType.BLiveRoleAudience) {
                // Switching to audience leaves the RTC room if it was joined and reports the exit
                // with reason ReJoined. It then replays every cached mix stream as an added stream
                // so the audience side can start playback.
                if (isJoinWebRTCRoom) {
                    BRTCEngine.sharedInstance(context).exitRoom();
                    JsonObject extra = new JsonObject();
                    extra.addProperty("reason", BLiveDef.BLiveExitReason.ReJoined.name());
                    reportManager.reportRetrofit("sdkAction", "exitRtcRoom", System.currentTimeMillis(),
                            1, 0,0, "", 200, extra, 2);
                }
                if (bLiveListener != null)
                    bLiveListener.onSwitchRole(user.getRoleType());
                if (bLiveListener != null && !streamMap.isEmpty()) {
                    for (String key : streamMap.keySet()) {
                        MixSteamAddressBean mixSteamAddressBean = streamMap.get(key);
                        if (mixSteamAddressBean != null)
                            bLiveListener.onMixStreamAdded(mixSteamAddressBean.getTaskId(), mixSteamAddressBean);
                    }
                }
            } else {
                // Any other role joins the RTC room, and onSwitchRole is sent only after that
                // entry succeeds.
                loginBRTCRoom(user);
            }
        }));
        disposables.add(getRoomServer().getSubjectOfStartMixTranscode().observeOn(AndroidSchedulers.mainThread()).subscribe(taskId -> {
            if (bLiveListener != null)
                bLiveListener.onStartTranscode(taskId);
        }));
        disposables.add(getRoomServer().getSubjectOfStopMixTranscode().observeOn(AndroidSchedulers.mainThread()).subscribe(taskId -> {
            if (bLiveListener != null)
                bLiveListener.onStopTranscode(taskId);
        }));
    }

    /**
     * Passes the cached stream resolutions and timeout to the shared RTMP engine, taking the
     * engine reference on first use.
     */
    private final void setHttpDnsInfo(MixSteamAddressBean item) {
        List<StreamResolution> resolutions = item.getStreamResolutionList();
        int timeout = item.getTimeout();
        if (rtmpEngine == null)
            rtmpEngine = BLiveRtmpEngine.getInstance(context);
        rtmpEngine.setStreamAddedInfo(resolutions, timeout);
    }

    /**
     * Joins the RTC room after a role switch, outside the task queue, so callbacks go straight to
     * the listener and no task result is set. It installs its own listener on the shared engine in
     * place of the task's listener.
     */
    private void loginBRTCRoom(User user) {
        BRTCDef.BRTCParams params = new BRTCDef.BRTCParams(bLiveParams.getAppId(),bLiveParams.getRoomId(),
                bLiveParams.getUserId(),bLiveParams.getSig());
        long enterRtcStart = System.currentTimeMillis();
        BRTCEngine.sharedInstance(context).setListener(new BRTCListener() {
            @Override
            public void onEnterRoom(long elapsed) {
                long enterRtcEnd = System.currentTimeMillis();
                BLiveLogger.d("onEnterRoom");
                // The listener learns of the new role only here, after the RTC entry succeeds.
                isJoinWebRTCRoom = true;
                if (bLiveListener != null)
                    bLiveListener.onSwitchRole(user.getRoleType());
                if (bLiveListener != null)
                    bLiveListener.onEnterRoom(elapsed);
                JsonObject extra = new JsonObject();
                extra.addProperty("joinConsume", enterRtcEnd - enterRtcStart);
                reportManager.reportRetrofit("sdkAction", "enterRtcRoom",
                        enterRtcStart, 1,enterRtcStart,enterRtcEnd,
                        "", 200, extra, 2);
            }

            @Override
            public void onExitRoom(int reason) {
                BLiveLogger.d("onExitRoom");
                isJoinWebRTCRoom = false;
                BLiveError error = BLiveError.getNewError(-70);
                // The exit is sent to the listener as error -70 before onExitRoom, without setting
                // any task error.
                onBLiveError(error);
                if (bLiveListener != null)
                    bLiveListener.onExitRoom(reason);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                if (bLiveListener != null)
                    bLiveListener.onRemoteUserEnterRoom(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                if (bLiveListener != null)
                    bLiveListener.onRemoteUserLeaveRoom(userId, reason);
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                if (bLiveListener != null)
                    bLiveListener.onFirstVideoFrame(userId, streamType, width, height);
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                if (bLiveListener != null)
                    bLiveListener.onSendFirstLocalVideoFrame(streamType);
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                if (bLiveListener != null)
                    bLiveListener.onSendFirstLocalAudioFrame();
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                if (bLiveListener != null)
                    bLiveListener.onFirstAudioFrame(userId);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                if (bLiveListener != null)
                    bLiveListener.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                if (bLiveListener != null)
                    bLiveListener.onUserVideoAvailable(userId, available);
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                if (bLiveListener != null)
                    bLiveListener.onUserSubStreamAvailable(userId, available);
            }

            @Override
            public void onError(int code, String errMsg, Bundle extraInfo) {
                // The exitRtcRoom report is sent only when a listener is set, unlike in the task's
                // listener.
                if (bLiveListener != null) {
                    reportManager.reportRetrofit("sdkAction", "exitRtcRoom", System.currentTimeMillis(),
                            0, 0,0, errMsg,code, null, 2);
                    bLiveListener.onError(code, errMsg, extraInfo);
                }
            }

            @Override
            public void onConnectionLost() {
                if (bLiveListener != null){
                    bLiveListener.onConnectionLost();
                    reportManager.reportRetrofit("sdkAction", "exitRtcRoom", System.currentTimeMillis(),
                            0, 0,0, "rtc loss connection", -70, null, 2);
                }
            }

            @Override
            public void onTryToReconnect() {
                if (bLiveListener != null)
                    bLiveListener.onTryToReconnect();
            }

            @Override
            public void onConnectionRecovery() {
                if (bLiveListener != null)
                    bLiveListener.onConnectionRecovery();
            }

            @Override
            public void onStatistics(BRTCStatistics brtcStatistics) {
                if (bLiveListener != null)
                    bLiveListener.onStatistics(brtcStatistics);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
                if (bLiveListener != null)
                    bLiveListener.onUserVoiceVolume(userVolumes, totalVolume);
            }

            @Override
            public void onScreenCaptureStarted() {
                if (bLiveListener != null)
                    bLiveListener.onScreenCaptureStarted();
            }

            @Override
            public void onScreenCapturePaused() {
                if (bLiveListener != null)
                    bLiveListener.onScreenCapturePaused();
            }

            @Override
            public void onScreenCaptureResumed() {
                if (bLiveListener != null)
                    bLiveListener.onScreenCaptureResumed();
            }

            @Override
            public void onScreenCaptureStoped(int reason) {
                if (bLiveListener != null)
                    bLiveListener.onScreenCaptureStoped(reason);
            }

            @Override
            public void onRecvSEIMsg(String userId, byte[] message) {
                if (bLiveListener != null)
                    bLiveListener.onRecvSEIMsg(userId, message);
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                if (bLiveListener != null)
                    bLiveListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }

            @Override
            public void onStreamConnectionChange(String streamId, BRTCDef.BRTCStreamState state) {
                if (bLiveListener != null)
                    bLiveListener.onStreamConnectionChange(streamId, state);
            }

            @Override
            public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
                if (bLiveListener != null)
                    bLiveListener.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
            }
        });
        BRTCEngine.sharedInstance(context).enterRoom(params);
    }

    /**
     * Creates one RoomServer per context on first use. The constructor calls this, so the field is
     * set for the rest of the object's life.
     */
    @Override
    public RoomServer getRoomServer() {
        if (bRoomServer == null) bRoomServer = new RoomServer();
        return bRoomServer;
    }

    @Override
    public ApiService getWebServer(){
        return RetrofitManager.getApiService();
    }

    @Override
    public SDKTaskQueue createRoomTaskQueue(SDKTaskQueue.BTaskQueueListener listener) { //进入房间时用的
        initiateTaskQueue = new SDKTaskQueue(listener);
        initiateTaskQueue.addTaskItem(new TaskItemNetCheck(null)); //网络状态检测
        initiateTaskQueue.addTaskItem(new TaskItemRoomTokenEnter(null)); //获取rs信息
        initiateTaskQueue.addTaskItem(new TaskItemRoomServer(null)); //进公屏
        if(bLiveParams.getType() == BLiveDef.BLiveRoleType.BLiveRoleAnchor){
            initiateTaskQueue.addTaskItem(new TaskItemBRTCRoomServer(null));
        }
        return initiateTaskQueue;
    }

    /**
     * Forwards an error to the listener when one is set. Callers set the task error separately.
     */
    private void onBLiveError(BLiveError error){
        if(bLiveListener != null){
            bLiveListener.onError(error.getCode(),error.getMessage(),null);
        }
    }

    @Override
    public void setBLiveListener(BLiveListener listener) {
        bLiveListener = listener;
    }
    @Override
    public void setLiveParams(BLiveDef.BLiveParams params) {
        bLiveParams = params;
    }
    @Override
    public BLiveDef.BLiveParams getLiveParams() {
        return bLiveParams;
    }

    @Override
    public void destroy() {
        // The queue is stopped only after it has left the Initial state.
        if (initiateTaskQueue != null && initiateTaskQueue.getState() != SDKTaskQueue.TaskQueueState.Initial)
            initiateTaskQueue.stop();
        initiateTaskQueue = null;
        RetrofitManager.destroy(); //销毁请求
        // A disposed CompositeDisposable disposes anything added later, so mix-stream, transcode
        // and role-switch events stop reaching this context for good.
        disposables.dispose();
        if (bRoomServer != null) bRoomServer.disconnect();
        if (rtmpEngine != null)
            rtmpEngine.dispose();
        streamMap.clear();
    }

    @Override
    public void startMixTranscode(BLiveDef.MixStreamParams params) {
        // The room key uses the same roomId@appId form as the login request.
        getRoomServer().startMixTranscode(params, bLiveParams.getAppId(),
                bLiveParams.getRoomId() + "@" + bLiveParams.getAppId());
    }

    @Override
    public void stopMixTranscode(String taskId) {
        getRoomServer().stopMixTranscode(taskId);
    }

    /**
     * Plays a mix stream. A non-empty cdnURL is used as given; otherwise the URL comes from the
     * cached entry stored under roomId. A missing entry, or one with an empty stream list, fails
     * with -71.
     */
    private void playMixStream(BLiveView view, String roomId, String cdnURL, boolean mute, boolean realTime, int level) {
        MixSteamAddressBean bean = streamMap.get(roomId);
        if (TextUtils.isEmpty(cdnURL) && (bean == null || bean.getStreamList() == null || bean.getStreamList().isEmpty())) {
            onBLiveError(BLiveError.getNewError(-71, "合流地址出错"));
            return;
        }
        String url = cdnURL;
        if (TextUtils.isEmpty(cdnURL)) {
            // The stored index is reduced modulo the stream list size, and that one index picks
            // both the resolution and the CDN entry within it. With index 3 and two streams, entry
            // 1 of each list is used.
            bean.setIndex(level);
            int index = bean.getIndex() % bean.getStreamList().size();
            StreamResolution streamResolution = bean.getStreamResolutionList().get(index);
            List<StreamCDNInfo> streamCDNInfoList = streamResolution.getCdnList();
            StreamCDNInfo streamCDNInfo = streamCDNInfoList.get(index);
            url = streamCDNInfo.getRtmpUrl();
        }
        if (rtmpEngine == null)
            rtmpEngine = BLiveRtmpEngine.getInstance(context);
        // The final argument is always 0, and level only affects which cached URL is chosen.
        rtmpEngine.playAV(roomId, url, realTime, mute, view, 0);
    }

    @Override
    public void playMixStream(BLiveView view, String roomId, String cdnURL, boolean mute, boolean realTime) {
        // Public entry point. Level 0 picks the first stream when the URL comes from the cache.
        playMixStream(view, roomId, cdnURL, mute, realTime, 0);
    }

    @Override
    public void stopMixStream(String url, String taskId) {
        // Nothing is closed when no engine reference exists, since the reference is only taken on
        // play or on an audience stream add.
        if(rtmpEngine != null){
            rtmpEngine.playAVClose(url, 0);
        }
    }

    @Override
    public boolean isJoinWebRTCRoom() {
        return isJoinWebRTCRoom;
    }
}
