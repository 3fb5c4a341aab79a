/*
 * Connects an RVExposureCollector to a data processor and drives collection and upload from page
 * events. Collected lists arrive in onExposureCollectEnd and are handed to the processor's cache.
 * Visibility, data changes and, when enabled, onResume start collecting; invisibility and, when
 * enabled, onPause trigger upload.
 */
package com.dortemex.android.lib.track.exposure;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * <p>描述：列表曝光帮助类
 */
public class RVExposureHelper extends ExposureHelper implements ExposureCollectListener {

    private static final String TAG = RVExposureHelper.class.getSimpleName();

    /**
     * Set only by bindRecyclerView; the collecting methods dereference it directly.
     */
    private ExposureCollector collector;

    /**
     * 绑定列表控件
     *
     * @param recyclerView
     */
    @Override
    public void bindRecyclerView(RecyclerView recyclerView) {
        // Must run before onPageVisible, onDataChange or an auto-collecting onResume, since they
        // call collector without a null check. Passing this as listener routes results back to
        // onExposureCollectEnd.
        collector = new RVExposureCollector();
        collector.bindRecyclerView(recyclerView, this);
    }


    @Override
    public void onExposureCollectEnd(List<ExposureItemEntity> itemList) {
        Log.d(TAG, "onExposureCollectEnd :" + itemList.size());
        // With no processor set, the collected list is discarded.
        if (dataProcessor != null) {
            dataProcessor.putExposureItemEntityList(itemList);
        }
    }

    /**
     * 页面显示
     */
    public void onPageVisible() {
        Log.d(TAG, " onPageVisible ");
        collector.startCollecting("onPageVisible");
    }

    /**
     * 页面不可见
     */
    public void onPageInvisible() {
        Log.d(TAG, " onPageInvisible ");
        // Uploads regardless of openAutoUpload, unlike onPause.
        if (dataProcessor != null) {
            dataProcessor.upload();
        }
    }

    /**
     * 手动刷新数据
     */
    public void onDataChange() {
        Log.d(TAG, " onDataChange ");
        collector.startCollecting("onDataChange");
    }


    @Override
    public void onResume(LifecycleOwner owner) {
        Log.d(TAG, " onResume ");
        // Auto collection is opt-in; with the flag false, resuming the page reports nothing.
        if (openAutoCollecting) {
            collector.startCollecting("onResume");
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        Log.d(TAG, " onPause ");
        // Both conditions are needed: the flag enables it and a null processor would leave nothing
        // to upload.
        if (openAutoUpload && dataProcessor != null) {
            dataProcessor.upload();
        }
    }
}
