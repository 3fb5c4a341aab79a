/*
 * Binds the room outline layout, whose FrameLayout root wraps a RelativeLayout container and a
 * RecyclerView. The two inflate overloads create the tree and delegate to bind, and bind returns a
 * binding only when both ids resolve under the root; otherwise it throws a NullPointerException
 * carrying the missing view's resource name.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

/**
 * Holds nothing beyond final view references, so an instance can be kept alongside its view tree
 * and reused without refreshing.
 */
public final class BjyPbLayoutRoomOutlineComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bjplayerRlRoomOutlineContainer;

  @NonNull
  public final RecyclerView bjplayerRvPptRoomOutLine;

  private BjyPbLayoutRoomOutlineComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout bjplayerRlRoomOutlineContainer,
      @NonNull RecyclerView bjplayerRvPptRoomOutLine) {
    this.rootView = rootView;
    this.bjplayerRlRoomOutlineContainer = bjplayerRlRoomOutlineContainer;
    this.bjplayerRvPptRoomOutLine = bjplayerRvPptRoomOutLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutRoomOutlineComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout parameters are created for the root; the caller must add the
    // returned view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbLayoutRoomOutlineComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only shapes the root's layout parameters; the
    // addView below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_layout_room_outline_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbLayoutRoomOutlineComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If bjplayer_rl_room_outline_container is missing, the block exits before the RecyclerView is
    // even looked up, so only the first missing id is ever reported.
    missingId: {
      id = R.id.bjplayer_rl_room_outline_container;
      RelativeLayout bjplayerRlRoomOutlineContainer = rootView.findViewById(id);
      if (bjplayerRlRoomOutlineContainer == null) {
        break missingId;
      }

      id = R.id.bjplayer_rv_ppt_room_out_line;
      RecyclerView bjplayerRvPptRoomOutLine = rootView.findViewById(id);
      if (bjplayerRvPptRoomOutLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new BjyPbLayoutRoomOutlineComponentBinding((FrameLayout) rootView, bjplayerRlRoomOutlineContainer, bjplayerRvPptRoomOutLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
