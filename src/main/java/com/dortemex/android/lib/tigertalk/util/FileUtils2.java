package com.dortemex.android.lib.tigertalk.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils2 {
    /** Upload file types: 1 image, 2 audio, 3 video, 4 other file. */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> AUDIOS = Arrays.asList("amr", "mp3", "aac", "m4a", "wav");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mov", "avi");

    /**
     * @return 1 image, 2 audio, 3 video, 4 other file; -1 for a path without an extension
     */
    public static int getFileType(String path) {
        String ext = getExtensionName(path).toLowerCase(Locale.ROOT);
        if (ext.isEmpty()) return -1;
        if (IMAGES.contains(ext)) return 1;
        if (AUDIOS.contains(ext)) return 2;
        if (VIDEOS.contains(ext)) return 3;
        return 4;
    }

    /** "a/b.jpg" gives "jpg"; no dot in the name gives "". */
    public static String getExtensionName(String path) {
        String name = getFileAndExtensionName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** "a/b.jpg" gives "b". */
    public static String getFileName(String path) {
        String name = getFileAndExtensionName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** "a/b.jpg" gives "b.jpg". */
    public static String getFileAndExtensionName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
