/*
 * Binds layout bjy_item_emoji, whose LinearLayout root holds one ImageView, item_emoji_iv. The
 * one-argument inflate delegates with no parent and no attachment. The three-argument inflate
 * inflates the layout and hands the root to bind, which throws a NullPointerException naming the
 * id if the image view is missing.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyItemEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemEmojiIv;

  private BjyItemEmojiBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemEmojiIv) {
    this.rootView = rootView;
    this.itemEmojiIv = itemEmojiIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, and the attach
    // branch below is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_item_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemEmojiBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.item_emoji_iv;
      ImageView itemEmojiIv = rootView.findViewById(id);
      if (itemEmojiIv == null) {
        break missingId;
      }

      return new BjyItemEmojiBinding((LinearLayout) rootView, itemEmojiIv);
    }
    // Reached only through the break, so id is still item_emoji_iv; getResourceName converts the
    // int into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
