// Stand-in for the BaijiaYun playback SDK (com.baijiayun.playback), vendor SDK not served.
package com.baijiayun.playback.util;

import com.google.gson.Gson;

public class PBJsonUtils {
    public static final Gson gson = new Gson();
}
