/*
 * Binds the tools "more" layout to typed references. inflate loads the layout and passes its root
 * to bind, which checks three children by id in order and throws on the first one missing. The
 * private constructor then stores the root, cast to ConstraintLayout, together with the three
 * views.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

public final class BjyShowToolsMoreFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View moreDividerView;

  @NonNull
  public final RecyclerView moreItemContainer;

  @NonNull
  public final TextView moreTitleTv;

  private BjyShowToolsMoreFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View moreDividerView, @NonNull RecyclerView moreItemContainer,
      @NonNull TextView moreTitleTv) {
    this.rootView = rootView;
    this.moreDividerView = moreDividerView;
    this.moreItemContainer = moreItemContainer;
    this.moreTitleTv = moreTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowToolsMoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowToolsMoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent, because attaching is deferred to the
    // explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_show_tools_more_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowToolsMoreFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A break leaves id naming the first absent view among divider, item container and title. For
    // example, if only the title is missing, the first two lookups pass and the title's id is
    // reported.
    missingId: {
      id = R.id.more_divider_view;
      View moreDividerView = rootView.findViewById(id);
      if (moreDividerView == null) {
        break missingId;
      }

      id = R.id.more_item_container;
      RecyclerView moreItemContainer = rootView.findViewById(id);
      if (moreItemContainer == null) {
        break missingId;
      }

      id = R.id.more_title_tv;
      TextView moreTitleTv = rootView.findViewById(id);
      if (moreTitleTv == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass, so a wrong root type throws
      // ClassCastException rather than the missing-view exception.
      return new BjyShowToolsMoreFragmentBinding((ConstraintLayout) rootView, moreDividerView,
          moreItemContainer, moreTitleTv);
    }
    // Maps the failing id to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
