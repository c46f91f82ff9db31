/*
 * Contract for a single callback invoked on destruction.
 */
package com.dortemex.android.lib.dialog.base

interface DialogLife {
    fun onDestroy()
}
