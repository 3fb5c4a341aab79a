/*
 * Binds the remote speaker item layout, rooted in a RelativeLayout, to typed fields for seven
 * children: an avatar container, a loading container with its image, two labels for award count
 * and name, a network text and a video label image. Both inflate overloads end in bind. bind finds
 * each child by id in a fixed order, builds the binding through the private constructor, or throws
 * naming the first id that fails. The binding keeps no state beyond these references, so it can be
 * rebuilt from the same root at any time.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseItemViewSpeakerRemoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout itemSpeakSpeakerAvatarContainer;

  @NonNull
  public final TextView itemSpeakSpeakerAwardCountTv;

  @NonNull
  public final LinearLayout itemSpeakSpeakerLoadingContainer;

  @NonNull
  public final ImageView itemSpeakSpeakerLoadingImg;

  @NonNull
  public final TextView itemSpeakSpeakerName;

  @NonNull
  public final TextView itemSpeakSpeakerNetwork;

  @NonNull
  public final ImageView itemSpeakSpeakerVideoLabel;

  /**
   * Private, so instances come only from bind with all seven children already found.
   */
  private BjyBaseItemViewSpeakerRemoteBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout itemSpeakSpeakerAvatarContainer,
      @NonNull TextView itemSpeakSpeakerAwardCountTv,
      @NonNull LinearLayout itemSpeakSpeakerLoadingContainer,
      @NonNull ImageView itemSpeakSpeakerLoadingImg, @NonNull TextView itemSpeakSpeakerName,
      @NonNull TextView itemSpeakSpeakerNetwork, @NonNull ImageView itemSpeakSpeakerVideoLabel) {
    this.rootView = rootView;
    this.itemSpeakSpeakerAvatarContainer = itemSpeakSpeakerAvatarContainer;
    this.itemSpeakSpeakerAwardCountTv = itemSpeakSpeakerAwardCountTv;
    this.itemSpeakSpeakerLoadingContainer = itemSpeakSpeakerLoadingContainer;
    this.itemSpeakSpeakerLoadingImg = itemSpeakSpeakerLoadingImg;
    this.itemSpeakSpeakerName = itemSpeakSpeakerName;
    this.itemSpeakSpeakerNetwork = itemSpeakSpeakerNetwork;
    this.itemSpeakSpeakerVideoLabel = itemSpeakSpeakerVideoLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseItemViewSpeakerRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseItemViewSpeakerRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.bjy_base_item_view_speaker_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseItemViewSpeakerRemoteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.item_speak_speaker_avatar_container;
      FrameLayout itemSpeakSpeakerAvatarContainer = rootView.findViewById(id);
      if (itemSpeakSpeakerAvatarContainer == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_award_count_tv;
      TextView itemSpeakSpeakerAwardCountTv = rootView.findViewById(id);
      if (itemSpeakSpeakerAwardCountTv == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_loading_container;
      LinearLayout itemSpeakSpeakerLoadingContainer = rootView.findViewById(id);
      if (itemSpeakSpeakerLoadingContainer == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_loading_img;
      ImageView itemSpeakSpeakerLoadingImg = rootView.findViewById(id);
      if (itemSpeakSpeakerLoadingImg == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_name;
      TextView itemSpeakSpeakerName = rootView.findViewById(id);
      if (itemSpeakSpeakerName == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_network;
      TextView itemSpeakSpeakerNetwork = rootView.findViewById(id);
      if (itemSpeakSpeakerNetwork == null) {
        break missingId;
      }

      id = R.id.item_speak_speaker_video_label;
      ImageView itemSpeakSpeakerVideoLabel = rootView.findViewById(id);
      if (itemSpeakSpeakerVideoLabel == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise the cast throws ClassCastException instead of
      // the missing-view error.
      return new BjyBaseItemViewSpeakerRemoteBinding((RelativeLayout) rootView,
          itemSpeakSpeakerAvatarContainer, itemSpeakSpeakerAwardCountTv,
          itemSpeakSpeakerLoadingContainer, itemSpeakSpeakerLoadingImg, itemSpeakSpeakerName,
          itemSpeakSpeakerNetwork, itemSpeakSpeakerVideoLabel);
    }
    // Reached only through a break, so id always names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
