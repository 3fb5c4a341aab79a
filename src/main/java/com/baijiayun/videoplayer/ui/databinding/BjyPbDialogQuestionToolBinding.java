/*
 * Holds typed references to the views of the bjy_pb_dialog_question_tool layout, including a
 * submit Button, a countdown TextView and an options LinearLayout. Either inflate overload
 * inflates the layout and passes its root to bind. bind finds seven child views by id in a fixed
 * order and throws on the first one that is missing. When all seven are found, it passes them with
 * the root to the private constructor. The fields are final, so a binding keeps the same views for
 * its whole life.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbDialogQuestionToolBinding {
  /**
   * Set from the view given to bind, cast to LinearLayout; a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogBaseTitle;

  @NonNull
  public final RelativeLayout dialogBaseTitleContainer;

  @NonNull
  public final Button dialogBtnSubmit;

  @NonNull
  public final LinearLayout dialogClose;

  @NonNull
  public final TextView dialogQuestionToolCountDown;

  @NonNull
  public final TextView dialogQuestionToolDesc;

  @NonNull
  public final LinearLayout dialogQuestionToolOptions;

  private BjyPbDialogQuestionToolBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogBaseTitle, @NonNull RelativeLayout dialogBaseTitleContainer,
      @NonNull Button dialogBtnSubmit, @NonNull LinearLayout dialogClose,
      @NonNull TextView dialogQuestionToolCountDown, @NonNull TextView dialogQuestionToolDesc,
      @NonNull LinearLayout dialogQuestionToolOptions) {
    this.rootView = rootView;
    this.dialogBaseTitle = dialogBaseTitle;
    this.dialogBaseTitleContainer = dialogBaseTitleContainer;
    this.dialogBtnSubmit = dialogBtnSubmit;
    this.dialogClose = dialogClose;
    this.dialogQuestionToolCountDown = dialogQuestionToolCountDown;
    this.dialogQuestionToolDesc = dialogQuestionToolDesc;
    this.dialogQuestionToolOptions = dialogQuestionToolOptions;
  }

  @NonNull
  public View getRoot() {
    // Same object as getRootView, typed as View.
    return getRootView();
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BjyPbDialogQuestionToolBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogQuestionToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater; the attach is done by hand so that bind always
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.bjy_pb_dialog_question_tool, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogQuestionToolBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // Lookups run in field order, so when several views are missing only the earliest is reported;
    // e.g. with dialog_btn_submit and dialog_close both absent, id stops at
    // R.id.dialog_btn_submit.
    missingId: {
      id = R.id.dialog_base_title;
      TextView dialogBaseTitle = rootView.findViewById(id);
      if (dialogBaseTitle == null) {
        break missingId;
      }

      id = R.id.dialog_base_title_container;
      RelativeLayout dialogBaseTitleContainer = rootView.findViewById(id);
      if (dialogBaseTitleContainer == null) {
        break missingId;
      }

      id = R.id.dialog_btn_submit;
      Button dialogBtnSubmit = rootView.findViewById(id);
      if (dialogBtnSubmit == null) {
        break missingId;
      }

      id = R.id.dialog_close;
      LinearLayout dialogClose = rootView.findViewById(id);
      if (dialogClose == null) {
        break missingId;
      }

      // The id checked here is dialog_question_tool_countDown, with a capital D, and must match
      // the layout exactly.
      id = R.id.dialog_question_tool_countDown;
      TextView dialogQuestionToolCountDown = rootView.findViewById(id);
      if (dialogQuestionToolCountDown == null) {
        break missingId;
      }

      id = R.id.dialog_question_tool_desc;
      TextView dialogQuestionToolDesc = rootView.findViewById(id);
      if (dialogQuestionToolDesc == null) {
        break missingId;
      }

      id = R.id.dialog_question_tool_options;
      LinearLayout dialogQuestionToolOptions = rootView.findViewById(id);
      if (dialogQuestionToolOptions == null) {
        break missingId;
      }

      // Reached only when none of the seven lookups returned null.
      return new BjyPbDialogQuestionToolBinding((LinearLayout) rootView, dialogBaseTitle,
          dialogBaseTitleContainer, dialogBtnSubmit, dialogClose, dialogQuestionToolCountDown,
          dialogQuestionToolDesc, dialogQuestionToolOptions);
    }
    // Reached only by a break, with id holding the missing view; the id becomes its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
