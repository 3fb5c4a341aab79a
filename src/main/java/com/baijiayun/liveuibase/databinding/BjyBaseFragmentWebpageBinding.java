/*
 * Holds typed references to the web view and progress bar of the web page fragment layout, whose
 * root is a LinearLayout. Both inflate overloads end in bind, which resolves each child once and
 * passes it to the private constructor. The binding adds no state of its own: it shares the view
 * objects with the hierarchy.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.ppt.BJWebViewImpl;
import com.baijiayun.liveuibase.R;

public final class BjyBaseFragmentWebpageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BJWebViewImpl baseWebview;

  @NonNull
  public final ProgressBar pbWebViewQuiz;

  private BjyBaseFragmentWebpageBinding(@NonNull LinearLayout rootView,
      @NonNull BJWebViewImpl baseWebview, @NonNull ProgressBar pbWebViewQuiz) {
    this.rootView = rootView;
    this.baseWebview = baseWebview;
    this.pbWebViewQuiz = pbWebViewQuiz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_base_fragment_webpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentWebpageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.base_webview;
      BJWebViewImpl baseWebview = rootView.findViewById(id);
      if (baseWebview == null) {
        break missingId;
      }

      id = R.id.pb_web_view_quiz;
      ProgressBar pbWebViewQuiz = rootView.findViewById(id);
      if (pbWebViewQuiz == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BjyBaseFragmentWebpageBinding((LinearLayout) rootView, baseWebview,
          pbWebViewQuiz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
