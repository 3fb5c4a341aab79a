/*
 * Binds layout bjy_item_online_user, a RelativeLayout root with award views, an avatar, a name and
 * three tag TextViews. inflate creates the tree and passes its root to bind, which looks up eight
 * child ids one by one. bind stops at the first id not found and throws a NullPointerException
 * that carries its resource name. The holder exposes one more field than it looks up:
 * itemPrivateChatUser is the root itself, so that field and getRoot() return the same object.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BjyItemOnlineUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout itemAwardContainer;

  @NonNull
  public final TextView itemAwardCount;

  @NonNull
  public final AppCompatImageView itemAwardIcon;

  @NonNull
  public final TextView itemOnlineUserAssistTag;

  /**
   * CircleImageView comes from the de.hdodenhof circleimageview library. The view under
   * item_online_user_avatar must be that type, or the implicit cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CircleImageView itemOnlineUserAvatar;

  @NonNull
  public final TextView itemOnlineUserName;

  @NonNull
  public final TextView itemOnlineUserPresenterTag;

  @NonNull
  public final TextView itemOnlineUserTeacherTag;

  /**
   * Not a child: bind assigns the root view here, so anything set through this field applies to
   * the whole item view.
   */
  @NonNull
  public final RelativeLayout itemPrivateChatUser;

  private BjyItemOnlineUserBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout itemAwardContainer, @NonNull TextView itemAwardCount,
      @NonNull AppCompatImageView itemAwardIcon, @NonNull TextView itemOnlineUserAssistTag,
      @NonNull CircleImageView itemOnlineUserAvatar, @NonNull TextView itemOnlineUserName,
      @NonNull TextView itemOnlineUserPresenterTag, @NonNull TextView itemOnlineUserTeacherTag,
      @NonNull RelativeLayout itemPrivateChatUser) {
    this.rootView = rootView;
    this.itemAwardContainer = itemAwardContainer;
    this.itemAwardCount = itemAwardCount;
    this.itemAwardIcon = itemAwardIcon;
    this.itemOnlineUserAssistTag = itemOnlineUserAssistTag;
    this.itemOnlineUserAvatar = itemOnlineUserAvatar;
    this.itemOnlineUserName = itemOnlineUserName;
    this.itemOnlineUserPresenterTag = itemOnlineUserPresenterTag;
    this.itemOnlineUserTeacherTag = itemOnlineUserTeacherTag;
    this.itemPrivateChatUser = itemPrivateChatUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyItemOnlineUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_item_online_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyItemOnlineUserBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Checks run in declaration order, from item_award_container first to
    // item_online_user_teacher_tag last. If the avatar and the name were both absent, only
    // item_online_user_avatar would be named, because the break leaves at the first null.
    missingId: {
      id = R.id.item_award_container;
      LinearLayout itemAwardContainer = rootView.findViewById(id);
      if (itemAwardContainer == null) {
        break missingId;
      }

      id = R.id.item_award_count;
      TextView itemAwardCount = rootView.findViewById(id);
      if (itemAwardCount == null) {
        break missingId;
      }

      id = R.id.item_award_icon;
      AppCompatImageView itemAwardIcon = rootView.findViewById(id);
      if (itemAwardIcon == null) {
        break missingId;
      }

      id = R.id.item_online_user_assist_tag;
      TextView itemOnlineUserAssistTag = rootView.findViewById(id);
      if (itemOnlineUserAssistTag == null) {
        break missingId;
      }

      id = R.id.item_online_user_avatar;
      CircleImageView itemOnlineUserAvatar = rootView.findViewById(id);
      if (itemOnlineUserAvatar == null) {
        break missingId;
      }

      id = R.id.item_online_user_name;
      TextView itemOnlineUserName = rootView.findViewById(id);
      if (itemOnlineUserName == null) {
        break missingId;
      }

      id = R.id.item_online_user_presenter_tag;
      TextView itemOnlineUserPresenterTag = rootView.findViewById(id);
      if (itemOnlineUserPresenterTag == null) {
        break missingId;
      }

      id = R.id.item_online_user_teacher_tag;
      TextView itemOnlineUserTeacherTag = rootView.findViewById(id);
      if (itemOnlineUserTeacherTag == null) {
        break missingId;
      }

      // There is no lookup and no null check here, because the root already exists and this is
      // only a cast of the same view. If the root were not a RelativeLayout, it would fail with
      // ClassCastException rather than the missing-view message.
      RelativeLayout itemPrivateChatUser = (RelativeLayout) rootView;

      return new BjyItemOnlineUserBinding((RelativeLayout) rootView, itemAwardContainer,
          itemAwardCount, itemAwardIcon, itemOnlineUserAssistTag, itemOnlineUserAvatar,
          itemOnlineUserName, itemOnlineUserPresenterTag, itemOnlineUserTeacherTag,
          itemPrivateChatUser);
    }
    // The id here is whichever assignment ran last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
