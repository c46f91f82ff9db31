/*
 * Wraps one inflated view tree and hands out its child views by id, caching each lookup so
 * repeated access skips the tree search. The typed getters and the chainable setters all go
 * through the same cached lookup. Calling clear drops the cache, so later calls search the tree
 * again.
 */
package com.dortemex.android.lib.dialog.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The context is used only to turn color resource ids into colors in setTextColor.
 */
open class ViewHolder(private val context: Context, private val itemView: View) {

    /**
     * Maps each view id to its found view; entries are filled lazily and kept until clear.
     */
    private val mViews = SparseArray<View>()

    // Looks the view up once and caches it by id for later calls
    private fun <T : View?> findViewById(viewId: Int): T {
        var view: View? = mViews.get(viewId)
        // When the id is not found, null is stored, so the next call searches the tree again.
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        // This cast is unchecked; a wrong type fails with ClassCastException where the caller uses
        // the result.
        return view as T
    }


    fun <T : View?> getView(viewId: Int): T {
        return findViewById(viewId)
    }

    fun getTextView(viewId: Int): TextView {
        // Throws ClassCastException if the id belongs to a view of another type; the getters below
        // work the same way.
        return getView<View?>(viewId) as TextView
    }

    fun getButton(viewId: Int): Button {
        return getView<View?>(viewId) as Button
    }

    fun getImageView(viewId: Int): ImageView {
        return getView<View?>(viewId) as ImageView
    }

    fun getImageButton(viewId: Int): ImageButton {
        return getView<View?>(viewId) as ImageButton
    }

    fun getEditText(viewId: Int): EditText {
        return getView<View?>(viewId) as EditText
    }

    /**
     * Each setter returns this so calls can chain, e.g. setText(a, "Ok").setVisibility(b,
     * View.GONE).
     */
    fun setText(viewId: Int, value: String?): ViewHolder {
        val view = findViewById<TextView>(viewId)
        view.text = value
        return this
    }

    fun setImageResource(viewId: Int, value: Int): ViewHolder {
        val view = findViewById<ImageView>(viewId)
        view.setImageResource(value)
        return this
    }

    fun setVisibility(viewId: Int, value: Int): ViewHolder {
        val view = findViewById<View>(viewId)
        view.visibility = value
        return this
    }

    fun setBackground(viewId: Int, resId: Int): ViewHolder {
        val view = findViewById<View>(viewId)
        view.setBackgroundResource(resId)
        return this
    }

    fun setTextColor(viewId: Int, resId: Int): ViewHolder {
        val view = findViewById<TextView>(viewId)
        // resId must be a color resource id, which is converted to an ARGB value through the
        // context's resources.
        view.setTextColor(context.resources.getColor(resId))
        return this
    }

    fun setClickListener(viewId: Int, listener: View.OnClickListener?): ViewHolder {
        val view = findViewById<View>(viewId)
        view.setOnClickListener(listener)
        return this
    }

    fun addView(viewId: Int, v: View?): ViewHolder {
        // The view with this id must be a LinearLayout.
        val view = findViewById<LinearLayout>(viewId)
        view.addView(v)
        return this
    }

    fun removeView(viewId: Int, v: View?): ViewHolder {
        // A null view removes every child of the group instead of just one.
        if (v == null) {
            val viewGroup = findViewById<ViewGroup>(viewId)
            viewGroup.removeAllViews()
        } else {
            val viewGroup = findViewById<ViewGroup>(viewId)
            viewGroup.removeView(v)
        }
        return this
    }

    /**
     * Only forgets the cached references; the views themselves are not changed.
     */
    fun clear() {
        if (mViews.size() > 0) {
            mViews.clear()
        }
    }
}
