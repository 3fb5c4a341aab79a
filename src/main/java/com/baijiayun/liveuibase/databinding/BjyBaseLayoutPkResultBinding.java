/*
 * Binds the pk result layout: an avatar, a star image, a username and a vote count view under a
 * ConstraintLayout root. inflate creates the layout and calls bind. bind resolves the four
 * children by ID in order and either returns a populated binding or throws NullPointerException
 * naming the first absent view, so a caller never holds a partly filled instance.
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
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BjyBaseLayoutPkResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatarIv;

  @NonNull
  public final ImageView starIv;

  @NonNull
  public final TextView usernameTv;

  @NonNull
  public final TextView voteCountTv;

  private BjyBaseLayoutPkResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatarIv, @NonNull ImageView starIv, @NonNull TextView usernameTv,
      @NonNull TextView voteCountTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.starIv = starIv;
    this.usernameTv = usernameTv;
    this.voteCountTv = voteCountTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLayoutPkResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not turned into layout
    // params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutPkResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_base_layout_pk_result, parent, false);
    // Attaching after inflation keeps root pointing at the new layout. A null parent with
    // attachToParent true throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutPkResultBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.avatar_iv;
      CircleImageView avatarIv = rootView.findViewById(id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.star_iv;
      ImageView starIv = rootView.findViewById(id);
      if (starIv == null) {
        break missingId;
      }

      id = R.id.username_tv;
      TextView usernameTv = rootView.findViewById(id);
      if (usernameTv == null) {
        break missingId;
      }

      id = R.id.vote_count_tv;
      TextView voteCountTv = rootView.findViewById(id);
      if (voteCountTv == null) {
        break missingId;
      }

      // The root view is cast to ConstraintLayout; a root of another class fails here with
      // ClassCastException after all four lookups have passed.
      return new BjyBaseLayoutPkResultBinding((ConstraintLayout) rootView, avatarIv, starIv,
          usernameTv, voteCountTv);
    }
    // Reached only through a break, with id set to the failing view's ID. For example, a root
    // lacking star_iv fails there, and username_tv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
