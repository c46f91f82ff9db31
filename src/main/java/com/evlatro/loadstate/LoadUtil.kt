/*
 * Tells whether the caller runs on the main thread by comparing loopers.
 */
package com.evlatro.loadstate

import android.os.Looper

class LoadUtil {
    companion object{
        fun isMainThread() : Boolean {
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }
}
