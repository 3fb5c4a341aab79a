/*
 * Asked to show a product type dialog; receives an ISelectProductTypeDialogListener plus the type
 * value, title and hint strings.
 */
package com.dortemex.android.platform.dispatch.welcome;

public interface IShowProductTypeDialogListener {
    /**
     * 选择商品类型的弹窗
     * @param listener
     */
    void onShowProductTypeDialog(ISelectProductTypeDialogListener listener,
                                 String typeValue, String dialogTitle, String dialogHint);
}
