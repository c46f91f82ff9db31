/*
 * Holds a process-wide singleton with the activity source and logger that BaseDialog reads. Both
 * stay null until set, and each setter returns the instance so calls can be chained.
 */
package com.lanrevik.renvara.dialog.th

class DialogInit private constructor(){

    companion object {
        val dialogInit: DialogInit by lazy { Singleton.dialogInit }
    }
    object Singleton {
        val dialogInit: DialogInit = DialogInit()
    }

    var actGetter : DialogActGetter?= null
        private set
    fun setActGetter(actGetter: DialogActGetter) : DialogInit{
        this.actGetter = actGetter;
        return this
    }

    var dialogLogger : DialogLoggerGetter ?= null
        private set
    fun setDialogLogger(dLogger : DialogLoggerGetter) : DialogInit{
        dialogLogger = dLogger;
        return this
    }
}
