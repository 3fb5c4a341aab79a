/*
 * Binds a layout with a close icon, title, divider and a content area made of a NestedScrollView
 * and a FrameLayout inside a ConstraintLayout container. The inflate overloads build the tree and
 * pass its root to bind, which resolves six ids in order and throws on the first one absent. Built
 * instances hold only non-null references. Callers fill flContainer with content, set tvTitle, and
 * attach the root through getRoot.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowCommonLayoutFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final ConstraintLayout commonContentContainer;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TextView tvTitle;

  private BjyShowCommonLayoutFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeIv,
      @NonNull ConstraintLayout commonContentContainer, @NonNull View dividerLine,
      @NonNull FrameLayout flContainer, @NonNull NestedScrollView scrollContainer,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.commonContentContainer = commonContentContainer;
    this.dividerLine = dividerLine;
    this.flContainer = flContainer;
    this.scrollContainer = scrollContainer;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowCommonLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowCommonLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is unattached so the returned view is the ConstraintLayout root; attachToParent
    // true then adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.bjy_show_common_layout_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowCommonLayoutFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The ids are snake_case (close_iv, fl_container and so on) while the fields are camelCase, so
    // each lookup below maps one naming style to the other.
    missingId: {
      id = R.id.close_iv;
      // findViewById infers its return type from this assignment, so a view of a different class
      // under this id throws a ClassCastException here rather than reaching the null check.
      AppCompatImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.common_content_container;
      ConstraintLayout commonContentContainer = rootView.findViewById(id);
      if (commonContentContainer == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = rootView.findViewById(id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      // scrollContainer uses the androidx NestedScrollView, so the layout must declare that class
      // for this id and not the platform ScrollView.
      NestedScrollView scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; commonContentContainer, also a ConstraintLayout, is a
      // separate child found by id above.
      return new BjyShowCommonLayoutFragmentBinding((ConstraintLayout) rootView, closeIv,
          commonContentContainer, dividerLine, flContainer, scrollContainer, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the qualified resource name of the first missing id; for example, if
    // close_iv is absent the lookup stops there and later ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
