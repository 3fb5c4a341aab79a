/*
 * Binds the bjy_pb_dialog_base layout: a LinearLayout root plus a FrameLayout, two TextViews and a
 * RelativeLayout, exposed as final fields. The inflate overloads build the tree and call bind.
 * bind finds the four children by id and passes them with the root to the private constructor, and
 * it also works on a tree inflated elsewhere.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbDialogBaseBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout dialogBaseContent;

  @NonNull
  public final TextView dialogBaseEdit;

  @NonNull
  public final TextView dialogBaseTitle;

  @NonNull
  public final RelativeLayout dialogBaseTitleContainer;

  private BjyPbDialogBaseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout dialogBaseContent, @NonNull TextView dialogBaseEdit,
      @NonNull TextView dialogBaseTitle, @NonNull RelativeLayout dialogBaseTitleContainer) {
    this.rootView = rootView;
    this.dialogBaseContent = dialogBaseContent;
    this.dialogBaseEdit = dialogBaseEdit;
    this.dialogBaseTitle = dialogBaseTitle;
    this.dialogBaseTitleContainer = dialogBaseTitleContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no LayoutParams from the inflater, so its layout width and
    // height attributes are ignored until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_pb_dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order content, edit, title, title container. When several views are
      // absent, only the first in this order is named in the exception.
      id = R.id.dialog_base_content;
      FrameLayout dialogBaseContent = rootView.findViewById(id);
      if (dialogBaseContent == null) {
        break missingId;
      }

      id = R.id.dialog_base_edit;
      TextView dialogBaseEdit = rootView.findViewById(id);
      if (dialogBaseEdit == null) {
        break missingId;
      }

      id = R.id.dialog_base_title;
      TextView dialogBaseTitle = rootView.findViewById(id);
      if (dialogBaseTitle == null) {
        break missingId;
      }

      // findViewById searches the root itself and every descendant, so these views need not be
      // direct children of the LinearLayout.
      id = R.id.dialog_base_title_container;
      RelativeLayout dialogBaseTitleContainer = rootView.findViewById(id);
      if (dialogBaseTitleContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException, even when all
      // four children exist.
      return new BjyPbDialogBaseBinding((LinearLayout) rootView, dialogBaseContent, dialogBaseEdit,
          dialogBaseTitle, dialogBaseTitleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
