/*
 * Binds the like layout, which exposes no child views, so the holder carries only its
 * ConstraintLayout root. The inflate overloads and bind follow the same path as the other
 * bindings, without any id lookups.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;

public final class BjlsLayoutLikeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private BjlsLayoutLikeBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsLayoutLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsLayoutLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjls_layout_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsLayoutLikeBinding bind(@NonNull View rootView) {
    // With no findViewById call, nothing else would dereference rootView. Casting null succeeds in
    // Java, so without this check a null input would yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BjlsLayoutLikeBinding((ConstraintLayout) rootView);
  }
}
