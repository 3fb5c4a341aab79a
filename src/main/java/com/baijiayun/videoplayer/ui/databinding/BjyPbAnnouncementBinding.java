/*
 * Binds the announcement layout: a ConstraintLayout root with two TextViews and a ViewStub. The
 * inflate overloads create the tree and call bind, which looks up the stub and then both texts,
 * and throws naming the first one that is absent.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbAnnouncementBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the ViewStub itself, not what it inflates. Once inflated, a ViewStub removes itself from
   * its parent, so this field then points at a view no longer in the tree, and the inflated
   * content must be reached through the value that inflate returns.
   */
  @NonNull
  public final ViewStub emptyAnnouncementLayout;

  @NonNull
  public final TextView tvAnnouncementNoticeInfo;

  @NonNull
  public final TextView tvAnnouncementNoticeInfoTips;

  private BjyPbAnnouncementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub emptyAnnouncementLayout, @NonNull TextView tvAnnouncementNoticeInfo,
      @NonNull TextView tvAnnouncementNoticeInfoTips) {
    this.rootView = rootView;
    this.emptyAnnouncementLayout = emptyAnnouncementLayout;
    this.tvAnnouncementNoticeInfo = tvAnnouncementNoticeInfo;
    this.tvAnnouncementNoticeInfoTips = tvAnnouncementNoticeInfoTips;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyPbAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build LayoutParams for that parent.
    // Attaching happens only in the addView below, which throws if parent is null and
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_pb_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_announcement_layout;
      ViewStub emptyAnnouncementLayout = rootView.findViewById(id);
      if (emptyAnnouncementLayout == null) {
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

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // even after all three lookups succeed.
      return new BjyPbAnnouncementBinding((ConstraintLayout) rootView, emptyAnnouncementLayout,
          tvAnnouncementNoticeInfo, tvAnnouncementNoticeInfoTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
