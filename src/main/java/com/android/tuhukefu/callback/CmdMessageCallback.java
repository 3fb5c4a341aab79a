package com.android.tuhukefu.callback;

import androidx.fragment.app.FragmentActivity;

/**
 * The host carries out a command that came in the chat.
 */
public interface CmdMessageCallback {

    void onAction(FragmentActivity activity, String data);
}
