/*
 * Base screen for paged lists. A subclass loads a page into baseQuickAdapter, then calls
 * onRefreshSuccess or onRefreshFail. These close the pull-to-refresh or load-more state, decide
 * whether another page may be loaded, and swap in an empty or retry view. isRefresh tells the two
 * paths apart and is cleared after the first successful refresh, so later successes count as
 * load-more. The retry button leads to the abstract onRetryRequest.
 */
package com.dortemex.android.business.base.view.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.PositionModel;

public abstract class BaseListActivity extends TuhuShopBaseActivity {

    public BaseQuickAdapter baseQuickAdapter;

    public PositionModel clickPosition = new PositionModel(-1);

    public SwipeRefreshLayout swipeRefreshLayout;

    public View noDataView;

    public RecyclerView recyclerView;
    /**
     * 是否是下拉刷新
     */
    public boolean isRefresh = true;
    /**
     * 当前页
     */
    public int pageIndex = 1;
    /***
     * 每页条数
     */
    public int pageSize = 10;
    /***
     * 总条数
     */
    public int totalCount;
    /**
     * 无数据提示语
     */
    public String noDataMsg;
    /**
     * 无数据布局文字
     */
    public TextView tv_noData;

    public void onRefreshSuccess() {
        if (isRefresh) {
            isRefresh = false;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            baseQuickAdapter.loadMoreComplete();
        }
        // With no known total (totalCount 0), paging is inferred from the item count. For example,
        // pageIndex 2 and pageSize 10 with 20 items gives difference 0: a full page arrived, so
        // load-more stays on. With 15 items the difference is 5, so load-more is turned off.
        if (totalCount == 0) {
            if (baseQuickAdapter.getData().size() > 0) {
                int difference = pageSize * pageIndex - baseQuickAdapter.getData().size();
                if (difference == 0) {
                    baseQuickAdapter.setEnableLoadMore(true);
                } else if (difference != pageSize) {
                    baseQuickAdapter.setEnableLoadMore(false);
                }
            } else {
                baseQuickAdapter.setEnableLoadMore(false);
            }
        } else {
            // With a known total, the inherited hasNextPage decides whether load-more stays
            // enabled.
            baseQuickAdapter.setEnableLoadMore(hasNextPage(pageIndex, totalCount, pageSize));
        }
        // An empty list gets a freshly inflated empty view on every call, showing noDataMsg when
        // set. A non-empty list turns the empty view off so it cannot cover the items.
        if (baseQuickAdapter.getData().size() == 0) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.platform_widget_empty_view, null, false);
            tv_noData = noDataView.findViewById(R.id.tv_noData);
            if (null != noDataView) {
                if (!TextUtils.isEmpty(noDataMsg) && null != tv_noData) {
                    tv_noData.setText(noDataMsg);
                }
                baseQuickAdapter.setEmptyView(noDataView);
            } else {
                baseQuickAdapter.setEmptyView(R.layout.platform_widget_empty_view);
            }
            baseQuickAdapter.isUseEmpty(true);
        } else {
            baseQuickAdapter.isUseEmpty(false);
        }
        // A full redraw applies both the empty-view switch and the new data.
        baseQuickAdapter.notifyDataSetChanged();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * isRefresh is left unchanged here, so a failed pull-to-refresh still counts as a refresh when
     * the next result arrives. Items already shown stay on screen, and the error view appears only
     * when the list is empty.
     */
    public void onRefreshFail() {
        if (baseQuickAdapter != null) {
            if (!isRefresh) {
                baseQuickAdapter.loadMoreFail();
            }
            if (baseQuickAdapter.getData().size() == 0) {
                View errorView = LayoutInflater.from(this).inflate(R.layout.business_base_layout_load_fail, null);
                // The retry button reaches onRetryRequest through onRetryClicked.
                errorView.findViewById(R.id.bt_retry).setOnClickListener(BaseListActivity.this::onRetryClicked);
                baseQuickAdapter.setEmptyView(errorView);
                baseQuickAdapter.isUseEmpty(true);
                baseQuickAdapter.notifyDataSetChanged();
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    private void onRetryClicked(View view) {
        onRetryRequest();
    }

    /**
     * Runs when the retry button of the error view is tapped; a subclass reissues its request
     * here.
     */
    public abstract void onRetryRequest();


    /**
     * 返回键透明动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back plays the transparent finish animation, and the event is still passed to
        // the parent handler afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }
}
