package com.dortemex.android.lib.share.listener;

/**
 * Called with the index of the chosen share channel and a result flag.
 */
public interface ShareListener {


    /**
     * 选择分享渠道
     *
     * @param item
     * @param result
     */
    void onShare(int item, boolean result);
}
