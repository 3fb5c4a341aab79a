/*
 * Concrete data binding for item_pad_chat that turns a message and its chat fragment into view
 * contents. The constructor maps the inflated tree into ten slots, keeps the typed views and calls
 * invalidateAll. Each setter then ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the object lock and refreshes only the
 * views whose inputs changed: the fragment-formatted texts and icon on any bit, and the avatar
 * image and background only when the message changed or everything was invalidated.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;

public class ItemPadChatBindingImpl extends ItemPadChatBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views that have an id but no binding expression; they take slots 7 to 9, after the root in
    // slot 0 and the six views with expressions in slots 1 to 6.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chat_user_name_container, 7);
    sViewsWithIds.put(R.id.chat_group_name, 8);
    sViewsWithIds.put(R.id.chat_container, 9);
  }
  /**
   * Root RelativeLayout taken from slot 0 of the bindings array.
   */
  @NonNull
  private final RelativeLayout mboundView0;

  public ItemPadChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a ten-element array. The slot numbers used in the cast list below must
    // match this layout's numbering, or the casts fail.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ItemPadChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
      , (android.widget.FrameLayout) bindings[9]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[2]
      , (android.widget.TextView) bindings[5]
      , (com.baijiayun.liveuibase.widgets.RoundImageView) bindings[1]
      , (android.widget.TextView) bindings[3]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
      );
    // Clears the layout tags of the six views with expressions and of the root before setRootTag
    // records this binding on the root.
    this.chatClientIv.setTag(null);
    this.chatRoleType.setTag(null);
    this.chatRoleTypeCopy.setTag(null);
    this.chatTimeTv.setTag(null);
    this.chatUserAvatar.setTag(null);
    this.chatUserName.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Forces a complete first binding with flag 0x4. This replaces the all-ones value that
    // mDirtyFlags received from its initializer.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x4 alone passes both masks in executeBindings (0x7 and 0x5),
        // so every view is refreshed.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Dispatches by generated variable id; an unknown id leaves the binding unchanged and returns
    // false.
    if (BR.message == variableId) {
      setMessage((com.baijiayun.livecore.models.imodels.IMessageModel) variable);
    }
    else if (BR.chatFragment == variableId) {
      setChatFragment((com.baijiayun.liveuibase.chat.ChatPadFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setMessage(@Nullable com.baijiayun.livecore.models.imodels.IMessageModel Message) {
    this.mMessage = Message;
    synchronized(this) {
      // Bit 0x1 marks a new message; it passes both the 0x7 and 0x5 masks, so the rebind refreshes
      // every view, including the avatar.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.message);
    super.requestRebind();
  }
  public void setChatFragment(@Nullable com.baijiayun.liveuibase.chat.ChatPadFragment ChatFragment) {
    this.mChatFragment = ChatFragment;
    synchronized(this) {
      // Bit 0x2 marks a new fragment. 0x2 & 0x7 is nonzero, so the texts and client icon refresh,
      // but 0x2 & 0x5 is 0, so the avatar is not reloaded.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.chatFragment);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The binding was constructed with zero local fields, so there are no observed fields to
    // report and this returns false.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a setter running at the same time sets its bit for
      // the next pass instead of having it erased after the read.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.baijiayun.livecore.models.imodels.IMessageModel message = mMessage;
    java.lang.String roleName = null;
    java.lang.String userName = null;
    com.baijiayun.liveuibase.chat.ChatPadFragment chatFragment = mChatFragment;
    java.lang.String messageFromAvater = null;
    java.lang.String messageFromNumber = null;
    android.graphics.drawable.Drawable clientType = null;
    java.lang.String messageTime = null;

    if ((dirtyFlags & 0x7L) != 0) {


        // Example: after setMessage only, dirtyFlags is 0x1, and 0x1 & 0x5 = 0x1, so the sender's
        // avatar and number are read. A null message or a null sender leaves both values null.
        if ((dirtyFlags & 0x5L) != 0) {

                if (message != null) {
                    // read Message.from
                    com.baijiayun.livecore.models.imodels.IUserModel messageFrom = message.getFrom();


                    if (messageFrom != null) {
                        // read Message.from.avatar
                        messageFromAvater = messageFrom.getAvatar();
                        // read Message.from.number
                        messageFromNumber = messageFrom.getNumber();
                    }
                }
        }


        // The fragment formats the time, role, name and client icon from the message, which may be
        // null. Without a fragment all four stay null, and the views below receive null.
        if (chatFragment != null) {
            // read chatFragment.getMessageTime(Message)
            messageTime = chatFragment.getMessageTime(message);
            // read chatFragment.getClientTypeRes(Message)
            clientType = chatFragment.getClientTypeRes(message);
            // read chatFragment.getRoleFromMessage(Message)
            roleName = chatFragment.getRoleFromMessage(message);
            // read chatFragment.getNameFromMessage(Message)
            userName = chatFragment.getNameFromMessage(message);
        }


    }

    if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.chatClientIv, clientType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRoleType, roleName);
            // The same roleName value goes into both chatRoleType and chatRoleTypeCopy.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRoleTypeCopy, roleName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatTimeTv, messageTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatUserName, userName);
    }
    if ((dirtyFlags & 0x5L) != 0) {

            // Runs only for bits 0x1 or 0x4, so a fragment-only change keeps the current avatar
            // image and background.
            com.baijiayun.liveuibase.utils.DatabindingUtils.loadImg(this.chatUserAvatar, messageFromAvater);
            com.baijiayun.liveuibase.utils.DatabindingUtils.setCircleBackgroundByUserNumber(this.chatUserAvatar, messageFromNumber);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): message
      flag 1 (0x2L): chatFragment
      flag 2 (0x4L): null
    flag mapping end*/
}
