// Stand-in for KOOM's MonitorLog: monitor log lines go to android.util.Log.
package com.kwai.koom.base

import android.util.Log

object MonitorLog {
    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, syncToLogger: Boolean = false): Int = Log.i(tag, msg)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, syncToLogger: Boolean = false): Int = Log.e(tag, msg)
}
