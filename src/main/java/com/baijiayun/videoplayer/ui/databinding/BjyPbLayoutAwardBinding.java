/*
 * Binds the award layout, whose two image views are inflated straight into a parent supplied by
 * the caller rather than under a root of their own. inflate requires that parent, and bind then
 * searches it, so getRoot returns the parent itself.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbLayoutAwardBinding {
  private final View rootView;

  public final ImageView ivGift;

  public final ImageView ivLight;

  private BjyPbLayoutAwardBinding(View rootView, ImageView ivGift, ImageView ivLight) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivLight = ivLight;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate attaches the inflated content to the parent directly. A null parent
   * is rejected before inflation with a NullPointerException whose message is "parent".
   */
  public static BjyPbLayoutAwardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.bjy_pb_layout_award, parent);
    return bind(parent);
  }

  public static BjyPbLayoutAwardBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.ivGift;
      ImageView ivGift = rootView.findViewById(id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivLight;
      ImageView ivLight = rootView.findViewById(id);
      if (ivLight == null) {
        break missingId;
      }

      // No specific root type is needed because the root is kept as a plain View, so bind accepts
      // any view that holds both ids.
      return new BjyPbLayoutAwardBinding((View) rootView, ivGift, ivLight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
