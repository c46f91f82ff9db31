/*
 * Receives the tagged log messages BaseDialog sends through DialogInit.
 */
package com.dortemex.android.lib.dialog.base

interface DialogLoggerGetter {
    fun getLogger( tag: String , msg: String)
}
