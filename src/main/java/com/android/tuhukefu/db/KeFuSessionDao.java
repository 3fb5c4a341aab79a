/*
 * Persists conversation summaries as JSON strings in one SharedPreferences file, one entry per
 * skill-group id, so a second session for the same group overwrites the first. Every method
 * fetches the context from KeFuClient again. While that context is null, each method does nothing,
 * or returns null or an empty list. Writes use apply, so they reach disk asynchronously but are
 * visible to following reads at once.
 */
package com.android.tuhukefu.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations kept on the device, one per skill group, in the SDK's preferences file.
 */
public class KeFuSessionDao {

    private static final KeFuSessionDao instance = new KeFuSessionDao();

    public static KeFuSessionDao getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        Context context = KeFuClient.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("kefu_sessions", Context.MODE_PRIVATE);
    }

    public KeFuSession get(String skillGroupId) {
        SharedPreferences preferences = preferences();
        // getString falls back to null when no session is stored for the group.
        return preferences == null ? null : JsonUtils.deserialize(preferences.getString(skillGroupId, null), KeFuSession.class);
    }

    public void addOrUpdate(KeFuSession session) {
        SharedPreferences preferences = preferences();
        // A session without a skill-group id has no key and is dropped silently.
        if (preferences != null && session.getSkillGroupId() != null)
            preferences.edit().putString(session.getSkillGroupId(), JsonUtils.serialize(session)).apply();
    }

    public void delete(String skillGroupId) {
        SharedPreferences preferences = preferences();
        if (preferences != null && skillGroupId != null)
            preferences.edit().remove(skillGroupId).apply();
    }

    /** The conversations of one user, newest first. */
    public List<KeFuSession> getSessions(String userId) {
        List<KeFuSession> sessions = new ArrayList<>();
        SharedPreferences preferences = preferences();
        if (preferences == null)
            return sessions;
        // Reads every entry in the file and casts it to String, so the file must hold only session
        // JSON strings.
        for (Object json : preferences.getAll().values()) {
            KeFuSession session = JsonUtils.deserialize((String) json, KeFuSession.class);
            // Entries that parse to null and sessions of other users are skipped; a null userId
            // matches nothing and gives an empty list.
            if (session != null && userId != null && userId.equals(session.getUserId()))
                sessions.add(session);
        }
        // Sorts by time, descending: sessions with times 200 and 100 come out as 200, then 100.
        sessions.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return sessions;
    }
}
