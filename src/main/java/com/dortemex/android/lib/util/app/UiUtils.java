/*
 * Static UI helpers: sizing a view to a screen column, short alpha animations, masking phone
 * numbers, activity transition overrides, view swaps with animations, hiding the keyboard,
 * single-colour ColorStateLists and clipboard copy. The transition and view-swap helpers share one
 * guard. They act only when the class loader of the activity or context class is non-null and its
 * class name differs from the given literal. Any exception they raise is caught and printed. Each
 * method is independent and keeps no state between calls.
 */
package com.dortemex.android.lib.util.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.dortemex.android.lib.util.DimenUtils;
import com.dortemex.android.lib.util.FormatUtils;
import com.dortemex.android.lib.util.R;
import com.dortemex.android.lib.util.ScreenUtils2;

public class UiUtils {
    private static NotificationManager notificationManager;

    public static void initViewWidth(Context mContext, View view,
            int columNumber, int dpWidth) {
        // Requires the view to already have layout params; the height is forced to WRAP_CONTENT.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int dp2PxWidth = DimenUtils.dp2px(mContext, dpWidth);
        int screenWidth = ScreenUtils2.getScreenWidth(mContext) - dp2PxWidth;
        // Example: a 1080 px screen, dp2px giving 60 px for dpWidth and columNumber 3 gives (1080
        // - 60) / 3 = 340 px, truncated by integer division; columNumber 0 throws
        // ArithmeticException.
        params.width = screenWidth / columNumber;
        view.setLayoutParams(params);
    }

    public static void ShowAnimation(View view) {
        // Fades from 0.1 to 1.0 opacity over 300 ms. It is attached with setAnimation, not
        // started, so it plays when the view is next drawn.
        Animation mAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAnimation.setDuration(300);
        view.setAnimation(mAnimation);
    }

    public static void HideAnimation(View view) {
        // Fades from 0.5 to 0.1 over 200 ms without changing visibility. fillAfter is not set, so
        // the view returns to full opacity when the animation ends.
        Animation mAnimation = new AlphaAnimation(0.5f, 0.1f);
        mAnimation.setDuration(200);
        view.setAnimation(mAnimation);
    }

    /**
     * 打电话 call
     * 
     * @param context
     * @param telStr
     */
    public static void doCall(Context context, String telStr) {
       // Delegates entirely to CallUtils.doCall.
       CallUtils.doCall(context,telStr);
    }


    /**
     * 隐藏号码中间4位
     * 
     * @param phone
     * @param needHide
     * @return
     */
    public static String filterPhone(String phone, boolean needHide) {
        // Returns the number untouched when needHide is false, otherwise the masked form from
        // hidePhone.
        return needHide ? hidePhone(phone) : phone;
    }

    /**
     * 隐藏号码中间4位
     * @param phone
     * @return
     */
    public static String hidePhone(String phone) {
        // A number rejected by FormatUtils.checkPhone comes back unchanged, so the fixed indices
        // below are only applied to accepted numbers.
        if (!FormatUtils.checkPhone(phone)) {
            return phone;
        }

        // Replaces characters 3 to 6 inclusive: "12345678901" becomes "123****8901".
        return new StringBuilder(phone).replace(3, 7, "****").toString();
    }




    /**
     * open from right transparent
     * 
     * @param activity
     */
    public static void openTransparent(Activity activity) {
        try {
            // Inside an embedded activity, the transition is set on the parent instead.
            // overridePendingTransition only affects the startActivity or finish call just made,
            // so call this right after one of them. This method pairs push_right_in as enter with
            // push_left_out as exit.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_push_right_in, R.anim.lib_util_midlib_push_left_out);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_midlib_push_right_in, R.anim.lib_util_midlib_push_left_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish from left transparent
     * 
     * @param activity activity
     */
    public static void finishTransparent(Activity activity) {
        try {
            // Pairs push_left_in as enter with push_right_out as exit, the reverse of
            // openTransparent; call right after finish.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_push_left_in, R.anim.lib_util_midlib_push_right_out);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_midlib_push_left_in, R.anim.lib_util_midlib_push_right_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open with zoom and alpha transparent
     * 
     * @param activity
     */
    public static void alphaOpenTransparent(Activity activity) {
        try {
            // Pairs zoom_in as enter with alpha_out as exit.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_zoom_in, R.anim.lib_util_midlib_alpha_out);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_midlib_zoom_in, R.anim.lib_util_midlib_alpha_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish transparent with alpha
     * 
     * @param activity activity
     */
    public static void alphaFinishTransparent(Activity activity) {
        try {
            // Pairs alpha_in2 as enter with alpha_out as exit; call right after finish.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_alpha_in2, R.anim.lib_util_midlib_alpha_out);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_midlib_alpha_in2, R.anim.lib_util_midlib_alpha_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open from bottom transparent
     * 
     * @param activity
     */
    public static void openFromBottomTransparent(Activity activity) {
        try {
            // Pairs activity_bottom_in as enter with activity_top_out as exit.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_activity_bottom_in, R.anim.lib_util_activity_top_out);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_activity_bottom_in, R.anim.lib_util_activity_top_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open from top transparent
     * 
     * @param activity
     */
    public static void openFromTopTransparent(Activity activity) {
        try {
            // Pairs slide_in_from_top as enter with activity_top_out as exit.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent()
                            .overridePendingTransition(R.anim.lib_util_slide_in_from_top,
                                    R.anim.lib_util_activity_top_out);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_activity_top_out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * open from top transparent
     * 
     * @param activity
     */
    public static void openFromTopTransparent2(Activity activity) {
        try {
            // Differs from openFromTopTransparent only in its exit resource, slide_out_to_bottom.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_slide_out_to_bottom);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_slide_out_to_bottom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish from bottom transparent
     *
     * @param activity
     */
    public static void finishFromBottomTransparent2(Activity activity) {
        try {
            // Pairs slide_in_from_bottom as enter with slide_out_to_top as exit.
            if (activity.getClass().getClassLoader() != null && !TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.lib_util_slide_in_from_bottom, R.anim.lib_util_slide_out_to_top);
                } else {
                    activity.overridePendingTransition(R.anim.lib_util_slide_in_from_bottom, R.anim.lib_util_slide_out_to_top);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View切换时动画
     * 
     * @param context
     * @param rl
     * @param lv
     */

    public static void endAnim(Context context, View rl, View lv) {
        try {
            // The guard checks the class loader of the context's class, not of a view. rl is set
            // GONE and given push_right_out; lv is set VISIBLE and given push_left_in.
            if (context.getClass().getClassLoader() != null && !TextUtils.equals(context.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                rl.setVisibility(View.GONE);
                rl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_util_midlib_push_right_out));
                lv.setVisibility(View.VISIBLE);
                lv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_util_midlib_push_left_in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View切换时反方向动画
     * 
     * @param context
     * @param rl
     * @param lv
     */

    public static void doAnim(Context context, View rl, View lv) {
        try {
            // Mirrors endAnim with the opposite resources: rl gets push_left_out and lv gets
            // push_right_in.
            if (context.getClass().getClassLoader() != null && !TextUtils.equals(context.getClass().getClassLoader().getClass().getName(), "com.qihoo360.replugin.PluginDexClassLoader")) {
                rl.setVisibility(View.GONE);
                rl.startAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_util_midlib_push_left_out));
                lv.setVisibility(View.VISIBLE);
                lv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_util_midlib_push_right_in));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     * @param imm
     * @param mPhone
     */
    public static void hideInputWindow(InputMethodManager imm, Activity mPhone) {
        // Does nothing unless the input method is active and the activity has a focused view,
        // whose window token is then used. HIDE_NOT_ALWAYS leaves a keyboard the user opened
        // explicitly on screen.
        if (imm.isActive() && mPhone.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mPhone.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token with flags 0.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }




    /**
     * create ColorStateList with color
     * @param color
     * @return
     */
    public static ColorStateList createColorStateList(String color) {
        // A null or empty string returns null instead of a ColorStateList.
        if(TextUtils.isEmpty(color)){
            return null;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "red5"; that exception is not caught here.
        int[] colors = new int[] { Color.parseColor(color) };
        int[][] states = new int[1][];
        // One empty state set matches every view state, so the single colour applies in all
        // states.
        states[0] = new int[0];
        return new ColorStateList(states, colors);
    }

    public static void copy(Context context, String content, String toast, ToastCallback callback) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
            // The toast callback runs only after the clip is set. Only NullPointerException is
            // caught, for example from a null callback, and in that case the clip is already set.
            callback.showToast(context, toast);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the caller decide how the message passed to copy is shown.
     */
    public interface ToastCallback {
        void showToast(Context context, String msg);
    }
}
