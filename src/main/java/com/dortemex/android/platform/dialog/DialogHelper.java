/*
 * Static entry points that build and show the confirm-style ThDialog and the list-style
 * MultiCheckDialog with common defaults. Each method configures a fresh dialog through chained
 * setters and then shows it. The activity-taking variants choose how to show it: through the
 * support fragment manager when the activity is a FragmentActivity, and through the dialog's own
 * show() otherwise. The shorter showDialog overload fixes cancelable to true and then passes
 * through the eight-argument form into showTHDialog.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;

import java.util.List;

public class DialogHelper {

    public static void showDialog(Activity mActivity, String title, CharSequence msg, String
            positiveText, ThDialog.ButtonClickListener positiveClickListener, String negativeText,
                                  ThDialog.ButtonClickListener
            negativeClickListener) {
        // Defaults cancelable to true; call the other overload to pass false instead.
        showDialog(mActivity, title, msg, true, positiveText, positiveClickListener, negativeText,
                negativeClickListener);
    }

    public static void showDialog(Activity mActivity, String title, CharSequence msg, boolean
            cancelable, String positiveText, ThDialog.ButtonClickListener positiveClickListener, String
            negativeText, ThDialog.ButtonClickListener negativeClickListener) {
        showTHDialog(mActivity, title, msg, cancelable, positiveText, positiveClickListener,
                negativeText, negativeClickListener);


    }

    /**
     * 多按钮弹窗
     *
     * @param context
     * @param title（为空展示默认提示）
     * @param msg（为空不展示）
     * @param buttons（一定要有按钮列表） - 类使用注意查阅其泛型用法
     * @param cancelable
     * @param buttonClickListener
     */
    public static <T extends MultiCheckButtonModel> void showMultiCheckDialog(@NonNull Context context, @Nullable String title, @Nullable String msg, @NonNull List<T> buttons, boolean cancelable, @NonNull MultiCheckDialog.MultiCheckSelectListener buttonClickListener) {
        // A null or empty title is replaced with a fixed default, so MultiCheckDialog never hides
        // its title row, since it hides that row only for empty text. msg is passed through
        // unchanged, and its row disappears when msg is null or empty.
        MultiCheckDialog.newInstance()
                .setTitle(TextUtils.isEmpty(title) ? "提示" : title)
                .setMsg(msg)
                .setButtons(buttons)
                .setCancel(cancelable)
                .setButtonClickListener(buttonClickListener)
                .show();
    }

    public static void showOneButtonDialog(Activity mActivity, String title, String msg, String
            positiveText, boolean cancelable, ThDialog.ButtonClickListener positiveClickListener) {
        // No negative button is set, so negText stays null and ThDialog hides the negative button
        // together with its divider line, leaving a single positive action.
        ThDialog oneButtonDialog = ThDialog.newInstance()
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(positiveText, positiveClickListener)
                .setCancel(cancelable);
        // A null activity or one that is not a FragmentActivity falls back to the plain show(). A
        // FragmentActivity gets the dialog through its support fragment manager under the tag
        // showOneButtonDialog.
        if (mActivity != null && mActivity instanceof FragmentActivity) {
            oneButtonDialog.show("showOneButtonDialog", ((FragmentActivity) mActivity).getSupportFragmentManager());
        } else {
            oneButtonDialog.show();
        }
    }

    public static void showOneButtonDialog(String title, String msg, String positiveText, boolean
            cancelable, ThDialog.ButtonClickListener positiveClickListener) {
        // Without an activity this overload always uses the dialog's own show() and never a
        // fragment manager.
        ThDialog.newInstance()
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(positiveText, positiveClickListener)
                .setCancel(cancelable)
                .show();
    }

    public static void showTHDialog(Activity mActivity, String title, CharSequence msg,
                                    boolean cancelable, String
                                            positiveText, ThDialog.ButtonClickListener positiveClickListener, String
                                            negativeText, ThDialog.ButtonClickListener negativeClickListener) {
        ThDialog thDialog = ThDialog.newInstance()
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(positiveText, positiveClickListener)
                .setNegativeButton(negativeText, negativeClickListener)
                .setCancel(cancelable);
        // Same routing as showOneButtonDialog, here with the tag showTHDialog. Passing
        // negativeText as null or empty yields a one-button dialog.
        if (mActivity != null && mActivity instanceof FragmentActivity) {
            thDialog.show("showTHDialog", ((FragmentActivity) mActivity).getSupportFragmentManager());
        } else {
            thDialog.show();
        }
    }


}
