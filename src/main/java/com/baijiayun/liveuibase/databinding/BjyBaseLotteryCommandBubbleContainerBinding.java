/*
 * Binds the lottery command bubble layout: two nested ConstraintLayout containers, a countdown
 * text, a command text, a further text view and a divider view, under a ConstraintLayout root that
 * is also exposed as rootContainer. inflate creates the layout and hands it to bind. bind resolves
 * the six children by ID and builds the binding, or throws for the first one that is missing.
 * rootContainer and getRoot return the same object, so changes made through either affect the same
 * view.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseLotteryCommandBubbleContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout commandBubbleContainer;

  @NonNull
  public final ConstraintLayout commandCountdownContainer;

  @NonNull
  public final TextView commandCountdownTv;

  @NonNull
  public final TextView commandTv;

  /**
   * Set from the root itself rather than from a lookup, so it can never be missing and is the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView tv;

  /**
   * Typed as plain View, so a view of any class carrying the view_div ID satisfies the lookup.
   */
  @NonNull
  public final View viewDiv;

  private BjyBaseLotteryCommandBubbleContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commandBubbleContainer,
      @NonNull ConstraintLayout commandCountdownContainer, @NonNull TextView commandCountdownTv,
      @NonNull TextView commandTv, @NonNull ConstraintLayout rootContainer, @NonNull TextView tv,
      @NonNull View viewDiv) {
    this.rootView = rootView;
    this.commandBubbleContainer = commandBubbleContainer;
    this.commandCountdownContainer = commandCountdownContainer;
    this.commandCountdownTv = commandCountdownTv;
    this.commandTv = commandTv;
    this.rootContainer = rootContainer;
    this.tv = tv;
    this.viewDiv = viewDiv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseLotteryCommandBubbleContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must place the root into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLotteryCommandBubbleContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is left to addView below so that
    // root stays the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.bjy_base_lottery_command_bubble_container, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLotteryCommandBubbleContainerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // id is set before every lookup, so a break leaves it on the view that failed. The
    // rootContainer step changes nothing in id, since that step has no lookup and cannot fail.
    missingId: {
      id = R.id.command_bubble_container;
      ConstraintLayout commandBubbleContainer = rootView.findViewById(id);
      if (commandBubbleContainer == null) {
        break missingId;
      }

      id = R.id.command_countdown_container;
      ConstraintLayout commandCountdownContainer = rootView.findViewById(id);
      if (commandCountdownContainer == null) {
        break missingId;
      }

      id = R.id.command_countdown_tv;
      TextView commandCountdownTv = rootView.findViewById(id);
      if (commandCountdownTv == null) {
        break missingId;
      }

      id = R.id.command_tv;
      TextView commandTv = rootView.findViewById(id);
      if (commandTv == null) {
        break missingId;
      }

      // The root layout itself is the root container.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.view_div;
      View viewDiv = rootView.findViewById(id);
      if (viewDiv == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as rootContainer after the
      // same cast, so both fields reference one ConstraintLayout.
      return new BjyBaseLotteryCommandBubbleContainerBinding((ConstraintLayout) rootView,
          commandBubbleContainer, commandCountdownContainer, commandCountdownTv, commandTv,
          rootContainer, tv, viewDiv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
