// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore;

public class LiveSDK {
    /** Whether audio keeps playing while the app is in the background. */
    public static boolean isAudioBackOpen = false;
}
