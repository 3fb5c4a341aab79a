/*
 * Binds the speak menu layout to typed references. inflate loads the layout and delegates to bind,
 * which checks five children by id and throws on the first one absent. The root is reused as the
 * container, and the constructor stores what bind found. The resulting object exposes these views
 * but does not configure or modify them.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowSpeakMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button speakMenuAudioButton;

  @NonNull
  public final Button speakMenuCancelButton;

  /**
   * Holds the root itself, so it is identical to getRoot() rather than a nested layout.
   */
  @NonNull
  public final ConstraintLayout speakMenuContainer;

  @NonNull
  public final View speakMenuDividerLine1;

  @NonNull
  public final View speakMenuDividerLine2;

  @NonNull
  public final Button speakMenuVideoButton;

  private BjyShowSpeakMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button speakMenuAudioButton, @NonNull Button speakMenuCancelButton,
      @NonNull ConstraintLayout speakMenuContainer, @NonNull View speakMenuDividerLine1,
      @NonNull View speakMenuDividerLine2, @NonNull Button speakMenuVideoButton) {
    this.rootView = rootView;
    this.speakMenuAudioButton = speakMenuAudioButton;
    this.speakMenuCancelButton = speakMenuCancelButton;
    this.speakMenuContainer = speakMenuContainer;
    this.speakMenuDividerLine1 = speakMenuDividerLine1;
    this.speakMenuDividerLine2 = speakMenuDividerLine2;
    this.speakMenuVideoButton = speakMenuVideoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowSpeakMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowSpeakMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so the returned root is the menu layout, while a
    // given parent still shapes its layout parameters. When attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.bjy_show_speak_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowSpeakMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The id is overwritten before each lookup, so a break carries the first absent view in the
    // order audio, cancel, divider 1, divider 2, video. For example, if only the video button is
    // missing, the other four pass and the message names it.
    missingId: {
      id = R.id.speak_menu_audio_button;
      Button speakMenuAudioButton = rootView.findViewById(id);
      if (speakMenuAudioButton == null) {
        break missingId;
      }

      id = R.id.speak_menu_cancel_button;
      Button speakMenuCancelButton = rootView.findViewById(id);
      if (speakMenuCancelButton == null) {
        break missingId;
      }

      // The container is taken by casting the root rather than by id. A root of another type
      // throws ClassCastException here instead of the missing-view exception.
      ConstraintLayout speakMenuContainer = (ConstraintLayout) rootView;

      id = R.id.speak_menu_divider_line_1;
      View speakMenuDividerLine1 = rootView.findViewById(id);
      if (speakMenuDividerLine1 == null) {
        break missingId;
      }

      id = R.id.speak_menu_divider_line_2;
      View speakMenuDividerLine2 = rootView.findViewById(id);
      if (speakMenuDividerLine2 == null) {
        break missingId;
      }

      id = R.id.speak_menu_video_button;
      Button speakMenuVideoButton = rootView.findViewById(id);
      if (speakMenuVideoButton == null) {
        break missingId;
      }

      return new BjyShowSpeakMenuBinding((ConstraintLayout) rootView, speakMenuAudioButton,
          speakMenuCancelButton, speakMenuContainer, speakMenuDividerLine1, speakMenuDividerLine2,
          speakMenuVideoButton);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
