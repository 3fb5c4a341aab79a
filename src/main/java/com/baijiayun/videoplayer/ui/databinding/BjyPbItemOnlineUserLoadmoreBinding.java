/*
 * Holds a typed reference to the ProgressBar of the bjy_pb_item_online_user_loadmore layout, whose
 * root is a LinearLayout. Both inflate overloads end in bind, which finds that progress bar. bind
 * then builds the binding, or throws if the view is missing.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemOnlineUserLoadmoreBinding {
  /**
   * bind casts the given view to LinearLayout to fill this, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar itemOnlineUserProgress;

  private BjyPbItemOnlineUserLoadmoreBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar itemOnlineUserProgress) {
    this.rootView = rootView;
    this.itemOnlineUserProgress = itemOnlineUserProgress;
  }

  @NonNull
  public View getRoot() {
    // Same object as getRootView, typed as View.
    return getRootView();
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BjyPbItemOnlineUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemOnlineUserLoadmoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; attaching happens below and throws
    // NullPointerException when requested with a null parent.
    View root = inflater.inflate(R.layout.bjy_pb_item_online_user_loadmore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemOnlineUserLoadmoreBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // The single lookup means a break always reports item_online_user_progress.
    missingId: {
      id = R.id.item_online_user_progress;
      ProgressBar itemOnlineUserProgress = rootView.findViewById(id);
      if (itemOnlineUserProgress == null) {
        break missingId;
      }

      return new BjyPbItemOnlineUserLoadmoreBinding((LinearLayout) rootView, itemOnlineUserProgress);
    }
    // Turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
