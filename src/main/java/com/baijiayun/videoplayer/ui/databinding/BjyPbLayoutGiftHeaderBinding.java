/*
 * Binds the gift header layout, a ConstraintLayout root holding an inner ConstraintLayout used as
 * a background container, a gift image and a name text view. inflate creates the tree and passes
 * its root to bind, which finds the three views and builds the instance. bind can also wrap a tree
 * inflated elsewhere, as long as its root is a ConstraintLayout.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbLayoutGiftHeaderBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout giftBgContainer;

  public final ImageView ivGift;

  public final TextView tvName;

  private BjyPbLayoutGiftHeaderBinding(ConstraintLayout rootView,
      ConstraintLayout giftBgContainer, ImageView ivGift, TextView tvName) {
    this.rootView = rootView;
    this.giftBgContainer = giftBgContainer;
    this.ivGift = ivGift;
    this.tvName = tvName;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static BjyPbLayoutGiftHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbLayoutGiftHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the root stays the header itself. The later addView attaches it
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_layout_gift_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbLayoutGiftHeaderBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // findViewById checks the root as well as its descendants, so this lookup only needs the
      // giftBgContainer id somewhere in the bound tree.
      id = R.id.giftBgContainer;
      ConstraintLayout giftBgContainer = rootView.findViewById(id);
      if (giftBgContainer == null) {
        break missingId;
      }

      // The ivGift id is also used by the award layout binding. Each bind searches only the tree
      // it is given, so the two do not collide.
      id = R.id.ivGift;
      ImageView ivGift = rootView.findViewById(id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new BjyPbLayoutGiftHeaderBinding((ConstraintLayout) rootView, giftBgContainer, ivGift,
          tvName);
    }
    // id still holds the id of the failed lookup, so the message names that view by its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
