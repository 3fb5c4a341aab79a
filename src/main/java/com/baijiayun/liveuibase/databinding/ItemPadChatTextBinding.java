package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.chat.ChatMessageView;

/**
 * A view binding class for the '@layout/item_pad_chat_text' layout resource file.
 *
 * <p>The layout is inflated into a given parent, which becomes the root of this binding.
 * This class has a {@link #getRoot} method that returns that root view.
 *
 * <p>To get an instance of this class, call {@link #inflate(LayoutInflater, ViewGroup)}.
 */
public final class ItemPadChatTextBinding {
  /** The root view of this binding. */
  @NonNull
  private final View rootView;
  /**
   * Child of the parent passed to inflate, found by id. It is not the root view.
   */
  @NonNull
  public final ChatMessageView chatMessageContent;

  private ItemPadChatTextBinding(@NonNull View rootView,
      @NonNull ChatMessageView chatMessageContent) {
    this.rootView = rootView;
    this.chatMessageContent = chatMessageContent;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates {@code R.layout.item_pad_chat_text} into the given parent and binds the parent.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadChatTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so null is rejected explicitly before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Without an attach flag, a non-null parent means the layout is added to it. The parent, not
    // the inflated view, becomes this binding's root.
    inflater.inflate(R.layout.item_pad_chat_text, parent);
    return bind(parent);
  }

  /**
   * Bind an already-inflated view hierarchy.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadChatTextBinding bind(@NonNull View rootView) {
    final @NonNull ChatMessageView chatMessageContent;
    int id;
    missingId: {
      id = R.id.chat_message_content;
      // Searches rootView and all its descendants.
      chatMessageContent = rootView.findViewById(id);
      if (chatMessageContent == null) {
        break missingId;
      }

      return new ItemPadChatTextBinding(rootView, chatMessageContent);
    }
    // id still holds the first lookup that failed, so the message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
