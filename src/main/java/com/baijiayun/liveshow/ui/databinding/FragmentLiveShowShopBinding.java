/*
 * Binds the fragment_live_show_shop layout's child views to typed public fields, so callers reach
 * each child without their own findViewById calls. Both inflate methods end in bind, and callers
 * that already hold an inflated root can call bind directly. bind looks up twelve child ids in a
 * fixed order and builds the binding only when every lookup succeeds. The first id that does not
 * resolve ends the search and becomes a NullPointerException that names that resource.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

/**
 * Instances can only come from bind, so every public field holds a non-null view found under the
 * same root.
 */
public final class FragmentLiveShowShopBinding implements ViewBinding {
    /**
     * The inflated layout root, exposed through getRoot and cast to ConstraintLayout in bind.
     */
    private final ConstraintLayout rootView;
    public final View liveShowProductCloseBg;
    public final ControllerWebView liveShowProductDetailWebview;
    public final TextView liveShowProductEmptyDesc;
    public final AppCompatImageView liveShowProductEmptyIcon;
    public final Button liveShowProductEmptyRefresh;
    public final ConstraintLayout liveShowShopContainer;
    public final View liveShowShopDivideLive;
    public final RecyclerView recyclerView;
    public final Switch showShopSw;
    public final TextView showShopTv;
    public final TextView showShopTvPosition;
    public final TextView tvCount;
    /**
     * Private, so the checks in bind always run before an instance exists; arguments are stored in
     * the same order the lookups run.
     */
    private FragmentLiveShowShopBinding(ConstraintLayout rootView,View liveShowProductCloseBg, ControllerWebView liveShowProductDetailWebview, TextView liveShowProductEmptyDesc, AppCompatImageView liveShowProductEmptyIcon, Button liveShowProductEmptyRefresh,
                                        ConstraintLayout liveShowShopContainer, View liveShowShopDivideLive, RecyclerView recyclerView, Switch showShopSw, TextView showShopTv, TextView showShopTvPosition, TextView tvCount) {
        this.rootView = rootView;
        this.liveShowProductCloseBg = liveShowProductCloseBg;
        this.liveShowProductDetailWebview = liveShowProductDetailWebview;
        this.liveShowProductEmptyDesc = liveShowProductEmptyDesc;
        this.liveShowProductEmptyIcon = liveShowProductEmptyIcon;
        this.liveShowProductEmptyRefresh = liveShowProductEmptyRefresh;
        this.liveShowShopContainer = liveShowShopContainer;
        this.liveShowShopDivideLive = liveShowShopDivideLive;
        this.recyclerView = recyclerView;
        this.showShopSw = showShopSw;
        this.showShopTv = showShopTv;
        this.showShopTvPosition = showShopTvPosition;
        this.tvCount = tvCount;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout params are not resolved against a container
     * until the caller adds it somewhere.
     */
    public static FragmentLiveShowShopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated detached (false), then added by hand when attachToParent is
     * set; parent must then be non-null or addView fails with a NullPointerException.
     */
    public static FragmentLiveShowShopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_live_show_shop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step sets id before its lookup, so when a lookup returns null, id still names the view
     * that was not found. For example, if the seven views before recyclerView resolve but
     * recyclerView does not, id equals R.id.recyclerView, the four later ids are never looked up,
     * and the message names recyclerView.
     */
    public static FragmentLiveShowShopBinding bind(View rootView) {
        int id;
        // Labeled block: any break skips the return and lands on the throw below, so one error
        // path serves all twelve checks.
        missingId:
        {
            id = R.id.live_show_product_close_bg;
            View liveShowProductCloseBg = rootView.findViewById(id);
            if (liveShowProductCloseBg == null) {
                break missingId;
            }
            id = R.id.live_show_product_detail_webview;
            ControllerWebView liveShowProductDetailWebview = rootView.findViewById(id);
            if (liveShowProductDetailWebview == null) {
                break missingId;
            }
            id = R.id.live_show_product_empty_desc;
            TextView liveShowProductEmptyDesc = rootView.findViewById(id);
            if (liveShowProductEmptyDesc == null) {
                break missingId;
            }
            id = R.id.live_show_product_empty_icon;
            AppCompatImageView liveShowProductEmptyIcon = rootView.findViewById(id);
            if (liveShowProductEmptyIcon == null) {
                break missingId;
            }
            id = R.id.live_show_product_empty_refresh;
            Button liveShowProductEmptyRefresh = rootView.findViewById(id);
            if (liveShowProductEmptyRefresh == null) {
                break missingId;
            }
            id = R.id.live_show_shop_container;
            ConstraintLayout liveShowShopContainer = rootView.findViewById(id);
            if (liveShowShopContainer == null) {
                break missingId;
            }
            id = R.id.live_show_shop_divide_live;
            View liveShowShopDivideLive = rootView.findViewById(id);
            if (liveShowShopDivideLive == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.show_shop_sw;
            Switch showShopSw = rootView.findViewById(id);
            if (showShopSw == null) {
                break missingId;
            }
            id = R.id.show_shop_tv;
            TextView showShopTv = rootView.findViewById(id);
            if (showShopTv == null) {
                break missingId;
            }
            id = R.id.show_shop_tv_position;
            TextView showShopTvPosition = rootView.findViewById(id);
            if (showShopTvPosition == null) {
                break missingId;
            }
            id = R.id.tv_count;
            TextView tvCount = rootView.findViewById(id);
            if (tvCount == null) {
                break missingId;
            }

            // Reached only when all twelve views were found; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new FragmentLiveShowShopBinding((ConstraintLayout) rootView, liveShowProductCloseBg,
                    liveShowProductDetailWebview, liveShowProductEmptyDesc,
                    liveShowProductEmptyIcon, liveShowProductEmptyRefresh, liveShowShopContainer, liveShowShopDivideLive,
                    recyclerView, showShopSw, showShopTv, showShopTvPosition, tvCount);
        }
        // getResourceName turns the numeric id into its readable package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
