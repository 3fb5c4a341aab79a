/*
 * Holds one shared DialogActGetter and one DialogLoggerGetter, each null until its setter runs,
 * and each setter returns the same instance so calls can be chained.
 */
package com.dortemex.android.lib.dialog.base

class DialogInit private constructor() {
    private var actGetter: DialogActGetter? = null

    fun setActGetter(actGetter: DialogActGetter): DialogInit {
        this.actGetter = actGetter
        return this
    }

    fun getActGetter(): DialogActGetter? {
        return actGetter
    }

    private var dLogger: DialogLoggerGetter? = null

    fun getDialogLogger(): DialogLoggerGetter? {
        return dLogger
    }

    fun setDialogLogger(dLogger: DialogLoggerGetter): DialogInit {
        this.dLogger = dLogger
        return this
    }

    object Singleton {
        val dialogInit = DialogInit()
    }

    companion object {
        /**
         * Lazily reads the instance built in Singleton, so both access paths give the same object.
         */
        val dialogInit by lazy { Singleton.dialogInit }
    }
}
