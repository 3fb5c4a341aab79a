/*
 * Wraps the bjy_base_window_pk layout in a holder of typed references to its root ConstraintLayout
 * and four required children. Both inflate overloads build the tree and delegate to bind. bind
 * looks the children up in a fixed order and either constructs the holder or throws. Instances are
 * only created on that path, so every field is non-null once a binding is returned.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseWindowPkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divView;

  @NonNull
  public final ImageView windowCloseIv;

  @NonNull
  public final FrameLayout windowContainer;

  @NonNull
  public final TextView windowTitleTv;

  private BjyBaseWindowPkBinding(@NonNull ConstraintLayout rootView, @NonNull View divView,
      @NonNull ImageView windowCloseIv, @NonNull FrameLayout windowContainer,
      @NonNull TextView windowTitleTv) {
    this.rootView = rootView;
    this.divView = divView;
    this.windowCloseIv = windowCloseIv;
    this.windowContainer = windowContainer;
    this.windowTitleTv = windowTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseWindowPkBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a parent and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseWindowPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_base_window_pk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseWindowPkBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, while id still
    // holds the ID that failed. For example, if div_view is found but window_close_iv is not, the
    // message names window_close_iv and the last two IDs are never searched.
    missingId: {
      id = R.id.div_view;
      View divView = rootView.findViewById(id);
      if (divView == null) {
        break missingId;
      }

      id = R.id.window_close_iv;
      ImageView windowCloseIv = rootView.findViewById(id);
      if (windowCloseIv == null) {
        break missingId;
      }

      id = R.id.window_container;
      FrameLayout windowContainer = rootView.findViewById(id);
      if (windowContainer == null) {
        break missingId;
      }

      id = R.id.window_title_tv;
      TextView windowTitleTv = rootView.findViewById(id);
      if (windowTitleTv == null) {
        break missingId;
      }

      return new BjyBaseWindowPkBinding((ConstraintLayout) rootView, divView, windowCloseIv,
          windowContainer, windowTitleTv);
    }
    // getResourceName gives the full package:id/name form of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
