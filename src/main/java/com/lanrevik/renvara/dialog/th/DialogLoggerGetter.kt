/*
 * Declares a logging sink taking a tag and a message, used by BaseDialog.
 */
package com.lanrevik.renvara.dialog.th

interface  DialogLoggerGetter {
    fun getLogger(tag : String, msg : String) : Unit
}
