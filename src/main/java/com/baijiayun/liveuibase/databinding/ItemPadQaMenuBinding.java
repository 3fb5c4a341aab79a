package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.R;

/**
 * A view binding class for the '@layout/item_pad_qa_menu' layout resource file.
 *
 * <p>The root of the layout is a {@link TextView}.
 * This class has a {@link #getRoot} method that returns the corresponding root android view for
 * this class.
 *
 * <p>To get an instance of this class, call {@link #inflate(LayoutInflater)}.
 */
public final class ItemPadQaMenuBinding {
  /** The root view of this binding. */
  @NonNull
  private final TextView rootView;

  /**
   * The layout is a lone TextView with no child ids, so the root is the only view held.
   */
  private ItemPadQaMenuBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }
  @NonNull
  public TextView getRootView() {
    return rootView;
  }
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  /**
   * Inflates {@code R.layout.item_pad_qa_menu} without a parent and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadQaMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@code R.layout.item_pad_qa_menu}, optionally adds it to the parent, and binds it.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadQaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToParent) {
    // Inflated without attaching so the returned view is the TextView itself, with root supplying
    // its layout params.
    View view = inflater.inflate(R.layout.item_pad_qa_menu, root, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but root is null.
      root.addView(view);
    }
    return bind(view);
  }

  /**
   * Bind an already-inflated view hierarchy.
   */
  @NonNull
  @SuppressWarnings("ConstantConditions")
  public static ItemPadQaMenuBinding bind(@NonNull View rootView) {
    final @NonNull TextView rootTextView;
    // There are no id lookups here to fail, so a null view is caught directly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only a TextView can be bound. Any other view throws ClassCastException.
    rootTextView = (TextView) rootView;

    return new ItemPadQaMenuBinding(rootTextView);
  }
}
