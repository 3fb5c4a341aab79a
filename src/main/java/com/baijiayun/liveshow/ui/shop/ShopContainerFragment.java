/*
 * Hosts the product list dialog: once the view exists it gets the activity-scoped router view
 * model, creates one ShopFragment per container instance, hands it the room and shows it as a
 * child dialog.
 */
package com.baijiayun.liveshow.ui.shop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.LiveShowBaseFragment;
import com.baijiayun.liveshow.ui.base.LiveShowRouterViewModel;

/**
 * 商品容器，承载商品列表弹窗
 */
public class ShopContainerFragment extends LiveShowBaseFragment {

    private ShopFragment shopFragment;

    @Override
    public int getLayoutId() {
        return R.layout.live_show_shop_container_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routerViewModel = new ViewModelProvider(getActivity()).get(LiveShowRouterViewModel.class);
        if (shopFragment == null) {
            shopFragment = new ShopFragment();
        }
        // The room must be set before show, because ShopFragment reads it as soon as its own view
        // is created.
        shopFragment.setLiveRoom(routerViewModel.liveRoom);
        // Skipping an already added dialog stops a recreated view from showing it twice.
        if (!shopFragment.isAdded()) {
            shopFragment.show(getChildFragmentManager(), ShopFragment.class.getSimpleName());
        }
    }

}
