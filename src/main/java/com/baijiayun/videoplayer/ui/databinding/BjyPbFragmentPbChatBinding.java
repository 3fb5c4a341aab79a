/*
 * Holds a typed reference to the single RecyclerView in the bjy_pb_fragment_pb_chat layout, whose
 * root is a LinearLayout. The inflate overloads inflate the layout and pass its root to bind. bind
 * finds the RecyclerView and builds the binding, or throws if it is missing.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbFragmentPbChatBinding {
  /**
   * Filled by casting the view given to bind; a root that is not a LinearLayout fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPbFragmentChat;

  private BjyPbFragmentPbChatBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPbFragmentChat) {
    this.rootView = rootView;
    this.rvPbFragmentChat = rvPbFragmentChat;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BjyPbFragmentPbChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbFragmentPbChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below; a true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.bjy_pb_fragment_pb_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbFragmentPbChatBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // With a single lookup, a break always reports rv_pb_fragment_chat.
    missingId: {
      id = R.id.rv_pb_fragment_chat;
      RecyclerView rvPbFragmentChat = rootView.findViewById(id);
      if (rvPbFragmentChat == null) {
        break missingId;
      }

      return new BjyPbFragmentPbChatBinding((LinearLayout) rootView, rvPbFragmentChat);
    }
    // Turns the missing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
