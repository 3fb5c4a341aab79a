/*
 * Wraps the bjy_fragment_lottery layout, whose root is a ConstraintLayout, holding six child views
 * that include two nested ConstraintLayouts. Both inflate overloads route through bind. bind
 * resolves the six ids in declaration order. It builds the instance only after every lookup
 * returns a view; otherwise it throws, naming the first missing id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyFragmentLotteryBinding implements ViewBinding {
  /**
   * bind casts the view it receives to ConstraintLayout, so the tree passed in must have a
   * ConstraintLayout at its root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a FrameLayout, so the layout must give btnSubmit a FrameLayout type for the typed
   * lookup to assign without a cast error.
   */
  @NonNull
  public final FrameLayout btnSubmit;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLotteryHeader;

  @NonNull
  public final ImageView ivSubmit;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final ConstraintLayout lotteryContentLayout;

  /**
   * Private; all six child views arrive from bind already checked for null.
   */
  private BjyFragmentLotteryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout btnSubmit, @NonNull ImageView ivClose, @NonNull ImageView ivLotteryHeader,
      @NonNull ImageView ivSubmit, @NonNull ConstraintLayout layoutContainer,
      @NonNull ConstraintLayout lotteryContentLayout) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.ivClose = ivClose;
    this.ivLotteryHeader = ivLotteryHeader;
    this.ivSubmit = ivSubmit;
    this.layoutContainer = layoutContainer;
    this.lotteryContentLayout = lotteryContentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyFragmentLotteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyFragmentLotteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent's layout params but left unattached; the addView branch
    // attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.bjy_fragment_lottery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyFragmentLotteryBinding bind(@NonNull View rootView) {
    // Every required view must be present; otherwise the missing id is reported.
    int id;
    missingId: {
      // Each id is set before its lookup, so after a break it still holds the failing id; if only
      // lotteryContentLayout were missing, the first five lookups pass and the message names that
      // id.
      id = R.id.btnSubmit;
      FrameLayout btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLotteryHeader;
      ImageView ivLotteryHeader = rootView.findViewById(id);
      if (ivLotteryHeader == null) {
        break missingId;
      }

      id = R.id.ivSubmit;
      ImageView ivSubmit = rootView.findViewById(id);
      if (ivSubmit == null) {
        break missingId;
      }

      id = R.id.layoutContainer;
      // Passing the root's own id here would return the root itself, because findViewById also
      // checks the view it is called on.
      ConstraintLayout layoutContainer = rootView.findViewById(id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.lotteryContentLayout;
      ConstraintLayout lotteryContentLayout = rootView.findViewById(id);
      if (lotteryContentLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new BjyFragmentLotteryBinding((ConstraintLayout) rootView, btnSubmit, ivClose,
          ivLotteryHeader, ivSubmit, layoutContainer, lotteryContentLayout);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
