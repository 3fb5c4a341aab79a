/*
 * Wraps the empty announcement layout, whose only referenced view is its LinearLayout root, and
 * exposes no child views. The inflate overloads create it, and bind only checks the root and casts
 * it.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbNoAnnouncementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BjyPbNoAnnouncementBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbNoAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout parameters until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbNoAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_no_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbNoAnnouncementBinding bind(@NonNull View rootView) {
    // With no child lookups, the only check left is on the root itself; a null root throws a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new BjyPbNoAnnouncementBinding((LinearLayout) rootView);
  }
}
