// Stand-in for OPPO push's PushManager (com.coloros.mcssdk, not served; named a_2 where the callers use it): registers
// with the app key and secret (a register id made once per app key and kept in the app's SharedPreferences) and keeps
// the aliases and tags, answering each call through the callback given at register.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.e.e;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private SharedPreferences prefs;
    private b_2 callback;

    public static a_2 getInstance() {
        return INSTANCE;
    }

    /**
     * Answers at once with code 0 and an id made on the device, whereas the push SDK gets the id
     * from its server and answers through the callback later.
     */
    public void register(Context context, String appKey, String appSecret, b_2 callback) {
        this.callback = callback;
        this.prefs = context.getApplicationContext().getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(-2, null);
            return;
        }
        String id = prefs.getString("register_id/" + appKey, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("register_id/" + appKey, id).apply();
        }
        callback.onRegister(0, id);
    }

    public void unRegister() {
        if (callback == null) {
            return;
        }
        prefs.edit().clear().apply();
        callback.onUnRegister(0);
    }

    public void setAliases(List<String> aliases) {
        if (callback != null) {
            callback.onSetAliases(0, change("aliases", aliases, true));
        }
    }

    public void unsetAlias(String alias) {
        if (callback != null) {
            List<String> one = new ArrayList<>();
            one.add(alias);
            callback.onUnsetAliases(0, change("aliases", one, false));
        }
    }

    public void setTags(List<String> tags) {
        if (callback != null) {
            callback.onSetTags(0, change("tags", tags, true));
        }
    }

    public void unsetTags(List<String> tags) {
        if (callback != null) {
            callback.onUnsetTags(0, change("tags", tags, false));
        }
    }

    /**
     * Aliases and tags live only in local preferences, and no push server is told of them.
     */
    private List<e> change(String key, List<String> values, boolean add) {
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        List<e> results = new ArrayList<>();
        for (String v : values) {
            if (add) {
                set.add(v);
            } else {
                set.remove(v);
            }
            results.add(new e(v));
        }
        prefs.edit().putStringSet(key, set).apply();
        return results;
    }
}
