/*
 * Gives typed handles to a player control bar: a play-state icon, a zoom icon, a seek bar, two
 * time labels and the root container. inflate hands the inflated view to bind, which resolves the
 * five child ids in order. It stops at the first absent one and reports its resource name in a
 * NullPointerException. The bottom-container field is not looked up by id; it is the root itself,
 * so it and getRoot return the same ConstraintLayout object.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutCoverPlayerControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to it; layout changes made through
   * either reference affect the whole bar.
   */
  @NonNull
  public final ConstraintLayout coverPlayerControllerBottomContainer;

  @NonNull
  public final AppCompatImageView coverPlayerControllerImageViewPlayState;

  @NonNull
  public final AppCompatImageView coverPlayerControllerImageViewPlayZoom;

  @NonNull
  public final SeekBar coverPlayerControllerSeekBar;

  @NonNull
  public final TextView coverPlayerControllerTextViewCurrTime;

  @NonNull
  public final TextView coverPlayerControllerTextViewTotalTime;

  private BjyLayoutCoverPlayerControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coverPlayerControllerBottomContainer,
      @NonNull AppCompatImageView coverPlayerControllerImageViewPlayState,
      @NonNull AppCompatImageView coverPlayerControllerImageViewPlayZoom,
      @NonNull SeekBar coverPlayerControllerSeekBar, @NonNull TextView coverPlayerControllerTextViewCurrTime,
      @NonNull TextView coverPlayerControllerTextViewTotalTime) {
    this.rootView = rootView;
    this.coverPlayerControllerBottomContainer = coverPlayerControllerBottomContainer;
    this.coverPlayerControllerImageViewPlayState = coverPlayerControllerImageViewPlayState;
    this.coverPlayerControllerImageViewPlayZoom = coverPlayerControllerImageViewPlayZoom;
    this.coverPlayerControllerSeekBar = coverPlayerControllerSeekBar;
    this.coverPlayerControllerTextViewCurrTime = coverPlayerControllerTextViewCurrTime;
    this.coverPlayerControllerTextViewTotalTime = coverPlayerControllerTextViewTotalTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutCoverPlayerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: the returned root is detached and gets no layout
    // params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutCoverPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the binding, not the inflater, decides whether to add the
    // view. Passing parent still lets the inflater build layout params from it. With
    // attachToParent true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.bjy_layout_cover_player_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutCoverPlayerControllerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Taken from the root rather than found by id, so no null check follows. The cast throws
      // ClassCastException at once if the root is any other view type, before any child lookup
      // runs.
      ConstraintLayout coverPlayerControllerBottomContainer = (ConstraintLayout) rootView;

      id = R.id.cover_player_controller_image_view_play_state;
      AppCompatImageView coverPlayerControllerImageViewPlayState = rootView.findViewById(id);
      if (coverPlayerControllerImageViewPlayState == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_image_view_play_zoom;
      AppCompatImageView coverPlayerControllerImageViewPlayZoom = rootView.findViewById(id);
      if (coverPlayerControllerImageViewPlayZoom == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_seek_bar;
      SeekBar coverPlayerControllerSeekBar = rootView.findViewById(id);
      if (coverPlayerControllerSeekBar == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_text_view_curr_time;
      TextView coverPlayerControllerTextViewCurrTime = rootView.findViewById(id);
      if (coverPlayerControllerTextViewCurrTime == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_text_view_total_time;
      TextView coverPlayerControllerTextViewTotalTime = rootView.findViewById(id);
      if (coverPlayerControllerTextViewTotalTime == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; any break skips this return and
      // jumps to the error path below.
      return new BjyLayoutCoverPlayerControllerBinding((ConstraintLayout) rootView,
          coverPlayerControllerBottomContainer, coverPlayerControllerImageViewPlayState,
          coverPlayerControllerImageViewPlayZoom, coverPlayerControllerSeekBar,
          coverPlayerControllerTextViewCurrTime, coverPlayerControllerTextViewTotalTime);
    }
    // id keeps the value set before the failing lookup. For example, if the seek bar is absent, id
    // holds cover_player_controller_seek_bar and the exception message ends with that resource's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
