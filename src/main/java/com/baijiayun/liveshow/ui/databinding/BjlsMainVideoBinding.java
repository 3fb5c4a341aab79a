/*
 * Binds the main video layout: a FrameLayout root with two required children, a placeholder
 * FrameLayout and a video ConstraintLayout. bind finds both by id, checking placeHolderContainer
 * first, and builds the holder only when both exist. Callers put content into these containers
 * through the fields.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;

public final class BjlsMainVideoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout placeHolderContainer;

  @NonNull
  public final ConstraintLayout videoContainer;

  private BjlsMainVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout placeHolderContainer, @NonNull ConstraintLayout videoContainer) {
    this.rootView = rootView;
    this.placeHolderContainer = placeHolderContainer;
    this.videoContainer = videoContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsMainVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsMainVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is added below when requested, so bind always
    // receives the inflated FrameLayout and never the parent.
    View root = inflater.inflate(R.layout.bjls_main_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsMainVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // If both containers are missing, the error reports placeHolderContainer, since its lookup
      // runs first and ends the block.
      id = R.id.placeHolderContainer;
      FrameLayout placeHolderContainer = rootView.findViewById(id);
      if (placeHolderContainer == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      // The root's type must be FrameLayout, the same class as placeHolderContainer but a
      // different view; the cast fails for any other root.
      return new BjlsMainVideoBinding((FrameLayout) rootView, placeHolderContainer,
          videoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
