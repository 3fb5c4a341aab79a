/*
 * Process-wide singleton, created lazily through its holder class, that keeps the dialog processor
 * BaseMvvmActivity uses to show dialogs.
 */
package com.dortemex.android.lib.mvvm;

import com.dortemex.android.lib.mvvm.dialog.processor.DialogShower;

/**
 * 描述：弹窗管理单例类，统一由其来管理弹窗
 *
 */
public class DialogManager {

    private static class DialogManagerHolder {
        public static final DialogManager instance = new DialogManager();
    }

    public static DialogManager getInstance() {
        return DialogManagerHolder.instance;
    }

    /**
     * Null until setDialogProcessor is called; it must be set before any dialog is shown, because
     * BaseMvvmActivity dereferences it.
     */
    private DialogShower dialogProcessor;

    public DialogManager setDialogProcessor(DialogShower dialogProcessor) {
        this.dialogProcessor = dialogProcessor;
        return this;
    }

    public DialogShower getiDialogProcessor() {
        return dialogProcessor;
    }
}
