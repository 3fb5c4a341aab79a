package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.liveuibase.R;

/**
 * A view binding class for the '@layout/item_pad_qa' layout resource file.
 *
 * <p>The root of the layout is a {@link RelativeLayout}.
 * This class has a {@link #getRoot} method that returns the corresponding root android view for
 * this class.
 *
 * <p>To get an instance of this class, call {@link #inflate(LayoutInflater)}.
 */
public final class ItemPadQaBinding {
  /** The root view of this binding. */
  @NonNull
  private final RelativeLayout rootView;
  /**
   * All five views are required. A layout without any one of them makes bind throw.
   */
  @NonNull
  public final ConstraintLayout qaAskContainer;
  @NonNull
  public final TextView qaAskFromMe;
  @NonNull
  public final TextView qaAskFromName;
  @NonNull
  public final TextView qaAskTime;
  @NonNull
  public final LinearLayout qaContentContainer;

  private ItemPadQaBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout qaAskContainer, @NonNull TextView qaAskFromMe,
      @NonNull TextView qaAskFromName, @NonNull TextView qaAskTime,
      @NonNull LinearLayout qaContentContainer) {
    this.rootView = rootView;
    this.qaAskContainer = qaAskContainer;
    this.qaAskFromMe = qaAskFromMe;
    this.qaAskFromName = qaAskFromName;
    this.qaAskTime = qaAskTime;
    this.qaContentContainer = qaContentContainer;
  }
  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }
  /**
   * Same object as getRootView, typed as View for generic callers.
   */
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  /**
   * Inflates {@code R.layout.item_pad_qa} without a parent and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@code R.layout.item_pad_qa}, optionally adds it to the parent, and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadQaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToParent) {
    // Passing false returns the layout's own root rather than the parent. Root is still used for
    // the layout params.
    View view = inflater.inflate(R.layout.item_pad_qa, root, false);
    if (attachToParent) {
      // With attachToParent true and a null root, this throws NullPointerException.
      root.addView(view);
    }
    return bind(view);
  }

  /**
   * Bind an already-inflated view hierarchy.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadQaBinding bind(@NonNull View rootView) {
    // Lookups run in order, and the first missing id ends the search.
    final @NonNull ConstraintLayout qaAskContainer;
    final @NonNull TextView qaAskFromMe;
    final @NonNull TextView qaAskFromName;
    final @NonNull TextView qaAskTime;
    final @NonNull LinearLayout qaContentContainer;
    int id;
    missingId: {
      id = R.id.qa_ask_container;
      qaAskContainer = rootView.findViewById(id);
      if (qaAskContainer == null) {
        break missingId;
      }

      id = R.id.qa_ask_from_me;
      qaAskFromMe = rootView.findViewById(id);
      if (qaAskFromMe == null) {
        break missingId;
      }

      id = R.id.qa_ask_from_name;
      qaAskFromName = rootView.findViewById(id);
      if (qaAskFromName == null) {
        break missingId;
      }

      id = R.id.qa_ask_time;
      qaAskTime = rootView.findViewById(id);
      if (qaAskTime == null) {
        break missingId;
      }

      id = R.id.qa_content_container;
      qaContentContainer = rootView.findViewById(id);
      if (qaContentContainer == null) {
        break missingId;
      }

      // Assumes the root of item_pad_qa is a RelativeLayout. Binding any other view type throws
      // ClassCastException.
      return new ItemPadQaBinding((RelativeLayout) rootView, qaAskContainer, qaAskFromMe,
          qaAskFromName, qaAskTime, qaContentContainer);
    }
    // id holds the first id that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
