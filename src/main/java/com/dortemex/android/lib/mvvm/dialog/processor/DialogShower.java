package com.dortemex.android.lib.mvvm.dialog.processor;

import com.dortemex.android.lib.mvvm.model.DialogParams;

/**
 * 委托处理 dialog 的展示
 * */
public interface DialogShower {

    /**
     * 自定义左右两边按钮，回调相关信息
     * @param params 自定义信息
     */
    void showDialog(DialogParams params);

    /**
     * Shows a dialog with a single positive button.
     */
    void showOneButtonDialog(DialogParams params);
}
