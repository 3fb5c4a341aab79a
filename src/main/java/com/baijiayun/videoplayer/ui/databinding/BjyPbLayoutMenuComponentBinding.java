/*
 * Binds the menu layout: a FrameLayout root containing a RelativeLayout and a RecyclerView, both
 * exposed as non-null fields. inflate creates the view tree and passes it to bind, which resolves
 * the two ids in order and throws naming the first one it cannot find. Nothing here configures the
 * RecyclerView, so an adapter and layout manager must be attached by whoever holds the binding.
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

public final class BjyPbLayoutMenuComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bjplayerRvLl;

  @NonNull
  public final RecyclerView rvBjplayer;

  /**
   * Called only by bind, after both lookups returned non-null views.
   */
  private BjyPbLayoutMenuComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout bjplayerRvLl, @NonNull RecyclerView rvBjplayer) {
    this.rootView = rootView;
    this.bjplayerRvLl = bjplayerRvLl;
    this.rvBjplayer = rvBjplayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutMenuComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbLayoutMenuComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent contributes only layout parameters; the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.bjy_pb_layout_menu_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbLayoutMenuComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bjplayer_rv_ll;
      RelativeLayout bjplayerRvLl = rootView.findViewById(id);
      if (bjplayerRvLl == null) {
        break missingId;
      }

      // Looked up from the root rather than from bjplayerRvLl, so the list is found wherever it
      // sits in the tree.
      id = R.id.rv_bjplayer;
      RecyclerView rvBjplayer = rootView.findViewById(id);
      if (rvBjplayer == null) {
        break missingId;
      }

      return new BjyPbLayoutMenuComponentBinding((FrameLayout) rootView, bjplayerRvLl, rvBjplayer);
    }
    // Example: if only rv_bjplayer is missing, the first lookup passes, id is overwritten with
    // R.id.rv_bjplayer, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
