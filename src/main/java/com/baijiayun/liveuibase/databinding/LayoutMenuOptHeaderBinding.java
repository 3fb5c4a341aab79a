package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.RoundImageView;

/**
 * A view binding class for the '@layout/layout_menu_opt_header' layout resource file.
 *
 * <p>The root of the layout is a {@link RelativeLayout}.
 * This class has a {@link #getRoot} method that returns the corresponding root android view for
 * this class.
 *
 * <p>To get an instance of this class, call {@link #inflate(LayoutInflater)}.
 */
public final class LayoutMenuOptHeaderBinding {
  /** The root view of this binding. */
  @NonNull
  private final RelativeLayout rootView;
  /**
   * Avatar, name and role are all required children of the header.
   */
  @NonNull
  public final RoundImageView userAvatar;
  @NonNull
  public final TextView userName;
  @NonNull
  public final TextView userRole;

  private LayoutMenuOptHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView userAvatar, @NonNull TextView userName, @NonNull TextView userRole) {
    this.rootView = rootView;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userRole = userRole;
  }
  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  /**
   * Inflates {@code R.layout.layout_menu_opt_header} without a parent and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static LayoutMenuOptHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@code R.layout.layout_menu_opt_header}, optionally adds it to the parent, and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static LayoutMenuOptHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // Root is passed only for layout params. The returned view is the header itself, and it is
    // added manually below.
    View view = inflater.inflate(R.layout.layout_menu_opt_header, root, false);
    if (attachToParent) {
      // A null root with attachToParent true fails here.
      root.addView(view);
    }
    return bind(view);
  }

  /**
   * Bind an already-inflated view hierarchy.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static LayoutMenuOptHeaderBinding bind(@NonNull View rootView) {
    // Each lookup must succeed in order. The first absent id is the one reported.
    final @NonNull RoundImageView userAvatar;
    final @NonNull TextView userName;
    final @NonNull TextView userRole;
    int id;
    missingId: {
      id = R.id.userAvatar;
      userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userRole;
      userRole = rootView.findViewById(id);
      if (userRole == null) {
        break missingId;
      }

      // The header root must be a RelativeLayout, or this cast throws ClassCastException.
      return new LayoutMenuOptHeaderBinding((RelativeLayout) rootView, userAvatar, userName,
          userRole);
    }
    // Names the resource of the first missing view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
