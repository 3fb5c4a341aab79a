/*
 * Finds the two views of a chat row, an avatar image and a content container, under a LinearLayout
 * root and keeps them together. inflate always inflates without attaching, so the parent only
 * supplies layout params, and then adds the root itself when asked. bind does the lookups and
 * fails fast with the name of the first id it cannot find.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.baijiayun.liveshow.ui.R;

public final class BjlsItemChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChatAvatar;

  @NonNull
  public final FrameLayout tvChatContainer;

  private BjlsItemChatBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChatAvatar, @NonNull FrameLayout tvChatContainer) {
    this.rootView = rootView;
    this.ivChatAvatar = ivChatAvatar;
    this.tvChatContainer = tvChatContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsItemChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjls_item_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsItemChatBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names exactly the missing view.
    int id;
    missingId: {
      id = R.id.iv_chat_avatar;
      ImageView ivChatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivChatAvatar == null) {
        break missingId;
      }

      id = R.id.tv_chat_container;
      FrameLayout tvChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvChatContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BjlsItemChatBinding((LinearLayout) rootView, ivChatAvatar, tvChatContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
