/*
 * Binds a tab layout on a RelativeLayout root that holds a tip view and a text label. bind finds
 * qa_tab_tip, then qa_tab_tv, and throws a NullPointerException naming the first one missing.
 * getRoot returns the root typed as RelativeLayout rather than ConstraintLayout.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyLayoutTabQaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View qaTabTip;

  @NonNull
  public final TextView qaTabTv;

  private BjyLayoutTabQaBinding(@NonNull RelativeLayout rootView, @NonNull View qaTabTip,
      @NonNull TextView qaTabTv) {
    this.rootView = rootView;
    this.qaTabTip = qaTabTip;
    this.qaTabTv = qaTabTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyLayoutTabQaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the detached root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyLayoutTabQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bjy_layout_tab_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyLayoutTabQaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.qa_tab_tip;
      View qaTabTip = rootView.findViewById(id);
      if (qaTabTip == null) {
        break missingId;
      }

      id = R.id.qa_tab_tv;
      TextView qaTabTv = rootView.findViewById(id);
      if (qaTabTv == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of any other class throws ClassCastException
      // here.
      return new BjyLayoutTabQaBinding((RelativeLayout) rootView, qaTabTip, qaTabTv);
    }
    // id is qa_tab_tip or qa_tab_tv, whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
