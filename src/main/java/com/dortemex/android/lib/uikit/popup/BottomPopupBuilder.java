/*
 * Collects popup settings through setters and, on the first show call, builds a bottom popup from
 * them. That popup is a BottomPopupFragment when the activity is a FragmentActivity, and otherwise
 * a BottomPopupDialog built with that activity. It is created once and cached in the popup field,
 * so every later show and dismiss goes to the same instance. Setter calls made after the first
 * show do not reach it, because all values are handed over at construction.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;

import java.util.List;

public class BottomPopupBuilder {
    protected View customView;
    private String titleText, titleIcon;
    private THBottomPopupLeftBtnType leftBtnType;
    private THBottomPopupRightBtnType rightBtnType;
    private THBottomPopupTitleType titleType;
    private View.OnClickListener leftBtnClick, rightBtnClick, titleIconClick;
    private ChooseListener titleChooseClick;
    private List<String> titleChooseList;
    /**
     * Zero, the int default, is read by BottomPopupDialog as unset and replaced by white, so a
     * color exactly equal to Color.TRANSPARENT (also 0) cannot be chosen.
     */
    private int backgroundColor;
    private GradientDrawable backgroundDrawable;
    /**
     * Zero means no resource; any nonzero id takes precedence over both the color and the drawable
     * in BottomPopupDialog.
     */
    private int backgroundResource;
    /**
     * Both cancel flags default to true, so the popup closes on an outside touch and on the back
     * key unless turned off.
     */
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnKeyListener onKeyListener;
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * Stays null until the first show with a non-null activity; after that this class never
     * replaces it.
     */
    public PopupDisplay popup;

    /**
     * The null check keeps an existing popup; the fragment gets no activity here and receives one
     * only through show.
     */
    private void createFragmentPopup() {
        if (popup == null) {
            popup = new BottomPopupFragment(customView, titleText, titleIcon, leftBtnType, rightBtnType, titleType, leftBtnClick, rightBtnClick, titleIconClick, titleChooseClick, titleChooseList, backgroundColor, backgroundDrawable, backgroundResource, canceledOnTouchOutside, cancelable, onDismissListener,onKeyListener,onShowListener,onCancelListener);
        }
    }

    private void createDialogPopup(Activity activity) {
        if (popup == null) {
            popup = new BottomPopupDialog(activity, customView, titleText, titleIcon, leftBtnType, rightBtnType, titleType, leftBtnClick, rightBtnClick, titleIconClick, titleChooseClick, titleChooseList, backgroundColor, backgroundDrawable, backgroundResource, canceledOnTouchOutside, cancelable, onDismissListener,onKeyListener,onShowListener,onCancelListener);
        }
    }

    /**
     * A null activity is logged and ignored, so no popup is created. The first activity passed
     * decides the kind of popup. Later calls with another activity reuse it: a dialog first built
     * for a plain Activity stays a dialog even if a FragmentActivity is passed next.
     */
    public void show(Activity activity) {
        if (activity == null) {
            Log.e("THBottomPopup", "activity is null and return");
            return;
        }
        if (popup == null) {
            if (activity instanceof FragmentActivity) {
                createFragmentPopup();
            } else {
                createDialogPopup(activity);
            }
        }
        popup.show(activity);
    }

    /**
     * Does nothing before the first successful show, since no popup exists yet.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setTitleType(THBottomPopupTitleType titleType) {
        this.titleType = titleType;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setLeftBtnType(THBottomPopupLeftBtnType leftBtnType) {
        this.leftBtnType = leftBtnType;
    }

    public void setRightBtnType(THBottomPopupRightBtnType rightBtnType) {
        this.rightBtnType = rightBtnType;
    }

    public void setLeftBtnClick(View.OnClickListener leftBtnClick) {
        this.leftBtnClick = leftBtnClick;
    }

    public void setRightBtnClick(View.OnClickListener rightBtnClick) {
        this.rightBtnClick = rightBtnClick;
    }

    public void setTitleIconClick(View.OnClickListener titleIconClick) {
        this.titleIconClick = titleIconClick;
    }

    public void setTitleChooseList(List<String> titleChooseList) {
        this.titleChooseList = titleChooseList;
    }

    public void setTitleChooseClick(ChooseListener titleChooseClick) {
        this.titleChooseClick = titleChooseClick;
    }

    /**
     * Overloaded with the drawable variant below; both may be set, and BottomPopupDialog uses the
     * drawable when present and the color only otherwise.
     */
    public void setBottomPopupBackground(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBottomPopupBackground(GradientDrawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setBottomPopupBackgroundResource(int resid) {
        this.backgroundResource = resid;
    }

    public void setBottomPopupCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setBottomPopupCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setBottomPopupOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setBottomPopupOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }
    public void setBottomPopupOnShowListener(DialogInterface.OnShowListener onShowListener){
        this.onShowListener = onShowListener;
    }

    public void setBottomPopupOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
    }

    /**
     * Handed to the choose list's SegmentAdapter in BottomPopupDialog when non-null.
     */
    public interface ChooseListener {
        void onSelect(int position);
    }
}
