/*
 * Binds the ppt clear-all dialog layout: title, hint and confirm text views plus a not-remind
 * checkbox and its label, under a ConstraintLayout root. inflate builds the layout and passes it
 * to bind, which looks up the five children by ID in a fixed order. The binding exists only if all
 * five are present; otherwise a NullPointerException names the first missing ID. The views are
 * exposed as final fields that callers use directly.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBasePptClearAllDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogConfirmTv;

  @NonNull
  public final TextView dialogHintTv;

  /**
   * findViewById returns a generic type inferred from the assignment, so a view with this ID but
   * of another class fails with ClassCastException instead of returning null.
   */
  @NonNull
  public final AppCompatCheckBox dialogNotRemindCb;

  @NonNull
  public final TextView dialogNotRemindTv;

  @NonNull
  public final TextView dialogTitleTv;

  private BjyBasePptClearAllDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogConfirmTv, @NonNull TextView dialogHintTv,
      @NonNull AppCompatCheckBox dialogNotRemindCb, @NonNull TextView dialogNotRemindTv,
      @NonNull TextView dialogTitleTv) {
    this.rootView = rootView;
    this.dialogConfirmTv = dialogConfirmTv;
    this.dialogHintTv = dialogHintTv;
    this.dialogNotRemindCb = dialogNotRemindCb;
    this.dialogNotRemindTv = dialogNotRemindTv;
    this.dialogTitleTv = dialogTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBasePptClearAllDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBasePptClearAllDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root parent-based layout params while still
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.bjy_base_ppt_clear_all_dialog, parent, false);
    // A null parent combined with attachToParent true throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBasePptClearAllDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order confirm, hint, checkbox, label, title. With both dialog_hint_tv and
    // dialog_title_tv missing, the hint ID is reported because its check comes first.
    missingId: {
      id = R.id.dialog_confirm_tv;
      TextView dialogConfirmTv = rootView.findViewById(id);
      if (dialogConfirmTv == null) {
        break missingId;
      }

      id = R.id.dialog_hint_tv;
      TextView dialogHintTv = rootView.findViewById(id);
      if (dialogHintTv == null) {
        break missingId;
      }

      id = R.id.dialog_not_remind_cb;
      AppCompatCheckBox dialogNotRemindCb = rootView.findViewById(id);
      if (dialogNotRemindCb == null) {
        break missingId;
      }

      id = R.id.dialog_not_remind_tv;
      TextView dialogNotRemindTv = rootView.findViewById(id);
      if (dialogNotRemindTv == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = rootView.findViewById(id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a ConstraintLayout for this
      // cast to pass.
      return new BjyBasePptClearAllDialogBinding((ConstraintLayout) rootView, dialogConfirmTv,
          dialogHintTv, dialogNotRemindCb, dialogNotRemindTv, dialogTitleTv);
    }
    // id still holds the ID from the failed lookup, and getResourceName turns it into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
