// Stand-in for the native vloud_so engine: what its JNI functions do for the RTC wrapper (org.jaltavia.webrtc.sdk),
// with rooms and local streams kept in this process and no media. On the JVM the wrapper's native methods are bound to
// these by Robolectric shadows (src/test/java/org/jaltavia/webrtc/sdk/VloudShadows.java, named in robolectric.properties).
package vloud;

import org.jaltavia.webrtc.sdk.ClientListener;
import org.jaltavia.webrtc.sdk.ClientObserverAdapter;
import org.jaltavia.webrtc.sdk.VloudClientImp;
import org.jaltavia.webrtc.sdk.VloudUser;
import org.jaltavia.webrtc.sdk.bean.ClientInfo;
import org.jaltavia.webrtc.sdk.bean.RoomInfo;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class VloudNative {
    private VloudNative() {
    }

    private static final class Client {
        final long handle;
        final ClientObserverAdapter observer;
        String roomId;
        VloudUser user;
        int seq;

        Client(long handle, ClientObserverAdapter observer) {
            this.handle = handle;
            this.observer = observer;
        }
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Client> CLIENTS = new ConcurrentHashMap<>();
    private static final Map<Long, VloudStreamConfig> STREAMS = new ConcurrentHashMap<>();

    /** nativeCreate: a client whose last handle is itself. */
    public static ClientListener create(String appId, ClientObserverAdapter observer) {
        long handle = NEXT_HANDLE.getAndIncrement();
        CLIENTS.put(handle, new Client(handle, observer));
        return new ClientListener(new Long[]{handle});
    }

    /** VloudStreamImp.nativeCreate: a local stream with the config it was made from. */
    public static long createStream(VloudStreamConfig config) {
        long handle = NEXT_HANDLE.getAndIncrement();
        STREAMS.put(handle, config);
        return handle;
    }

    /** VloudStreamImp.nativeGetConfig (and its stream id). */
    public static VloudStreamConfig streamConfig(long handle) {
        return STREAMS.get(handle);
    }

    /** nativeJoinRoom: joined, told of who is in; the others are told of the newcomer. */
    public static void joinRoom(long handle, ClientInfo info) {
        Client client = CLIENTS.get(handle);
        if (client == null) return;
        List<Client> others;
        synchronized (CLIENTS) {
            client.roomId = info.roomId;
            client.user = user(info.userId, handle);
            others = inRoom(info.roomId, handle);
        }
        RoomInfo room = new RoomInfo();
        room.setRoomId(info.roomId);
        room.setLocalUserId(info.userId);
        room.setTotal(others.size() + 1);
        client.observer.onRoomJoined(info.roomId, room);
        for (Client other : others) {
            client.observer.onParticipantJoin(info.roomId, other.user);
            other.observer.onParticipantJoin(info.roomId, client.user);
        }
    }

    /** nativeSendMessage: a custom message to one user, or to every other user when toUserId is null. */
    public static void sendMessage(long handle, int cmdId, String toUserId, String message) {
        Client client = CLIENTS.get(handle);
        if (client == null || client.roomId == null) return;
        List<Client> others;
        int seq;
        synchronized (CLIENTS) {
            others = inRoom(client.roomId, handle);
            seq = ++client.seq;
        }
        for (Client other : others) {
            if (toUserId != null && !toUserId.equals(other.user.getUserId())) continue;
            VloudClientImp.MessageInfo info = new VloudClientImp.MessageInfo();
            info.userId = client.user.getUserId();
            info.message = message;
            info.seq = seq;
            info.cmdId = cmdId;
            other.observer.onMessage(client.roomId, info);
        }
    }

    /** nativeLeaveRoom: left; the others are told. */
    public static void leaveRoom(long handle) {
        Client client = CLIENTS.get(handle);
        if (client == null || client.roomId == null) return;
        String roomId = client.roomId;
        List<Client> others;
        synchronized (CLIENTS) {
            others = inRoom(roomId, handle);
            client.roomId = null;
        }
        for (Client other : others) {
            other.observer.onParticipantLeft(roomId, client.user);
        }
        client.observer.onLeaveRoom(roomId);
    }

    /** nativeDestroy: the client leaves and is gone. */
    public static void destroy(long handle) {
        leaveRoom(handle);
        CLIENTS.remove(handle);
    }

    private static List<Client> inRoom(String roomId, long except) {
        List<Client> out = new ArrayList<>();
        for (Client c : CLIENTS.values()) {
            if (c.handle != except && roomId.equals(c.roomId)) out.add(c);
        }
        return out;
    }

    /** A VloudUser as JNI builds one: the user's id and a handle. */
    private static VloudUser user(String userId, long handle) {
        VloudUser user = new VloudUser();
        try {
            Field id = VloudUser.class.getDeclaredField("userId");
            id.setAccessible(true);
            id.set(user, userId);
            Field h = VloudUser.class.getDeclaredField("nativeHandle");
            h.setAccessible(true);
            h.set(user, handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }
}
