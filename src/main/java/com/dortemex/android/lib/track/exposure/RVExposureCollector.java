/*
 * Finds which list rows are on screen and hands their exposure data to a listener.
 * bindRecyclerView stores the list and listener and adds a scroll listener that starts a
 * collection each time scrolling comes to rest. startCollecting can also be called directly, with
 * a scene name used only in logs. Each collection is posted to the RecyclerView, walks the visible
 * range of a LinearLayoutManager, keeps view holders that implement ExposureItem and agree to be
 * counted, and passes the list to the listener.
 */
package com.dortemex.android.lib.track.exposure;

import android.graphics.Rect;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：列表曝光收集类
 */
public class RVExposureCollector extends ExposureCollector {

    private static final String TAG = RVExposureCollector.class.getSimpleName();

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, ExposureCollectListener listener) {
        Log.d(TAG, "bindRecyclerView");
        this.recyclerView = recyclerView;
        this.listener = listener;
        // 列表滚动停止时收集一次
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the transition to idle triggers collection, so dragging and flinging
                // produce no reports until the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startCollecting("onScrollStateChanged");
                }
            }
        });
    }

    @Override
    public synchronized void startCollecting(final String scene) {

        // bindRecyclerView must have run first, since the post goes through recyclerView. Posting
        // defers the scan to a later main-thread pass, after pending layout, so the visible
        // positions it reads match what is drawn.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                collectExposure(scene);
            }
        });
    }

    private void collectExposure(String scene) {
        Log.d(TAG, "startCollecting scene：" + scene);
        // Guards the deferred run: without a layout manager there are no positions to read, and
        // the listener is not called.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            Log.e(TAG, "startCollecting recyclerView can't be null");
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = -1;
        int lastVisibleItemPosition = -1;
        // Only LinearLayoutManager (and subclasses such as GridLayoutManager) is supported; with
        // any other manager both positions stay -1 and the next check returns without reporting.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        }
        // -1 is what findFirst/LastVisibleItemPosition return for an empty or unlaid list; then
        // the listener gets no call at all, not an empty list.
        if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
            Log.e(TAG, "startCollecting no visible item");
            return;
        }
        Log.d(TAG, "startCollecting exposureItemCollect firstVisibleItemPosition：" + firstVisibleItemPosition + " lastVisibleItemPosition：" + lastVisibleItemPosition);
        // 可见的列表item
        List<ExposureItemEntity> exposureItemList = new ArrayList<>();

        // 检测所有可见的itemView
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            boolean isVisible = true;
            // Null when no holder is laid out at that position; null fails the instanceof check
            // below, so the row is skipped.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);

            // 只处理实现了 ExposureItem 接口的
            if (viewHolder instanceof ExposureItem) {
                // 头尾处理部分条目露出问题
                if (i == firstVisibleItemPosition || i == lastVisibleItemPosition) {
                    Rect localVisibleRect = new Rect();
                    viewHolder.itemView.getLocalVisibleRect(localVisibleRect);
                    // Only the edge rows are measured; rows in between always count. An edge row
                    // counts when more than half its height or more than 100 px shows, e.g. height
                    // 300 with 120 visible: 120 > 150 fails but 120 > 100 passes, so it counts.
                    if (localVisibleRect.height() > viewHolder.itemView.getHeight() / 2 || localVisibleRect.height() > 100) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }

                }
                Log.d(TAG, "startCollecting i：" + i + " isVisible： " + isVisible);
                if (isVisible) {
                    // 记录可见的 itemId 到集合中
                    ExposureItem exposureItem = (ExposureItem) viewHolder;
                    // 由业务判断是否需要统计
                    if (exposureItem.isNeedExposureCollect()) {
                        // Entity values come straight from the ExposureItem getters, with no
                        // de-duplication across runs, so a row still on screen is reported again
                        // on every collection.
                        exposureItemList.add(new ExposureItemEntity(exposureItem.getExposureItemId(), exposureItem.getExposureItemRealIndex(), exposureItem.getExposureItemExts()));
                    }
                }
            }
        }
        // Called even when the list is empty, as long as visible positions were found.
        if (listener != null) {
            listener.onExposureCollectEnd(exposureItemList);
        }
    }
}
