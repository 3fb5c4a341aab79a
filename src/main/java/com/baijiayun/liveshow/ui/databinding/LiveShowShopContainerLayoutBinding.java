/*
 * Binds the live_show_shop_container_layout layout, which exposes no child views, so the binding
 * carries only its root. Both inflate methods end in bind, which rejects a null root before
 * casting it.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class LiveShowShopContainerLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LiveShowShopContainerLayoutBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public static LiveShowShopContainerLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveShowShopContainerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.live_show_shop_container_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Because there are no child ids to look up, null is checked explicitly here; a non-null root
     * that is not a ConstraintLayout fails the cast with ClassCastException.
     */
    public static LiveShowShopContainerLayoutBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new LiveShowShopContainerLayoutBinding((ConstraintLayout) rootView);
    }
}
