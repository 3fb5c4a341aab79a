package com.android.tuhukefu.callback;

import com.android.tuhukefu.bean.KeFuParams;

/**
 * Hands on the channel the KeFu server named for a chat.
 */
public interface GetChatTypeCallBack {

    enum ChatType {
        H5, HUAN_XIN, YUN_XIN, IM
    }

    void startChatByChatType(ChatType chatType, KeFuParams keFuParams);
}
