package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.SelfHelpMenuBean;

/**
 * What a chat row asks of the chat screen.
 */
public interface KeFuMessageItemClickListener {

    void onSelfHelpMenuClick(SelfHelpMenuBean menu);

    /** Sends the text as the user's message. */
    void onFromClick(String content);

    void onUrlClick(String url);

    void notifyMessageList();
}
