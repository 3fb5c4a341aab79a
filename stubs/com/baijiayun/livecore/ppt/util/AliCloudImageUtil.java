// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.ppt.util;

public class AliCloudImageUtil {
    /** The image service URL of a scaled copy: url?x-oss-process=image/resize,MODE,w_W,h_H. */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (url == null || !url.startsWith("http")) return url;
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize," + mode + ",w_" + width + ",h_" + height;
    }
}
