/*
 * Holds typed references to a popup layout with a ConstraintLayout root and six child views: two
 * plain Views, three LinearLayouts and a TextView. Both inflate overloads inflate without
 * attaching and end in bind. bind looks up each of the six ids under the root and builds the
 * binding only when all six are found. The fields are final and set once in the private
 * constructor, so a binding always refers to the tree it was created from.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

/**
 * A view binding class for the '@layout/popup_window_courseware_item_more_layout' layout resource file.
 *
 * <p>The root of the layout is a {@link ConstraintLayout}.
 * This class has a {@link #getRoot} method that returns the corresponding root android view for
 * this class.
 *
 * <p>To get an instance of this class, call {@link #inflate(LayoutInflater)}.
 */
public final class PopupWindowCoursewareItemMoreLayoutBinding {
  /** The root view of this binding. */
  @NonNull
  private final ConstraintLayout rootView;
  /**
   * The two divider views are typed as plain View, so only View methods are available on them.
   */
  @NonNull
  public final View popupWindowDividerLine;
  @NonNull
  public final View popupWindowDividerLine2;
  /**
   * These public final fields give callers direct access to the children without repeating
   * findViewById lookups.
   */
  @NonNull
  public final LinearLayout windowCourseWareDelete;
  @NonNull
  public final LinearLayout windowCourseWareDownload;
  @NonNull
  public final LinearLayout windowCourseWarePlay;
  @NonNull
  public final TextView windowCourseWarePlayName;

  private PopupWindowCoursewareItemMoreLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View popupWindowDividerLine, @NonNull View popupWindowDividerLine2,
      @NonNull LinearLayout windowCourseWareDelete,
      @NonNull LinearLayout windowCourseWareDownload, @NonNull LinearLayout windowCourseWarePlay,
      @NonNull TextView windowCourseWarePlayName) {
    this.rootView = rootView;
    this.popupWindowDividerLine = popupWindowDividerLine;
    this.popupWindowDividerLine2 = popupWindowDividerLine2;
    this.windowCourseWareDelete = windowCourseWareDelete;
    this.windowCourseWareDownload = windowCourseWareDownload;
    this.windowCourseWarePlay = windowCourseWarePlay;
    this.windowCourseWarePlayName = windowCourseWarePlayName;
  }
  @NonNull
  public ConstraintLayout getRootView() {
    // Returns the root with its ConstraintLayout type; getRoot returns the same object typed as a
    // plain View.
    return rootView;
  }
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  /**
   * Inflates {@code R.layout.popup_window_courseware_item_more_layout} without a parent and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static PopupWindowCoursewareItemMoreLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the XML are not applied until the view
    // is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@code R.layout.popup_window_courseware_item_more_layout}, optionally adds it to the
   * parent, and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static PopupWindowCoursewareItemMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so that the inflated view, not the
    // parent, is returned and bound. root must be non-null when attachToParent is true.
    View view = inflater.inflate(R.layout.popup_window_courseware_item_more_layout, root, false);
    if (attachToParent) {
      root.addView(view);
    }
    // bind runs on the inflated view, so the lookups search only this layout's tree even after the
    // view joins the parent.
    return bind(view);
  }

  /**
   * Bind an already-inflated view hierarchy.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static PopupWindowCoursewareItemMoreLayoutBinding bind(@NonNull View rootView) {
    final @NonNull View popupWindowDividerLine;
    final @NonNull View popupWindowDividerLine2;
    final @NonNull LinearLayout windowCourseWareDelete;
    final @NonNull LinearLayout windowCourseWareDownload;
    final @NonNull LinearLayout windowCourseWarePlay;
    final @NonNull TextView windowCourseWarePlayName;
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first missing view. For example, if
      // window_course_ware_delete is absent, both dividers are found, then the break skips the
      // remaining three lookups.
      id = R.id.popup_window_divider_line;
      popupWindowDividerLine = rootView.findViewById(id);
      if (popupWindowDividerLine == null) {
        break missingId;
      }

      id = R.id.popup_window_divider_line_2;
      popupWindowDividerLine2 = rootView.findViewById(id);
      if (popupWindowDividerLine2 == null) {
        break missingId;
      }

      id = R.id.window_course_ware_delete;
      windowCourseWareDelete = rootView.findViewById(id);
      if (windowCourseWareDelete == null) {
        break missingId;
      }

      id = R.id.window_course_ware_download;
      windowCourseWareDownload = rootView.findViewById(id);
      if (windowCourseWareDownload == null) {
        break missingId;
      }

      id = R.id.window_course_ware_play;
      windowCourseWarePlay = rootView.findViewById(id);
      if (windowCourseWarePlay == null) {
        break missingId;
      }

      id = R.id.window_course_ware_play_name;
      windowCourseWarePlayName = rootView.findViewById(id);
      if (windowCourseWarePlayName == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a ConstraintLayout raises
      // ClassCastException here, after all six lookups succeed.
      return new PopupWindowCoursewareItemMoreLayoutBinding((ConstraintLayout) rootView,
          popupWindowDividerLine, popupWindowDividerLine2, windowCourseWareDelete,
          windowCourseWareDownload, windowCourseWarePlay, windowCourseWarePlayName);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
