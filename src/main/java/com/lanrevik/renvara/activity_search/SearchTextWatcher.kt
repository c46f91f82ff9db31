/*
 * Shows the activity's clear-text icon only while the search field is non-empty. When the field is
 * empty the icon stays INVISIBLE rather than GONE, so its layout space is kept. The two pre-change
 * callbacks do nothing.
 */
package com.lanrevik.renvara.activity_search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val activity: ProductListActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (TextUtils.isEmpty(s.toString())) {
            activity.ivDeleteText.visibility = View.INVISIBLE
        } else {
            activity.ivDeleteText.visibility = View.VISIBLE
        }
    }
}
