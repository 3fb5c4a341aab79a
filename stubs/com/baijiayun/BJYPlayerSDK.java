// Stand-in for the BaijiaYun player SDK entry (com.baijiayun.BJYPlayerSDK), vendor SDK not served: its settings.
package com.baijiayun;

public class BJYPlayerSDK {
    /** The customer's own domain, set by the host program; logged with each playback log entry. */
    public static String CUSTOM_DOMAIN = "";
}
