/*
 * Small shared helpers: whether an activity is gone, toasts from any thread, the app's version
 * name, the IM login tracking event and message attributes as text.
 */
package com.android.tuhukefu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class KeFuCommonUtils {

    public static boolean isContextDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // Any context that is not an activity counts as alive.
        return false;
    }

    /** Shown on the main thread, whichever thread asks. */
    public static void showShortToast(final Context context, final String message) {
        // A null context or message shows nothing.
        if (context == null || message == null)
            return;
        // The toast is built inside the posted task, so it is always created on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name means the package was not found.
            return "";
        }
    }

    /** Reports an IM login to the host's tracking (event "kefu_im_login"). */
    public static void trackForLogin(String sdkType, String imUsername, String groupId, String content, String error) {
        JSONObject data = new JSONObject();
        try {
            // JSONObject.put drops the key when the value is null, so absent fields are simply
            // missing from the event data.
            data.put("sdkType", sdkType);
            data.put("imUsername", imUsername);
            data.put("groupId", groupId);
            data.put("content", content);
            data.put("error", error);
        } catch (JSONException ignored) {
        }
        KeFuManager.getInstance().needTrackCallBack("kefu_im_login", data);
    }

    /** An attribute of the message as text; "" when it has none. */
    public static String getMessageStringValue(KeFuMessage message, String key) {
        Object value = message == null ? null : message.getExt().get(key);
        // Any attribute type is turned to text with toString, so a number 12 becomes "12".
        return value == null ? "" : value.toString();
    }
}
