/*
 * Binds the bjy_dialog_big_picture layout, a RelativeLayout root holding two TextViews and a
 * PhotoView from the livecore ppt package. The inflate overloads create the tree and delegate to
 * bind. bind resolves the three children under the root in order and returns a holder with final
 * references, or throws a NullPointerException carrying the resource name of the first missing
 * child.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.ppt.photoview.PhotoView;
import com.baijiayun.liveuibase.R;

public final class BjyDialogBigPictureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lpDialogBigPictureCancelSticky;

  @NonNull
  public final PhotoView lpDialogBigPictureImg;

  @NonNull
  public final TextView lpDialogBigPictureLoadingLabel;

  private BjyDialogBigPictureBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lpDialogBigPictureCancelSticky,
      @NonNull PhotoView lpDialogBigPictureImg,
      @NonNull TextView lpDialogBigPictureLoadingLabel) {
    this.rootView = rootView;
    this.lpDialogBigPictureCancelSticky = lpDialogBigPictureCancelSticky;
    this.lpDialogBigPictureImg = lpDialogBigPictureImg;
    this.lpDialogBigPictureLoadingLabel = lpDialogBigPictureLoadingLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyDialogBigPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyDialogBigPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params. The root is attached in the next step only when
    // attachToParent is true, and parent must then not be null.
    View root = inflater.inflate(R.layout.bjy_dialog_big_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyDialogBigPictureBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // For example, a layout that has the cancel sticky view but lacks lp_dialog_big_picture_img
    // ends here with id set to lp_dialog_big_picture_img, and the loading label is never searched.
    missingId: {
      id = R.id.lp_dialog_big_picture_cancel_sticky;
      TextView lpDialogBigPictureCancelSticky = rootView.findViewById(id);
      if (lpDialogBigPictureCancelSticky == null) {
        break missingId;
      }

      id = R.id.lp_dialog_big_picture_img;
      // findViewById casts to the declared type, so a view with this ID that is not a PhotoView
      // throws ClassCastException rather than breaking out.
      PhotoView lpDialogBigPictureImg = rootView.findViewById(id);
      if (lpDialogBigPictureImg == null) {
        break missingId;
      }

      id = R.id.lp_dialog_big_picture_loading_label;
      TextView lpDialogBigPictureLoadingLabel = rootView.findViewById(id);
      if (lpDialogBigPictureLoadingLabel == null) {
        break missingId;
      }

      return new BjyDialogBigPictureBinding((RelativeLayout) rootView, lpDialogBigPictureCancelSticky,
          lpDialogBigPictureImg, lpDialogBigPictureLoadingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
