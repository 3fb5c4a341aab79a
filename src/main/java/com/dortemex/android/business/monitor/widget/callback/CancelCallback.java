/*
 * Notifies a listener through one no-argument method when a cancel happens.
 */
package com.dortemex.android.business.monitor.widget.callback;

/**
 * 取消回调接口
 */
public interface CancelCallback {

    void cancelCallBack();

}
