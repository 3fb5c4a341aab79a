/*
 * Binds the text-only chat content row: a LinearLayout root with a single TextView. inflate
 * inflates bjy_show_item_chat_text_content detached and adds it to the parent only when
 * attachToParent is set. bind looks up tv_chat_content and throws NullPointerException with the
 * resource name if it is absent; otherwise it casts the root to LinearLayout.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.baijiayun.liveshow.ui.R;

public final class BjyShowItemChatTextContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChatContent;

  private BjyShowItemChatTextContentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvChatContent) {
    this.rootView = rootView;
    this.tvChatContent = tvChatContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowItemChatTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_show_item_chat_text_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowItemChatTextContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the same id as the image row's text view, so both rows expose tvChatContent under
      // one name.
      id = R.id.tv_chat_content;
      TextView tvChatContent = ViewBindings.findChildViewById(rootView, id);
      if (tvChatContent == null) {
        break missingId;
      }

      return new BjyShowItemChatTextContentBinding((LinearLayout) rootView, tvChatContent);
    }
    // Reached only through the break, with id still holding tv_chat_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
