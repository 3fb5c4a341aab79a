/*
 * Binds the playback screen layout, whose root is a RelativeLayout, to fourteen typed view fields:
 * three DragFrameLayouts, a BJYPlaybackContainer, two BJYVideoViews, a gift view and its
 * container, a chat FrameLayout and four ImageViews, plus the root again as pbRoomRootContainer.
 * inflate creates the tree and passes it to bind. bind finds each child by id in a fixed order and
 * throws on the first one that is missing.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.widget.BJYPlaybackContainer;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.ui.widget.CustomerGiftView;
import com.baijiayun.videoplayer.ui.widget.DragFrameLayout;

public final class BjyPbActivityPlaybackBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DragFrameLayout activityCloudVideoContainer;

  @NonNull
  public final DragFrameLayout activityDialogQuestionTool;

  @NonNull
  public final DragFrameLayout dragFramelayout;

  @NonNull
  public final FrameLayout flPbChatContentContainer;

  @NonNull
  public final BJYPlaybackContainer flPbContainerBig;

  @NonNull
  public final ImageView fragmentLeftMenuAnnouncement;

  @NonNull
  public final ImageView fragmentLeftMenuQuestionAnswer;

  @NonNull
  public final ImageView ivPbChatSwitch;

  @NonNull
  public final BJYVideoView pbBjyCloudVideoView;

  @NonNull
  public final LinearLayout pbBjyGiftContainer;

  @NonNull
  public final CustomerGiftView pbBjyGiftView;

  @NonNull
  public final BJYVideoView pbBjyVideoview;

  /**
   * This field is not found by id: bind fills it with the root view itself, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout pbRoomRootContainer;

  @NonNull
  public final ImageView switchIv;

  private BjyPbActivityPlaybackBinding(@NonNull RelativeLayout rootView,
      @NonNull DragFrameLayout activityCloudVideoContainer,
      @NonNull DragFrameLayout activityDialogQuestionTool, @NonNull DragFrameLayout dragFramelayout,
      @NonNull FrameLayout flPbChatContentContainer, @NonNull BJYPlaybackContainer flPbContainerBig,
      @NonNull ImageView fragmentLeftMenuAnnouncement,
      @NonNull ImageView fragmentLeftMenuQuestionAnswer, @NonNull ImageView ivPbChatSwitch,
      @NonNull BJYVideoView pbBjyCloudVideoView, @NonNull LinearLayout pbBjyGiftContainer,
      @NonNull CustomerGiftView pbBjyGiftView, @NonNull BJYVideoView pbBjyVideoview,
      @NonNull RelativeLayout pbRoomRootContainer, @NonNull ImageView switchIv) {
    this.rootView = rootView;
    this.activityCloudVideoContainer = activityCloudVideoContainer;
    this.activityDialogQuestionTool = activityDialogQuestionTool;
    this.dragFramelayout = dragFramelayout;
    this.flPbChatContentContainer = flPbChatContentContainer;
    this.flPbContainerBig = flPbContainerBig;
    this.fragmentLeftMenuAnnouncement = fragmentLeftMenuAnnouncement;
    this.fragmentLeftMenuQuestionAnswer = fragmentLeftMenuQuestionAnswer;
    this.ivPbChatSwitch = ivPbChatSwitch;
    this.pbBjyCloudVideoView = pbBjyCloudVideoView;
    this.pbBjyGiftContainer = pbBjyGiftContainer;
    this.pbBjyGiftView = pbBjyGiftView;
    this.pbBjyVideoview = pbBjyVideoview;
    this.pbRoomRootContainer = pbRoomRootContainer;
    this.switchIv = switchIv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbActivityPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout attributes produce no LayoutParams. Callers that need
    // those attributes applied should use the three-argument overload and pass the future
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbActivityPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build LayoutParams for that parent without
    // adding the view. The explicit addView then attaches it, and a null parent with
    // attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.bjy_pb_activity_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbActivityPlaybackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any failed lookup breaks out with id still holding
    // that view's id, and only a complete set reaches the return. There are thirteen lookups, so
    // if the first twelve succeed and switch_iv is absent, the message names switch_iv.
    missingId: {
      id = R.id.activity_cloud_video_container;
      // findViewById infers the target type from the variable. A view with this id but of another
      // class therefore fails here with a ClassCastException instead of returning null.
      DragFrameLayout activityCloudVideoContainer = rootView.findViewById(id);
      if (activityCloudVideoContainer == null) {
        break missingId;
      }

      id = R.id.activity_dialog_question_tool;
      DragFrameLayout activityDialogQuestionTool = rootView.findViewById(id);
      if (activityDialogQuestionTool == null) {
        break missingId;
      }

      id = R.id.drag_framelayout;
      DragFrameLayout dragFramelayout = rootView.findViewById(id);
      if (dragFramelayout == null) {
        break missingId;
      }

      id = R.id.fl_pb_chat_content_container;
      FrameLayout flPbChatContentContainer = rootView.findViewById(id);
      if (flPbChatContentContainer == null) {
        break missingId;
      }

      id = R.id.fl_pb_container_big;
      BJYPlaybackContainer flPbContainerBig = rootView.findViewById(id);
      if (flPbContainerBig == null) {
        break missingId;
      }

      id = R.id.fragment_left_menu_announcement;
      ImageView fragmentLeftMenuAnnouncement = rootView.findViewById(id);
      if (fragmentLeftMenuAnnouncement == null) {
        break missingId;
      }

      id = R.id.fragment_left_menu_question_answer;
      ImageView fragmentLeftMenuQuestionAnswer = rootView.findViewById(id);
      if (fragmentLeftMenuQuestionAnswer == null) {
        break missingId;
      }

      id = R.id.iv_pb_chat_switch;
      ImageView ivPbChatSwitch = rootView.findViewById(id);
      if (ivPbChatSwitch == null) {
        break missingId;
      }

      id = R.id.pb_bjy_cloud_video_view;
      BJYVideoView pbBjyCloudVideoView = rootView.findViewById(id);
      if (pbBjyCloudVideoView == null) {
        break missingId;
      }

      id = R.id.pb_bjy_gift_container;
      LinearLayout pbBjyGiftContainer = rootView.findViewById(id);
      if (pbBjyGiftContainer == null) {
        break missingId;
      }

      id = R.id.pb_bjy_gift_view;
      CustomerGiftView pbBjyGiftView = rootView.findViewById(id);
      if (pbBjyGiftView == null) {
        break missingId;
      }

      id = R.id.pb_bjy_videoview;
      BJYVideoView pbBjyVideoview = rootView.findViewById(id);
      if (pbBjyVideoview == null) {
        break missingId;
      }

      // No lookup or null check is needed because this container is the root itself. Like the cast
      // at the return, this cast throws ClassCastException if the layout's root is not a
      // RelativeLayout.
      RelativeLayout pbRoomRootContainer = (RelativeLayout) rootView;

      id = R.id.switch_iv;
      ImageView switchIv = rootView.findViewById(id);
      if (switchIv == null) {
        break missingId;
      }

      return new BjyPbActivityPlaybackBinding((RelativeLayout) rootView,
          activityCloudVideoContainer, activityDialogQuestionTool, dragFramelayout,
          flPbChatContentContainer, flPbContainerBig, fragmentLeftMenuAnnouncement,
          fragmentLeftMenuQuestionAnswer, ivPbChatSwitch, pbBjyCloudVideoView, pbBjyGiftContainer,
          pbBjyGiftView, pbBjyVideoview, pbRoomRootContainer, switchIv);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. The
    // NullPointerException signals that the layout lacks a view this binding requires.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
