package org.jaltavia.webrtc.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The font file text logos use when none is given: a copy of the system's sans font.
 */
public final class FontHelper {

    private static final String[] SYSTEM_FONTS = {"/system/fonts/Roboto-Regular.ttf", "/system/fonts/DroidSans.ttf"};

    private FontHelper() {
    }

    /** Path of the copy, or null when no system font could be copied. */
    public static String createDefaultFont(Context context) {
        File out = new File(context.getFilesDir(), "vloud_logo_font.ttf");
        if (out.exists()) {
            return out.getAbsolutePath();
        }
        for (String path : SYSTEM_FONTS) {
            File font = new File(path);
            if (!font.exists()) {
                continue;
            }
            try (InputStream in = new FileInputStream(font); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
                return out.getAbsolutePath();
            } catch (IOException e) {
                out.delete();
            }
        }
        return null;
    }
}
