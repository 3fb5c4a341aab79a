/*
 * Binds the views of the live_show_item_product layout, one product entry, to typed public fields.
 * Callers either inflate the layout through one of the two inflate methods, which both end in
 * bind, or pass an already inflated root to bind. bind resolves eleven child ids in a fixed order
 * and constructs the binding only when all are present. Otherwise the first id that fails becomes
 * a NullPointerException naming that resource.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

/**
 * The private constructor is reached only from bind, so every field of an instance refers to a
 * view found under its root.
 */
public final class LiveShowItemProductBinding implements ViewBinding {
    /**
     * The item's root view; bind casts it to ConstraintLayout, so the layout must use that type at
     * its top level.
     */
    private final ConstraintLayout rootView;
    public final TextView liveShowProductBuy;
    public final TextView liveShowProductChangeShelfState;
    public final TextView liveShowProductCheckDetail;
    public final TextView liveShowProductExplain;
    public final AppCompatImageView liveShowProductIcon;
    public final TextView liveShowProductName;
    public final RelativeLayout liveShowProductOptContainer;
    public final TextView liveShowProductOrder;
    public final TextView liveShowProductPrice;
    public final TextView liveShowProductRealPrice;
    public final TextView liveShowProductSellState;
    /**
     * Returns the same root that was passed to bind, typed as ConstraintLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parameter order matches the lookup order in bind; it only stores references and does no
     * checks of its own.
     */
    private LiveShowItemProductBinding(ConstraintLayout rootView,TextView liveShowProductBuy, TextView liveShowProductChangeShelfState, TextView liveShowProductCheckDetail,
                                       TextView liveShowProductExplain, AppCompatImageView liveShowProductIcon, TextView liveShowProductName, RelativeLayout liveShowProductOptContainer,
                                       TextView liveShowProductOrder, TextView liveShowProductPrice, TextView liveShowProductRealPrice, TextView liveShowProductSellState) {
        this.rootView = rootView;
        this.liveShowProductBuy = liveShowProductBuy;
        this.liveShowProductChangeShelfState = liveShowProductChangeShelfState;
        this.liveShowProductCheckDetail = liveShowProductCheckDetail;
        this.liveShowProductExplain = liveShowProductExplain;
        this.liveShowProductIcon = liveShowProductIcon;
        this.liveShowProductName = liveShowProductName;
        this.liveShowProductOptContainer = liveShowProductOptContainer;
        this.liveShowProductOrder = liveShowProductOrder;
        this.liveShowProductPrice = liveShowProductPrice;
        this.liveShowProductRealPrice = liveShowProductRealPrice;
        this.liveShowProductSellState = liveShowProductSellState;
    }

    /**
     * Shortcut for inflating with no parent and no attachment.
     */
    public static LiveShowItemProductBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false and attaches afterwards only on request. A parent given with
     * attachToParent false still supplies layout params during inflation. With attachToParent true
     * the parent must be non-null, or addView throws a NullPointerException.
     */
    public static LiveShowItemProductBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.live_show_item_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs eleven lookups in sequence and leaves the labeled block at the first missing view. For
     * example, if liveShowProductIcon is absent, the four views before it are found, id is left at
     * R.id.live_show_product_icon, the six later ids are skipped, and the exception names the
     * icon.
     */
    public static LiveShowItemProductBinding bind(View rootView) {
        int id;
        // Breaking out of this block bypasses the return, so the code after it only runs for a
        // missing view.
        missingId:
        {
            id = R.id.live_show_product_buy;
            TextView liveShowProductBuy = rootView.findViewById(id);
            if (liveShowProductBuy == null) {
                break missingId;
            }
            id = R.id.live_show_product_change_shelf_state;
            TextView liveShowProductChangeShelfState = rootView.findViewById(id);
            if (liveShowProductChangeShelfState == null) {
                break missingId;
            }
            id = R.id.live_show_product_check_detail;
            TextView liveShowProductCheckDetail = rootView.findViewById(id);
            if (liveShowProductCheckDetail == null) {
                break missingId;
            }
            id = R.id.live_show_product_explain;
            TextView liveShowProductExplain = rootView.findViewById(id);
            if (liveShowProductExplain == null) {
                break missingId;
            }
            id = R.id.live_show_product_icon;
            AppCompatImageView liveShowProductIcon = rootView.findViewById(id);
            if (liveShowProductIcon == null) {
                break missingId;
            }
            id = R.id.live_show_product_name;
            TextView liveShowProductName = rootView.findViewById(id);
            if (liveShowProductName == null) {
                break missingId;
            }
            id = R.id.live_show_product_opt_container;
            RelativeLayout liveShowProductOptContainer = rootView.findViewById(id);
            if (liveShowProductOptContainer == null) {
                break missingId;
            }
            id = R.id.live_show_product_order;
            TextView liveShowProductOrder = rootView.findViewById(id);
            if (liveShowProductOrder == null) {
                break missingId;
            }
            id = R.id.live_show_product_price;
            TextView liveShowProductPrice = rootView.findViewById(id);
            if (liveShowProductPrice == null) {
                break missingId;
            }
            id = R.id.live_show_product_real_price;
            TextView liveShowProductRealPrice = rootView.findViewById(id);
            if (liveShowProductRealPrice == null) {
                break missingId;
            }
            id = R.id.live_show_product_sell_state;
            TextView liveShowProductSellState = rootView.findViewById(id);
            if (liveShowProductSellState == null) {
                break missingId;
            }

            // All eleven lookups succeeded; a root that is not a ConstraintLayout fails here with
            // ClassCastException.
            return new LiveShowItemProductBinding( (ConstraintLayout)rootView,liveShowProductBuy, liveShowProductChangeShelfState, liveShowProductCheckDetail,
                    liveShowProductExplain, liveShowProductIcon, liveShowProductName, liveShowProductOptContainer,
                    liveShowProductOrder, liveShowProductPrice, liveShowProductRealPrice, liveShowProductSellState);
        }
        // id still holds the failing lookup's identifier, and getResourceName converts it to a
        // readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
