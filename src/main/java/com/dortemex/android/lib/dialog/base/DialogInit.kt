/*
 * Process-wide configuration for the dialogs. One lazily obtained instance holds the activity
 * getter used by BaseDialog.show and an optional logger. The setters return that same instance so
 * calls chain, and both values stay null until set.
 */
package com.dortemex.android.lib.dialog.base

class DialogInit private constructor() {

    companion object{
        private val dialogInit by lazy { (DialogInit.Singleton).getDialogInit() }
         fun getDialogInit() = dialogInit
    }
    object Singleton{
        private val dialogInit = DialogInit()
        fun getDialogInit() = dialogInit
    }

    private var dLogger: DialogLoggerGetter ?= null
    var actGetter : DialogActGetter? = null
        private set

    fun setActGetter( actGetter: DialogActGetter) :DialogInit{
        this.actGetter = actGetter
        return this
    }

    fun setDialogLogger(dLogger: DialogLoggerGetter) :DialogInit{
        this.dLogger = dLogger
        return this
    }

    /**
     * DialogLoggerGetter
     * */
     val dialogLogger : DialogLoggerGetter? get() = dLogger
}
