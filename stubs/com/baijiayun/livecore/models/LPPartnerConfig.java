// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/** The customer's room settings, as the room server hands them at entry. */
public class LPPartnerConfig {
    public String productCustomRename = "";
    public boolean enableLiveSellrecommendProductPopup = true;
    public int enableRedPacket = 1;
    public boolean enableLiveSellShareButtonHide;
    public boolean isEnableChatTranslation = true;
    public boolean useSecretMsgSendForbid;
    public boolean enableRoomChatReport;
    public int liveChatShowGroupName;
    public boolean support720p = true;
    public int PPTAnimationDisable;
    public boolean liveEnableUseHandWritingBoard = true;
    public boolean enableHideOtherStudentVideo;
    public boolean enableSwitchMirrorMode = true;
    public int liveHideStudentCamera;
    public int liveDefaultCdnResolution;
}
