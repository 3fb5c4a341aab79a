package com.dortemex.android.lib.web.jsbridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The URL protocol of the WebViewJavascriptBridge: the page answers native calls by loading
 * "yy://return/<function>/<data>", and native code calls "javascript:WebViewJavascriptBridge.<function>(...)".
 */
public class BridgeUtils {
    static final String YY_RETURN_DATA = "yy://return/";
    static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);?$", "");
    }

    /** "yy://return/_fetchQueue/[...]" -> "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.replace(YY_RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[...]" -> "[...]" (everything after the function name); null when there is none. */
    public static String getDataFromReturnUrl(String url, String functionName) {
        String head = YY_RETURN_DATA + functionName + "/";
        return url.startsWith(head) ? url.substring(head.length()) : null;
    }

    /** Runs the asset at path (a script) in the page. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFile(view.getContext(), path);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    static String assetFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().startsWith("//")) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
