/*
 * Binds the student video menu layout to typed references. inflate loads the layout and hands the
 * root to bind. bind checks seven children in a fixed order and uses the root itself as the
 * container. A missing child ends bind with an exception naming it. Otherwise the private
 * constructor stores the views, and the binding exposes them without changing any of them.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowStudentVideoMenuFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button studentVideoMenuCancelButton;

  @NonNull
  public final Button studentVideoMenuCloseButton;

  /**
   * The root view itself, the same reference that getRoot() returns, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout studentVideoMenuContainer;

  @NonNull
  public final View studentVideoMenuDividerLine1;

  @NonNull
  public final View studentVideoMenuDividerLine2;

  @NonNull
  public final View studentVideoMenuDividerLine3;

  @NonNull
  public final Button studentVideoMenuPublishButton;

  @NonNull
  public final TextView studentVideoMenuUserNameTv;

  /**
   * Only bind calls this, and it has already verified the seven looked-up views are non-null
   * before passing them in.
   */
  private BjyShowStudentVideoMenuFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button studentVideoMenuCancelButton, @NonNull Button studentVideoMenuCloseButton,
      @NonNull ConstraintLayout studentVideoMenuContainer,
      @NonNull View studentVideoMenuDividerLine1, @NonNull View studentVideoMenuDividerLine2,
      @NonNull View studentVideoMenuDividerLine3, @NonNull Button studentVideoMenuPublishButton,
      @NonNull TextView studentVideoMenuUserNameTv) {
    this.rootView = rootView;
    this.studentVideoMenuCancelButton = studentVideoMenuCancelButton;
    this.studentVideoMenuCloseButton = studentVideoMenuCloseButton;
    this.studentVideoMenuContainer = studentVideoMenuContainer;
    this.studentVideoMenuDividerLine1 = studentVideoMenuDividerLine1;
    this.studentVideoMenuDividerLine2 = studentVideoMenuDividerLine2;
    this.studentVideoMenuDividerLine3 = studentVideoMenuDividerLine3;
    this.studentVideoMenuPublishButton = studentVideoMenuPublishButton;
    this.studentVideoMenuUserNameTv = studentVideoMenuUserNameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowStudentVideoMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowStudentVideoMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, so the method returns the menu's own root; addView
    // runs only when requested and needs a non-null parent then.
    View root = inflater.inflate(R.layout.bjy_show_student_video_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowStudentVideoMenuFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.student_video_menu_cancel_button;
      Button studentVideoMenuCancelButton = rootView.findViewById(id);
      if (studentVideoMenuCancelButton == null) {
        break missingId;
      }

      id = R.id.student_video_menu_close_button;
      Button studentVideoMenuCloseButton = rootView.findViewById(id);
      if (studentVideoMenuCloseButton == null) {
        break missingId;
      }

      // There is no lookup and no id update. The cast throws ClassCastException when the root is
      // not a ConstraintLayout, and in that case id still refers to the close button, which was
      // found.
      ConstraintLayout studentVideoMenuContainer = (ConstraintLayout) rootView;

      id = R.id.student_video_menu_divider_line_1;
      View studentVideoMenuDividerLine1 = rootView.findViewById(id);
      if (studentVideoMenuDividerLine1 == null) {
        break missingId;
      }

      id = R.id.student_video_menu_divider_line_2;
      View studentVideoMenuDividerLine2 = rootView.findViewById(id);
      if (studentVideoMenuDividerLine2 == null) {
        break missingId;
      }

      id = R.id.student_video_menu_divider_line_3;
      View studentVideoMenuDividerLine3 = rootView.findViewById(id);
      if (studentVideoMenuDividerLine3 == null) {
        break missingId;
      }

      id = R.id.student_video_menu_publish_button;
      Button studentVideoMenuPublishButton = rootView.findViewById(id);
      if (studentVideoMenuPublishButton == null) {
        break missingId;
      }

      id = R.id.student_video_menu_user_name_tv;
      TextView studentVideoMenuUserNameTv = rootView.findViewById(id);
      if (studentVideoMenuUserNameTv == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and
      // studentVideoMenuContainer refer to the same view.
      return new BjyShowStudentVideoMenuFragmentBinding((ConstraintLayout) rootView,
          studentVideoMenuCancelButton, studentVideoMenuCloseButton, studentVideoMenuContainer,
          studentVideoMenuDividerLine1, studentVideoMenuDividerLine2, studentVideoMenuDividerLine3,
          studentVideoMenuPublishButton, studentVideoMenuUserNameTv);
    }
    // Looks up the resource name of the failing id so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
