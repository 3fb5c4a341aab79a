package com.dortemex.android.business.live.helper;

/**
 * Description : 消息提醒提示类
 * <p>
 */
public interface ToastHandler {

    /**
     * Implementers decide what is shown for the given keyword.
     */
    void showToast(String keyword);
}
