/*
 * Holds typed references to the empty-state ImageView, its tip TextView and the RecyclerView of
 * the bjy_pb_fragment_question_answer layout. Unlike the other bindings here, its root is a
 * RelativeLayout. Both inflate overloads end in bind, which finds the three views in order and
 * throws on the first missing one. When all three are found, it builds the binding from them and
 * the cast root.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbFragmentQuestionAnswerBinding {
  /**
   * bind casts the root to RelativeLayout, so inflating a layout whose top view is a LinearLayout
   * or any other type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fragmentQuestionAnswerEmpty;

  @NonNull
  public final TextView fragmentQuestionAnswerEmptyTips;

  @NonNull
  public final RecyclerView fragmentQuestionAnswerList;

  private BjyPbFragmentQuestionAnswerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fragmentQuestionAnswerEmpty,
      @NonNull TextView fragmentQuestionAnswerEmptyTips,
      @NonNull RecyclerView fragmentQuestionAnswerList) {
    this.rootView = rootView;
    this.fragmentQuestionAnswerEmpty = fragmentQuestionAnswerEmpty;
    this.fragmentQuestionAnswerEmptyTips = fragmentQuestionAnswerEmptyTips;
    this.fragmentQuestionAnswerList = fragmentQuestionAnswerList;
  }

  @NonNull
  public View getRoot() {
    // Returns the RelativeLayout root typed only as View.
    return getRootView();
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static BjyPbFragmentQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not resolved and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbFragmentQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is withheld from the inflater and applied below, keeping bind's argument the
    // inflated root.
    View root = inflater.inflate(R.layout.bjy_pb_fragment_question_answer, parent, false);
    // Passing true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyPbFragmentQuestionAnswerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // Lookup order is empty image, tips, list; e.g. if only the list is missing, the two earlier
    // lookups pass and id ends at R.id.fragment_question_answer_list.
    missingId: {
      id = R.id.fragment_question_answer_empty;
      ImageView fragmentQuestionAnswerEmpty = rootView.findViewById(id);
      if (fragmentQuestionAnswerEmpty == null) {
        break missingId;
      }

      id = R.id.fragment_question_answer_empty_tips;
      TextView fragmentQuestionAnswerEmptyTips = rootView.findViewById(id);
      if (fragmentQuestionAnswerEmptyTips == null) {
        break missingId;
      }

      id = R.id.fragment_question_answer_list;
      RecyclerView fragmentQuestionAnswerList = rootView.findViewById(id);
      if (fragmentQuestionAnswerList == null) {
        break missingId;
      }

      // Reached only when all three lookups found their views.
      return new BjyPbFragmentQuestionAnswerBinding((RelativeLayout) rootView,
          fragmentQuestionAnswerEmpty, fragmentQuestionAnswerEmptyTips, fragmentQuestionAnswerList);
    }
    // Only a break reaches here; the exception message carries the resource name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
