/*
 * Binds the live show header layout and exposes thirteen required child views: scroll and
 * announcement containers, gift and title containers, avatar, arrow and gift icons, and the text
 * views for announcement, gift count, presenter name and user count. Inflation passes through
 * bind, which looks up every child by id in a fixed order and builds the holder only when all are
 * present. That makes every public field non-null for the life of the binding. Callers update the
 * header by writing to these fields; getRoot is the view to place in a parent.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveshow.ui.R;

public final class BjlsLayoutHeaderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView announcementScroll;

  @NonNull
  public final ConstraintLayout headerAnnouncementContainer;

  @NonNull
  public final ConstraintLayout headerGiftContainer;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final AppCompatImageView liveShowHeaderGift;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final TextView tvAnnouncementContent;

  @NonNull
  public final TextView tvAnnouncementTitle;

  @NonNull
  public final TextView tvGiftCount;

  @NonNull
  public final TextView tvPresenterName;

  @NonNull
  public final TextView tvUserCount;

  private BjlsLayoutHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView announcementScroll,
      @NonNull ConstraintLayout headerAnnouncementContainer,
      @NonNull ConstraintLayout headerGiftContainer, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatImageView ivAvatar, @NonNull AppCompatImageView liveShowHeaderGift,
      @NonNull ConstraintLayout mainContainer, @NonNull RelativeLayout titleContainer,
      @NonNull TextView tvAnnouncementContent, @NonNull TextView tvAnnouncementTitle,
      @NonNull TextView tvGiftCount, @NonNull TextView tvPresenterName,
      @NonNull TextView tvUserCount) {
    this.rootView = rootView;
    this.announcementScroll = announcementScroll;
    this.headerAnnouncementContainer = headerAnnouncementContainer;
    this.headerGiftContainer = headerGiftContainer;
    this.ivArrow = ivArrow;
    this.ivAvatar = ivAvatar;
    this.liveShowHeaderGift = liveShowHeaderGift;
    this.mainContainer = mainContainer;
    this.titleContainer = titleContainer;
    this.tvAnnouncementContent = tvAnnouncementContent;
    this.tvAnnouncementTitle = tvAnnouncementTitle;
    this.tvGiftCount = tvGiftCount;
    this.tvPresenterName = tvPresenterName;
    this.tvUserCount = tvUserCount;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjlsLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to generate layout params from, so the
    // root's own layout_ attributes are not applied until a parent later assigns params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjlsLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the header root itself; when
    // attachment is requested it is added afterwards, keeping the same root for bind.
    View root = inflater.inflate(R.layout.bjls_layout_header, parent, false);
    // attachToParent true with a null parent throws on this call, since parent is used without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjlsLayoutHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Thirteen lookups run in the order the fields are declared. The first absent id ends the
    // block, so if ivAvatar and tvUserCount were both missing, only ivAvatar would appear in the
    // error.
    missingId: {
      id = R.id.announcementScroll;
      ScrollView announcementScroll = rootView.findViewById(id);
      if (announcementScroll == null) {
        break missingId;
      }

      id = R.id.headerAnnouncementContainer;
      ConstraintLayout headerAnnouncementContainer = rootView.findViewById(id);
      if (headerAnnouncementContainer == null) {
        break missingId;
      }

      id = R.id.headerGiftContainer;
      ConstraintLayout headerGiftContainer = rootView.findViewById(id);
      if (headerGiftContainer == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      AppCompatImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      // The resource id is live_show_header_gift in snake case while the field is
      // liveShowHeaderGift, so searching the layout for the field name will not find this view.
      id = R.id.live_show_header_gift;
      AppCompatImageView liveShowHeaderGift = rootView.findViewById(id);
      if (liveShowHeaderGift == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      RelativeLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tvAnnouncementContent;
      TextView tvAnnouncementContent = rootView.findViewById(id);
      if (tvAnnouncementContent == null) {
        break missingId;
      }

      id = R.id.tvAnnouncementTitle;
      TextView tvAnnouncementTitle = rootView.findViewById(id);
      if (tvAnnouncementTitle == null) {
        break missingId;
      }

      id = R.id.tvGiftCount;
      TextView tvGiftCount = rootView.findViewById(id);
      if (tvGiftCount == null) {
        break missingId;
      }

      id = R.id.tvPresenterName;
      TextView tvPresenterName = rootView.findViewById(id);
      if (tvPresenterName == null) {
        break missingId;
      }

      id = R.id.tvUserCount;
      TextView tvUserCount = rootView.findViewById(id);
      if (tvUserCount == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; titleContainer is a different
      // RelativeLayout located by its own id.
      return new BjlsLayoutHeaderBinding((RelativeLayout) rootView, announcementScroll,
          headerAnnouncementContainer, headerGiftContainer, ivArrow, ivAvatar, liveShowHeaderGift,
          mainContainer, titleContainer, tvAnnouncementContent, tvAnnouncementTitle, tvGiftCount,
          tvPresenterName, tvUserCount);
    }
    // getResourceName returns the fully qualified form package:id/name, which is what the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
