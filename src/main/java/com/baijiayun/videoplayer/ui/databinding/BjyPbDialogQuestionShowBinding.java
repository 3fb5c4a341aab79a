/*
 * Holds typed references to the views of the bjy_pb_dialog_question_show layout, whose root is a
 * LinearLayout. Both inflate overloads end in bind, which looks up six child views by id in a
 * fixed order. If any lookup returns null, bind stops and throws, naming the first missing view.
 * Otherwise it hands the root and all six views to the private constructor. Every field is final
 * and set once, so a binding never points at a different view later.
 */
package com.baijiayun.videoplayer.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.videoplayer.ui.R;

// BjyPbDialogQuestionShowBinding 类将 bjy_pb_dialog_question_show 布局中的 View 与 Java 代码关联起来，
// 方便在 Java 代码中获取布局中定义的 View
public final class BjyPbDialogQuestionShowBinding {
  /**
   * bind casts the incoming view to LinearLayout, so a root of any other type fails with
   * ClassCastException before this field is set.
   */
  @NonNull
  private final LinearLayout rootView;

  // 1. 获取一些特定的 View
  @NonNull
  public final TextView dialogBaseTitle;

  @NonNull
  public final RelativeLayout dialogBaseTitleContainer;

  @NonNull
  public final LinearLayout dialogClose;

  @NonNull
  public final LinearLayout llShowContainer;

  @NonNull
  public final TextView tvNoAnswer;

  @NonNull
  public final TextView tvStandardAnswer;

  // 2. 创建 BjyPbDialogQuestionShowBinding 的构造函数
  private BjyPbDialogQuestionShowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogBaseTitle, @NonNull RelativeLayout dialogBaseTitleContainer,
      @NonNull LinearLayout dialogClose, @NonNull LinearLayout llShowContainer,
      @NonNull TextView tvNoAnswer, @NonNull TextView tvStandardAnswer) {
    this.rootView = rootView;
    this.dialogBaseTitle = dialogBaseTitle;
    this.dialogBaseTitleContainer = dialogBaseTitleContainer;
    this.dialogClose = dialogClose;
    this.llShowContainer = llShowContainer;
    this.tvNoAnswer = tvNoAnswer;
    this.tvStandardAnswer = tvStandardAnswer;
  }

  // 4. 返回根布局
  @NonNull
  public View getRoot() {
    // Returns the same object as getRootView, widened to View for callers that need only a plain
    // view.
    return getRootView();
  }

  // 3. 创建一个 getRootView() 方法，返回根布局
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  // 以下是创建 BjyPbDialogQuestionShowBinding 对象的方法
  @NonNull
  public static BjyPbDialogQuestionShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyPbDialogQuestionShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the XML root gets layout params suited to it, but attachment is left
    // to the lines below; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.bjy_pb_dialog_question_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the returned binding's root is already a child of parent
    // when one was requested.
    return bind(root);
  }

  @NonNull
  public static BjyPbDialogQuestionShowBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing view's ID.
    int id;
    // For example, if only tv_no_answer is absent, the first four lookups succeed, id is left at
    // R.id.tv_no_answer and the exception names that resource.
    missingId: {
      id = R.id.dialog_base_title;
      TextView dialogBaseTitle = rootView.findViewById(id);
      if (dialogBaseTitle == null) {
        break missingId;
      }

      id = R.id.dialog_base_title_container;
      RelativeLayout dialogBaseTitleContainer = rootView.findViewById(id);
      if (dialogBaseTitleContainer == null) {
        break missingId;
      }

      id = R.id.dialog_close;
      LinearLayout dialogClose = rootView.findViewById(id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.ll_show_container;
      LinearLayout llShowContainer = rootView.findViewById(id);
      if (llShowContainer == null) {
        break missingId;
      }

      id = R.id.tv_no_answer;
      TextView tvNoAnswer = rootView.findViewById(id);
      if (tvNoAnswer == null) {
        break missingId;
      }

      id = R.id.tv_standard_answer;
      TextView tvStandardAnswer = rootView.findViewById(id);
      if (tvStandardAnswer == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the root itself is cast, not looked
      // up.
      return new BjyPbDialogQuestionShowBinding((LinearLayout) rootView, dialogBaseTitle,
          dialogBaseTitleContainer, dialogClose, llShowContainer, tvNoAnswer, tvStandardAnswer);
    }
    // Runs only after a break; getResourceName turns the numeric id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
