/*
 * Supplies the current activity, weakly held, for BaseDialog's no-argument show.
 */
package com.dortemex.android.lib.dialog.base

import android.app.Activity

import java.lang.ref.WeakReference

interface DialogActGetter {
    fun getAct(): WeakReference<Activity>?
}
