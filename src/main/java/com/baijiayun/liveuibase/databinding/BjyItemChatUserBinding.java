/*
 * Wraps the bjy_item_chat_user layout, whose RelativeLayout root carries the
 * item_private_chat_user id. The root holds an avatar, a name and two tag TextViews. bind requires
 * the four child views and then reuses the root for the item_private_chat_user field, so getRoot
 * and that field return the same view object.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.RoundImageView;

public final class BjyItemChatUserBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so that view must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemChatUserAssistTag;

  @NonNull
  public final RoundImageView itemChatUserAvatar;

  @NonNull
  public final TextView itemChatUserName;

  @NonNull
  public final TextView itemChatUserTeacherTag;

  /**
   * Same object as rootView, assigned without a lookup in bind.
   */
  @NonNull
  public final RelativeLayout itemPrivateChatUser;

  /**
   * Private; bind supplies four checked child views and the root twice.
   */
  private BjyItemChatUserBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemChatUserAssistTag, @NonNull RoundImageView itemChatUserAvatar,
      @NonNull TextView itemChatUserName, @NonNull TextView itemChatUserTeacherTag,
      @NonNull RelativeLayout itemPrivateChatUser) {
    this.rootView = rootView;
    this.itemChatUserAssistTag = itemChatUserAssistTag;
    this.itemChatUserAvatar = itemChatUserAvatar;
    this.itemChatUserName = itemChatUserName;
    this.itemChatUserTeacherTag = itemChatUserTeacherTag;
    this.itemPrivateChatUser = itemPrivateChatUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemChatUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemChatUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent sets layout params only; the view is attached by addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_item_chat_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemChatUserBinding bind(@NonNull View rootView) {
    // Every required view must be present; otherwise the missing id is reported.
    int id;
    missingId: {
      // id tracks the current lookup, so a missing item_chat_user_avatar is reported by that name
      // even though the assist tag was found first.
      id = R.id.item_chat_user_assist_tag;
      TextView itemChatUserAssistTag = rootView.findViewById(id);
      if (itemChatUserAssistTag == null) {
        break missingId;
      }

      id = R.id.item_chat_user_avatar;
      RoundImageView itemChatUserAvatar = rootView.findViewById(id);
      if (itemChatUserAvatar == null) {
        break missingId;
      }

      id = R.id.item_chat_user_name;
      TextView itemChatUserName = rootView.findViewById(id);
      if (itemChatUserName == null) {
        break missingId;
      }

      id = R.id.item_chat_user_teacher_tag;
      TextView itemChatUserTeacherTag = rootView.findViewById(id);
      if (itemChatUserTeacherTag == null) {
        break missingId;
      }

      // No findViewById lookup or null check is needed here, because the field is the root itself;
      // the cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout itemPrivateChatUser = (RelativeLayout) rootView;

      return new BjyItemChatUserBinding((RelativeLayout) rootView, itemChatUserAssistTag,
          itemChatUserAvatar, itemChatUserName, itemChatUserTeacherTag, itemPrivateChatUser);
    }
    // Converts the failing id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
