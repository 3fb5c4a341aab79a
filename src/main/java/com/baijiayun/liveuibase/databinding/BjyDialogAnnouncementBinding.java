/*
 * Gives typed access to the bjy_dialog_announcement view tree: a LinearLayout root plus seven
 * required children, among them a nested ConstraintLayout and a FrameLayout alongside text and
 * image views. Inflation and binding form one path: the inflate overloads create the tree from the
 * layout resource, optionally attach it, and call bind. bind resolves each child by ID under the
 * root. Either all seven are found and a holder with final references is returned, or a
 * NullPointerException names the first absent ID, so callers never get a partly filled binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyDialogAnnouncementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView announcementExit;

  @NonNull
  public final FrameLayout flAnnouncement;

  @NonNull
  public final TextView tvAnnouncementEditButton;

  @NonNull
  public final TextView tvAnnouncementEditCancel;

  @NonNull
  public final ConstraintLayout tvAnnouncementEditLayout;

  @NonNull
  public final TextView tvAnnouncementEditSend;

  @NonNull
  public final TextView tvAnnouncementTitle;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * checked for null.
   */
  private BjyDialogAnnouncementBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView announcementExit, @NonNull FrameLayout flAnnouncement,
      @NonNull TextView tvAnnouncementEditButton, @NonNull TextView tvAnnouncementEditCancel,
      @NonNull ConstraintLayout tvAnnouncementEditLayout, @NonNull TextView tvAnnouncementEditSend,
      @NonNull TextView tvAnnouncementTitle) {
    this.rootView = rootView;
    this.announcementExit = announcementExit;
    this.flAnnouncement = flAnnouncement;
    this.tvAnnouncementEditButton = tvAnnouncementEditButton;
    this.tvAnnouncementEditCancel = tvAnnouncementEditCancel;
    this.tvAnnouncementEditLayout = tvAnnouncementEditLayout;
    this.tvAnnouncementEditSend = tvAnnouncementEditSend;
    this.tvAnnouncementTitle = tvAnnouncementTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyDialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root has no parent to take layout params from
    // and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyDialogAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_dialog_announcement, parent, false);
    // The root is attached by hand after inflating with attachToParent false. The parent must be
    // non-null when this branch runs, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyDialogAnnouncementBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in the listed order and stop at the first null. If announcement_exit and
    // fl_announcement are found but tv_announcement_edit_button is not, the remaining four IDs are
    // skipped and tv_announcement_edit_button is reported.
    missingId: {
      id = R.id.announcement_exit;
      AppCompatImageView announcementExit = rootView.findViewById(id);
      if (announcementExit == null) {
        break missingId;
      }

      id = R.id.fl_announcement;
      FrameLayout flAnnouncement = rootView.findViewById(id);
      if (flAnnouncement == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_button;
      TextView tvAnnouncementEditButton = rootView.findViewById(id);
      if (tvAnnouncementEditButton == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_cancel;
      TextView tvAnnouncementEditCancel = rootView.findViewById(id);
      if (tvAnnouncementEditCancel == null) {
        break missingId;
      }

      // This child is typed as a ConstraintLayout, so the view with this ID must be one, or the
      // assignment throws ClassCastException instead of breaking out.
      id = R.id.tv_announcement_edit_layout;
      ConstraintLayout tvAnnouncementEditLayout = rootView.findViewById(id);
      if (tvAnnouncementEditLayout == null) {
        break missingId;
      }

      id = R.id.tv_announcement_edit_send;
      TextView tvAnnouncementEditSend = rootView.findViewById(id);
      if (tvAnnouncementEditSend == null) {
        break missingId;
      }

      id = R.id.tv_announcement_title;
      TextView tvAnnouncementTitle = rootView.findViewById(id);
      if (tvAnnouncementTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root is a LinearLayout.
      return new BjyDialogAnnouncementBinding((LinearLayout) rootView, announcementExit,
          flAnnouncement, tvAnnouncementEditButton, tvAnnouncementEditCancel,
          tvAnnouncementEditLayout, tvAnnouncementEditSend, tvAnnouncementTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
