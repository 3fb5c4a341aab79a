/*
 * Binds the local speaker item layout, rooted in a RelativeLayout, to typed fields for an avatar
 * container and two text views. inflate creates the views and hands the root to bind. bind looks
 * up each child under that root, builds the instance through the private constructor, or throws
 * naming the first missing id. Fields are final and point at the live views, so later changes to
 * them show on screen.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseItemViewSpeakerLocalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout itemLocalSpeakerAvatarContainer;

  @NonNull
  public final TextView itemLocalSpeakerAwardCountTv;

  @NonNull
  public final TextView itemLocalSpeakerName;

  private BjyBaseItemViewSpeakerLocalBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout itemLocalSpeakerAvatarContainer,
      @NonNull TextView itemLocalSpeakerAwardCountTv, @NonNull TextView itemLocalSpeakerName) {
    this.rootView = rootView;
    this.itemLocalSpeakerAvatarContainer = itemLocalSpeakerAvatarContainer;
    this.itemLocalSpeakerAwardCountTv = itemLocalSpeakerAwardCountTv;
    this.itemLocalSpeakerName = itemLocalSpeakerName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseItemViewSpeakerLocalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseItemViewSpeakerLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.bjy_base_item_view_speaker_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseItemViewSpeakerLocalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // Lookups are scoped to rootView, so ids with the same name in other layouts do not
      // interfere.
      id = R.id.item_local_speaker_avatar_container;
      FrameLayout itemLocalSpeakerAvatarContainer = rootView.findViewById(id);
      if (itemLocalSpeakerAvatarContainer == null) {
        break missingId;
      }

      id = R.id.item_local_speaker_award_count_tv;
      TextView itemLocalSpeakerAwardCountTv = rootView.findViewById(id);
      if (itemLocalSpeakerAwardCountTv == null) {
        break missingId;
      }

      id = R.id.item_local_speaker_name;
      TextView itemLocalSpeakerName = rootView.findViewById(id);
      if (itemLocalSpeakerName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new BjyBaseItemViewSpeakerLocalBinding((RelativeLayout) rootView,
          itemLocalSpeakerAvatarContainer, itemLocalSpeakerAwardCountTv, itemLocalSpeakerName);
    }
    // getResourceName gives the "package:type/entry" form, so the message ends in
    // id/item_local_speaker_name when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
