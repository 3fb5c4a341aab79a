/*
 * Binds a layout whose RelativeLayout root holds a BJYVideoView, exposing the video view and the
 * root, the root both through getRoot and as videoRootContainer. bind performs a single id lookup,
 * so the only view it can report as missing is bjyvideoview.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

public final class BjyPbActivityVideoPlayBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BJYVideoView bjyvideoview;

  @NonNull
  public final RelativeLayout videoRootContainer;

  private BjyPbActivityVideoPlayBinding(@NonNull RelativeLayout rootView,
      @NonNull BJYVideoView bjyvideoview, @NonNull RelativeLayout videoRootContainer) {
    this.rootView = rootView;
    this.bjyvideoview = bjyvideoview;
    this.videoRootContainer = videoRootContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done by the addView below. That addView
    // throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.bjy_pb_activity_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbActivityVideoPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bjyvideoview;
      BJYVideoView bjyvideoview = rootView.findViewById(id);
      if (bjyvideoview == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and refers to the same object as
      // rootView.
      RelativeLayout videoRootContainer = (RelativeLayout) rootView;

      return new BjyPbActivityVideoPlayBinding((RelativeLayout) rootView, bjyvideoview,
          videoRootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
