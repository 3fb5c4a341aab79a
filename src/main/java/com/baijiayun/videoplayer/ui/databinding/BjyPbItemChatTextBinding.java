/*
 * Holds a typed reference to the single TextView of the bjy_pb_item_chat_text layout, whose root
 * is a LinearLayout. The inflate overloads inflate the layout and pass the root to bind. bind
 * finds the text view and builds the binding, or throws naming the missing id.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemChatTextBinding {
  /**
   * Set from the view passed to bind by casting; a root other than LinearLayout throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pbItemChatText;

  private BjyPbItemChatTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pbItemChatText) {
    this.rootView = rootView;
    this.pbItemChatText = pbItemChatText;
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
  public static BjyPbItemChatTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemChatTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, and a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.bjy_pb_item_chat_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemChatTextBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // With one lookup, any break reports pb_item_chat_text.
    missingId: {
      id = R.id.pb_item_chat_text;
      TextView pbItemChatText = rootView.findViewById(id);
      if (pbItemChatText == null) {
        break missingId;
      }

      return new BjyPbItemChatTextBinding((LinearLayout) rootView, pbItemChatText);
    }
    // The id is turned into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
