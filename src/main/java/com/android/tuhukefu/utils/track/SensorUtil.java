/*
 * Builds the SDK's tracking events as JSON and passes each to KeFuManager.needTrackCallBack.
 */
package com.android.tuhukefu.utils.track;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.android.tuhukefu.KeFuManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's tracking events, handed to the host through KeFuManager.needTrackCallBack.
 */
public class SensorUtil {

    public static final int MENU_TYPE_HELP = 1;

    private static final SensorUtil instance = new SensorUtil();

    public static SensorUtil getInstance() {
        return instance;
    }

    public void trackSkipAction(FragmentActivity activity, String url) {
        // The page is the activity's simple class name, or empty when there is none.
        track("kefu_skip_action", "url", url, "page", activity == null ? "" : activity.getClass().getSimpleName());
    }

    public void trackMenuShowElement(Context context, int menuType, String msgId, String menuName) {
        // The menu type goes out as text, so MENU_TYPE_HELP is sent as "1".
        track("kefu_menu_show", "menuType", String.valueOf(menuType), "msgId", msgId, "menuName", menuName);
    }

    private void track(String eventName, String... keysAndValues) {
        JSONObject data = new JSONObject();
        try {
            // Arguments are read as key, value pairs; a trailing key without a value is dropped,
            // so ("a","1","b") gives {"a":"1"}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2)
                data.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException ignored) {
        }
        KeFuManager.getInstance().needTrackCallBack(eventName, data);
    }
}
