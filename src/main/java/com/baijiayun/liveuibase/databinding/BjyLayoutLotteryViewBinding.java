/*
 * Binds a layout with two images and a countdown label on a ConstraintLayout root. Both inflate
 * overloads end in bind, which looks up ivEgg, ivEggBoom and tvCountDown in that order. bind stops
 * at the first one missing and throws a NullPointerException with its resource name. When all
 * three exist, it returns the binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutLotteryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEgg;

  @NonNull
  public final ImageView ivEggBoom;

  @NonNull
  public final TextView tvCountDown;

  private BjyLayoutLotteryViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEgg,
      @NonNull ImageView ivEggBoom, @NonNull TextView tvCountDown) {
    this.rootView = rootView;
    this.ivEgg = ivEgg;
    this.ivEggBoom = ivEggBoom;
    this.tvCountDown = tvCountDown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutLotteryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutLotteryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view manually keeps one path for both
    // cases; the parent, if given, only shapes the layout params.
    View root = inflater.inflate(R.layout.bjy_layout_lottery_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutLotteryViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.ivEgg;
      ImageView ivEgg = rootView.findViewById(id);
      if (ivEgg == null) {
        break missingId;
      }

      id = R.id.ivEggBoom;
      ImageView ivEggBoom = rootView.findViewById(id);
      if (ivEggBoom == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView tvCountDown = rootView.findViewById(id);
      if (tvCountDown == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups succeed.
      return new BjyLayoutLotteryViewBinding((ConstraintLayout) rootView, ivEgg, ivEggBoom,
          tvCountDown);
    }
    // For example, a layout with both images but no countdown label reaches here with id set to
    // tvCountDown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
