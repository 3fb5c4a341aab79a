package com.baijiayun.blive.context;

import java.util.List;

/**
 * Public types of the BLive room: entry parameters, roles, exit reasons and mix-stream settings.
 */
public class BLiveDef {

    public enum BLiveRoleType {
        BLiveRoleAudience(0), BLiveRoleAnchor(1);

        private final int type;

        BLiveRoleType(int type) {
            this.type = type;
        }

        /** The role as the room server numbers it. */
        public int getType() {
            return type;
        }

        public static BLiveRoleType fromType(int type) {
            return type == BLiveRoleAnchor.type ? BLiveRoleAnchor : BLiveRoleAudience;
        }
    }

    public enum BLiveExitReason {
        SocketClose, ReJoined
    }

    /** What the user shows the room: a number (e.g. a student number) and a name. */
    public static class BLiveExtra {
        private final String userNumber;
        private final String userName;

        public BLiveExtra(String userNumber, String userName) {
            this.userNumber = userNumber;
            this.userName = userName;
        }

        public String getUserNumber() {
            return userNumber;
        }

        public String getUserName() {
            return userName;
        }
    }

    /** Who enters which room: app, room, user, the user's sign and role. */
    public static class BLiveParams {
        private final String appId;
        private final String roomId;
        private final String userId;
        private final String sig;
        private final BLiveExtra extra;
        private BLiveRoleType type;

        public BLiveParams(String appId, String roomId, String userId, String sig, BLiveRoleType type, BLiveExtra extra) {
            this.appId = appId;
            this.roomId = roomId;
            this.userId = userId;
            this.sig = sig;
            this.type = type;
            this.extra = extra;
        }

        public String getAppId() {
            return appId;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSig() {
            return sig;
        }

        public BLiveExtra getExtra() {
            return extra;
        }

        public BLiveRoleType getType() {
            return type;
        }

        public void setType(BLiveRoleType type) {
            this.type = type;
        }
    }

    /** A transcode that mixes the given users' streams into one picture. */
    public static class MixStreamParams {
        public List<String> userIds;
        public int width;
        public int height;

        public MixStreamParams(List<String> userIds, int width, int height) {
            this.userIds = userIds;
            this.width = width;
            this.height = height;
        }
    }
}
