// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served: entering a room.
// The rooms live in this program (registerRoom): a join code names a room and a role; a signed entry names the room
// and carries sign = md5(room_id + user_number + partner_key) in hex.
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LiveSDK {
    /** Whether audio keeps playing while the app is in the background. */
    public static boolean isAudioBackOpen = false;

    public static final int ERROR_CODE_INVALID = -10;
    public static final int ERROR_SIGN_INVALID = -11;

    /** The steps of entering a room, then the room or the error. */
    public interface LPLaunchListener {
        void onLaunchSteps(int step, int totalStep);

        void onLaunchError(LPError error);

        void onLaunchSuccess(LiveRoom liveRoom);
    }

    /** What the room server knows of a room. */
    public interface RoomSetup {
        void setUp(LiveRoom room);
    }

    private static final class RoomEntry {
        final long roomId;
        final String partnerKey;
        final RoomSetup setup;

        RoomEntry(long roomId, String partnerKey, RoomSetup setup) {
            this.roomId = roomId;
            this.partnerKey = partnerKey;
            this.setup = setup;
        }
    }

    private static final Map<Long, RoomEntry> ROOMS = new HashMap<>();
    private static final Map<String, Object[]> CODES = new HashMap<>();

    /** Adds a room the partner holds; setup gives it its products, config, documents... */
    public static synchronized void registerRoom(long roomId, String partnerKey, RoomSetup setup) {
        ROOMS.put(roomId, new RoomEntry(roomId, partnerKey, setup));
    }

    /** Hands out a join code that enters the room in the role. */
    public static synchronized void registerJoinCode(String joinCode, long roomId, LPConstants.LPUserType type) {
        CODES.put(joinCode, new Object[]{roomId, type});
    }

    public static String sign(long roomId, String userNumber, String partnerKey) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((roomId + userNumber + partnerKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model, LPLaunchListener listener) {
        Object[] code;
        RoomEntry entry;
        synchronized (LiveSDK.class) {
            code = CODES.get(model.joinCode);
            entry = code == null ? null : ROOMS.get((Long) code[0]);
        }
        if (entry == null) {
            post(() -> listener.onLaunchError(new LPError(ERROR_CODE_INVALID, "join code is invalid")));
            return;
        }
        LPUserModel user = new LPUserModel(UUID.randomUUID().toString(), "u" + Math.abs(model.joinCode.hashCode()), model.userName, (LPConstants.LPUserType) code[1]);
        user.avatar = model.userAvatar;
        launch(entry, user, listener);
    }

    public static void enterRoom(Context context, LPSignEnterRoomModel model, LPLaunchListener listener) {
        RoomEntry entry;
        synchronized (LiveSDK.class) {
            entry = ROOMS.get(model.roomId);
        }
        if (entry == null || model.user == null || !sign(model.roomId, model.user.number, entry.partnerKey).equals(model.sign)) {
            post(() -> listener.onLaunchError(new LPError(ERROR_SIGN_INVALID, "sign is invalid")));
            return;
        }
        if (model.user.userId == null) model.user.userId = UUID.randomUUID().toString();
        launch(entry, model.user, listener);
    }

    private static void launch(RoomEntry entry, LPUserModel user, LPLaunchListener listener) {
        post(() -> {
            listener.onLaunchSteps(1, 2);
            LiveRoom room = new LiveRoom(entry.roomId, user);
            if (entry.setup != null) entry.setup.setUp(room);
            listener.onLaunchSteps(2, 2);
            listener.onLaunchSuccess(room);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
