/*
 * Declares a source of an activity, held weakly, for showing dialogs.
 */
package com.lanrevik.renvara.dialog.th

import android.app.Activity

import java.lang.ref.WeakReference

/**
 * 方便dialog初始化Context
 */
interface DialogActGetter {
    fun getAct(): WeakReference<Activity>?
}
