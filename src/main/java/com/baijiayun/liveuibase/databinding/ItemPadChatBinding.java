/*
 * Declares the data-binding contract for the item_pad_chat layout: nine non-null view references
 * and two bindable inputs, a chat message and the fragment that formats it. Every static inflate
 * and bind factory ends in ViewDataBinding.inflateInternal or bind with R.layout.item_pad_chat,
 * and the concrete subclass returned there implements the two setters. Callers set the message and
 * the fragment through those setters, and the subclass turns them into view contents on its next
 * rebind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.chat.ChatPadFragment;
import com.baijiayun.liveuibase.widgets.RoundImageView;

public abstract class ItemPadChatBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView chatClientIv;

  @NonNull
  public final FrameLayout chatContainer;

  @NonNull
  public final TextView chatGroupName;

  @NonNull
  public final TextView chatRoleType;

  @NonNull
  public final TextView chatRoleTypeCopy;

  @NonNull
  public final TextView chatTimeTv;

  @NonNull
  public final RoundImageView chatUserAvatar;

  @NonNull
  public final TextView chatUserName;

  @NonNull
  public final ConstraintLayout chatUserNameContainer;

  /**
   * Fragment last passed to setChatFragment; the concrete binding calls its formatting methods to
   * build the time, role and name texts and the client icon.
   */
  @Bindable
  protected ChatPadFragment mChatFragment;

  /**
   * Message last passed to setMessage; the concrete binding reads its sender for the avatar and
   * hands it to the fragment's formatting methods.
   */
  @Bindable
  protected IMessageModel mMessage;

  /**
   * _localFieldCount is the number of observable fields the superclass tracks; the view arguments
   * are stored once in final fields.
   */
  protected ItemPadChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView chatClientIv, FrameLayout chatContainer, TextView chatGroupName,
      TextView chatRoleType, TextView chatRoleTypeCopy, TextView chatTimeTv,
      RoundImageView chatUserAvatar, TextView chatUserName,
      ConstraintLayout chatUserNameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatClientIv = chatClientIv;
    this.chatContainer = chatContainer;
    this.chatGroupName = chatGroupName;
    this.chatRoleType = chatRoleType;
    this.chatRoleTypeCopy = chatRoleTypeCopy;
    this.chatTimeTv = chatTimeTv;
    this.chatUserAvatar = chatUserAvatar;
    this.chatUserName = chatUserName;
    this.chatUserNameContainer = chatUserNameContainer;
  }

  /**
   * The concrete binding stores the value, marks it dirty and schedules a rebind, so views change
   * only after that rebind runs.
   */
  public abstract void setChatFragment(@Nullable ChatPadFragment chatFragment);

  @Nullable
  public ChatPadFragment getChatFragment() {
    return mChatFragment;
  }

  public abstract void setMessage(@Nullable IMessageModel message);

  @Nullable
  public IMessageModel getMessage() {
    return mMessage;
  }

  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; the deprecated overload below lets a caller pass its
    // own component instead.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPadChatBinding>inflateInternal(inflater, R.layout.item_pad_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPadChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPadChatBinding>inflateInternal(inflater, R.layout.item_pad_chat, null, false, component);
  }

  public static ItemPadChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPadChatBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a tree inflated from item_pad_chat, because the result is cast to
    // this binding type.
    return (ItemPadChatBinding)bind(component, view, R.layout.item_pad_chat);
  }
}
