/*
 * Binds the bjls_fragment_gift layout: a ConstraintLayout with a gift RecyclerView, its
 * PageIndicator, choose and send texts, an image and a guide-line view. inflate builds the tree,
 * attaches it only on request, and passes the root to bind. bind checks the seven children in a
 * fixed order and throws a NullPointerException naming the first absent id. When it succeeds, the
 * constructor stores the references in final fields.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.view.PageIndicator;

/**
 * Each field is final and set once from bind; the root is the layout's ConstraintLayout.
 */
public final class BjlsFragmentGiftBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivChooseGift;
    /**
     * Typed as a plain View, so bind accepts any view class under this id and only its presence is
     * checked.
     */
    @NonNull
    public final View liveShowGiftGuideLine;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final PageIndicator recyclerViewIndicator;
    @NonNull
    public final TextView tvChooseGift;
    @NonNull
    public final TextView tvChooseTip;
    @NonNull
    public final TextView tvSendGift;

    private BjlsFragmentGiftBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivChooseGift,
                                    @NonNull View liveShowGiftGuideLine, @NonNull RecyclerView recyclerView,
                                    @NonNull PageIndicator recyclerViewIndicator, @NonNull TextView tvChooseGift,
                                    @NonNull TextView tvChooseTip, @NonNull TextView tvSendGift) {
        this.rootView = rootView;
        this.ivChooseGift = ivChooseGift;
        this.liveShowGiftGuideLine = liveShowGiftGuideLine;
        this.recyclerView = recyclerView;
        this.recyclerViewIndicator = recyclerViewIndicator;
        this.tvChooseGift = tvChooseGift;
        this.tvChooseTip = tvChooseTip;
        this.tvSendGift = tvSendGift;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjlsFragmentGiftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsFragmentGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflated without attaching so bind receives this layout's root, not the parent.
        View root = inflater.inflate(R.layout.bjls_fragment_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout; lookups run in field order and the first missing child
     * ends the binding.
     */
    @NonNull
    public static BjlsFragmentGiftBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one not found is reported by its resource name.
        int id;
        missingId:
        {
            id = R.id.ivChooseGift;
            ImageView ivChooseGift = rootView.findViewById(id);
            if (ivChooseGift == null) {
                break missingId;
            }

            // The snake_case id live_show_gift_guide_line maps to the field liveShowGiftGuideLine;
            // because the target type is View, no cast can fail on this lookup.
            id = R.id.live_show_gift_guide_line;
            View liveShowGiftGuideLine = rootView.findViewById(id);
            if (liveShowGiftGuideLine == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerViewIndicator;
            // The generic findViewById casts the result to PageIndicator, so a different view type
            // under this id throws ClassCastException rather than being reported as missing.
            PageIndicator recyclerViewIndicator = rootView.findViewById(id);
            if (recyclerViewIndicator == null) {
                break missingId;
            }

            id = R.id.tvChooseGift;
            TextView tvChooseGift = rootView.findViewById(id);
            if (tvChooseGift == null) {
                break missingId;
            }

            id = R.id.tvChooseTip;
            TextView tvChooseTip = rootView.findViewById(id);
            if (tvChooseTip == null) {
                break missingId;
            }

            // Last of the seven lookups; passing it means the gift layout has every required view.
            id = R.id.tvSendGift;
            TextView tvSendGift = rootView.findViewById(id);
            if (tvSendGift == null) {
                break missingId;
            }

            // The three TextView parameters tvChooseGift, tvChooseTip and tvSendGift are adjacent
            // and share a type, so their order here must match the constructor exactly.
            return new BjlsFragmentGiftBinding((ConstraintLayout) rootView, ivChooseGift, liveShowGiftGuideLine,
                    recyclerView, recyclerViewIndicator, tvChooseGift, tvChooseTip, tvSendGift);
        }
        // Resolves the id left by the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
