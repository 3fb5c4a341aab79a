/*
 * Wraps one OkHttp websocket to the room server. Requests go out as JSON tagged with
 * "message_type", and each recognised reply becomes an event on a PublishSubject that callers
 * subscribe to. A caller sets the address and backups, calls connect, then calls login; a login
 * made before the socket opens is held and sent from onOpen. Callbacks from a socket that has
 * since been replaced are ignored. A socket that fails before opening moves on to the next usable
 * backup address.
 */
package com.baijiayun.blive.network;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.bean.User;
import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The room server: a websocket that logs the user into the room and tells of role switches and
 * mixed streams. Messages are JSON objects named by "message_type". When the address cannot be
 * reached, the backup addresses are tried in turn.
 */
public class RoomServer {

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final PublishSubject<Throwable> failure = PublishSubject.create();
    private final PublishSubject<Boolean> login = PublishSubject.create();
    private final PublishSubject<MixSteamAddressBean> mixAddressAdd = PublishSubject.create();
    private final PublishSubject<MixSteamAddressBean> mixAddressUpdate = PublishSubject.create();
    private final PublishSubject<MixSteamAddressBean> mixAddressRemove = PublishSubject.create();
    private final PublishSubject<User> switchRole = PublishSubject.create();
    private final PublishSubject<String> startMixTranscode = PublishSubject.create();
    private final PublishSubject<String> stopMixTranscode = PublishSubject.create();

    private String address;
    private List<Agent> backups = new ArrayList<>();
    private int backupIndex;
    private WebSocket webSocket;
    private volatile BJNetworkClientState state = BJNetworkClientState.Offline;
    /**
     * At most one login is held; a second login before the socket opens replaces the first.
     */
    private String pendingLogin;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBackupIpAddrs(List<Agent> agents) {
        // A copy, so later changes to the caller's list do not affect the iteration, which starts
        // again from index 0.
        backups = agents == null ? new ArrayList<>() : new ArrayList<>(agents);
        backupIndex = 0;
    }

    public BJNetworkClientState getWSConnectionState() {
        return state;
    }

    public synchronized void connect() {
        if (address == null || address.isEmpty()) {
            throw new IllegalStateException("room server address is empty");
        }
        state = BJNetworkClientState.Connecting;
        // Replacing webSocket makes any older socket's callbacks return early, since they compare
        // against this field; the old socket itself is not closed here.
        webSocket = client.newWebSocket(new Request.Builder().url(address).build(), new Listener());
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            // webSocket is cleared right after, so the later onClosed for this socket sees it as
            // stale and reports nothing.
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
        state = BJNetworkClientState.Offline;
    }

    /** Forgets the login and the backup position of a previous connection. */
    public synchronized void reset() {
        // Without this, a login queued for an earlier socket would be sent when the next one
        // opens, and backups already tried would be skipped.
        pendingLogin = null;
        backupIndex = 0;
    }

    /** Sent as soon as the socket is open. */
    public synchronized void login(LoginReq req) {
        JsonObject message = gson.toJsonTree(req).getAsJsonObject();
        message.addProperty("message_type", "login_req");
        // Sent at once only when the current socket has opened; otherwise it is kept and sent by
        // onOpen.
        if (state == BJNetworkClientState.Connected && webSocket != null) {
            webSocket.send(message.toString());
        } else {
            pendingLogin = message.toString();
        }
    }

    public synchronized void startMixTranscode(BLiveDef.MixStreamParams params, String appId, String roomKey) {
        JsonObject message = gson.toJsonTree(params).getAsJsonObject();
        message.addProperty("message_type", "mix_transcode_start_req");
        message.addProperty("app_id", appId);
        message.addProperty("room_key", roomKey);
        send(message);
    }

    public synchronized void stopMixTranscode(String taskId) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", "mix_transcode_stop_req");
        message.addProperty("task_id", taskId);
        send(message);
    }

    private void send(JsonObject message) {
        // Sending with no socket, or when OkHttp refuses the message because the socket is closing
        // or its queue is full, is reported as a failure rather than thrown.
        if (webSocket == null || !webSocket.send(message.toString())) {
            failure.onNext(new IOException("room server is not connected"));
        }
    }

    public PublishSubject<Throwable> getSubjectOfFailure() {
        return failure;
    }

    public PublishSubject<Boolean> getSubjectOfLogin() {
        return login;
    }

    public PublishSubject<MixSteamAddressBean> getSubjectOfMixAddressAdd() {
        return mixAddressAdd;
    }

    public PublishSubject<MixSteamAddressBean> getSubjectOfMixAddressUpdate() {
        return mixAddressUpdate;
    }

    public PublishSubject<MixSteamAddressBean> getSubjectOfMixAddressRemove() {
        return mixAddressRemove;
    }

    public PublishSubject<User> getSubjectOfSwitchRole() {
        return switchRole;
    }

    public PublishSubject<String> getSubjectOfStartMixTranscode() {
        return startMixTranscode;
    }

    public PublishSubject<String> getSubjectOfStopMixTranscode() {
        return stopMixTranscode;
    }

    private void onMessage(String text) {
        JsonObject message = new JsonParser().parse(text).getAsJsonObject();
        // A message without message_type gets the empty type, which matches no case and is
        // dropped, as are unknown types.
        String type = message.has("message_type") ? message.get("message_type").getAsString() : "";
        switch (type) {
            case "login_res":
                // Login succeeds only with code 0, and a missing code counts as failure; e.g.
                // {"message_type":"login_res","code":3} emits false.
                login.onNext(message.has("code") && message.get("code").getAsInt() == 0);
                break;
            case "mix_address_add":
                // The whole message is parsed as the bean, so task_id, stream_list,
                // resolution_list and timeout sit at its top level; index is transient and stays
                // 0.
                mixAddressAdd.onNext(gson.fromJson(message, MixSteamAddressBean.class));
                break;
            case "mix_address_update":
                mixAddressUpdate.onNext(gson.fromJson(message, MixSteamAddressBean.class));
                break;
            case "mix_address_remove":
                mixAddressRemove.onNext(gson.fromJson(message, MixSteamAddressBean.class));
                break;
            case "switch_role":
                // Only the nested "user" object is parsed, which gives its user_id and its role
                // type.
                switchRole.onNext(gson.fromJson(message.getAsJsonObject("user"), User.class));
                break;
            case "mix_transcode_start_res":
                startMixTranscode.onNext(message.get("task_id").getAsString());
                break;
            case "mix_transcode_stop_res":
                stopMixTranscode.onNext(message.get("task_id").getAsString());
                break;
            default:
                break;
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (RoomServer.this) {
                // A socket that connect replaced or disconnect cleared is stale, so its open must
                // not change the state or use up the pending login.
                if (socket != webSocket) {
                    return;
                }
                state = BJNetworkClientState.Connected;
                if (pendingLogin != null) {
                    socket.send(pendingLogin);
                    pendingLogin = null;
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            RoomServer.this.onMessage(text);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            synchronized (RoomServer.this) {
                if (socket != webSocket) {
                    return;
                }
                state = BJNetworkClientState.Offline;
            }
            if (code != 1000) {
                failure.onNext(new IOException("room server closed: " + code + " " + reason));
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            synchronized (RoomServer.this) {
                if (socket != webSocket) {
                    return;
                }
                boolean opened = state == BJNetworkClientState.Connected;
                // a connection that never opened goes on to the next backup address
                while (!opened && backupIndex < backups.size()) {
                    Agent next = backups.get(backupIndex++);
                    // Null entries, entries without a URL and the address just tried are skipped;
                    // e.g. backups [A, B] with address A go straight to B.
                    if (next != null && next.getUrl() != null && !next.getUrl().equals(address)) {
                        address = next.getUrl();
                        // connect replaces webSocket, so this failed socket is stale from now on;
                        // no failure is emitted while a backup is tried, and the pending login
                        // stays queued for it.
                        connect();
                        return;
                    }
                }
                state = BJNetworkClientState.Offline;
                webSocket = null;
            }
            // Reached when the socket had already opened or every backup is used up; non-IO
            // throwables are wrapped so subscribers always get an IOException.
            failure.onNext(t instanceof IOException ? t : new IOException(t));
        }
    }
}
