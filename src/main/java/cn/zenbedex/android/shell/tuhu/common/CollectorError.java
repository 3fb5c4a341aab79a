package cn.zenbedex.android.shell.tuhu.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The errors of the current collection run, by type; they go into the report when profiling fails.
 */
public class CollectorError {

    public enum TYPE {
        ERROR_SHORT_INTERVAL,
        ERROR_PROFILE_DELAY,
        ERROR_ALWAYS_DEMOTION,
        ERROR_PROFILE_FAILED,
        ERROR_JSONERROR,
        ERROR_SDCARD_FILE
    }

    private static final Map<TYPE, Object> errors = new LinkedHashMap<>();

    public static synchronized void addError(TYPE type, String message) {
        errors.put(type, message);
    }

    public static synchronized void addError(TYPE type, JSONObject detail) {
        errors.put(type, detail);
    }

    public static synchronized void remove(TYPE type) {
        errors.remove(type);
    }

    /** The codes (ordinal + 1) of the errors present, comma separated. */
    public static synchronized String getErrorCode() {
        StringBuilder sb = new StringBuilder();
        for (TYPE type : errors.keySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(type.ordinal() + 1);
        }
        return sb.toString();
    }

    /** The messages of the errors present, as a JSON object keyed by type. */
    public static synchronized String getErrorMsg() {
        JSONObject json = new JSONObject();
        for (Map.Entry<TYPE, Object> e : errors.entrySet()) {
            try {
                json.put(e.getKey().name(), e.getValue());
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

    /** A throwable as JSON: its class, message and the frame it was thrown at. */
    public static JSONObject catchErr(Throwable throwable) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", throwable.getClass().getName());
            json.put("message", String.valueOf(throwable.getMessage()));
            StackTraceElement[] trace = throwable.getStackTrace();
            if (trace.length > 0) {
                json.put("at", trace[0].toString());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
