/*
 * Holds typed references to the views of the fragment_ppt_manager_navigation layout: a
 * LinearLayout root and three TextViews. Both inflate overloads end in bind, which resolves each
 * required TextView by id, throws on the first one absent and otherwise builds the holder through
 * the private constructor, so every field of a returned object is non-null.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;

public final class FragmentPptManagerNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the root itself here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout bjyBaseSettingTypeContainer;

  @NonNull
  public final TextView windowCourseWareClassFilesTv;

  @NonNull
  public final TextView windowCourseWareCloudFilesTv;

  @NonNull
  public final TextView windowCourseWareHomeworkTv;

  private FragmentPptManagerNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bjyBaseSettingTypeContainer,
      @NonNull TextView windowCourseWareClassFilesTv,
      @NonNull TextView windowCourseWareCloudFilesTv,
      @NonNull TextView windowCourseWareHomeworkTv) {
    this.rootView = rootView;
    this.bjyBaseSettingTypeContainer = bjyBaseSettingTypeContainer;
    this.windowCourseWareClassFilesTv = windowCourseWareClassFilesTv;
    this.windowCourseWareCloudFilesTv = windowCourseWareCloudFilesTv;
    this.windowCourseWareHomeworkTv = windowCourseWareHomeworkTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPptManagerNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPptManagerNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to addView, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_ppt_manager_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPptManagerNavigationBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if all three children exist.
      LinearLayout bjyBaseSettingTypeContainer = (LinearLayout) rootView;

      id = R.id.window_course_ware_class_files_tv;
      // Lookups run in class_files, cloud_files, homework order, and only the first missing one is
      // named.
      TextView windowCourseWareClassFilesTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareClassFilesTv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_cloud_files_tv;
      TextView windowCourseWareCloudFilesTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareCloudFilesTv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_homework_tv;
      TextView windowCourseWareHomeworkTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareHomeworkTv == null) {
        break missingId;
      }

      return new FragmentPptManagerNavigationBinding((LinearLayout) rootView,
          bjyBaseSettingTypeContainer, windowCourseWareClassFilesTv, windowCourseWareCloudFilesTv,
          windowCourseWareHomeworkTv);
    }
    // Reached only through break; for a missing homework view the message ends with a name of the
    // form package:id/window_course_ware_homework_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
