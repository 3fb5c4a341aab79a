// Stand-in for the xCrash fork's util class `k` (not in the served xCrash 3.0.0): device id, resolution, app version
// and build code as given to the init parameters, app id, file contents.
package xcrash;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class k {

    static Context context() {
        Application app = android.app.ActivityThread.currentApplication();
        return app;
    }

    public static String getDeviceId() {
        Context context = context();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getAppVersion() {
        return h.appVersion;
    }

    public static String getBuildCode() {
        return h.buildCode;
    }

    public static String getAppId() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getFileContent(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
