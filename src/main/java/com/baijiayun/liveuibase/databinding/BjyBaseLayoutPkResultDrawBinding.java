/*
 * Binds the pk draw result layout, which has left and right avatar, star and username views, a
 * draw image and a Guideline under a ConstraintLayout root. Construction has one entry point,
 * bind, which the inflate overloads call after inflating the layout, so every instance has passed
 * the same eight lookups. The child fields are final and public for direct access, while the root
 * stays private and is exposed only through getRoot.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BjyBaseLayoutPkResultDrawBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline is a ConstraintLayout positioning helper; it is looked up like any other child, so
   * the layout must contain it under this ID.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircleImageView leftAvatarIv;

  @NonNull
  public final ImageView leftStarIv;

  @NonNull
  public final TextView leftUsernameTv;

  @NonNull
  public final ImageView pkDrawIv;

  @NonNull
  public final CircleImageView rightAvatarIv;

  @NonNull
  public final ImageView rightStarIv;

  @NonNull
  public final TextView rightUsernameTv;

  private BjyBaseLayoutPkResultDrawBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull CircleImageView leftAvatarIv,
      @NonNull ImageView leftStarIv, @NonNull TextView leftUsernameTv, @NonNull ImageView pkDrawIv,
      @NonNull CircleImageView rightAvatarIv, @NonNull ImageView rightStarIv,
      @NonNull TextView rightUsernameTv) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.leftAvatarIv = leftAvatarIv;
    this.leftStarIv = leftStarIv;
    this.leftUsernameTv = leftUsernameTv;
    this.pkDrawIv = pkDrawIv;
    this.rightAvatarIv = rightAvatarIv;
    this.rightStarIv = rightStarIv;
    this.rightUsernameTv = rightUsernameTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPkResultDrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, leaving the caller to add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutPkResultDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false yields the new root with parent-derived
    // layout params; attachment is done separately so bind gets the root, not the parent.
    View root = inflater.inflate(R.layout.bjy_base_layout_pk_result_draw, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutPkResultDrawBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Each lookup assigns id first, then breaks out of this labeled block on null. The check order
    // decides which view is reported when several are missing: with both guideline and pk_draw_iv
    // absent, only guideline is named.
    missingId: {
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

      id = R.id.left_star_iv;
      ImageView leftStarIv = rootView.findViewById(id);
      if (leftStarIv == null) {
        break missingId;
      }

      id = R.id.left_username_tv;
      TextView leftUsernameTv = rootView.findViewById(id);
      if (leftUsernameTv == null) {
        break missingId;
      }

      id = R.id.pk_draw_iv;
      ImageView pkDrawIv = rootView.findViewById(id);
      if (pkDrawIv == null) {
        break missingId;
      }

      id = R.id.right_avatar_iv;
      CircleImageView rightAvatarIv = rootView.findViewById(id);
      if (rightAvatarIv == null) {
        break missingId;
      }

      id = R.id.right_star_iv;
      ImageView rightStarIv = rootView.findViewById(id);
      if (rightStarIv == null) {
        break missingId;
      }

      id = R.id.right_username_tv;
      TextView rightUsernameTv = rootView.findViewById(id);
      if (rightUsernameTv == null) {
        break missingId;
      }

      // Only reached when all eight views were found. The cast assumes the root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new BjyBaseLayoutPkResultDrawBinding((ConstraintLayout) rootView, guideline,
          leftAvatarIv, leftStarIv, leftUsernameTv, pkDrawIv, rightAvatarIv, rightStarIv,
          rightUsernameTv);
    }
    // getResourceName maps the failing id to its package:type/entry name, which is placed in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
