/*
 * Keeps one Socket.IO client connection for the chat SDK and turns server events into TTMessage
 * callbacks on a TTMessageListener, run on the main thread. socket(String) builds a new
 * websocket-only client from the given query and tears down the previous one with
 * disconnect(true). It then calls connect(), which registers the listener set on that socket.
 * Reconnection is driven by the disconnect and connect-error listeners, which share the
 * manualDisconnect flag and retryCount. Incoming s2c events pass through parseAndDispatch to
 * decode the JSON, then notifyListeners to route each message; normal messages are acknowledged by
 * emitting c2sAckMsg.
 */
package com.dortemex.android.lib.tigertalk.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortemex.android.lib.tigertalk.config.ApiConfig;
import com.dortemex.android.lib.tigertalk.util.JsonUtils;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.ConnectionListener2;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile SocketManager instance;

    private Socket socket;

    /**
     * Set by disconnect() and read by disconnectListener to tell a requested disconnect from a
     * dropped connection; cleared on a successful connect or after one manual disconnect is
     * consumed.
     */
    private boolean manualDisconnect = false;

    /**
     * Counts connect_error and connect_timeout events since the last successful connect;
     * connectListener resets it to 0.
     */
    private int retryCount;

    private TTMessageListener messageListener;

    private ConnectionListener2 connectionListener;

    private final Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onConnect：" + JSONObject.wrap(args));
            retryCount = 0;
            manualDisconnect = false;
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        }
    };

    private final Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onDisconnect：" + JSONObject.wrap(args));
            // A manual disconnect is consumed once, so a later unexpected drop on the same socket
            // triggers a reconnect again.
            if (manualDisconnect) {
                Log.i("TigerTalk", "onDisconnect：手动断开");
                manualDisconnect = false;
            } else {
                Log.i("TigerTalk", "onDisconnect：自动断开，尝试重连");
                // The client's own reconnection is off, so this is the only recovery after a drop;
                // unlike connect errors, it has no attempt limit.
                if (socket != null && !socket.connected()) {
                    socket.connect();
                }
            }
        }
    };

    private final Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onConnectError：" + JSONObject.wrap(args));
            // Trace: the first error sees 0 and reconnects, then the count goes to 1, and so on.
            // The fourth error sees 3 and stops, so each failure streak gets at most three extra
            // attempts. Timeouts count toward the same limit.
            if (retryCount < 3) {
                socket.connect();
            }
            retryCount++;
        }
    };

    /**
     * Client-to-server events are only logged; nothing is parsed or dispatched for them.
     */
    private final Emitter.Listener c2sNormalMsgListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onC2sNormalMsg：" + JSONObject.wrap(args));
        }
    };

    private final Emitter.Listener s2cNormalMsgListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cNormalMsg：" + JSONObject.wrap(args));
            parseAndDispatch("s2cNormalMsg", args);
        }
    };

    private final Emitter.Listener c2sAckMsgListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onC2sAckMsg：" + JSONObject.wrap(args));
        }
    };

    private final Emitter.Listener s2cAckMsgListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cAckMsg：" + JSONObject.wrap(args));
            parseAndDispatch("s2cAckMsg", args);
        }
    };

    private final Emitter.Listener s2cCloseSocketListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cCloseSocket：" + JSONObject.wrap(args));
        }
    };

    private final Emitter.Listener s2cMsgErrorSendListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cMsgErrorSend：" + JSONObject.wrap(args));
            parseAndDispatch("s2cMsgErrorSend", args);
        }
    };

    /**
     * Bound to the main looper, so notifyListeners delivers callbacks on the UI thread whatever
     * thread the socket raises events on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SocketManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from each creating one.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public void setMessageListener(TTMessageListener listener) {
        this.messageListener = listener;
    }

    public void setConnectionListener(ConnectionListener2 listener) {
        this.connectionListener = listener;
    }

    /**
     * The argument is passed as the raw handshake query string. IO.socket throws
     * URISyntaxException if ApiConfig.SOCKET_URL cannot be parsed, and in that case the old socket
     * has already been disconnected.
     */
    public void socket(String message) throws URISyntaxException {
        Log.i("TigerTalk", "socket：" + message);
        IO.Options opts = new IO.Options();
        opts.path = "/socket.io";
        opts.query = message;
        // reconnection is left to the listeners below
        opts.reconnection = false;
        opts.transports = new String[]{"websocket"};
        // Removes the old socket's listeners and flags the disconnect as manual before the field
        // is replaced. On the first call, with no socket yet, it only sets the flag, which stays
        // true until a connect succeeds.
        disconnect(true);
        socket = IO.socket(ApiConfig.SOCKET_URL, opts);
        connect();
    }

    public void connect() {
        Log.i("TigerTalk", "connect：");
        // Does nothing when socket() has not yet created a socket or it is already connected.
        if (socket != null && !socket.connected()) {
            socket.connect();
            // Listeners are still attached while connected or connecting, so this guard stops a
            // repeated connect() from registering each handler twice. After disconnect() removes
            // them, the next connect() adds them again.
            if (socket.hasListeners("connect")) return;
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectErrorListener);
            socket.on("c2sNormalMsg", c2sNormalMsgListener);
            socket.on("s2cNormalMsg", s2cNormalMsgListener);
            socket.on("c2sAckMsg", c2sAckMsgListener);
            socket.on("s2cAckMsg", s2cAckMsgListener);
            socket.on("s2cCloseSocket", s2cCloseSocketListener);
            socket.on("s2cMsgErrorSend", s2cMsgErrorSendListener);
        }
    }

    /**
     * The parameter shadows the field. The socket object is kept, so a later connect() can reopen
     * it and re-register the listeners.
     */
    public void disconnect(boolean manualDisconnect) {
        Log.i("TigerTalk", "disconnect：");
        this.manualDisconnect = manualDisconnect;
        if (socket != null) {
            socket.disconnect();
            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", connectErrorListener);
            socket.off("c2sNormalMsg", c2sNormalMsgListener);
            socket.off("s2cNormalMsg", s2cNormalMsgListener);
            socket.off("c2sAckMsg", c2sAckMsgListener);
            socket.off("s2cAckMsg", s2cAckMsgListener);
            socket.off("s2cCloseSocket", s2cCloseSocketListener);
            socket.off("s2cMsgErrorSend", s2cMsgErrorSendListener);
        }
    }

    /**
     * The emitter args are wrapped as a JSONArray, and each element is read with optString, so an
     * object element becomes its JSON text. Empty elements and those that fail to deserialize are
     * skipped. The nested ext and msg strings are decoded into extMap and msgBody. A JSONException
     * drops the whole batch without dispatch.
     */
    private void parseAndDispatch(final String event, Object... message) {
        try {
            final List<TTMessage> messages = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(message);
            for (int i = 0; i < jsonArray.length(); i++) {
                String msg = jsonArray.optString(i);
                if (TextUtils.isEmpty(msg)) continue;
                TTMessage socketMessage = JsonUtils.deserialize(msg, TTMessage.class);
                if (socketMessage != null) {
                    if (!TextUtils.isEmpty(socketMessage.getExt())) {
                        Map<String, Object> extMap = JsonUtils.deserialize(socketMessage.getExt(), new TypeToken<Map<String, Object>>() {
                        }.getType());
                        socketMessage.setExtMap(extMap);
                    }
                    if (!TextUtils.isEmpty(socketMessage.getMsg())) {
                        TTMsgBody body = JsonUtils.deserialize(socketMessage.getMsg(), TTMsgBody.class);
                        if (body != null) {
                            socketMessage.setMsgType(parseMsgType(body.getType()));
                            socketMessage.setMsgBody(body);
                        }
                    }
                    // Every decoded message is marked incoming, including acknowledgements and
                    // send errors.
                    socketMessage.setDirection(TTMsgDirectionEnum.In);
                    messages.add(socketMessage);
                }
            }
            // Called even when nothing decoded; the posted task then does nothing.
            notifyListeners(event, messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the body's type string with each constant's getValue() in turn. Null, empty or
     * unmatched strings give UNDEF; for example, a string equal to TXT.getValue() gives TXT.
     */
    TTMsgTypeEnum parseMsgType(String type) {
        if (TextUtils.isEmpty(type)) return TTMsgTypeEnum.UNDEF;
        if (type.equals(TTMsgTypeEnum.TXT.getValue())) return TTMsgTypeEnum.TXT;
        if (type.equals(TTMsgTypeEnum.IMG.getValue())) return TTMsgTypeEnum.IMG;
        if (type.equals(TTMsgTypeEnum.AUDIO.getValue())) return TTMsgTypeEnum.AUDIO;
        if (type.equals(TTMsgTypeEnum.VIDEO.getValue())) return TTMsgTypeEnum.VIDEO;
        if (type.equals(TTMsgTypeEnum.FILE.getValue())) return TTMsgTypeEnum.FILE;
        if (type.equals(TTMsgTypeEnum.RECALL.getValue())) return TTMsgTypeEnum.RECALL;
        if (type.equals(TTMsgTypeEnum.READ.getValue())) return TTMsgTypeEnum.READ;
        if (type.equals(TTMsgTypeEnum.CMD.getValue())) return TTMsgTypeEnum.CMD;
        return TTMsgTypeEnum.UNDEF;
    }

    /**
     * messageListener is read when the task runs on the main thread, not when it is posted. If it
     * is null then, the whole batch is dropped and no acknowledgements are sent.
     */
    private void notifyListeners(final String event, final List<TTMessage> messages) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageListener == null) return;
                for (int i = 0; i < messages.size(); i++) {
                    final TTMessage message = messages.get(i);
                    // A server ack confirms one of our sends: the status becomes success. A send
                    // error sets fail and is reported through onMessageChanged with a null second
                    // argument.
                    if (TextUtils.equals(event, "s2cAckMsg")) {
                        message.setStatus(TTMsgStatusEnum.success);
                        messageListener.onMessageDelivered(message);
                    } else if (TextUtils.equals(event, "s2cMsgErrorSend")) {
                        message.setStatus(TTMsgStatusEnum.fail);
                        messageListener.onMessageChanged(message, null);
                    } else {
                        // Only s2cNormalMsg reaches this branch in practice. The ack is emitted
                        // before any callback, even when the body below fails to parse.
                        if (TextUtils.equals(event, "s2cNormalMsg")) {
                            sendAck(message);
                        }
                        // The body is decoded again from the raw msg. If that gives null, the
                        // message has been acknowledged but no callback fires.
                        TTMsgBody msgBody = JsonUtils.deserialize(message.getMsg(), TTMsgBody.class);
                        if (msgBody != null) {
                            if (TextUtils.equals(msgBody.getType(), TTMsgTypeEnum.READ.getValue())) {
                                messageListener.onMessageRead(message);//已读回执
                            } else if (TextUtils.equals(msgBody.getType(), TTMsgTypeEnum.CMD.getValue())) {
                                messageListener.onCmdMessageReceived(message);//透传消息
                            } else if (TextUtils.equals(msgBody.getType(), TTMsgTypeEnum.RECALL.getValue())) {
                                messageListener.onMessageRecalled(message);//撤回消息
                            } else {//普通消息
                                messageListener.onMessageReceived(message);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs socket() to have been called first, since getSocket() returns the field unchecked.
     */
    public void emit(String event, JSONObject object) {
        getSocket().emit(event, object);
    }

    /**
     * The ack carries both ids from the received message so the server can match it. A
     * JSONException is printed and nothing is emitted.
     */
    private void sendAck(TTMessage message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientMsgId", message.getClientMsgId());
            jsonObject.put("msgId", message.getMsgId());
            Log.i("TigerTalk", "c2sAckMsg：" + jsonObject);
            emit("c2sAckMsg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads nothing from the socket; it passes the version range and TTClient's user, device and
     * SDK key to onMessageLose, only when a listener is set.
     */
    public void getLoseMsg(long lastSendEventVersion, long currentEventVersion) {
        if (messageListener != null) {
            messageListener.onMessageLose(TTClient.getInstance().getUsername(), TTClient.getInstance().getmDeviceId(), TTClient.getInstance().getmSdkKey(), lastSendEventVersion, currentEventVersion);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * False both before socket() creates a client and while it is disconnected.
     */
    public boolean isConnected() {
        return socket != null && socket.connected();
    }
}
