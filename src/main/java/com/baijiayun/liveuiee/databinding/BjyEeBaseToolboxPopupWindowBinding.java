/*
 * Binds the toolbox popup window layout. inflate builds the tree from
 * R.layout.bjy_ee_base_toolbox_popup_window, and bind looks up four child views by id, then wraps
 * them with the ConstraintLayout root. A binding is returned only when all four views exist;
 * otherwise bind throws a NullPointerException naming the first missing id.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

public final class BjyEeBaseToolboxPopupWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView baseToolboxPopupWindowCloseIv;

  @NonNull
  public final RelativeLayout baseToolboxPopupWindowContentContainer;

  @NonNull
  public final View baseToolboxPopupWindowDividerView;

  @NonNull
  public final TextView baseToolboxPopupWindowTitleTv;

  /**
   * The constructor is private, so bind is the only path to an instance and its null checks cover
   * every field.
   */
  private BjyEeBaseToolboxPopupWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView baseToolboxPopupWindowCloseIv,
      @NonNull RelativeLayout baseToolboxPopupWindowContentContainer,
      @NonNull View baseToolboxPopupWindowDividerView,
      @NonNull TextView baseToolboxPopupWindowTitleTv) {
    this.rootView = rootView;
    this.baseToolboxPopupWindowCloseIv = baseToolboxPopupWindowCloseIv;
    this.baseToolboxPopupWindowContentContainer = baseToolboxPopupWindowContentContainer;
    this.baseToolboxPopupWindowDividerView = baseToolboxPopupWindowDividerView;
    this.baseToolboxPopupWindowTitleTv = baseToolboxPopupWindowTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyEeBaseToolboxPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent: the root is returned detached, without layout params
    // generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyEeBaseToolboxPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_ee_base_toolbox_popup_window, parent, false);
    // Requires a non-null parent when attachToParent is true; the inflate call above never
    // attaches, so this is the only place the root is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyEeBaseToolboxPopupWindowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that was not
    // found, which the code after the block turns into a resource name.
    missingId: {
      id = R.id.base_toolbox_popup_window_close_iv;
      AppCompatImageView baseToolboxPopupWindowCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (baseToolboxPopupWindowCloseIv == null) {
        break missingId;
      }

      id = R.id.base_toolbox_popup_window_content_container;
      RelativeLayout baseToolboxPopupWindowContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseToolboxPopupWindowContentContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbox_popup_window_divider_view;
      // This view is declared as plain View, so any view class under this id is accepted. The
      // other three must be instances of their declared classes, or the assignment throws
      // ClassCastException.
      View baseToolboxPopupWindowDividerView = ViewBindings.findChildViewById(rootView, id);
      if (baseToolboxPopupWindowDividerView == null) {
        break missingId;
      }

      id = R.id.base_toolbox_popup_window_title_tv;
      TextView baseToolboxPopupWindowTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (baseToolboxPopupWindowTitleTv == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; any other root
      // throws ClassCastException here rather than the missing-view exception.
      return new BjyEeBaseToolboxPopupWindowBinding((ConstraintLayout) rootView,
          baseToolboxPopupWindowCloseIv, baseToolboxPopupWindowContentContainer,
          baseToolboxPopupWindowDividerView, baseToolboxPopupWindowTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
