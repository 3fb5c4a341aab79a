// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.context;

public class LPConstants {
    public enum LPUserType { Student, Teacher, Assistant, Visitor }

    public enum LPEndType { PC_Client, PC_H5, PC_HTML, iOS, Android, PC_MAC_Client }

    public enum MessageType { Text, Emoji, EmojiWithName, Image, Reward }

    public enum LPRoomType { Single, Multi, SmallGroup, OneOnOne, DoubleTeachers, NewSmallGroup }

    public enum MediaSourceType { MainCamera, ExtCamera, MainScreenShare, ExtScreenShare }

    public enum LPResolutionType { LOW, HIGH, _360, _720, _1080 }

    public enum LPLinkType { TCP, UDP }

    public enum LPForbidChatType { TYPE_ALL, TYPE_GROUP }

    public enum LPPPTShowWay { SHOW_FULL_SCREEN, SHOW_COVERED }

    public enum LPMediaType { Audio, Video }

    public enum LPAspectRatio { Fit, Fill }

    public enum LPCDNResolution { ORIGINAL, HIGH }

    public enum MediaState { Normal, Unavailable, Backstage, PermissionDeny, Occupied }

    public enum TemplateType { LIVE_WALL, VIDEO, DEFAULT }

    public enum PPTEditMode { Normal, ShapeMode, SelectMode, EraserMode }

    public enum ZXYBConnectType { TYPE_BLE, TYPE_USB, TYPE_SERIALPORT }

    public enum ZXYBConnectStatus {
        CONNECT_STATUS_SUCCESS, CONNECT_STATUS_CONNECTING, CONNECT_STATUS_SLEEP, CONNECT_STATUS_FAIL, CONNECT_STATUS_UNKOWN
    }
}
