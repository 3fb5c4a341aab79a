/*
 * Callback contract through which an implementer hears about instant-messaging session problems,
 * incoming interaction messages and key/content events, plus live broadcast state changes and
 * audience enter/leave notices.
 */
package com.dortemex.android.business.live.callback;

import com.dortemex.android.business.live.interaction.LiveInteractionModel;

/**
 * Description : 课程IM通知事件
 * <p>
 */
public interface LiveIMListener {
    void onIMUserSigExpired();

    void onIMKickedOffline();

    void onIMRecInteractionMsg(LiveInteractionModel interactionModel);

    void onIMEvent(String key, String content);

    void onLiveStart();

    void onLivePause();

    void onLiveEnd();

    void onMemberEnter(int num);

    void onMemberLeave();
}
