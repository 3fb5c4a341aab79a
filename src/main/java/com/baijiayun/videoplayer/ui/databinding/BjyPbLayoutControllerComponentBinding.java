/*
 * Binds the player controller layout: a RelativeLayout root with top and bottom containers, a seek
 * bar, a lock icon, text views for time, title, rate, frame and subtitle, and a SubtitleView.
 * Callers get it through inflate, or by handing an existing tree to bind. bind looks up all
 * seventeen views and only then calls the private constructor, so no instance is ever partly
 * filled. Every field is public and final, so controller code reads the views straight from the
 * instance for as long as it keeps that tree.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.subtitle.SubtitleView;

public final class BjyPbLayoutControllerComponentBinding {
  /**
   * bind casts the given view to RelativeLayout, so a root of another type throws
   * ClassCastException before any instance exists.
   */
  private final RelativeLayout rootView;

  public final ImageView controllerLockIv;

  public final LinearLayout coverPlayerControllerBottomContainer;

  public final TextView coverPlayerControllerFrame;

  public final ImageView coverPlayerControllerImageViewBackIcon;

  public final ImageView coverPlayerControllerImageViewPlayState;

  public final ImageView coverPlayerControllerImageViewSwitchScreen;

  public final TextView coverPlayerControllerRate;

  /**
   * The rate and subtitle text views each have a second "Top" copy looked up under its own id, so
   * the layout must contain both copies of each pair.
   */
  public final TextView coverPlayerControllerRateTop;

  public final TextView coverPlayerControllerRoomOutline;

  public final SeekBar coverPlayerControllerSeekBar;

  public final TextView coverPlayerControllerSubtitle;

  public final TextView coverPlayerControllerSubtitleTop;

  /**
   * The lookup assigns to this SubtitleView type, so the view under this id must be that class or
   * a subclass. Otherwise the assignment in bind throws ClassCastException, not the missing-view
   * exception.
   */
  public final SubtitleView coverPlayerControllerSubtitleView;

  public final TextView coverPlayerControllerTextViewCurrTime;

  public final TextView coverPlayerControllerTextViewTotalTime;

  public final TextView coverPlayerControllerTextViewVideoTitle;

  public final ConstraintLayout coverPlayerControllerTopContainer;

  /**
   * The constructor only stores references and does no checks. bind is its only caller and passes
   * it only non-null views, so every field of an instance is non-null.
   */
  private BjyPbLayoutControllerComponentBinding(RelativeLayout rootView,
      ImageView controllerLockIv, LinearLayout coverPlayerControllerBottomContainer,
      TextView coverPlayerControllerFrame, ImageView coverPlayerControllerImageViewBackIcon,
      ImageView coverPlayerControllerImageViewPlayState,
      ImageView coverPlayerControllerImageViewSwitchScreen, TextView coverPlayerControllerRate,
      TextView coverPlayerControllerRateTop, TextView coverPlayerControllerRoomOutline,
      SeekBar coverPlayerControllerSeekBar, TextView coverPlayerControllerSubtitle,
      TextView coverPlayerControllerSubtitleTop, SubtitleView coverPlayerControllerSubtitleView,
      TextView coverPlayerControllerTextViewCurrTime,
      TextView coverPlayerControllerTextViewTotalTime,
      TextView coverPlayerControllerTextViewVideoTitle,
      ConstraintLayout coverPlayerControllerTopContainer) {
    this.rootView = rootView;
    this.controllerLockIv = controllerLockIv;
    this.coverPlayerControllerBottomContainer = coverPlayerControllerBottomContainer;
    this.coverPlayerControllerFrame = coverPlayerControllerFrame;
    this.coverPlayerControllerImageViewBackIcon = coverPlayerControllerImageViewBackIcon;
    this.coverPlayerControllerImageViewPlayState = coverPlayerControllerImageViewPlayState;
    this.coverPlayerControllerImageViewSwitchScreen = coverPlayerControllerImageViewSwitchScreen;
    this.coverPlayerControllerRate = coverPlayerControllerRate;
    this.coverPlayerControllerRateTop = coverPlayerControllerRateTop;
    this.coverPlayerControllerRoomOutline = coverPlayerControllerRoomOutline;
    this.coverPlayerControllerSeekBar = coverPlayerControllerSeekBar;
    this.coverPlayerControllerSubtitle = coverPlayerControllerSubtitle;
    this.coverPlayerControllerSubtitleTop = coverPlayerControllerSubtitleTop;
    this.coverPlayerControllerSubtitleView = coverPlayerControllerSubtitleView;
    this.coverPlayerControllerTextViewCurrTime = coverPlayerControllerTextViewCurrTime;
    this.coverPlayerControllerTextViewTotalTime = coverPlayerControllerTextViewTotalTime;
    this.coverPlayerControllerTextViewVideoTitle = coverPlayerControllerTextViewVideoTitle;
    this.coverPlayerControllerTopContainer = coverPlayerControllerTopContainer;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to be resolved against, so the
   * caller must set up layout params when it attaches the root.
   */
  public static BjyPbLayoutControllerComponentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbLayoutControllerComponentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so root is the inflated RelativeLayout itself. The explicit
    // addView then attaches it on request, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_pb_layout_controller_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the seventeen ids. findViewById checks the root itself
   * and all its descendants, so the views may sit at any depth. A view found under an id but of
   * the wrong class throws ClassCastException at its typed local, before any null check.
   */
  public static BjyPbLayoutControllerComponentBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in field order. For example, if both controller_lock_iv and
      // cover_player_controller_top_container are absent, the first break ends the block and the
      // error names controller_lock_iv only.
      id = R.id.controller_lock_iv;
      ImageView controllerLockIv = rootView.findViewById(id);
      if (controllerLockIv == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_bottom_container;
      LinearLayout coverPlayerControllerBottomContainer = rootView.findViewById(id);
      if (coverPlayerControllerBottomContainer == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_frame;
      TextView coverPlayerControllerFrame = rootView.findViewById(id);
      if (coverPlayerControllerFrame == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_image_view_back_icon;
      ImageView coverPlayerControllerImageViewBackIcon = rootView.findViewById(id);
      if (coverPlayerControllerImageViewBackIcon == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_image_view_play_state;
      ImageView coverPlayerControllerImageViewPlayState = rootView.findViewById(id);
      if (coverPlayerControllerImageViewPlayState == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_image_view_switch_screen;
      ImageView coverPlayerControllerImageViewSwitchScreen = rootView.findViewById(id);
      if (coverPlayerControllerImageViewSwitchScreen == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_rate;
      TextView coverPlayerControllerRate = rootView.findViewById(id);
      if (coverPlayerControllerRate == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_rate_top;
      TextView coverPlayerControllerRateTop = rootView.findViewById(id);
      if (coverPlayerControllerRateTop == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_room_outline;
      TextView coverPlayerControllerRoomOutline = rootView.findViewById(id);
      if (coverPlayerControllerRoomOutline == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_seek_bar;
      SeekBar coverPlayerControllerSeekBar = rootView.findViewById(id);
      if (coverPlayerControllerSeekBar == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_subtitle;
      TextView coverPlayerControllerSubtitle = rootView.findViewById(id);
      if (coverPlayerControllerSubtitle == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_subtitle_top;
      TextView coverPlayerControllerSubtitleTop = rootView.findViewById(id);
      if (coverPlayerControllerSubtitleTop == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_subtitle_view;
      SubtitleView coverPlayerControllerSubtitleView = rootView.findViewById(id);
      if (coverPlayerControllerSubtitleView == null) {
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

      id = R.id.cover_player_controller_text_view_video_title;
      TextView coverPlayerControllerTextViewVideoTitle = rootView.findViewById(id);
      if (coverPlayerControllerTextViewVideoTitle == null) {
        break missingId;
      }

      id = R.id.cover_player_controller_top_container;
      ConstraintLayout coverPlayerControllerTopContainer = rootView.findViewById(id);
      if (coverPlayerControllerTopContainer == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. The argument order must match
      // the constructor's parameter list. Several neighbours share a type, such as the rate and
      // rate-top TextViews, so a swap would still compile but bind the wrong view to a field.
      return new BjyPbLayoutControllerComponentBinding((RelativeLayout) rootView, controllerLockIv,
          coverPlayerControllerBottomContainer, coverPlayerControllerFrame,
          coverPlayerControllerImageViewBackIcon, coverPlayerControllerImageViewPlayState,
          coverPlayerControllerImageViewSwitchScreen, coverPlayerControllerRate,
          coverPlayerControllerRateTop, coverPlayerControllerRoomOutline,
          coverPlayerControllerSeekBar, coverPlayerControllerSubtitle,
          coverPlayerControllerSubtitleTop, coverPlayerControllerSubtitleView,
          coverPlayerControllerTextViewCurrTime, coverPlayerControllerTextViewTotalTime,
          coverPlayerControllerTextViewVideoTitle, coverPlayerControllerTopContainer);
    }
    // After a break, id still holds the failing lookup's id. getResourceName expands it to a full
    // name for the message, for example one ending in "id/cover_player_controller_seek_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
