// Stand-in for the Easemob HuanXin IM SDK (not served): the folders an app key and user keep their chat files in.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(String appKey, String userName, Context context) {
        File base = new File(context.getFilesDir(), appKey.replace('#', '_') + File.separator + userName);
        for (String kind : new String[]{"image", "voice", "video"})
            new File(base, kind).mkdirs();
    }
}
