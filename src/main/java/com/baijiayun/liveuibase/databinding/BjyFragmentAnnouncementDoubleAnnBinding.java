/*
 * Wraps the bjy_fragment_announcement_double_ann layout, whose root is a RelativeLayout, holding
 * its eight child views in final fields so callers reach them without repeated lookups. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up each required id in
 * turn and constructs the instance only when all are found. bind can also be applied to a tree
 * inflated elsewhere; the instance does not change after construction.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyFragmentAnnouncementDoubleAnnBinding implements ViewBinding {
  /**
   * bind casts the view it receives to RelativeLayout, so the tree passed in must have a
   * RelativeLayout at its root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivDoubleAnnDown;

  @NonNull
  public final View tvAnnouncementDoubleGroupDelimiter;

  @NonNull
  public final TextView tvAnnouncementDoubleGroupTitle2;

  @NonNull
  public final TextView tvAnnouncementDoubleInfoTips;

  @NonNull
  public final TextView tvAnnouncementNoticeGroupInfo;

  @NonNull
  public final TextView tvAnnouncementNoticeInfo;

  @NonNull
  public final TextView tvAnnouncementNoticeInfoTips;

  @NonNull
  public final TextView tvDoubleAnnInfo;

  /**
   * Private, so instances come only from bind, which has already null-checked every view argument.
   */
  private BjyFragmentAnnouncementDoubleAnnBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivDoubleAnnDown, @NonNull View tvAnnouncementDoubleGroupDelimiter,
      @NonNull TextView tvAnnouncementDoubleGroupTitle2,
      @NonNull TextView tvAnnouncementDoubleInfoTips,
      @NonNull TextView tvAnnouncementNoticeGroupInfo, @NonNull TextView tvAnnouncementNoticeInfo,
      @NonNull TextView tvAnnouncementNoticeInfoTips, @NonNull TextView tvDoubleAnnInfo) {
    this.rootView = rootView;
    this.ivDoubleAnnDown = ivDoubleAnnDown;
    this.tvAnnouncementDoubleGroupDelimiter = tvAnnouncementDoubleGroupDelimiter;
    this.tvAnnouncementDoubleGroupTitle2 = tvAnnouncementDoubleGroupTitle2;
    this.tvAnnouncementDoubleInfoTips = tvAnnouncementDoubleInfoTips;
    this.tvAnnouncementNoticeGroupInfo = tvAnnouncementNoticeGroupInfo;
    this.tvAnnouncementNoticeInfo = tvAnnouncementNoticeInfo;
    this.tvAnnouncementNoticeInfoTips = tvAnnouncementNoticeInfoTips;
    this.tvDoubleAnnInfo = tvDoubleAnnInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyFragmentAnnouncementDoubleAnnBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyFragmentAnnouncementDoubleAnnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params suit that container type; attaching is
    // done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_fragment_announcement_double_ann, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyFragmentAnnouncementDoubleAnnBinding bind(@NonNull View rootView) {
    // Every required view must be present; otherwise the missing id is reported.
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of the labelled
    // block, id still names the view not found; lookups run in field order and stop at the first
    // miss.
    missingId: {
      id = R.id.iv_double_ann_down;
      AppCompatImageView ivDoubleAnnDown = rootView.findViewById(id);
      if (ivDoubleAnnDown == null) {
        break missingId;
      }

      id = R.id.tv_announcement_double_group_delimiter;
      View tvAnnouncementDoubleGroupDelimiter = rootView.findViewById(id);
      if (tvAnnouncementDoubleGroupDelimiter == null) {
        break missingId;
      }

      id = R.id.tv_announcement_double_group_title2;
      TextView tvAnnouncementDoubleGroupTitle2 = rootView.findViewById(id);
      if (tvAnnouncementDoubleGroupTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_announcement_double_info_tips;
      TextView tvAnnouncementDoubleInfoTips = rootView.findViewById(id);
      if (tvAnnouncementDoubleInfoTips == null) {
        break missingId;
      }

      id = R.id.tv_announcement_notice_group_info;
      TextView tvAnnouncementNoticeGroupInfo = rootView.findViewById(id);
      if (tvAnnouncementNoticeGroupInfo == null) {
        break missingId;
      }

      id = R.id.tv_announcement_notice_info;
      TextView tvAnnouncementNoticeInfo = rootView.findViewById(id);
      if (tvAnnouncementNoticeInfo == null) {
        break missingId;
      }

      id = R.id.tv_announcement_notice_info_tips;
      TextView tvAnnouncementNoticeInfoTips = rootView.findViewById(id);
      if (tvAnnouncementNoticeInfoTips == null) {
        break missingId;
      }

      id = R.id.tv_double_ann_info;
      TextView tvDoubleAnnInfo = rootView.findViewById(id);
      if (tvDoubleAnnInfo == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new BjyFragmentAnnouncementDoubleAnnBinding((RelativeLayout) rootView, ivDoubleAnnDown,
          tvAnnouncementDoubleGroupDelimiter, tvAnnouncementDoubleGroupTitle2,
          tvAnnouncementDoubleInfoTips, tvAnnouncementNoticeGroupInfo, tvAnnouncementNoticeInfo,
          tvAnnouncementNoticeInfoTips, tvDoubleAnnInfo);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_double_ann_info yields a
    // name ending in id/tv_double_ann_info.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here rather than returning a partial object means a constructed instance holds no
    // null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
