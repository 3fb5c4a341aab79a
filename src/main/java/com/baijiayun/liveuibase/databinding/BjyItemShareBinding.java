/*
 * Binds layout bjy_item_share: a ConstraintLayout root with a corner TextView, an
 * AppCompatImageView icon and a title TextView. inflate creates the tree and passes its root to
 * bind. bind resolves the ids in the order lp_item_share_corner, lp_item_share_icon,
 * lp_item_share_title and returns the holder, or throws a NullPointerException naming the first id
 * it could not find.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyItemShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lpItemShareCorner;

  /**
   * Declared as AppCompatImageView, so the view under lp_item_share_icon must be that class or a
   * subclass; an ordinary ImageView there would throw ClassCastException in bind.
   */
  @NonNull
  public final AppCompatImageView lpItemShareIcon;

  @NonNull
  public final TextView lpItemShareTitle;

  private BjyItemShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lpItemShareCorner, @NonNull AppCompatImageView lpItemShareIcon,
      @NonNull TextView lpItemShareTitle) {
    this.rootView = rootView;
    this.lpItemShareCorner = lpItemShareCorner;
    this.lpItemShareIcon = lpItemShareIcon;
    this.lpItemShareTitle = lpItemShareTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_item_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemShareBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // For example, with the corner and the icon present but no title, id ends as
    // R.id.lp_item_share_title. The message then reads "Missing required view with ID: " followed
    // by that id's resource name ending in id/lp_item_share_title.
    missingId: {
      id = R.id.lp_item_share_corner;
      TextView lpItemShareCorner = rootView.findViewById(id);
      if (lpItemShareCorner == null) {
        break missingId;
      }

      id = R.id.lp_item_share_icon;
      AppCompatImageView lpItemShareIcon = rootView.findViewById(id);
      if (lpItemShareIcon == null) {
        break missingId;
      }

      id = R.id.lp_item_share_title;
      TextView lpItemShareTitle = rootView.findViewById(id);
      if (lpItemShareTitle == null) {
        break missingId;
      }

      return new BjyItemShareBinding((ConstraintLayout) rootView, lpItemShareCorner, lpItemShareIcon,
          lpItemShareTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
