/*
 * Hands a listener the selected value as a single string.
 */
package com.dortemex.android.business.monitor.widget.callback;

/**
 * 选中回调接口
 */
public interface SelectedCallback {

    void selectedCallBack(String str);
}
