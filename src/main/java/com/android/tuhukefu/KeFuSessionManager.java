package com.android.tuhukefu;

import android.app.Activity;

import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * The host's view of a user's customer-service conversations: the stored list, and a bar that reopens one.
 */
public class KeFuSessionManager {

    public interface KeFuSessionListCallback {
        void onSessionList(List<KeFuSession> sessions);
    }

    private static final KeFuSessionManager instance = new KeFuSessionManager();

    public static KeFuSessionManager getInstance() {
        return instance;
    }

    /** The conversations stored for the user (IM account or user id of the chat params), newest first. */
    public void getKeFuSessionList(String userId, KeFuSessionListCallback callback) {
        callback.onSessionList(KeFuSessionDao.getInstance().getSessions(userId));
    }

    /**
     * A bar with the session's last message; its action opens the chat again with the params. With
     * autoDismiss the bar goes after a while, else it stays until acted on.
     */
    public void showSnackbarByKeFuSession(final Activity activity, final KeFuSession session, final KeFuParams params, boolean autoDismiss) {
        if (activity == null || session == null)
            return;
        Snackbar.make(activity.findViewById(android.R.id.content), session.getMessageContent() == null ? "" : session.getMessageContent(),
                        autoDismiss ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE)
                .setAction("查看", v -> KeFuManager.getInstance().startChatBySdkKey(activity, session.getSdkKey(), params))
                .show();
    }
}
