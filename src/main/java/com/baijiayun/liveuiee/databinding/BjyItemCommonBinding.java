/*
 * Binds a layout whose root is a ConstraintLayout to typed references for three descendants: a
 * TextView, an AppCompatImageView and an AppCompatTextView. inflate creates the tree and always
 * finishes in bind, which returns a fully populated binding or throws for the first ID it cannot
 * find.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

public final class BjyItemCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemCommonCorner;

  @NonNull
  public final AppCompatImageView itemCommonIcon;

  @NonNull
  public final AppCompatTextView itemCommonTitle;

  private BjyItemCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemCommonCorner, @NonNull AppCompatImageView itemCommonIcon,
      @NonNull AppCompatTextView itemCommonTitle) {
    this.rootView = rootView;
    this.itemCommonCorner = itemCommonCorner;
    this.itemCommonIcon = itemCommonIcon;
    this.itemCommonTitle = itemCommonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout params; attachToParent true with
    // a null parent fails in addView.
    View root = inflater.inflate(R.layout.bjy_item_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemCommonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // A break leaves id at the missing child's ID, which the code after the block resolves to a
    // name for the message.
    missingId: {
      id = R.id.item_common_corner;
      // The lookup's result is cast to TextView at this assignment; a view of another class under
      // this ID throws ClassCastException rather than the missing-view error.
      TextView itemCommonCorner = ViewBindings.findChildViewById(rootView, id);
      if (itemCommonCorner == null) {
        break missingId;
      }

      id = R.id.item_common_icon;
      AppCompatImageView itemCommonIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemCommonIcon == null) {
        break missingId;
      }

      id = R.id.item_common_title;
      AppCompatTextView itemCommonTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCommonTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new BjyItemCommonBinding((ConstraintLayout) rootView, itemCommonCorner, itemCommonIcon,
          itemCommonTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
