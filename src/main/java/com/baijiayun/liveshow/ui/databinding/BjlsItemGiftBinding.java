/*
 * Wraps the gift item layout and keeps typed references to its three child views, so callers reach
 * them without repeated lookups. Both inflate overloads turn the layout resource into a view tree
 * and hand its root to bind. bind can also wrap a tree inflated elsewhere. Once built, the holder
 * never changes its references.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveshow.ui.R;

public final class BjlsItemGiftBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivGift;

  @NonNull
  public final AppCompatImageView ivSticky;

  @NonNull
  public final TextView tvGiftPrice;

  private BjlsItemGiftBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView ivGift,
      @NonNull AppCompatImageView ivSticky, @NonNull TextView tvGiftPrice) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivSticky = ivSticky;
    this.tvGiftPrice = tvGiftPrice;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsItemGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from the parent's
    // layout params, and it still returns the inflated root that bind needs. Attaching here would
    // return the parent instead.
    View root = inflater.inflate(R.layout.bjls_item_gift, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsItemGiftBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ivGift;
      AppCompatImageView ivGift = rootView.findViewById(id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivSticky;
      AppCompatImageView ivSticky = rootView.findViewById(id);
      if (ivSticky == null) {
        break missingId;
      }

      id = R.id.tvGiftPrice;
      TextView tvGiftPrice = rootView.findViewById(id);
      if (tvGiftPrice == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new BjlsItemGiftBinding((RelativeLayout) rootView, ivGift, ivSticky, tvGiftPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
