/*
 * Holds typed references to the ProgressBar and the LollipopFixedWebView of the
 * bjy_pb_fragment_pb_quiz layout, under a LinearLayout root. Either inflate overload inflates the
 * layout and passes the root to bind. bind looks up the progress bar first and the web view
 * second, and throws on the first one it cannot find. When both are found, it constructs the
 * binding with them and the cast root.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.playback.ppt.animppt.LollipopFixedWebView;
import com.baijiayun.videoplayer.ui.R;

public final class BjyPbFragmentPbQuizBinding {
  /**
   * Assigned from the view passed to bind, cast to LinearLayout; another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbWebViewQuiz;

  @NonNull
  public final LollipopFixedWebView wvQuizMain;

  private BjyPbFragmentPbQuizBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbWebViewQuiz, @NonNull LollipopFixedWebView wvQuizMain) {
    this.rootView = rootView;
    this.pbWebViewQuiz = pbWebViewQuiz;
    this.wvQuizMain = wvQuizMain;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BjyPbFragmentPbQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached and no parent
    // layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbFragmentPbQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done separately so bind still
    // receives the inflated root.
    View root = inflater.inflate(R.layout.bjy_pb_fragment_pb_quiz, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbFragmentPbQuizBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // If both views are missing, the progress bar is checked first, so the message names
    // pb_web_view_quiz.
    missingId: {
      id = R.id.pb_web_view_quiz;
      ProgressBar pbWebViewQuiz = rootView.findViewById(id);
      if (pbWebViewQuiz == null) {
        break missingId;
      }

      id = R.id.wv_quiz_main;
      LollipopFixedWebView wvQuizMain = rootView.findViewById(id);
      if (wvQuizMain == null) {
        break missingId;
      }

      return new BjyPbFragmentPbQuizBinding((LinearLayout) rootView, pbWebViewQuiz, wvQuizMain);
    }
    // Runs only after a break; the numeric id becomes a resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
