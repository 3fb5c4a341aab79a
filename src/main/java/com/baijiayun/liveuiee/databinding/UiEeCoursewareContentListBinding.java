/*
 * Binds the ui_ee_courseware_content_list layout to seventeen typed fields: an EditText, a
 * RecyclerView, a SmartRefreshLayout with a ClassicsFooter, a CheckBox, several image views, text
 * views and RelativeLayout containers under a ConstraintLayout root. inflate creates the view tree
 * and passes its root to bind, which looks the views up one by one in alphabetical order of their
 * ids and throws on the first that is missing. Only after every lookup succeeds does the private
 * constructor store them, so a returned object never holds a null field, and getRoot gives back
 * the same root bind received.
 */
package com.baijiayun.liveuiee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuiee.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public final class UiEeCoursewareContentListBinding implements ViewBinding {
  /**
   * The ConstraintLayout at the layout's root; bind casts to it only after all seventeen children
   * are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView windowCourseWareCloudMoreIv;

  @NonNull
  public final RelativeLayout windowCourseWareDocOperateContainer;

  @NonNull
  public final RelativeLayout windowCourseWareEmptyFileContainer;

  @NonNull
  public final TextView windowCourseWareEmptyFileDes;

  @NonNull
  public final CheckBox windowCourseWareEnableStudentUploadCheckBox;

  @NonNull
  public final TextView windowCourseWareEnableStudentUploadTv;

  @NonNull
  public final RecyclerView windowCourseWareFileListRl;

  /**
   * Resolved by its own id like every other field, wherever it sits in the tree, because
   * findChildViewById searches every level below the root.
   */
  @NonNull
  public final ClassicsFooter windowCourseWareFileRefreshFooter;

  @NonNull
  public final SmartRefreshLayout windowCourseWareFileRefreshLayout;

  @NonNull
  public final RelativeLayout windowCourseWareHomeworkStuPermissionContainer;

  @NonNull
  public final AppCompatImageView windowCourseWareLoading;

  /**
   * Declared as plain View, so the lookup accepts whatever widget type the layout uses for this
   * id.
   */
  @NonNull
  public final View windowCourseWareSearchBase;

  @NonNull
  public final AppCompatImageView windowCourseWareSearchClear;

  @NonNull
  public final RelativeLayout windowCourseWareSearchContainer;

  @NonNull
  public final AppCompatImageView windowCourseWareSearchIcon;

  @NonNull
  public final EditText windowCourseWareSearcher;

  @NonNull
  public final TextView windowCourseWareTabHint;

  /**
   * Takes the views in the same order bind finds them and stores them without checks; being
   * private, it can only be reached through bind after its null checks.
   */
  private UiEeCoursewareContentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView windowCourseWareCloudMoreIv,
      @NonNull RelativeLayout windowCourseWareDocOperateContainer,
      @NonNull RelativeLayout windowCourseWareEmptyFileContainer,
      @NonNull TextView windowCourseWareEmptyFileDes,
      @NonNull CheckBox windowCourseWareEnableStudentUploadCheckBox,
      @NonNull TextView windowCourseWareEnableStudentUploadTv,
      @NonNull RecyclerView windowCourseWareFileListRl,
      @NonNull ClassicsFooter windowCourseWareFileRefreshFooter,
      @NonNull SmartRefreshLayout windowCourseWareFileRefreshLayout,
      @NonNull RelativeLayout windowCourseWareHomeworkStuPermissionContainer,
      @NonNull AppCompatImageView windowCourseWareLoading, @NonNull View windowCourseWareSearchBase,
      @NonNull AppCompatImageView windowCourseWareSearchClear,
      @NonNull RelativeLayout windowCourseWareSearchContainer,
      @NonNull AppCompatImageView windowCourseWareSearchIcon,
      @NonNull EditText windowCourseWareSearcher, @NonNull TextView windowCourseWareTabHint) {
    this.rootView = rootView;
    this.windowCourseWareCloudMoreIv = windowCourseWareCloudMoreIv;
    this.windowCourseWareDocOperateContainer = windowCourseWareDocOperateContainer;
    this.windowCourseWareEmptyFileContainer = windowCourseWareEmptyFileContainer;
    this.windowCourseWareEmptyFileDes = windowCourseWareEmptyFileDes;
    this.windowCourseWareEnableStudentUploadCheckBox = windowCourseWareEnableStudentUploadCheckBox;
    this.windowCourseWareEnableStudentUploadTv = windowCourseWareEnableStudentUploadTv;
    this.windowCourseWareFileListRl = windowCourseWareFileListRl;
    this.windowCourseWareFileRefreshFooter = windowCourseWareFileRefreshFooter;
    this.windowCourseWareFileRefreshLayout = windowCourseWareFileRefreshLayout;
    this.windowCourseWareHomeworkStuPermissionContainer = windowCourseWareHomeworkStuPermissionContainer;
    this.windowCourseWareLoading = windowCourseWareLoading;
    this.windowCourseWareSearchBase = windowCourseWareSearchBase;
    this.windowCourseWareSearchClear = windowCourseWareSearchClear;
    this.windowCourseWareSearchContainer = windowCourseWareSearchContainer;
    this.windowCourseWareSearchIcon = windowCourseWareSearchIcon;
    this.windowCourseWareSearcher = windowCourseWareSearcher;
    this.windowCourseWareTabHint = windowCourseWareTabHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root stored by the constructor, the same object bind was given.
    return rootView;
  }

  @NonNull
  public static UiEeCoursewareContentListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root gets no layout params from a container and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiEeCoursewareContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent create the root's layout params;
    // attaching happens at addView, which throws NullPointerException if attachToParent is true
    // while parent is null.
    View root = inflater.inflate(R.layout.ui_ee_courseware_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiEeCoursewareContentListBinding bind(@NonNull View rootView) {
    // id holds the first required view that is missing, for the error message.
    int id;
    // The labeled block ends either in return with a full binding or in break, which skips to the
    // throw below with id set to the lookup that failed.
    missingId: {
      id = R.id.window_course_ware_cloud_more_iv;
      // Each lookup calls findViewById on each child of the root in turn, so the root itself is
      // never matched, with duplicate ids the first match in child order wins, and a root that is
      // not a ViewGroup yields null.
      ImageView windowCourseWareCloudMoreIv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareCloudMoreIv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_doc_operate_container;
      RelativeLayout windowCourseWareDocOperateContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareDocOperateContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_empty_file_container;
      RelativeLayout windowCourseWareEmptyFileContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEmptyFileContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_empty_file_des;
      TextView windowCourseWareEmptyFileDes = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEmptyFileDes == null) {
        break missingId;
      }

      id = R.id.window_course_ware_enable_student_upload_check_box;
      // The assignment casts the generic result, so a view with this id that is not a CheckBox
      // throws ClassCastException here rather than taking the missing-view path.
      CheckBox windowCourseWareEnableStudentUploadCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEnableStudentUploadCheckBox == null) {
        break missingId;
      }

      id = R.id.window_course_ware_enable_student_upload_tv;
      TextView windowCourseWareEnableStudentUploadTv = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareEnableStudentUploadTv == null) {
        break missingId;
      }

      id = R.id.window_course_ware_file_list_rl;
      RecyclerView windowCourseWareFileListRl = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareFileListRl == null) {
        break missingId;
      }

      id = R.id.window_course_ware_file_refresh_footer;
      ClassicsFooter windowCourseWareFileRefreshFooter = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareFileRefreshFooter == null) {
        break missingId;
      }

      id = R.id.window_course_ware_file_refresh_layout;
      // The refresh layout is checked after its footer only because lookups follow alphabetical id
      // order; neither lookup depends on the other.
      SmartRefreshLayout windowCourseWareFileRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareFileRefreshLayout == null) {
        break missingId;
      }

      id = R.id.window_course_ware_homework_stu_permission_container;
      RelativeLayout windowCourseWareHomeworkStuPermissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareHomeworkStuPermissionContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_loading;
      // Typed AppCompatImageView, unlike the ImageView used for cloud_more_iv, so a plain
      // ImageView with this id fails the implicit cast.
      AppCompatImageView windowCourseWareLoading = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareLoading == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_base;
      View windowCourseWareSearchBase = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchBase == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_clear;
      AppCompatImageView windowCourseWareSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchClear == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_container;
      RelativeLayout windowCourseWareSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchContainer == null) {
        break missingId;
      }

      id = R.id.window_course_ware_search_icon;
      AppCompatImageView windowCourseWareSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearchIcon == null) {
        break missingId;
      }

      id = R.id.window_course_ware_searcher;
      EditText windowCourseWareSearcher = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareSearcher == null) {
        break missingId;
      }

      id = R.id.window_course_ware_tab_hint;
      TextView windowCourseWareTabHint = ViewBindings.findChildViewById(rootView, id);
      if (windowCourseWareTabHint == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views; the root cast comes last, so a
      // wrong root type surfaces only after every child has been found.
      return new UiEeCoursewareContentListBinding((ConstraintLayout) rootView,
          windowCourseWareCloudMoreIv, windowCourseWareDocOperateContainer,
          windowCourseWareEmptyFileContainer, windowCourseWareEmptyFileDes,
          windowCourseWareEnableStudentUploadCheckBox, windowCourseWareEnableStudentUploadTv,
          windowCourseWareFileListRl, windowCourseWareFileRefreshFooter,
          windowCourseWareFileRefreshLayout, windowCourseWareHomeworkStuPermissionContainer,
          windowCourseWareLoading, windowCourseWareSearchBase, windowCourseWareSearchClear,
          windowCourseWareSearchContainer, windowCourseWareSearchIcon, windowCourseWareSearcher,
          windowCourseWareTabHint);
    }
    // Example: if both the search icon and the tab hint are missing, the lookups stop at
    // window_course_ware_search_icon and the message names only that id, in the form
    // package:id/window_course_ware_search_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and inflate need no throws clause;
    // getResourceName has already turned the numeric id into its readable name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
