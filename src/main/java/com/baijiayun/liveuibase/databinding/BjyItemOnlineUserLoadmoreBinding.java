/*
 * Binds layout bjy_item_online_user_loadmore, a LinearLayout root containing one ProgressBar,
 * item_online_user_progress. inflate builds the tree and hands the root to bind. bind can also
 * wrap a root inflated elsewhere, and it throws a NullPointerException naming the id if the
 * progress bar is missing.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyItemOnlineUserLoadmoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar itemOnlineUserProgress;

  private BjyItemOnlineUserLoadmoreBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar itemOnlineUserProgress) {
    this.rootView = rootView;
    this.itemOnlineUserProgress = itemOnlineUserProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemOnlineUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemOnlineUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_item_online_user_loadmore, parent, false);
    // When attachToParent is false, the returned root has no parent, and adding it to a container
    // is left to the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemOnlineUserLoadmoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.item_online_user_progress;
      ProgressBar itemOnlineUserProgress = rootView.findViewById(id);
      if (itemOnlineUserProgress == null) {
        break missingId;
      }

      // Returning from inside the labelled block skips the error code below it, which is reached
      // only by a break.
      return new BjyItemOnlineUserLoadmoreBinding((LinearLayout) rootView, itemOnlineUserProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
