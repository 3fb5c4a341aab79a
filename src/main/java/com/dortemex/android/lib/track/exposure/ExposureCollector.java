/*
 * Abstract base for exposure collection that holds the bound RecyclerView and the result listener
 * for subclasses; RVExposureCollector sets both in bindRecyclerView and uses them whenever
 * startCollecting later runs.
 */
package com.dortemex.android.lib.track.exposure;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>描述：曝光收集器，可指定自定义条件判断
 */
public abstract class ExposureCollector {

    protected RecyclerView recyclerView;
    protected ExposureCollectListener listener;

    /**
     * 绑定列表控件
     *
     * @param recyclerView
     * @param listener
     */
    public abstract void bindRecyclerView(RecyclerView recyclerView, ExposureCollectListener listener);

    /**
     * 开始收集
     *
     * @param scene
     */
    public abstract void startCollecting(String scene);
}
