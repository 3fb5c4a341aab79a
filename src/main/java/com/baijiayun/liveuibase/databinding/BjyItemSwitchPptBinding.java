/*
 * Binds layout bjy_item_switch_ppt, a RelativeLayout root holding an order TextView, a nested
 * RelativeLayout and two ImageViews. inflate creates the tree without attaching during inflation,
 * then passes the root to bind. bind finds the four children by id in a fixed order and builds the
 * holder, or throws a NullPointerException with the resource name of the first missing id. Callers
 * read the views from the public final fields after binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyItemSwitchPptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemPptOrder;

  @NonNull
  public final RelativeLayout itemPptRl;

  @NonNull
  public final ImageView itemPptView;

  @NonNull
  public final ImageView ivPptDelete;

  private BjyItemSwitchPptBinding(@NonNull RelativeLayout rootView, @NonNull TextView itemPptOrder,
      @NonNull RelativeLayout itemPptRl, @NonNull ImageView itemPptView,
      @NonNull ImageView ivPptDelete) {
    this.rootView = rootView;
    this.itemPptOrder = itemPptOrder;
    this.itemPptRl = itemPptRl;
    this.itemPptView = itemPptView;
    this.ivPptDelete = ivPptDelete;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemSwitchPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemSwitchPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_item_switch_ppt, parent, false);
    // addView runs before bind, so if bind throws for a missing id, the root has already been
    // added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemSwitchPptBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.item_ppt_order;
      TextView itemPptOrder = rootView.findViewById(id);
      if (itemPptOrder == null) {
        break missingId;
      }

      id = R.id.item_ppt_rl;
      RelativeLayout itemPptRl = rootView.findViewById(id);
      if (itemPptRl == null) {
        break missingId;
      }

      id = R.id.item_ppt_view;
      ImageView itemPptView = rootView.findViewById(id);
      if (itemPptView == null) {
        break missingId;
      }

      id = R.id.iv_ppt_delete;
      ImageView ivPptDelete = rootView.findViewById(id);
      if (ivPptDelete == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Swapping the two ImageViews would still compile
      // but would wire itemPptView and ivPptDelete to each other's views.
      return new BjyItemSwitchPptBinding((RelativeLayout) rootView, itemPptOrder, itemPptRl,
          itemPptView, ivPptDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
