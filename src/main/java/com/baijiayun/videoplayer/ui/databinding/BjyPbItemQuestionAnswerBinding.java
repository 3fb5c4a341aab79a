/*
 * Holds typed references to the views of the question-and-answer item layout, which has a
 * LinearLayout root with four text views and a nested LinearLayout. Callers either inflate the
 * layout through one of the inflate methods or pass an already inflated view to bind. In both
 * cases bind does the lookups and then builds the instance. Every field is final and set once in
 * the private constructor, so an instance stays tied to the tree it was bound to.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.ui.R;

public final class BjyPbItemQuestionAnswerBinding {
  /**
   * bind casts the given view to LinearLayout, so a root of any other type fails there with
   * ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView fragmentQuestionAnswerContent;

  public final TextView fragmentQuestionAnswerName;

  public final LinearLayout fragmentQuestionAnswerReply;

  public final TextView fragmentQuestionAnswerSymbol;

  public final TextView fragmentQuestionAnswerTime;

  private BjyPbItemQuestionAnswerBinding(LinearLayout rootView,
      TextView fragmentQuestionAnswerContent, TextView fragmentQuestionAnswerName,
      LinearLayout fragmentQuestionAnswerReply, TextView fragmentQuestionAnswerSymbol,
      TextView fragmentQuestionAnswerTime) {
    this.rootView = rootView;
    this.fragmentQuestionAnswerContent = fragmentQuestionAnswerContent;
    this.fragmentQuestionAnswerName = fragmentQuestionAnswerName;
    this.fragmentQuestionAnswerReply = fragmentQuestionAnswerReply;
    this.fragmentQuestionAnswerSymbol = fragmentQuestionAnswerSymbol;
    this.fragmentQuestionAnswerTime = fragmentQuestionAnswerTime;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BjyPbItemQuestionAnswerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BjyPbItemQuestionAnswerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root and not the
    // parent, while a non-null parent still supplies layout params. Adding the view afterwards
    // keeps root pointing at the inflated view. Passing attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.bjy_pb_item_question_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BjyPbItemQuestionAnswerBinding bind(View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor call. Because
    // id still holds the id being looked up, after the break it names the missing view.
    missingId: {
      id = R.id.fragment_question_answer_content;
      TextView fragmentQuestionAnswerContent = rootView.findViewById(id);
      if (fragmentQuestionAnswerContent == null) {
        break missingId;
      }

      id = R.id.fragment_question_answer_name;
      TextView fragmentQuestionAnswerName = rootView.findViewById(id);
      if (fragmentQuestionAnswerName == null) {
        break missingId;
      }

      id = R.id.fragment_question_answer_reply;
      LinearLayout fragmentQuestionAnswerReply = rootView.findViewById(id);
      if (fragmentQuestionAnswerReply == null) {
        break missingId;
      }

      id = R.id.fragment_question_answer_symbol;
      TextView fragmentQuestionAnswerSymbol = rootView.findViewById(id);
      if (fragmentQuestionAnswerSymbol == null) {
        break missingId;
      }

      id = R.id.fragment_question_answer_time;
      TextView fragmentQuestionAnswerTime = rootView.findViewById(id);
      if (fragmentQuestionAnswerTime == null) {
        break missingId;
      }

      return new BjyPbItemQuestionAnswerBinding((LinearLayout) rootView,
          fragmentQuestionAnswerContent, fragmentQuestionAnswerName, fragmentQuestionAnswerReply,
          fragmentQuestionAnswerSymbol, fragmentQuestionAnswerTime);
    }
    // getResourceName turns the numeric id into its full resource name, for example one ending in
    // "id/fragment_question_answer_time", so the message names a view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
