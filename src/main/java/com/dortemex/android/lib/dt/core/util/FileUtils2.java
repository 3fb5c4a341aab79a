/*
 * Small UTF-8 file writes: appending text to a path, replacing a file's content, and deleting by
 * path.
 */
package com.dortemex.android.lib.dt.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils2 {

    public static boolean delFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void appendText(String path, String text) throws IOException {
        // Append mode creates the file when it is absent, but unlike writeFile it makes no parent
        // directories.
        try (OutputStream out = new FileOutputStream(path, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void writeFile(File file, String text) throws IOException {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a directory that could not be made shows up as the
        // IOException from opening the stream.
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
