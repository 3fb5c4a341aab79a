/*
 * Gives every client callback an empty default body, so a listener can extend this class and
 * override only the events it needs; an event left alone does nothing. Several events come in two
 * overloads: a deprecated one with loose fields and a newer one taking a roomId plus a structured
 * object. These are separate methods, so overriding one does not catch calls made to the other.
 * ThreadSafeClientObserver extends this class and forwards each method to a delegate of this type.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.bean.MemberInfo;
import org.jaltavia.webrtc.sdk.bean.Presence;
import org.jaltavia.webrtc.sdk.bean.RoomInfo;
import org.jaltavia.webrtc.sdk.bean.RoomPermission;

public class ClientObserverAdapter {

    public void onClientStateChanged(int state, String msg) {}

    public void onFailed(int code, String error, int errorCode, String sn) {}

    public void onRoomJoined(String roomId, RoomInfo roomInfo) {}

    public void onLeaveRoom(String code) {}

    public void onRoomSynced(String roomId, RoomInfo roomInfo) {}

    /**
     * This is the deprecated paging form. The newer overload below takes a roomId and a
     * VloudClientImp.UserListInfo instead of offset, count and total.
     */
    @Deprecated
    public void onUserList(String uid, VloudUser[] userList, int offset, int count, int total) {}

    public void onUserList(String roomId, VloudClientImp.UserListInfo result) {}

    /**
     * This deprecated form spreads its flags over separate booleans. The overload after it passes
     * a single RoomPermission instead.
     */
    @Deprecated
    public void onUpdateStats(String uid, String roomid, String stats, boolean letPeerMute, boolean letPeerStopVideo, boolean isOpen) {}

    public void onUpdateStats(String roomId, RoomPermission stats) {}

    public void onUpdateUser(String oid, VloudUser member, MemberInfo userRole) {}

    @Deprecated
    public void onMessage(String from, VloudUser user, String msg) {}

    public void onMessage(String roomId, VloudClientImp.MessageInfo msg) {}

    public void onMessageList(String roomId, VloudClientImp.RoomState msg) {}

    public void onCustomMessage(String roomId, VloudClientImp.MessageInfo msg) {}

    public void onChangeMaster(String maxUid, String minUid) {}

    public void onParticipantJoin(String roomId, VloudUser member) {}

    public void onParticipantLeft(String roomId, VloudUser member) {}

    public void onEvicted(String roomId, VloudUser user) {}

    public void onUserRejoined(String roomId, VloudClientImp.RejoinInfo memberInfoList) {}

    public void onStreamPublished(VloudStream stream) {}

    public void onStreamUnpublished(VloudStream stream) {}

    public void onStreamDisconnect(VloudStream stream) {}

    public void onRoomClosed(String roomId) {}

    public void OnStreamError(String errorCode) {}

    public void OnCreatePresence(Presence presence, String errorMessage) {}

    public void OnCreatePresenceFaild(String errorCode) {}

    public void OnRoomError(String errorCode) {}

    public void OnUpdatePresenceFaild(String errorCode) {}

    public void OnReleasePresence(Presence presence, String errorMessage) {}

    public void OnUpdatePresence(Presence presence, String msg) {}

    public void OnRequestPresence(Presence presence, String msg) {}

    public void OnPubPresence(Presence presence, String msg) {}

    public void OnGetPresences(Presence[] presence, String msg) {}

    public void OnGetPresenceInfo(Presence presence, String msg) {}

    public void OnGetPresencePubs(Presence presence, String msg) {}

    public void onTokenWillExpire(String roomid, int remainSeconds) {}

    public void onTokenExpire(String roomid) {}

    public void onReConnect() {}

    public void onReConnectFailed() {}

    /**
     * Of the connection lifecycle callbacks, only onConnectFailed carries a code and a message,
     * and ThreadSafeClientObserver logs that one at warning level.
     */
    public void onConnect() {}

    public void onConnectFailed(int code, String msg) {}

    public void onDisConnect() {}

    public void onTryToReConnect() {}

    public void onConnectLost() {}
}
