/*
 * Base for exposure helpers that keeps the settings subclasses act on: the data processor that
 * receives collected items, and two flags controlling automatic collection and automatic upload.
 * Both flags start false, so nothing happens automatically until the setters turn them on. As a
 * DefaultLifecycleObserver, a subclass can be added to a Lifecycle and react to resume and pause
 * through these fields.
 */
package com.dortemex.android.lib.track.exposure;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>曝光帮助类
 */
public abstract class ExposureHelper implements DefaultLifecycleObserver {

    private static final String TAG = RVExposureHelper.class.getSimpleName();

    /**
     * 数据处理器
     */
    protected ExposureDataProcessor dataProcessor;

    /**
     * 是否需要自动收集
     */
    protected boolean openAutoCollecting;

    /**
     * 是否需要onPause自动上报
     */
    protected boolean openAutoUpload;

    /**
     * 设置数据处理器
     *
     * @param dataProcessor
     */
    public void setExposureDataProcessing(ExposureDataProcessor dataProcessor) {
        // May be left null; RVExposureHelper then drops collected items and skips uploads.
        this.dataProcessor = dataProcessor;
    }

    /**
     * 设置是否开启自动收集
     *
     * @param openAutoCollecting
     */
    public void setIsOpenAutoCollecting(boolean openAutoCollecting) {
        // RVExposureHelper reads this in onResume to decide whether to collect.
        this.openAutoCollecting = openAutoCollecting;
    }

    /**
     * 设置是否开启onPause自动上报
     *
     * @param openAutoUpload
     */
    public void setIsOpenAutoUpload(boolean openAutoUpload) {
        // RVExposureHelper reads this in onPause; onPageInvisible uploads whether or not it is
        // set.
        this.openAutoUpload = openAutoUpload;
    }

    /**
     * 绑定列表
     *
     * @param recyclerView
     */
    public abstract void bindRecyclerView(RecyclerView recyclerView);


}
