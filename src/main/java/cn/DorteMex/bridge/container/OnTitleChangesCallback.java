/*
 * Callback contract that reports a new title string to its listener.
 */
package cn.DorteMex.bridge.container;

public interface OnTitleChangesCallback {
    /**
     * 标题改变时触发的回调
     */
    void onTitleChange(String title);
}
