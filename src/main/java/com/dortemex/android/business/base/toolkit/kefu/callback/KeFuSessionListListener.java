/*
 * Listener contract through which a list of THKeFuSession objects reaches whoever implements it.
 */
package com.dortemex.android.business.base.toolkit.kefu.callback;

import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession;

import java.util.List;

public interface KeFuSessionListListener {

    /**
     * 客服会话列表回调
     */
    void getTHKeFuSessionList(List<THKeFuSession> list);
}
