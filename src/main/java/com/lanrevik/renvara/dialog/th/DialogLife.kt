/*
 * Declares a single onDestroy callback with no arguments or result.
 */
package com.lanrevik.renvara.dialog.th

interface DialogLife {
    fun onDestroy()
}
