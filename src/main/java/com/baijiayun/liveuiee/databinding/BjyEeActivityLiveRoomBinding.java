/*
 * Binds the live room activity layout. inflate builds the view tree from
 * R.layout.bjy_ee_activity_live_room and hands its root to bind, which looks up nineteen child
 * views by id and stores them, with the root, in final fields. bind requires the root to be a
 * ConstraintLayout and every listed id to be present. The first absent id aborts the whole binding
 * with a NullPointerException naming that id, so callers get either a fully populated binding or
 * none.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.base.BaseLayer;
import com.baijiayun.liveuibase.toolbox.lottery.LotteryCommandBubbleView;
import com.baijiayun.liveuibase.widgets.AwardView;
import com.baijiayun.liveuibase.widgets.DragFrameLayout;
import com.baijiayun.liveuibase.widgets.LiveCountdownView;
import com.baijiayun.liveuiee.R;
import com.baijiayun.liveuiee.widget.ClickFrameLayout;

/**
 * Instances exist only through bind, since the constructor is private, so every field is known to
 * be non-null once a binding is returned.
 */
public final class BjyEeActivityLiveRoomBinding implements ViewBinding {
  /**
   * getRoot returns this; it is the same object as activityLiveEeRoomRootContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as plain View, so bind accepts any view class under this id. For fields
   * with narrower types, bind fails with ClassCastException if the layout uses an unrelated class.
   */
  @NonNull
  public final View activityClassEyeCareLayer;

  @NonNull
  public final DragFrameLayout activityDialogTimerPad;

  @NonNull
  public final LiveCountdownView activityLiveCountdownView;

  /**
   * This field is not looked up by id: bind fills it by casting the root, so it always equals
   * rootView.
   */
  @NonNull
  public final ConstraintLayout activityLiveEeRoomRootContainer;

  @NonNull
  public final FrameLayout activityLiveRoomLotteryPad;

  @NonNull
  public final FrameLayout activityLiveRoomPadRoomErrorContainer;

  @NonNull
  public final AwardView awardView;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final FrameLayout interactionFragmentContainer;

  @NonNull
  public final BaseLayer liveToolboxLayer;

  @NonNull
  public final BaseLayer liveToolboxWindowLayer;

  @NonNull
  public final LotteryCommandBubbleView lotteryCommandBubbleView;

  @NonNull
  public final ClickFrameLayout mainVideoFragmentContainer;

  @NonNull
  public final BaseLayer menuWindowContainer;

  @NonNull
  public final AppCompatImageView moreItemIv;

  @NonNull
  public final TextView roomTitleTv;

  @NonNull
  public final FrameLayout shadowLayer;

  @NonNull
  public final LinearLayout speakContainer;

  @NonNull
  public final RelativeLayout timerShowyContainer;

  @NonNull
  public final FrameLayout toolsFragmentContainer;

  /**
   * Only stores its arguments; the lookups and null checks happen in bind, its sole caller.
   */
  private BjyEeActivityLiveRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull View activityClassEyeCareLayer, @NonNull DragFrameLayout activityDialogTimerPad,
      @NonNull LiveCountdownView activityLiveCountdownView,
      @NonNull ConstraintLayout activityLiveEeRoomRootContainer,
      @NonNull FrameLayout activityLiveRoomLotteryPad,
      @NonNull FrameLayout activityLiveRoomPadRoomErrorContainer, @NonNull AwardView awardView,
      @NonNull FrameLayout fullscreenContainer, @NonNull FrameLayout interactionFragmentContainer,
      @NonNull BaseLayer liveToolboxLayer, @NonNull BaseLayer liveToolboxWindowLayer,
      @NonNull LotteryCommandBubbleView lotteryCommandBubbleView,
      @NonNull ClickFrameLayout mainVideoFragmentContainer, @NonNull BaseLayer menuWindowContainer,
      @NonNull AppCompatImageView moreItemIv, @NonNull TextView roomTitleTv,
      @NonNull FrameLayout shadowLayer, @NonNull LinearLayout speakContainer,
      @NonNull RelativeLayout timerShowyContainer, @NonNull FrameLayout toolsFragmentContainer) {
    this.rootView = rootView;
    this.activityClassEyeCareLayer = activityClassEyeCareLayer;
    this.activityDialogTimerPad = activityDialogTimerPad;
    this.activityLiveCountdownView = activityLiveCountdownView;
    this.activityLiveEeRoomRootContainer = activityLiveEeRoomRootContainer;
    this.activityLiveRoomLotteryPad = activityLiveRoomLotteryPad;
    this.activityLiveRoomPadRoomErrorContainer = activityLiveRoomPadRoomErrorContainer;
    this.awardView = awardView;
    this.fullscreenContainer = fullscreenContainer;
    this.interactionFragmentContainer = interactionFragmentContainer;
    this.liveToolboxLayer = liveToolboxLayer;
    this.liveToolboxWindowLayer = liveToolboxWindowLayer;
    this.lotteryCommandBubbleView = lotteryCommandBubbleView;
    this.mainVideoFragmentContainer = mainVideoFragmentContainer;
    this.menuWindowContainer = menuWindowContainer;
    this.moreItemIv = moreItemIv;
    this.roomTitleTv = roomTitleTv;
    this.shadowLayer = shadowLayer;
    this.speakContainer = speakContainer;
    this.timerShowyContainer = timerShowyContainer;
    this.toolsFragmentContainer = toolsFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // returned detached; the caller must add it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeActivityLiveRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets LayoutInflater build layout params for the
    // root from parent, while the attach decision is left to the lines below.
    View root = inflater.inflate(R.layout.bjy_ee_activity_live_room, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so inflated roots and externally supplied roots get the same
    // checks.
    return bind(root);
  }

  @NonNull
  public static BjyEeActivityLiveRoomBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block gives all failures one exit: each failed lookup breaks out. Because id is
    // assigned just before each lookup, the code after the block knows which one failed. Only the
    // return inside the block avoids the throw.
    missingId: {
      // Lookups run in alphabetical order of field name, so when several ids are absent, the error
      // names the first of them in that order.
      id = R.id.activity_class_eye_care_layer;
      View activityClassEyeCareLayer = ViewBindings.findChildViewById(rootView, id);
      if (activityClassEyeCareLayer == null) {
        break missingId;
      }

      id = R.id.activity_dialog_timer_pad;
      DragFrameLayout activityDialogTimerPad = ViewBindings.findChildViewById(rootView, id);
      if (activityDialogTimerPad == null) {
        break missingId;
      }

      id = R.id.activity_live_countdown_view;
      LiveCountdownView activityLiveCountdownView = ViewBindings.findChildViewById(rootView, id);
      if (activityLiveCountdownView == null) {
        break missingId;
      }

      // The root itself is this container, so there is no lookup and no null check. A root that is
      // not a ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout activityLiveEeRoomRootContainer = (ConstraintLayout) rootView;

      id = R.id.activity_live_room_lottery_pad;
      FrameLayout activityLiveRoomLotteryPad = ViewBindings.findChildViewById(rootView, id);
      if (activityLiveRoomLotteryPad == null) {
        break missingId;
      }

      id = R.id.activity_live_room_pad_room_error_container;
      FrameLayout activityLiveRoomPadRoomErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityLiveRoomPadRoomErrorContainer == null) {
        break missingId;
      }

      // Example: if the layout lacks award_view but has the five ids before it, id holds
      // R.id.award_view when this check breaks. The message then ends with that id's resource
      // name, in the form package:id/award_view.
      id = R.id.award_view;
      AwardView awardView = ViewBindings.findChildViewById(rootView, id);
      if (awardView == null) {
        break missingId;
      }

      id = R.id.fullscreen_container;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.interaction_fragment_container;
      FrameLayout interactionFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (interactionFragmentContainer == null) {
        break missingId;
      }

      id = R.id.live_toolbox_layer;
      BaseLayer liveToolboxLayer = ViewBindings.findChildViewById(rootView, id);
      if (liveToolboxLayer == null) {
        break missingId;
      }

      id = R.id.live_toolbox_window_layer;
      BaseLayer liveToolboxWindowLayer = ViewBindings.findChildViewById(rootView, id);
      if (liveToolboxWindowLayer == null) {
        break missingId;
      }

      id = R.id.lottery_command_bubble_view;
      LotteryCommandBubbleView lotteryCommandBubbleView = ViewBindings.findChildViewById(rootView, id);
      if (lotteryCommandBubbleView == null) {
        break missingId;
      }

      id = R.id.main_video_fragment_container;
      ClickFrameLayout mainVideoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainVideoFragmentContainer == null) {
        break missingId;
      }

      id = R.id.menu_window_container;
      BaseLayer menuWindowContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuWindowContainer == null) {
        break missingId;
      }

      id = R.id.more_item_iv;
      AppCompatImageView moreItemIv = ViewBindings.findChildViewById(rootView, id);
      if (moreItemIv == null) {
        break missingId;
      }

      id = R.id.room_title_tv;
      TextView roomTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (roomTitleTv == null) {
        break missingId;
      }

      id = R.id.shadow_layer;
      FrameLayout shadowLayer = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayer == null) {
        break missingId;
      }

      id = R.id.speak_container;
      LinearLayout speakContainer = ViewBindings.findChildViewById(rootView, id);
      if (speakContainer == null) {
        break missingId;
      }

      id = R.id.timer_showy_container;
      RelativeLayout timerShowyContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerShowyContainer == null) {
        break missingId;
      }

      id = R.id.tools_fragment_container;
      FrameLayout toolsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsFragmentContainer == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null views; the root is cast again to
      // match the constructor's parameter type.
      return new BjyEeActivityLiveRoomBinding((ConstraintLayout) rootView,
          activityClassEyeCareLayer, activityDialogTimerPad, activityLiveCountdownView,
          activityLiveEeRoomRootContainer, activityLiveRoomLotteryPad,
          activityLiveRoomPadRoomErrorContainer, awardView, fullscreenContainer,
          interactionFragmentContainer, liveToolboxLayer, liveToolboxWindowLayer,
          lotteryCommandBubbleView, mainVideoFragmentContainer, menuWindowContainer, moreItemIv,
          roomTitleTv, shadowLayer, speakContainer, timerShowyContainer, toolsFragmentContainer);
    }
    // getResourceName turns the numeric id into its full name so the message is readable; if the
    // id has no name in rootView's resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
