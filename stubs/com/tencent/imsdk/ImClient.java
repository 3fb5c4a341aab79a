// Stand-in for the Tencent IM SDK (not served): one client, and in this process the IM service it talks to (users
// signed in, course groups, group messages). No network: every client of this process shares the groups of its app id.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImClient {

    public static final int ERR_USER_SIG = 70001;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;

    /** Events of the signed-in user, heard on the main thread. */
    public interface Listener {
        void onGroupMessage(String groupId, String senderId, String data);

        void onMemberEnter(String groupId, int count);

        void onMemberLeave(String groupId);

        /** The same user signed in on another client. */
        void onKickedOffline();
    }

    public interface Callback {
        void onSuccess();

        void onError(int code, String desc);
    }

    private static final Map<String, ImClient> ONLINE = new HashMap<>();
    private static final Map<String, Set<ImClient>> GROUPS = new HashMap<>();

    private final int sdkAppId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String userId;
    private Listener listener;

    public ImClient(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void login(String userId, String userSig, Callback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            post(callback, ERR_USER_SIG, "invalid user sig");
            return;
        }
        ImClient other;
        synchronized (GROUPS) {
            if (this.userId != null && !this.userId.equals(userId)) {
                leaveAll();
            }
            other = ONLINE.put(sdkAppId + "/" + userId, this);
            this.userId = userId;
            if (other != null && other != this) {
                other.leaveAll();
                other.userId = null;
            }
        }
        if (other != null && other != this && other.listener != null) {
            Listener kicked = other.listener;
            main.post(kicked::onKickedOffline);
        }
        post(callback, 0, null);
    }

    public void logout() {
        synchronized (GROUPS) {
            if (userId != null) {
                leaveAll();
                ONLINE.remove(sdkAppId + "/" + userId, this);
                userId = null;
            }
        }
    }

    public void joinGroup(String groupId, Callback callback) {
        List<ImClient> others;
        synchronized (GROUPS) {
            if (userId == null) {
                post(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Set<ImClient> members = GROUPS.computeIfAbsent(sdkAppId + "/" + groupId, k -> new LinkedHashSet<>());
            if (!members.add(this)) {
                post(callback, 0, null);
                return;
            }
            others = othersIn(members);
        }
        for (ImClient other : others) {
            other.deliver(l -> l.onMemberEnter(groupId, 1));
        }
        post(callback, 0, null);
    }

    public void quitGroup(String groupId) {
        List<ImClient> others;
        synchronized (GROUPS) {
            Set<ImClient> members = GROUPS.get(sdkAppId + "/" + groupId);
            if (members == null || !members.remove(this)) {
                return;
            }
            others = othersIn(members);
        }
        for (ImClient other : others) {
            other.deliver(l -> l.onMemberLeave(groupId));
        }
    }

    public void sendGroupMessage(String groupId, String data, Callback callback) {
        List<ImClient> others;
        String sender;
        synchronized (GROUPS) {
            Set<ImClient> members = GROUPS.get(sdkAppId + "/" + groupId);
            if (userId == null) {
                post(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (members == null || !members.contains(this)) {
                post(callback, ERR_NOT_GROUP_MEMBER, "not a member of group " + groupId);
                return;
            }
            others = othersIn(members);
            sender = userId;
        }
        for (ImClient other : others) {
            other.deliver(l -> l.onGroupMessage(groupId, sender, data));
        }
        post(callback, 0, null);
    }

    private List<ImClient> othersIn(Set<ImClient> members) {
        List<ImClient> others = new ArrayList<>(members);
        others.remove(this);
        return others;
    }

    private void leaveAll() {
        for (Set<ImClient> members : GROUPS.values()) {
            members.remove(this);
        }
    }

    private interface Event {
        void to(Listener listener);
    }

    private void deliver(Event event) {
        main.post(() -> {
            if (listener != null) {
                event.to(listener);
            }
        });
    }

    private void post(Callback callback, int code, String desc) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, desc);
            }
        });
    }
}
