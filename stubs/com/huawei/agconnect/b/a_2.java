// Stand-in for Huawei AGConnect's services config (AGConnectServicesConfig, named a_2 where the callers use it):
// reads values of the app's assets/agconnect-services.json by path ("client/app_id").
package com.huawei.agconnect.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class a_2 {
    private final JSONObject config;

    private a_2(JSONObject config) {
        this.config = config;
    }

    public static a_2 fromContext(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            return new a_2(new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            return new a_2(new JSONObject());
        }
    }

    /** The value at a "/"-separated path; null when there is none. */
    public String getString(String path) {
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null ? null : String.valueOf(node);
    }
}
