/*
 * Binds a chat row that carries both a text view and an image view for the message, under a
 * LinearLayout root. inflate inflates bjy_show_item_chat_image_content detached, then adds it to
 * the parent when attachToParent is set. bind looks up the text view first and then the image, and
 * throws NullPointerException naming the first id it cannot find.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.baijiayun.liveshow.ui.R;

public final class BjyShowItemChatImageContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChatContent;

  @NonNull
  public final ImageView ivChatContent;

  private BjyShowItemChatImageContentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvChatContent, @NonNull ImageView ivChatContent) {
    this.rootView = rootView;
    this.tvChatContent = tvChatContent;
    this.ivChatContent = ivChatContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowItemChatImageContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets the parent's layout params apply; parent is touched only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_show_item_chat_image_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowItemChatImageContentBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path reports the failing id.
    int id;
    missingId: {
      id = R.id.tv_chat_content;
      TextView tvChatContent = ViewBindings.findChildViewById(rootView, id);
      if (tvChatContent == null) {
        break missingId;
      }

      id = R.id.iv_chat_content;
      ImageView ivChatContent = ViewBindings.findChildViewById(rootView, id);
      if (ivChatContent == null) {
        break missingId;
      }

      // Both lookups succeeded here; a root that is not a LinearLayout fails the cast.
      return new BjyShowItemChatImageContentBinding((LinearLayout) rootView, tvChatContent, ivChatContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
