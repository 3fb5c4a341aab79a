/*
 * Binds layout bjy_item_online_group_partent: a LinearLayout root holding a CircleTextView, an
 * ImageView and two TextViews. inflate creates the tree without attaching it during inflation,
 * then forwards the root to bind. bind looks up the four children in a fixed order and either
 * builds the holder or throws a NullPointerException naming the first id not found. The public
 * fields give callers direct typed access, so no findViewById is needed after binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.CircleTextView;

public final class BjyItemOnlineGroupPartentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind's assignment from findViewById casts to this type, so a view of another class under
   * ctv_item_online_partent throws ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final CircleTextView ctvItemOnlinePartent;

  @NonNull
  public final ImageView ivItemOnlinePartentState;

  @NonNull
  public final TextView tvItemOnlinePartentNumber;

  @NonNull
  public final TextView tvItemOnlinePartentTitle;

  private BjyItemOnlineGroupPartentBinding(@NonNull LinearLayout rootView,
      @NonNull CircleTextView ctvItemOnlinePartent, @NonNull ImageView ivItemOnlinePartentState,
      @NonNull TextView tvItemOnlinePartentNumber, @NonNull TextView tvItemOnlinePartentTitle) {
    this.rootView = rootView;
    this.ctvItemOnlinePartent = ctvItemOnlinePartent;
    this.ivItemOnlinePartentState = ivItemOnlinePartentState;
    this.tvItemOnlinePartentNumber = tvItemOnlinePartentNumber;
    this.tvItemOnlinePartentTitle = tvItemOnlinePartentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemOnlineGroupPartentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemOnlineGroupPartentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while leaving attachToRoot false lets the root's layout_ params resolve
    // against the parent, while inflate still returns the item root itself. Adding the root to the
    // parent is a separate step.
    View root = inflater.inflate(R.layout.bjy_item_online_group_partent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemOnlineGroupPartentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.ctv_item_online_partent;
      CircleTextView ctvItemOnlinePartent = rootView.findViewById(id);
      if (ctvItemOnlinePartent == null) {
        break missingId;
      }

      id = R.id.iv_item_online_partent_state;
      ImageView ivItemOnlinePartentState = rootView.findViewById(id);
      if (ivItemOnlinePartentState == null) {
        break missingId;
      }

      id = R.id.tv_item_online_partent_number;
      TextView tvItemOnlinePartentNumber = rootView.findViewById(id);
      if (tvItemOnlinePartentNumber == null) {
        break missingId;
      }

      id = R.id.tv_item_online_partent_title;
      TextView tvItemOnlinePartentTitle = rootView.findViewById(id);
      if (tvItemOnlinePartentTitle == null) {
        break missingId;
      }

      return new BjyItemOnlineGroupPartentBinding((LinearLayout) rootView, ctvItemOnlinePartent,
          ivItemOnlinePartentState, tvItemOnlinePartentNumber, tvItemOnlinePartentTitle);
    }
    // getResourceName uses the Resources of the view's context, and the id left over from the
    // break selects which name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
