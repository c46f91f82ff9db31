package com.lanrevik.renvara.utils

import android.content.Context

/**
 * Opens the dialer with the number (the service line) filled in.
 */
fun call(context: Context, phone: String?) {
    SystemUtils.callPhone(context, phone ?: "")
}
