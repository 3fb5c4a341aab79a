/*
 * Holds the SDK's public enums and room parameter classes. Enums with a value field carry an
 * explicit number that getValue hands on, while the others are read by ordinal, so reordering
 * their constants changes the numbers sent. The room parameters form a chain: RoomParams holds the
 * role, BaseParams adds the generic identity fields, and BRTCParams maps the app's names onto
 * those fields and checks them with isValid.
 */
package org.jaltavia.sdk;

import android.text.TextUtils;

/**
 * Public types of the BRTC SDK: enums with the values the engines pass on (the TRTC constants
 * where one engine is TRTC) and the room parameters.
 */
public class BRTCDef {

    public enum BRTCAudioQuality {
        /**
         * Numbering starts at 1, not 0: speech is 1, default is 2 and music is 3.
         */
        BRTCAudioQualitySpeech(1), BRTCAudioQualityDefault(2), BRTCAudioQualityMusic(3);

        private final int value;

        BRTCAudioQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BRTCAudioRoute {
        BRTCAudioModeSpeakerphone(0), BRTCAudioModeEarpiece(1);

        private final int value;

        BRTCAudioRoute(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Ordinals are the TRTC / LogUtil levels. */
    public enum BRTCLogLevel {
        /**
         * Verbose is ordinal 0 and None is ordinal 6; inserting a level would shift every later
         * number.
         */
        BRTCLogLevelVerbose, BRTCLogLevelDebug, BRTCLogLevelInfo, BRTCLogLevelWarn, BRTCLogLevelError,
        BRTCLogLevelFatal, BRTCLogLevelNone
    }

    public enum BRTCRoleType {
        BRTCRoleAnchor, BRTCRoleAudience
    }

    public enum BRTCSystemVolumeType {
        BRTCSystemVolumeTypeAuto, BRTCSystemVolumeTypeMedia, BRTCSystemVolumeTypeVOIP
    }

    public enum BRTCVideoFillMode {
        BRTCVideoFillMode_Fill, BRTCVideoFillMode_Fit
    }

    public enum BRTCVideoMirrorType {
        BRTCVideoMirrorTypeAuto, BRTCVideoMirrorTypeEnable, BRTCVideoMirrorTypeDisable
    }

    /** Ordinals index the rotations 0, 90, 180, 270 degrees. */
    public enum BRTCVideoRotation {
        /**
         * BRTCVideoRotation_180 has ordinal 2, so the ordinal times 90 gives the degrees.
         */
        BRTCVideoRotation_0, BRTCVideoRotation_90, BRTCVideoRotation_180, BRTCVideoRotation_270
    }

    public enum BRTCVideoStreamType {
        BRTCVideoStreamTypeBig(0), BRTCVideoStreamTypeSmall(1), BRTCVideoStreamTypeSub(2);

        private final int value;

        BRTCVideoStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type of a value; an unknown value is the big stream. */
        public static BRTCVideoStreamType fromInt(int value) {
            // Scans every constant for a matching value: 1 gives Small, while 5 or -1 fall back to
            // Big without failing, so a caller cannot tell an unknown value from 0.
            for (BRTCVideoStreamType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return BRTCVideoStreamTypeBig;
        }
    }

    public enum BRTCVideoQosPreference {
        /**
         * Smooth is 1 and clear is 2; NetworkQos defaults to clear.
         */
        BRTCVideoQosPreferenceSmooth(1), BRTCVideoQosPreferenceClear(2);

        private final int value;

        BRTCVideoQosPreference(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BRTCGSensorMode {
        BRTC_GSENSOR_MODE_DISABLE, BRTC_GSENSOR_MODE_UIAUTOLAYOUT, BRTC_GSENSOR_MODE_UIFIXLAYOUT
    }

    public enum BRTCStreamState {
        Inited, Connecting, Connected, Disconnected, Failed, Closed
    }

    /** Ordinals are the reasons onExitRoom reports. */
    public enum BRTC_USER_LEAVE_REASON {
        QUIT, KICK_OUT, REJOIN
    }

    public static class NetworkQos {
        public BRTCVideoQosPreference preference = BRTCVideoQosPreference.BRTCVideoQosPreferenceClear;
        public int controlMode;
    }

    public static class BRTCVolumeInfo {
        public String userId;
        public int volume;

        public BRTCVolumeInfo(String userId, int volume) {
            this.userId = userId;
            this.volume = volume;
        }
    }

    /** What every engine's joinRoom takes. */
    public static class RoomParams {
        /**
         * Anchor by default; BaseParams overwrites it with its userRole.
         */
        public BRTCRoleType role = BRTCRoleType.BRTCRoleAnchor;
    }

    public static class BaseParams extends RoomParams {
        public String sdkAppId;
        public String userId;
        public String userSig;
        public String roomName;
        public BRTCRoleType userRole;

        public BaseParams(String sdkAppId, String userId, String userSig, String roomName, BRTCRoleType userRole) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomName = roomName;
            this.userRole = userRole;
            // Copies userRole into the inherited role too, so both fields agree after
            // construction; changing one of them later does not update the other.
            this.role = userRole;
        }
    }

    /** What the app passes to join a room: app id, room id, user id and the user's sign. */
    public static class BRTCParams extends BaseParams {
        public String appId;
        public String roomId;
        public String sign;

        public BRTCParams(String appId, String roomId, String userId, String sig) {
            // The app id is passed on as sdkAppId and the room id as roomName, with the role fixed
            // to anchor; the sig is kept both as userSig and as sign.
            super(appId, userId, sig, roomId, BRTCRoleType.BRTCRoleAnchor);
            this.appId = appId;
            this.roomId = roomId;
            this.sign = sig;
        }

        /** 0 when every field is given, else the error code of the first one missing. */
        public int isValid() {
            // Fields are checked in the order app id, room id, user id, sign, and
            // TextUtils.isEmpty treats null and "" alike; an empty room id together with an empty
            // sign therefore gives -3318.
            if (TextUtils.isEmpty(appId)) {
                return -3316;
            }
            if (TextUtils.isEmpty(roomId)) {
                return -3318;
            }
            if (TextUtils.isEmpty(userId)) {
                return -3319;
            }
            if (TextUtils.isEmpty(sign)) {
                return -3317;
            }
            return 0;
        }
    }
}
