/*
 * Holds the settings for one dialog: title, message, whether it can be cancelled, text and click
 * callbacks for a positive and a negative button, and whether the positive button should close the
 * page. Each constructor fills a different subset and leaves the rest at Java defaults, null or
 * false. The getters for the title and the positive-button text substitute fixed defaults when the
 * field is null or empty, so a shower can use them directly. Instances are handed to
 * DialogShower.showDialog or showOneButtonDialog.
 */
package com.dortemex.android.lib.mvvm.model;

import android.text.TextUtils;

import com.dortemex.android.lib.mvvm.ui.callback.DialogButtonListener;

public class DialogParams {
    private String dialogTitle;
    private String dialogMsg;
    /**
     * False unless a constructor or setter sets it; the message-only and two-button constructors
     * leave it false.
     */
    private boolean cancelAble;
    private String posBtnText;
    private boolean posBtnNeedFinishActivity;
    /**
     * Null unless it is set through the two-button constructor or setPosAction, so callers must
     * handle a null action.
     */
    private DialogButtonListener posAction;
    private String navBtnText;
    private DialogButtonListener navAction;

    /**
     * 只有一个确定按钮，消息提示纯文本，\n 支持换行展示
     * @param dialogMsg 提示内容
     */
    public DialogParams(String dialogMsg) {
        // Title, button texts and actions stay null here, so getDialogTitle and getPosBtnText fall
        // back to their defaults.
        this.dialogMsg = dialogMsg;
    }

    /**
     * 添加了按钮是否要关闭页面属性
     * @param dialogMsg 提示内容
     * @param posBtnNeedFinishActivity 点确定是否关闭页面
     */
    public DialogParams(String dialogMsg, boolean posBtnNeedFinishActivity) {
        this.dialogMsg = dialogMsg;
        this.posBtnNeedFinishActivity = posBtnNeedFinishActivity;
    }

    /**
     * @param dialogTitle 标题
     * @param dialogMsg   提示文本
     * @param cancelAble  是否可取消 屏幕点击外部消失，包括返回键取消机制
     */
    public DialogParams(String dialogTitle, String dialogMsg, boolean cancelAble) {
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.cancelAble = cancelAble;
    }

    /**
     * @param dialogTitle 标题
     * @param dialogMsg   提示文本
     * @param cancelAble  是否可取消 屏幕点击外部消失，包括返回键取消机制
     * @param posBtnText  文本按钮文案自定义
     * @param posBtnNeedFinishActivity 点确定是否关闭页面
     */
    public DialogParams(String dialogTitle, String dialogMsg, boolean cancelAble, String posBtnText,
                        boolean posBtnNeedFinishActivity) {
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.cancelAble = cancelAble;
        this.posBtnText = posBtnText;
        this.posBtnNeedFinishActivity = posBtnNeedFinishActivity;
    }

    /**
     * @param dialogTitle 标题
     * @param dialogMsg 提示文本
     * @param navBtnText 左边按钮文案
     * @param posBtnText 右边按钮文案
     * @param navAction 左边按钮点击事件回调
     * @param posAction 右侧按钮点击事件回调
     */
    public DialogParams(String dialogTitle, String dialogMsg,
                        String navBtnText, String posBtnText,
                        DialogButtonListener  navAction, DialogButtonListener posAction) {
        // cancelAble and posBtnNeedFinishActivity are not set by this constructor and stay false.
        this.dialogTitle = dialogTitle;
        this.dialogMsg = dialogMsg;
        this.posBtnText = posBtnText;
        this.navBtnText = navBtnText;
        this.posAction = posAction;
        this.navAction = navAction;
    }

    public String getDialogTitle() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both yield the fixed
        // default title.
        if(TextUtils.isEmpty(dialogTitle)) {
            return "提示";
        }
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogMsg() {
        return dialogMsg;
    }

    public void setDialogMsg(String dialogMsg) {
        this.dialogMsg = dialogMsg;
    }

    public boolean isCancelAble() {
        return cancelAble;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    public String getPosBtnText() {
        // Same fallback rule as the title: null or empty text gives the fixed default label.
        if(TextUtils.isEmpty(posBtnText)) {
            return "我知道了";
        }
        return posBtnText;
    }

    public DialogButtonListener getPosAction() {
        return posAction;
    }

    public void setPosAction(DialogButtonListener posAction) {
        this.posAction = posAction;
    }

    public String getNavBtnText() {
        // Unlike the positive text, this has no default and may return null.
        return navBtnText;
    }

    public void setNavBtnText(String navBtnText) {
        this.navBtnText = navBtnText;
    }

    public DialogButtonListener getNavAction() {
        return navAction;
    }

    public void setNavAction(DialogButtonListener navAction) {
        this.navAction = navAction;
    }

    public void setPosBtnText(String posBtnText) {
        this.posBtnText = posBtnText;
    }

    public boolean isPosBtnNeedFinishActivity() {
        return posBtnNeedFinishActivity;
    }

    public void setPosBtnNeedFinishActivity(boolean posBtnNeedFinishActivity) {
        this.posBtnNeedFinishActivity = posBtnNeedFinishActivity;
    }
}
