/*
 * Binds the common dialog layout: a LinearLayout root with a RecyclerView, a TextView and an
 * AppCompatImageView, which bind finds by id and stores in final fields. inflate builds the tree
 * from R.layout.bjy_ee_dialog_common and delegates to bind. bind either returns a binding with all
 * three views set or throws a NullPointerException naming the first missing id.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

public final class BjyEeDialogCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView commonRecycler;

  @NonNull
  public final TextView tvWindowTitle;

  @NonNull
  public final AppCompatImageView windowExit;

  private BjyEeDialogCommonBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView commonRecycler, @NonNull TextView tvWindowTitle,
      @NonNull AppCompatImageView windowExit) {
    this.rootView = rootView;
    this.commonRecycler = commonRecycler;
    this.tvWindowTitle = tvWindowTitle;
    this.windowExit = windowExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeDialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeDialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_ee_dialog_common, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeDialogCommonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The three lookups run in the order common_recycler, tv_window_title, window_exit. A break
    // leaves id on the failing one, for example R.id.tv_window_title if only that view is absent.
    missingId: {
      id = R.id.common_recycler;
      RecyclerView commonRecycler = ViewBindings.findChildViewById(rootView, id);
      if (commonRecycler == null) {
        break missingId;
      }

      id = R.id.tv_window_title;
      TextView tvWindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowTitle == null) {
        break missingId;
      }

      id = R.id.window_exit;
      AppCompatImageView windowExit = ViewBindings.findChildViewById(rootView, id);
      if (windowExit == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top element is a LinearLayout.
      return new BjyEeDialogCommonBinding((LinearLayout) rootView, commonRecycler, tvWindowTitle,
          windowExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
