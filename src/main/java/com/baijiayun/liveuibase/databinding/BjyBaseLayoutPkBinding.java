/*
 * Binds the pk layout, which holds left and right avatar, username and vote views, plus a
 * Guideline, a nested ConstraintLayout container and a PKView, all under a ConstraintLayout root.
 * The static inflate overloads inflate the layout and pass its root to bind. bind looks up each of
 * the nine children by ID in a fixed order and either builds the binding or throws for the first
 * one it cannot find. The result does not change after creation: every field is final and is set
 * once in the private constructor.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.PKView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BjyBaseLayoutPkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircleImageView leftAvatarIv;

  @NonNull
  public final TextView leftUsernameTv;

  @NonNull
  public final TextView leftVoteTv;

  @NonNull
  public final ConstraintLayout pkUserContainer;

  @NonNull
  public final PKView pkView;

  @NonNull
  public final CircleImageView rightAvatarIv;

  @NonNull
  public final TextView rightUsernameTv;

  @NonNull
  public final TextView rightVoteTv;

  private BjyBaseLayoutPkBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull CircleImageView leftAvatarIv,
      @NonNull TextView leftUsernameTv, @NonNull TextView leftVoteTv,
      @NonNull ConstraintLayout pkUserContainer, @NonNull PKView pkView,
      @NonNull CircleImageView rightAvatarIv, @NonNull TextView rightUsernameTv,
      @NonNull TextView rightVoteTv) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.leftAvatarIv = leftAvatarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.leftVoteTv = leftVoteTv;
    this.pkUserContainer = pkUserContainer;
    this.pkView = pkView;
    this.rightAvatarIv = rightAvatarIv;
    this.rightUsernameTv = rightUsernameTv;
    this.rightVoteTv = rightVoteTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPkBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller is responsible for placing
    // getRoot() into a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive the root's layout params
    // from the parent while still returning the inflated root itself.
    View root = inflater.inflate(R.layout.bjy_base_layout_pk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutPkBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // findViewById searches the whole subtree below rootView, so a child nested inside another
      // child is found as well.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.left_avatar_iv;
      CircleImageView leftAvatarIv = rootView.findViewById(id);
      if (leftAvatarIv == null) {
        break missingId;
      }

      id = R.id.left_username_tv;
      TextView leftUsernameTv = rootView.findViewById(id);
      if (leftUsernameTv == null) {
        break missingId;
      }

      id = R.id.left_vote_tv;
      TextView leftVoteTv = rootView.findViewById(id);
      if (leftVoteTv == null) {
        break missingId;
      }

      id = R.id.pk_user_container;
      // pkUserContainer is a child ConstraintLayout that is distinct from the root; the root
      // itself is never looked up by ID here.
      ConstraintLayout pkUserContainer = rootView.findViewById(id);
      if (pkUserContainer == null) {
        break missingId;
      }

      id = R.id.pk_view;
      PKView pkView = rootView.findViewById(id);
      if (pkView == null) {
        break missingId;
      }

      id = R.id.right_avatar_iv;
      CircleImageView rightAvatarIv = rootView.findViewById(id);
      if (rightAvatarIv == null) {
        break missingId;
      }

      id = R.id.right_username_tv;
      TextView rightUsernameTv = rootView.findViewById(id);
      if (rightUsernameTv == null) {
        break missingId;
      }

      id = R.id.right_vote_tv;
      TextView rightVoteTv = rootView.findViewById(id);
      if (rightVoteTv == null) {
        break missingId;
      }

      // Only reached when all nine lookups returned non-null. The root is cast to
      // ConstraintLayout, so binding a root of another type throws ClassCastException.
      return new BjyBaseLayoutPkBinding((ConstraintLayout) rootView, guideline, leftAvatarIv,
          leftUsernameTv, leftVoteTv, pkUserContainer, pkView, rightAvatarIv, rightUsernameTv,
          rightVoteTv);
    }
    // id holds the ID of the lookup that failed, because it was reassigned just before that
    // lookup. getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
