/*
 * Wraps the bjy_fragment_eva layout, a LinearLayout root holding a ProgressBar and a
 * BJWebViewImpl. Either inflate overload passes the new tree to bind. bind checks the progress bar
 * first and then the web view, and throws naming whichever one is missing first.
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

public final class BjyFragmentEvaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbWebViewEva;

  @NonNull
  public final BJWebViewImpl wvEvaMain;

  /**
   * Private; the only caller is bind, once both views have been found.
   */
  private BjyFragmentEvaBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar pbWebViewEva,
      @NonNull BJWebViewImpl wvEvaMain) {
    this.rootView = rootView;
    this.pbWebViewEva = pbWebViewEva;
    this.wvEvaMain = wvEvaMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyFragmentEvaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyFragmentEvaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is not attached until the addView call,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bjy_fragment_eva, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyFragmentEvaBinding bind(@NonNull View rootView) {
    // Every required view must be present; otherwise the missing id is reported.
    int id;
    missingId: {
      id = R.id.pb_web_view_eva;
      ProgressBar pbWebViewEva = rootView.findViewById(id);
      if (pbWebViewEva == null) {
        break missingId;
      }

      id = R.id.wv_eva_main;
      // Reached only after pb_web_view_eva was found, so when both ids are absent the message
      // names pb_web_view_eva.
      BJWebViewImpl wvEvaMain = rootView.findViewById(id);
      if (wvEvaMain == null) {
        break missingId;
      }

      // Throws ClassCastException when rootView is not a LinearLayout.
      return new BjyFragmentEvaBinding((LinearLayout) rootView, pbWebViewEva, wvEvaMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
