/*
 * Binds a layout whose root is a single TextView and exposes it twice: through getRoot and through
 * the textView field. bind rejects null, then casts once for each reference, so both refer to the
 * same object.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyMenuChatOptBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as the root, so setting text through either reference changes the one view.
   */
  @NonNull
  public final TextView textView;

  private BjyMenuChatOptBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyMenuChatOptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyMenuChatOptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_menu_chat_opt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyMenuChatOptBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly, since there is no child lookup that would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a TextView.
    TextView textView = (TextView) rootView;

    return new BjyMenuChatOptBinding((TextView) rootView, textView);
  }
}
