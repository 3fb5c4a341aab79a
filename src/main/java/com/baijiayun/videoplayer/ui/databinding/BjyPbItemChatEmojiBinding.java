/*
 * Holds typed references to the ImageView and name TextView of the bjy_pb_item_chat_emoji layout,
 * plus the root LinearLayout under a second field name. Either inflate overload inflates the
 * layout and passes its root to bind. bind looks up the image and the name and throws on the first
 * missing one. The group field is not looked up: it is the root view cast to LinearLayout.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemChatEmojiBinding {
  /**
   * The root must be a LinearLayout, since bind casts it both here and for pbItemChatEmojiGroup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pbItemChatEmoji;

  /**
   * Always the same object as rootView; bind assigns the root itself rather than searching by id.
   */
  @NonNull
  public final LinearLayout pbItemChatEmojiGroup;

  @NonNull
  public final TextView pbItemChatEmojiName;

  private BjyPbItemChatEmojiBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView pbItemChatEmoji, @NonNull LinearLayout pbItemChatEmojiGroup,
      @NonNull TextView pbItemChatEmojiName) {
    this.rootView = rootView;
    this.pbItemChatEmoji = pbItemChatEmoji;
    this.pbItemChatEmojiGroup = pbItemChatEmojiGroup;
    this.pbItemChatEmojiName = pbItemChatEmojiName;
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
  public static BjyPbItemChatEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, nothing is attached and the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemChatEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, and a true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.bjy_pb_item_chat_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemChatEmojiBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    missingId: {
      id = R.id.pb_item_chat_emoji;
      ImageView pbItemChatEmoji = rootView.findViewById(id);
      if (pbItemChatEmoji == null) {
        break missingId;
      }

      // No lookup happens here and id is not changed, so a break at the next check still reports
      // pb_item_chat_emoji_name.
      LinearLayout pbItemChatEmojiGroup = (LinearLayout) rootView;

      id = R.id.pb_item_chat_emoji_name;
      TextView pbItemChatEmojiName = rootView.findViewById(id);
      if (pbItemChatEmojiName == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as the group.
      return new BjyPbItemChatEmojiBinding((LinearLayout) rootView, pbItemChatEmoji,
          pbItemChatEmojiGroup, pbItemChatEmojiName);
    }
    // After a break, id names the missing view and is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
