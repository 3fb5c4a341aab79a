/*
 * Binds a lottery layout made of a container, a tip label, a nickname label and a divider, so
 * callers use typed fields instead of repeated findViewById calls. Either inflate overload leads
 * to bind, which checks the four ids in order. It either returns a binding rooted at the
 * ConstraintLayout or throws a NullPointerException naming the first missing id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutLotteryContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvLotteryTip;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final View viewDiv;

  private BjyLayoutLotteryContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull TextView tvLotteryTip,
      @NonNull TextView tvNickname, @NonNull View viewDiv) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.tvLotteryTip = tvLotteryTip;
    this.tvNickname = tvNickname;
    this.viewDiv = viewDiv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutLotteryContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root is returned on its own and must be added to a view
    // tree by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutLotteryContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Adding happens below and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.bjy_layout_lottery_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutLotteryContentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.llContainer;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvLotteryTip;
      TextView tvLotteryTip = rootView.findViewById(id);
      if (tvLotteryTip == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.viewDiv;
      View viewDiv = rootView.findViewById(id);
      if (viewDiv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout last, after all four lookups have succeeded.
      return new BjyLayoutLotteryContentBinding((ConstraintLayout) rootView, llContainer,
          tvLotteryTip, tvNickname, viewDiv);
    }
    // Turns the id left over from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
