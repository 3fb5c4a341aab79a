/*
 * Holds typed references to the image, exclamation TextView and name TextView of the
 * bjy_pb_item_chat_image layout, under a LinearLayout root. The root is also exposed as
 * pbItemChatImageGroup. Both inflate overloads inflate the layout and pass its root to bind. bind
 * finds the three child views in order and throws on the first missing one. It then builds the
 * binding with the root used for both the rootView and group fields.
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

public final class BjyPbItemChatImageBinding {
  /**
   * bind casts the root to LinearLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pbItemChatImage;

  @NonNull
  public final TextView pbItemChatImageExclamation;

  /**
   * Not looked up by id: bind stores the root view here, so this is identical to getRootView().
   */
  @NonNull
  public final LinearLayout pbItemChatImageGroup;

  @NonNull
  public final TextView pbItemChatImageName;

  private BjyPbItemChatImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView pbItemChatImage, @NonNull TextView pbItemChatImageExclamation,
      @NonNull LinearLayout pbItemChatImageGroup, @NonNull TextView pbItemChatImageName) {
    this.rootView = rootView;
    this.pbItemChatImage = pbItemChatImage;
    this.pbItemChatImageExclamation = pbItemChatImageExclamation;
    this.pbItemChatImageGroup = pbItemChatImageGroup;
    this.pbItemChatImageName = pbItemChatImageName;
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
  public static BjyPbItemChatImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbItemChatImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the attach below is manual, and it throws
    // NullPointerException if the flag is true and parent is null.
    View root = inflater.inflate(R.layout.bjy_pb_item_chat_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbItemChatImageBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // Order is image, exclamation, name; e.g. with the exclamation missing, id stays at
    // R.id.pb_item_chat_image_exclamation and the name is never searched.
    missingId: {
      id = R.id.pb_item_chat_image;
      ImageView pbItemChatImage = rootView.findViewById(id);
      if (pbItemChatImage == null) {
        break missingId;
      }

      id = R.id.pb_item_chat_image_exclamation;
      TextView pbItemChatImageExclamation = rootView.findViewById(id);
      if (pbItemChatImageExclamation == null) {
        break missingId;
      }

      // The group is the root itself; id keeps its last value, and the next lookup overwrites it.
      LinearLayout pbItemChatImageGroup = (LinearLayout) rootView;

      id = R.id.pb_item_chat_image_name;
      TextView pbItemChatImageName = rootView.findViewById(id);
      if (pbItemChatImageName == null) {
        break missingId;
      }

      return new BjyPbItemChatImageBinding((LinearLayout) rootView, pbItemChatImage,
          pbItemChatImageExclamation, pbItemChatImageGroup, pbItemChatImageName);
    }
    // Only a break reaches here; the missing id is turned into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
