/*
 * Wraps a ClientObserverAdapter and relays every client callback to it, making each call while
 * holding one private lock object. setDelegate takes the same lock, so a delegate swap waits for
 * any callback in progress, and the next event goes wholly to the new delegate. Callbacks arriving
 * on different threads are serialized, so they never run on the delegate at the same time.
 * Connection, stream, room-closed, error, rejoin and token callbacks are also written to the log
 * before the lock is taken. The constructor and setDelegate are package-private, so only code in
 * this package can build or rewire the wrapper.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.utils.LogUtil;

import org.jaltavia.webrtc.sdk.bean.MemberInfo;
import org.jaltavia.webrtc.sdk.bean.Presence;
import org.jaltavia.webrtc.sdk.bean.RoomInfo;
import org.jaltavia.webrtc.sdk.bean.RoomPermission;

public class ThreadSafeClientObserver extends ClientObserverAdapter {

    /**
     * Log tag for the debug and warning lines written before callbacks are relayed.
     */
    private static final String TAG = "DefaultClientObserver";

    /**
     * Not final, so setDelegate can swap it. It is read and written only inside synchronized
     * (lock), which keeps a new value visible to callback threads without volatile.
     */
    private ClientObserverAdapter delegate;
    /**
     * A private monitor rather than this, so outside code that synchronizes on the observer cannot
     * block callback delivery or be blocked by it.
     */
    private final Object lock;

    /**
     * Every forward calls the delegate without a null check, so it must be non-null here and in
     * setDelegate.
     */
    ThreadSafeClientObserver(ClientObserverAdapter delegate) {
        this.delegate = delegate;
        this.lock = new Object();
    }

    /**
     * Takes the lock, so when called from another thread it returns only after any callback
     * running on the old delegate finishes. Calling it from inside a callback on the same thread
     * works because Java monitors are reentrant.
     */
    void setDelegate(ClientObserverAdapter delegate) {
        synchronized (lock) {
            this.delegate = delegate;
        }
    }

    @Override
    public void onFailed(int code, String error, int errorCode, String sn) {
        // The delegate runs while the lock is held, so a slow handler delays every other client
        // callback, and any setDelegate call, until it returns.
        synchronized (lock) {
            delegate.onFailed(code, error, errorCode, sn);
        }
    }

    @Override
    public void onClientStateChanged(int state, String msg) {
        synchronized (lock) {
            delegate.onClientStateChanged(state, msg);
        }
    }

    @Override
    public void onRoomJoined(String roomId, RoomInfo roomInfo) {
        synchronized (lock) {
            delegate.onRoomJoined(roomId, roomInfo);
        }
    }

    @Override
    public void onLeaveRoom(String code) {
        synchronized (lock) {
            delegate.onLeaveRoom(code);
        }
    }

    @Override
    public void onRoomSynced(String roomId, RoomInfo roomInfo) {
        synchronized (lock) {
            delegate.onRoomSynced(roomId, roomInfo);
        }
    }

    /**
     * Deprecated overloads are forwarded only to the matching deprecated method; they are not
     * converted into the newer roomId forms.
     */
    @Override
    @Deprecated
    public void onUserList(String uid, VloudUser[] userList, int offset, int count, int total) {
        synchronized (lock) {
            delegate.onUserList(uid, userList, offset, count, total);
        }
    }

    /**
     * The newer overload passes a room id plus a VloudClientImp.UserListInfo. It is relayed under
     * the same lock as its deprecated counterpart, so the two never run on the delegate at once.
     */
    @Override
    public void onUserList(String roomId, VloudClientImp.UserListInfo result) {
        synchronized (lock) {
            delegate.onUserList(roomId, result);
        }
    }

    @Override
    @Deprecated
    public void onUpdateStats(String uid, String roomid, String stats, boolean letPeerMute,
                              boolean letPeerStopVideo, boolean isOpen) {
        synchronized (lock) {
            delegate.onUpdateStats(uid, roomid, stats, letPeerMute, letPeerStopVideo, isOpen);
        }
    }

    @Override
    public void onUpdateStats(String roomId, RoomPermission stats) {
        synchronized (lock) {
            delegate.onUpdateStats(roomId, stats);
        }
    }

    @Override
    public void onUpdateUser(String oid, VloudUser user, MemberInfo userRole) {
        synchronized (lock) {
            delegate.onUpdateUser(oid, user, userRole);
        }
    }

    @Override
    @Deprecated
    public void onMessage(String from, VloudUser user, String msg) {
        synchronized (lock) {
            delegate.onMessage(from, user, msg);
        }
    }

    @Override
    public void onMessage(String roomId, VloudClientImp.MessageInfo msg) {
        synchronized (lock) {
            delegate.onMessage(roomId, msg);
        }
    }

    @Override
    public void onMessageList(String roomId, VloudClientImp.RoomState msg) {
        synchronized (lock) {
            delegate.onMessageList(roomId, msg);
        }
    }

    @Override
    public void onCustomMessage(String roomId, VloudClientImp.MessageInfo msg) {
        synchronized (lock) {
            delegate.onCustomMessage(roomId, msg);
        }
    }

    @Override
    public void onChangeMaster(String maxUid, String minUid) {
        synchronized (lock) {
            delegate.onChangeMaster(maxUid, minUid);
        }
    }

    @Override
    public void onParticipantJoin(String roomId, VloudUser user) {
        synchronized (lock) {
            delegate.onParticipantJoin(roomId, user);
        }
    }

    @Override
    public void onParticipantLeft(String roomId, VloudUser user) {
        synchronized (lock) {
            delegate.onParticipantLeft(roomId, user);
        }
    }

    @Override
    public void onEvicted(String roomId, VloudUser user) {
        synchronized (lock) {
            delegate.onEvicted(roomId, user);
        }
    }

    @Override
    public void onUserRejoined(String roomId, VloudClientImp.RejoinInfo info) {
        // Logging happens before the lock is taken, so the log line is written even while another
        // callback still holds the lock.
        LogUtil.d(TAG, "onUserRejoined(): [roomId, info] ");
        synchronized (lock) {
            delegate.onUserRejoined(roomId, info);
        }
    }

    @Override
    public void onStreamPublished(VloudStream stream) {
        LogUtil.d(TAG, "onStreamPublished(): [stream] ");
        synchronized (lock) {
            delegate.onStreamPublished(stream);
        }
    }

    @Override
    public void onStreamUnpublished(VloudStream stream) {
        LogUtil.d(TAG, "onStreamUnpublished(): [stream] ");
        synchronized (lock) {
            delegate.onStreamUnpublished(stream);
        }
    }

    @Override
    public void onStreamDisconnect(VloudStream stream) {
        LogUtil.d(TAG, "onStreamDisconnect(): [stream] ");
        synchronized (lock) {
            delegate.onStreamDisconnect(stream);
        }
    }

    @Override
    public void onRoomClosed(String roomId) {
        LogUtil.d(TAG, "onRoomClosed(): [roomId] ");
        synchronized (lock) {
            delegate.onRoomClosed(roomId);
        }
    }

    /**
     * Error callbacks such as this one and OnRoomError log only the method name, not the error
     * code.
     */
    @Override
    public void OnStreamError(String errorCode) {
        LogUtil.d(TAG, "OnStreamError(): [error] ");
        synchronized (lock) {
            delegate.OnStreamError(errorCode);
        }
    }

    /**
     * Presence callbacks are forwarded without logging, unlike the stream, room and connection
     * events.
     */
    @Override
    public void OnCreatePresence(Presence presence, String errorMessage) {
        synchronized (lock) {
            delegate.OnCreatePresence(presence, errorMessage);
        }
    }

    @Override
    public void OnCreatePresenceFaild(String errorCode) {
        synchronized (lock) {
            delegate.OnCreatePresenceFaild(errorCode);
        }
    }

    @Override
    public void OnRoomError(String errorCode) {
        LogUtil.d(TAG, "OnRoomError(): [error] ");
        synchronized (lock) {
            delegate.OnRoomError(errorCode);
        }
    }

    @Override
    public void OnUpdatePresenceFaild(String errorCode) {
        synchronized (lock) {
            delegate.OnUpdatePresenceFaild(errorCode);
        }
    }

    @Override
    public void OnReleasePresence(Presence info, String errorCode) {
        synchronized (lock) {
            delegate.OnReleasePresence(info, errorCode);
        }
    }

    @Override
    public void OnUpdatePresence(Presence presence, String msg) {
        synchronized (lock) {
            delegate.OnUpdatePresence(presence, msg);
        }
    }

    @Override
    public void OnRequestPresence(Presence presence, String msg) {
        synchronized (lock) {
            delegate.OnRequestPresence(presence, msg);
        }
    }

    @Override
    public void OnPubPresence(Presence presence, String msg) {
        synchronized (lock) {
            delegate.OnPubPresence(presence, msg);
        }
    }

    /**
     * The same Presence[] reference and pageInfo string reach the delegate exactly as received.
     */
    @Override
    public void OnGetPresences(Presence[] presence, String pageInfo) {
        synchronized (lock) {
            delegate.OnGetPresences(presence, pageInfo);
        }
    }

    @Override
    public void OnGetPresenceInfo(Presence presence, String msg) {
        synchronized (lock) {
            delegate.OnGetPresenceInfo(presence, msg);
        }
    }

    @Override
    public void OnGetPresencePubs(Presence presence, String msg) {
        synchronized (lock) {
            delegate.OnGetPresencePubs(presence, msg);
        }
    }

    @Override
    public void onTokenWillExpire(String roomId, int remainSeconds) {
        // remainSeconds is appended to the log line and passed to the delegate unchanged.
        LogUtil.d(TAG, "onTokenWillExpire(): [roomId, seconds] " + remainSeconds);
        synchronized (lock) {
            delegate.onTokenWillExpire(roomId, remainSeconds);
        }
    }

    @Override
    public void onTokenExpire(String roomId) {
        LogUtil.d(TAG, "onTokenWillExpire(): [roomId] ");
        synchronized (lock) {
            delegate.onTokenExpire(roomId);
        }
    }

    @Override
    public void onReConnect() {
        LogUtil.d(TAG, "onReConnect(): [] ");
        synchronized (lock) {
            delegate.onReConnect();
        }
    }

    @Override
    public void onReConnectFailed() {
        LogUtil.d(TAG, "onReConnectFailed(): [] ");
        synchronized (lock) {
            delegate.onReConnectFailed();
        }
    }

    @Override
    public void onConnect() {
        LogUtil.d(TAG, "onConnect(): [] ");
        synchronized (lock) {
            delegate.onConnect();
        }
    }

    @Override
    public void onConnectFailed(int code, String msg) {
        // The only callback here logged at warning level, with code and message appended; every
        // other logged callback uses debug level.
        LogUtil.w(TAG, "onConnectFailed(): [code, msg] " + code + " msg: " + msg);
        synchronized (lock) {
            delegate.onConnectFailed(code, msg);
        }
    }

    @Override
    public void onDisConnect() {
        LogUtil.d(TAG, "onDisConnect(): [] ");
        synchronized (lock) {
            delegate.onDisConnect();
        }
    }

    @Override
    public void onTryToReConnect() {
        LogUtil.d(TAG, "onTryToReConnect(): [] ");
        synchronized (lock) {
            delegate.onTryToReConnect();
        }
    }

    @Override
    public void onConnectLost() {
        LogUtil.d(TAG, "onConnectLost(): [] ");
        synchronized (lock) {
            delegate.onConnectLost();
        }
    }
}
