package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

/**
 * A view binding class for the '@layout/layout_window_top' layout resource file.
 *
 * <p>The root of the layout is a {@link LinearLayout}.
 * This class has a {@link #getRoot} method that returns the corresponding root android view for
 * this class.
 *
 * <p>To get an instance of this class, call {@link #inflate(LayoutInflater)}.
 */
public final class LayoutWindowTopBinding {
  /** The root view of this binding. */
  @NonNull
  private final LinearLayout rootView;
  /**
   * The close button, both maximise buttons and the title are all required. A layout variant
   * without one of them cannot be bound.
   */
  @NonNull
  public final AppCompatImageView windowTitledClose;
  @NonNull
  public final AppCompatImageView windowTitledMaxInFullLayer;
  @NonNull
  public final AppCompatImageView windowTitledMaxInSyncLayer;
  @NonNull
  public final TextView windowTitledTitle;

  /**
   * Private so instances only come from bind, which has already checked every view.
   */
  private LayoutWindowTopBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView windowTitledClose,
      @NonNull AppCompatImageView windowTitledMaxInFullLayer,
      @NonNull AppCompatImageView windowTitledMaxInSyncLayer,
      @NonNull TextView windowTitledTitle) {
    this.rootView = rootView;
    this.windowTitledClose = windowTitledClose;
    this.windowTitledMaxInFullLayer = windowTitledMaxInFullLayer;
    this.windowTitledMaxInSyncLayer = windowTitledMaxInSyncLayer;
    this.windowTitledTitle = windowTitledTitle;
  }
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  /**
   * Inflates {@code R.layout.layout_window_top} without a parent and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static LayoutWindowTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@code R.layout.layout_window_top}, optionally adds it to the parent, and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static LayoutWindowTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // Inflates detached so the bar's own LinearLayout is returned. Root, if given, only supplies
    // layout params.
    View view = inflater.inflate(R.layout.layout_window_top, root, false);
    if (attachToParent) {
      // Adding here keeps the returned view the bar rather than its parent. A null root with
      // attachToParent true throws.
      root.addView(view);
    }
    return bind(view);
  }

  /**
   * Bind an already-inflated view hierarchy.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static LayoutWindowTopBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so each can be assigned once inside it.
    final @NonNull AppCompatImageView windowTitledClose;
    final @NonNull AppCompatImageView windowTitledMaxInFullLayer;
    final @NonNull AppCompatImageView windowTitledMaxInSyncLayer;
    final @NonNull TextView windowTitledTitle;
    int id;
    // The first failed lookup breaks out to the throw below, and later lookups are skipped.
    missingId: {
      id = R.id.window_titled_close;
      windowTitledClose = rootView.findViewById(id);
      if (windowTitledClose == null) {
        break missingId;
      }

      id = R.id.window_titled_max_in_full_layer;
      windowTitledMaxInFullLayer = rootView.findViewById(id);
      if (windowTitledMaxInFullLayer == null) {
        break missingId;
      }

      id = R.id.window_titled_max_in_sync_layer;
      windowTitledMaxInSyncLayer = rootView.findViewById(id);
      if (windowTitledMaxInSyncLayer == null) {
        break missingId;
      }

      id = R.id.window_titled_title;
      windowTitledTitle = rootView.findViewById(id);
      if (windowTitledTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout. Binding any other view throws ClassCastException.
      return new LayoutWindowTopBinding((LinearLayout) rootView, windowTitledClose,
          windowTitledMaxInFullLayer, windowTitledMaxInSyncLayer, windowTitledTitle);
    }
    // id still holds the failing lookup, so the message names the missing view's resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
