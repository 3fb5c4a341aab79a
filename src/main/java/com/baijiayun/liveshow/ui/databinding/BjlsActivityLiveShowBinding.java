/*
 * Gives typed, non-null references to the views of the bjls_activity_live_show layout, so callers
 * do not repeat findViewById calls. Both inflate overloads build the view tree and then hand its
 * root to bind. bind looks up each required child by id in a fixed order and stops at the first
 * one it cannot find. If every lookup succeeds, the private constructor stores the root and
 * children in final fields. Otherwise bind throws, so a caller never holds a half-filled binding.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.toolbox.like.TCHeartLayout;
import com.baijiayun.liveshow.ui.view.CustomerGiftView;
import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryCommandBubbleView;

/**
 * Holds the ConstraintLayout root and 30 child views; all references are final and are set once in
 * the constructor.
 */
public final class BjlsActivityLiveShowBinding {
    /**
     * Kept private and exposed only through getRoot; its type matches the cast that bind applies
     * to the view it is given.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RelativeLayout backContainer;
    @NonNull
    public final Button btnStartClass;
    @NonNull
    public final FrameLayout chatContainer;
    @NonNull
    public final FrameLayout closeContainer;
    @NonNull
    public final FrameLayout errorContainer;
    @NonNull
    public final FrameLayout fullContainer;
    @NonNull
    public final AppCompatImageView giftButton;
    @NonNull
    public final LinearLayout giftContainer;
    @NonNull
    public final CustomerGiftView giftView;
    @NonNull
    public final FrameLayout headerContainer;
    @NonNull
    public final TCHeartLayout heartLayout;
    @NonNull
    public final AppCompatImageView likeButton;
    @NonNull
    public final RelativeLayout likeContainer;
    @NonNull
    public final BaseLayer liveShowToolboxWindowLayer;
    @NonNull
    public final FrameLayout loadingContainer;
    @NonNull
    public final FrameLayout lotteryAnimContainer;
    @NonNull
    public final LotteryCommandBubbleView lotteryContainer;
    @NonNull
    public final FrameLayout mainVideoContainer;
    @NonNull
    public final AppCompatImageView moreButton;
    @NonNull
    public final FrameLayout pptContainer;
    @NonNull
    public final FrameLayout productExplainContainer;
    @NonNull
    public final AppCompatImageView shopButton;
    @NonNull
    public final FrameLayout shopContainer;
    @NonNull
    public final TextView speakMessage;
    @NonNull
    public final AppCompatImageView studentSpeakButton;
    @NonNull
    public final AppCompatImageView teacherSpeakButton;
    @NonNull
    public final LinearLayout toolboxBottom;
    @NonNull
    public final RelativeLayout toolboxContainer;
    @NonNull
    public final TextView tvLikeCount;
    @NonNull
    public final TextView tvSpeakCount;

    /**
     * Private, so instances come only from bind, which has already proven every argument non-null;
     * the constructor just stores them and does no checks of its own.
     */
    private BjlsActivityLiveShowBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout backContainer,
                                        @NonNull Button btnStartClass, @NonNull FrameLayout chatContainer,
                                        @NonNull FrameLayout closeContainer, @NonNull FrameLayout errorContainer,
                                        @NonNull FrameLayout fullContainer,
                                        @NonNull AppCompatImageView giftButton, @NonNull LinearLayout giftContainer,
                                        @NonNull CustomerGiftView giftView, @NonNull FrameLayout headerContainer,
                                        @NonNull TCHeartLayout heartLayout, @NonNull AppCompatImageView likeButton,
                                        @NonNull RelativeLayout likeContainer,
                                        @NonNull BaseLayer liveShowToolboxWindowLayer,
                                        @NonNull FrameLayout loadingContainer,
                                        @NonNull FrameLayout lotteryAnimContainer,
                                        @NonNull LotteryCommandBubbleView lotteryContainer,
                                        @NonNull FrameLayout mainVideoContainer,
                                        @NonNull AppCompatImageView moreButton, @NonNull FrameLayout pptContainer,
                                        @NonNull FrameLayout productExplainContainer,
                                        @NonNull AppCompatImageView shopButton, @NonNull FrameLayout shopContainer,
                                        @NonNull TextView speakMessage,
                                        @NonNull AppCompatImageView studentSpeakButton,
                                        @NonNull AppCompatImageView teacherSpeakButton,
                                        @NonNull LinearLayout toolboxBottom,
                                        @NonNull RelativeLayout toolboxContainer, @NonNull TextView tvLikeCount,
                                        @NonNull TextView tvSpeakCount) {
        this.rootView = rootView;
        this.backContainer = backContainer;
        this.btnStartClass = btnStartClass;
        this.chatContainer = chatContainer;
        this.closeContainer = closeContainer;
        this.errorContainer = errorContainer;
        this.fullContainer = fullContainer;
        this.giftButton = giftButton;
        this.giftContainer = giftContainer;
        this.giftView = giftView;
        this.headerContainer = headerContainer;
        this.heartLayout = heartLayout;
        this.likeButton = likeButton;
        this.likeContainer = likeContainer;
        this.liveShowToolboxWindowLayer = liveShowToolboxWindowLayer;
        this.loadingContainer = loadingContainer;
        this.lotteryAnimContainer = lotteryAnimContainer;
        this.lotteryContainer = lotteryContainer;
        this.mainVideoContainer = mainVideoContainer;
        this.moreButton = moreButton;
        this.pptContainer = pptContainer;
        this.productExplainContainer = productExplainContainer;
        this.shopButton = shopButton;
        this.shopContainer = shopContainer;
        this.speakMessage = speakMessage;
        this.studentSpeakButton = studentSpeakButton;
        this.teacherSpeakButton = teacherSpeakButton;
        this.toolboxBottom = toolboxBottom;
        this.toolboxContainer = toolboxContainer;
        this.tvLikeCount = tvLikeCount;
        this.tvSpeakCount = tvSpeakCount;
    }

    /**
     * Returns the view that was passed to bind; after inflate this is the layout's own top-level
     * view, which the caller still has to place on screen if attachToParent was false.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflating with no parent and no attach, so the XML root's layout_ attributes get no
     * LayoutParams from a parent and the caller must attach the returned root itself.
     */
    @NonNull
    public static BjlsActivityLiveShowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjlsActivityLiveShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is always false here, because with true LayoutInflater returns the parent
        // instead of the inflated root, and bind needs the layout's own root; the parent, if any,
        // only supplies LayoutParams.
        View root = inflater.inflate(R.layout.bjls_activity_live_show, parent, false);
        if (attachToParent) {
            // Attaching happens only after inflation and before binding; attachToParent true needs
            // a non-null parent, since parent is dereferenced here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree contains these ids, not only on a freshly inflated one; the
     * root must be a ConstraintLayout or the cast at the end throws ClassCastException after all
     * lookups pass.
     */
    @NonNull
    public static BjlsActivityLiveShowBinding bind(@NonNull View rootView) {
        // Looks up every required child; the first one not found is reported by its resource name.
        int id;
        // The labeled block lets any failed lookup skip the return and fall through to the throw,
        // while id still holds the id that was just tried.
        missingId:
        {
            // findViewById checks the root itself and then its descendants; if an id appears more
            // than once, the first match found is bound.
            id = R.id.backContainer;
            RelativeLayout backContainer = rootView.findViewById(id);
            if (backContainer == null) {
                break missingId;
            }

            id = R.id.btnStartClass;
            Button btnStartClass = rootView.findViewById(id);
            if (btnStartClass == null) {
                break missingId;
            }

            id = R.id.chatContainer;
            FrameLayout chatContainer = rootView.findViewById(id);
            if (chatContainer == null) {
                break missingId;
            }

            id = R.id.closeContainer;
            FrameLayout closeContainer = rootView.findViewById(id);
            if (closeContainer == null) {
                break missingId;
            }

            id = R.id.errorContainer;
            FrameLayout errorContainer = rootView.findViewById(id);
            if (errorContainer == null) {
                break missingId;
            }

            // Resource ids in snake_case map to camelCase fields, so full_container becomes
            // fullContainer; the same rule gives like_container and likeContainer below.
            id = R.id.full_container;
            FrameLayout fullContainer = rootView.findViewById(id);
            if (fullContainer == null) {
                break missingId;
            }

            id = R.id.giftButton;
            AppCompatImageView giftButton = rootView.findViewById(id);
            if (giftButton == null) {
                break missingId;
            }

            id = R.id.giftContainer;
            LinearLayout giftContainer = rootView.findViewById(id);
            if (giftContainer == null) {
                break missingId;
            }

            id = R.id.giftView;
            CustomerGiftView giftView = rootView.findViewById(id);
            if (giftView == null) {
                break missingId;
            }

            id = R.id.headerContainer;
            FrameLayout headerContainer = rootView.findViewById(id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.heartLayout;
            TCHeartLayout heartLayout = rootView.findViewById(id);
            if (heartLayout == null) {
                break missingId;
            }

            id = R.id.likeButton;
            AppCompatImageView likeButton = rootView.findViewById(id);
            if (likeButton == null) {
                break missingId;
            }

            id = R.id.like_container;
            RelativeLayout likeContainer = rootView.findViewById(id);
            if (likeContainer == null) {
                break missingId;
            }

            // findViewById is generic, so the assignment casts to BaseLayer; a view of another
            // type under this id throws ClassCastException here instead of taking the missing-view
            // path.
            id = R.id.live_show_toolbox_window_layer;
            BaseLayer liveShowToolboxWindowLayer = rootView.findViewById(id);
            if (liveShowToolboxWindowLayer == null) {
                break missingId;
            }

            id = R.id.loadingContainer;
            FrameLayout loadingContainer = rootView.findViewById(id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.lottery_anim_container;
            FrameLayout lotteryAnimContainer = rootView.findViewById(id);
            if (lotteryAnimContainer == null) {
                break missingId;
            }

            // A LotteryCommandBubbleView is stored in a field named like a container; code that
            // uses lotteryContainer gets the bubble view type, not a plain layout.
            id = R.id.lottery_container;
            LotteryCommandBubbleView lotteryContainer = rootView.findViewById(id);
            if (lotteryContainer == null) {
                break missingId;
            }

            id = R.id.mainVideoContainer;
            FrameLayout mainVideoContainer = rootView.findViewById(id);
            if (mainVideoContainer == null) {
                break missingId;
            }

            id = R.id.moreButton;
            AppCompatImageView moreButton = rootView.findViewById(id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.pptContainer;
            FrameLayout pptContainer = rootView.findViewById(id);
            if (pptContainer == null) {
                break missingId;
            }

            id = R.id.productExplainContainer;
            FrameLayout productExplainContainer = rootView.findViewById(id);
            if (productExplainContainer == null) {
                break missingId;
            }

            id = R.id.shopButton;
            AppCompatImageView shopButton = rootView.findViewById(id);
            if (shopButton == null) {
                break missingId;
            }

            id = R.id.shopContainer;
            FrameLayout shopContainer = rootView.findViewById(id);
            if (shopContainer == null) {
                break missingId;
            }

            id = R.id.speakMessage;
            TextView speakMessage = rootView.findViewById(id);
            if (speakMessage == null) {
                break missingId;
            }

            id = R.id.studentSpeakButton;
            AppCompatImageView studentSpeakButton = rootView.findViewById(id);
            if (studentSpeakButton == null) {
                break missingId;
            }

            id = R.id.teacherSpeakButton;
            AppCompatImageView teacherSpeakButton = rootView.findViewById(id);
            if (teacherSpeakButton == null) {
                break missingId;
            }

            id = R.id.toolbox_bottom;
            LinearLayout toolboxBottom = rootView.findViewById(id);
            if (toolboxBottom == null) {
                break missingId;
            }

            id = R.id.toolboxContainer;
            RelativeLayout toolboxContainer = rootView.findViewById(id);
            if (toolboxContainer == null) {
                break missingId;
            }

            id = R.id.tvLikeCount;
            TextView tvLikeCount = rootView.findViewById(id);
            if (tvLikeCount == null) {
                break missingId;
            }

            // Last required lookup; reaching the return means all 30 children were found.
            id = R.id.tvSpeakCount;
            TextView tvSpeakCount = rootView.findViewById(id);
            if (tvSpeakCount == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter order exactly, because several
            // neighbouring parameters share a type (many FrameLayouts and AppCompatImageViews), so
            // a swap would still compile.
            return new BjlsActivityLiveShowBinding((ConstraintLayout) rootView, backContainer, btnStartClass,
                    chatContainer, closeContainer, errorContainer, fullContainer, giftButton, giftContainer,
                    giftView, headerContainer, heartLayout, likeButton, likeContainer, liveShowToolboxWindowLayer,
                    loadingContainer, lotteryAnimContainer, lotteryContainer, mainVideoContainer, moreButton,
                    pptContainer, productExplainContainer, shopButton, shopContainer, speakMessage, studentSpeakButton,
                    teacherSpeakButton, toolboxBottom, toolboxContainer, tvLikeCount, tvSpeakCount);
        }
        // Reached only through a break; getResourceName gives the package:type/entry form, so a
        // missing tvSpeakCount is reported under an entry name of tvSpeakCount.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports a missing view as a NullPointerException rather than returning null, so a layout
        // that lacks an expected id fails at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
