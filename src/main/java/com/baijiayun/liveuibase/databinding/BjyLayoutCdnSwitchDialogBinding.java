/*
 * Wraps a dialog layout holding a close icon, a divider, a radio group and a scroll view, and
 * gives typed access to them through final fields. Both inflate overloads hand the inflated view
 * to bind. bind looks up each child by id, and only once all four are found does it build the
 * binding. getRoot then returns the ConstraintLayout at the top of the layout.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutCdnSwitchDialogBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; it is typed as ConstraintLayout because bind
   * casts the inflated root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final View divView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final NestedScrollView scrollView;

  private BjyLayoutCdnSwitchDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeIv, @NonNull View divView,
      @NonNull RadioGroup radioGroup, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.divView = divView;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutCdnSwitchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the root gets no layout params from a container and is
    // left detached, so the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutCdnSwitchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root can receive layout params that fit it.
    // Attaching always happens through the addView below, so when attachToParent is true the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.bjy_layout_cdn_switch_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutCdnSwitchDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.close_iv;
      AppCompatImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.div_view;
      View divView = rootView.findViewById(id);
      if (divView == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a root that is not a ConstraintLayout
      // fails here with a ClassCastException.
      return new BjyLayoutCdnSwitchDialogBinding((ConstraintLayout) rootView, closeIv, divView,
          radioGroup, scrollView);
    }
    // id still holds the last id tried, so the message names the first missing view. For example,
    // a layout lacking radio_group reports that name even though close_iv and div_view were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
