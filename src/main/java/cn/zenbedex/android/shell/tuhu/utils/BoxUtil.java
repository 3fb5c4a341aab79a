package cn.zenbedex.android.shell.tuhu.utils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Iterator;

/**
 * Helpers around the blackBox: its size limit, the request body, the signature time stamp, and the box values
 * that only the native helper fills (none without it).
 */
public class BoxUtil {

    /** Time of the last signed payload (PayloadBuilder). */
    public static long stamp;

    /** Flag bits the native helper reports for the given check; none without it. */
    public static int box3(int check) {
        return 0;
    }

    /** Separator-terminated list the native helper reports; empty without it. */
    public static String box7() {
        return "";
    }

    /** Separator-terminated list the native helper reports; empty without it. */
    public static String box16() {
        return "";
    }

    /** The report as text, dropping its longest entries until it fits maxSize characters (0: no limit). */
    public static String limitBox(JSONObject json, int maxSize) {
        String text = json.toString();
        while (maxSize > 0 && text.length() > maxSize && json.length() > 0) {
            String longest = null;
            int longestLength = -1;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                int length = String.valueOf(json.opt(key)).length();
                if (length > longestLength) {
                    longest = key;
                    longestLength = length;
                }
            }
            json.remove(longest);
            text = json.toString();
        }
        return text;
    }

    /** Sends the body with its length known up front. */
    public static void getdata(HttpURLConnection connection, byte[] data) {
        connection.setFixedLengthStreamingMode(data.length);
    }
}
