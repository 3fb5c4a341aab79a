/*
 * Holds typed references to the eight views of the gesture overlay layout: brightness,
 * fast-forward and volume boxes with their text and icon views. Callers either inflate the layout
 * through one of the two inflate overloads, which both end in bind, or hand an already inflated
 * root to bind directly. bind looks each view up by id under the root in a fixed order and builds
 * the object only once all eight are found, so every public field is non-null after construction.
 * The root must be a RelativeLayout, because bind casts it to that type.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbLayoutGuestureComponentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout coverPlayerGestureOperationBrightnessBox;

  @NonNull
  public final TextView coverPlayerGestureOperationBrightnessText;

  @NonNull
  public final LinearLayout coverPlayerGestureOperationFastForwardBox;

  @NonNull
  public final TextView coverPlayerGestureOperationFastForwardTextViewProgressTime;

  @NonNull
  public final ImageView coverPlayerGestureOperationFastForwardTextViewStepTime;

  @NonNull
  public final LinearLayout coverPlayerGestureOperationVolumeBox;

  @NonNull
  public final ImageView coverPlayerGestureOperationVolumeIcon;

  @NonNull
  public final TextView coverPlayerGestureOperationVolumeText;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private BjyPbLayoutGuestureComponentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout coverPlayerGestureOperationBrightnessBox,
      @NonNull TextView coverPlayerGestureOperationBrightnessText,
      @NonNull LinearLayout coverPlayerGestureOperationFastForwardBox,
      @NonNull TextView coverPlayerGestureOperationFastForwardTextViewProgressTime,
      @NonNull ImageView coverPlayerGestureOperationFastForwardTextViewStepTime,
      @NonNull LinearLayout coverPlayerGestureOperationVolumeBox,
      @NonNull ImageView coverPlayerGestureOperationVolumeIcon,
      @NonNull TextView coverPlayerGestureOperationVolumeText) {
    this.rootView = rootView;
    this.coverPlayerGestureOperationBrightnessBox = coverPlayerGestureOperationBrightnessBox;
    this.coverPlayerGestureOperationBrightnessText = coverPlayerGestureOperationBrightnessText;
    this.coverPlayerGestureOperationFastForwardBox = coverPlayerGestureOperationFastForwardBox;
    this.coverPlayerGestureOperationFastForwardTextViewProgressTime = coverPlayerGestureOperationFastForwardTextViewProgressTime;
    this.coverPlayerGestureOperationFastForwardTextViewStepTime = coverPlayerGestureOperationFastForwardTextViewStepTime;
    this.coverPlayerGestureOperationVolumeBox = coverPlayerGestureOperationVolumeBox;
    this.coverPlayerGestureOperationVolumeIcon = coverPlayerGestureOperationVolumeIcon;
    this.coverPlayerGestureOperationVolumeText = coverPlayerGestureOperationVolumeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbLayoutGuestureComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater creates no layout parameters for the root, so its
    // layout_width and layout_height are not applied until the caller adds the view to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbLayoutGuestureComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters from it; attaching is deferred
    // here and done by hand below, so one path serves both cases.
    View root = inflater.inflate(R.layout.bjy_pb_layout_guesture_component, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static BjyPbLayoutGuestureComponentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if the volume icon is absent, the first six lookups pass, id is then set to
    // R.id.cover_player_gesture_operation_volume_icon, the null check breaks, and that id reaches
    // the throw below.
    missingId: {
      id = R.id.cover_player_gesture_operation_brightness_box;
      // findViewById searches the root and all its descendants, so each view may sit at any depth
      // in the layout.
      LinearLayout coverPlayerGestureOperationBrightnessBox = rootView.findViewById(id);
      if (coverPlayerGestureOperationBrightnessBox == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_brightness_text;
      TextView coverPlayerGestureOperationBrightnessText = rootView.findViewById(id);
      if (coverPlayerGestureOperationBrightnessText == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_fast_forward_box;
      LinearLayout coverPlayerGestureOperationFastForwardBox = rootView.findViewById(id);
      if (coverPlayerGestureOperationFastForwardBox == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_fast_forward_text_view_progress_time;
      TextView coverPlayerGestureOperationFastForwardTextViewProgressTime = rootView.findViewById(id);
      if (coverPlayerGestureOperationFastForwardTextViewProgressTime == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_fast_forward_text_view_step_time;
      ImageView coverPlayerGestureOperationFastForwardTextViewStepTime = rootView.findViewById(id);
      if (coverPlayerGestureOperationFastForwardTextViewStepTime == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_volume_box;
      LinearLayout coverPlayerGestureOperationVolumeBox = rootView.findViewById(id);
      if (coverPlayerGestureOperationVolumeBox == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_volume_icon;
      ImageView coverPlayerGestureOperationVolumeIcon = rootView.findViewById(id);
      if (coverPlayerGestureOperationVolumeIcon == null) {
        break missingId;
      }

      id = R.id.cover_player_gesture_operation_volume_text;
      TextView coverPlayerGestureOperationVolumeText = rootView.findViewById(id);
      if (coverPlayerGestureOperationVolumeText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new BjyPbLayoutGuestureComponentBinding((RelativeLayout) rootView,
          coverPlayerGestureOperationBrightnessBox, coverPlayerGestureOperationBrightnessText,
          coverPlayerGestureOperationFastForwardBox,
          coverPlayerGestureOperationFastForwardTextViewProgressTime,
          coverPlayerGestureOperationFastForwardTextViewStepTime,
          coverPlayerGestureOperationVolumeBox, coverPlayerGestureOperationVolumeIcon,
          coverPlayerGestureOperationVolumeText);
    }
    // Turns the numeric id back into its full resource name, in package:type/entry form, so the
    // message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
