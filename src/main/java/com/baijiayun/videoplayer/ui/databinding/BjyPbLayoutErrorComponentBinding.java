/*
 * Binds the error layout: a LinearLayout root with text views for an error code, an error message
 * and a retry control. Callers inflate it or bind an existing view, and bind returns an instance
 * only when all three views are found, or throws naming the first one missing.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbLayoutErrorComponentBinding {
  private final LinearLayout rootView;

  public final TextView errorCodeTv;

  public final TextView errorMsgTv;

  public final TextView retryBtn;

  private BjyPbLayoutErrorComponentBinding(LinearLayout rootView, TextView errorCodeTv,
      TextView errorMsgTv, TextView retryBtn) {
    this.rootView = rootView;
    this.errorCodeTv = errorCodeTv;
    this.errorMsgTv = errorMsgTv;
    this.retryBtn = retryBtn;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BjyPbLayoutErrorComponentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbLayoutErrorComponentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflated LinearLayout is what gets bound. When attachToParent
    // is true it is added to the parent explicitly, and that parent must then be non-null.
    View root = inflater.inflate(R.layout.bjy_pb_layout_error_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbLayoutErrorComponentBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.error_code_tv;
      TextView errorCodeTv = rootView.findViewById(id);
      if (errorCodeTv == null) {
        break missingId;
      }

      id = R.id.error_msg_tv;
      TextView errorMsgTv = rootView.findViewById(id);
      if (errorMsgTv == null) {
        break missingId;
      }

      // The retry control is read as a TextView, so the layout may place any TextView subclass
      // under this id, a Button included.
      id = R.id.retry_btn;
      TextView retryBtn = rootView.findViewById(id);
      if (retryBtn == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the bound root is a LinearLayout.
      return new BjyPbLayoutErrorComponentBinding((LinearLayout) rootView, errorCodeTv, errorMsgTv,
          retryBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
