/*
 * Binds the speak list layout to typed view references through inflate or bind. bind finds eight
 * children by id, checked in a fixed order, and stops at the first one that is missing. It reuses
 * the root itself as the container field instead of searching for it. The private constructor then
 * stores everything unchanged, so every field of a returned instance points into one inflated
 * tree.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowSpeakListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvApplyingList;

  @NonNull
  public final RecyclerView rvSpeakingList;

  @NonNull
  public final TextView showOtherTv;

  @NonNull
  public final Switch showOthersSw;

  @NonNull
  public final View speakDividerLine;

  /**
   * The same object as rootView and getRoot(), not a separate child, so changes made through
   * either reference affect the whole layout.
   */
  @NonNull
  public final ConstraintLayout speakListContainer;

  @NonNull
  public final TextView speakTvTitle;

  @NonNull
  public final TextView tvApplyListTitle;

  @NonNull
  public final TextView tvSpeakingEmpty;

  /**
   * Reachable only through bind, after every argument except the root-derived container has passed
   * a null check.
   */
  private BjyShowSpeakListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvApplyingList, @NonNull RecyclerView rvSpeakingList,
      @NonNull TextView showOtherTv, @NonNull Switch showOthersSw, @NonNull View speakDividerLine,
      @NonNull ConstraintLayout speakListContainer, @NonNull TextView speakTvTitle,
      @NonNull TextView tvApplyListTitle, @NonNull TextView tvSpeakingEmpty) {
    this.rootView = rootView;
    this.rvApplyingList = rvApplyingList;
    this.rvSpeakingList = rvSpeakingList;
    this.showOtherTv = showOtherTv;
    this.showOthersSw = showOthersSw;
    this.speakDividerLine = speakDividerLine;
    this.speakListContainer = speakListContainer;
    this.speakTvTitle = speakTvTitle;
    this.tvApplyListTitle = tvApplyListTitle;
    this.tvSpeakingEmpty = tvSpeakingEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowSpeakListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowSpeakListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so the layout root is returned, and it is added to the parent
    // only when asked. A null parent combined with attachToParent true fails inside addView.
    View root = inflater.inflate(R.layout.bjy_show_speak_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowSpeakListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A break leaves the block with id set to the view that failed. The only way out without an
    // exception is the return, which needs all eight lookups to succeed.
    missingId: {
      id = R.id.rv_applying_list;
      RecyclerView rvApplyingList = rootView.findViewById(id);
      if (rvApplyingList == null) {
        break missingId;
      }

      id = R.id.rv_speaking_list;
      RecyclerView rvSpeakingList = rootView.findViewById(id);
      if (rvSpeakingList == null) {
        break missingId;
      }

      id = R.id.show_other_tv;
      TextView showOtherTv = rootView.findViewById(id);
      if (showOtherTv == null) {
        break missingId;
      }

      id = R.id.show_others_sw;
      Switch showOthersSw = rootView.findViewById(id);
      if (showOthersSw == null) {
        break missingId;
      }

      id = R.id.speak_divider_line;
      View speakDividerLine = rootView.findViewById(id);
      if (speakDividerLine == null) {
        break missingId;
      }

      // There is no lookup for this field; the root is cast instead. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, and id still holds the divider
      // line's id, which has already been found.
      ConstraintLayout speakListContainer = (ConstraintLayout) rootView;

      id = R.id.speak_tv_title;
      TextView speakTvTitle = rootView.findViewById(id);
      if (speakTvTitle == null) {
        break missingId;
      }

      id = R.id.tv_apply_list_title;
      TextView tvApplyListTitle = rootView.findViewById(id);
      if (tvApplyListTitle == null) {
        break missingId;
      }

      id = R.id.tv_speaking_empty;
      TextView tvSpeakingEmpty = rootView.findViewById(id);
      if (tvSpeakingEmpty == null) {
        break missingId;
      }

      return new BjyShowSpeakListFragmentBinding((ConstraintLayout) rootView, rvApplyingList,
          rvSpeakingList, showOtherTv, showOthersSw, speakDividerLine, speakListContainer,
          speakTvTitle, tvApplyListTitle, tvSpeakingEmpty);
    }
    // Converts the failing id into its resource name so the exception message states which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
