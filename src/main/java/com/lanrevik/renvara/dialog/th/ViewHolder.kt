/*
 * Wraps an inflated item view and caches child lookups by id in a SparseArray, so each id is
 * searched in the view tree once and later calls reuse the stored reference. The typed getters and
 * the setters all go through the same private lookup, and the setters return the holder so calls
 * can be chained. The cast to the requested type is unchecked, so the caller must pass an id whose
 * view really is that type. clear empties the cache, after which lookups search itemView again.
 */
package com.lanrevik.renvara.dialog.th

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

open class ViewHolder (
    private val context: Context,
    val itemView: View
){
    /**
     * Id-to-view cache, filled lazily on first lookup and kept until clear.
     */
    private val mViews = SparseArray<View>()

    /**
     * Checks the cache first; on a miss it searches itemView and stores what it finds, so a second
     * call with the same id skips the tree search. The id must exist under itemView for the cast
     * to succeed.
     */
    private fun <T : View> findViewById(viewId: Int) : T {
        var view = mViews[viewId]
        if (view == null) {
            view = itemView!!.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return view as T
    }

    fun <T : View> getView(viewId: Int): T {
        return findViewById(viewId)
    }

    fun getTextView(viewId: Int): TextView {
        return getView(viewId)
    }

    fun getButton(viewId: Int): Button {
        return getView(viewId)
    }

    fun getImageView(viewId: Int): ImageView {
        return getView(viewId)
    }

    fun getImageButton(viewId: Int): ImageButton {
        return getView(viewId)
    }
    fun getEditText(viewId: Int): EditText {
        return getView(viewId)
    }

    fun setText(viewId: Int, value: String?): ViewHolder {
        val textView = findViewById<TextView>(viewId)
        textView.text = value
        return this
    }

    fun setImageResource(viewId: Int, value: Int): ViewHolder {
        val imageView = findViewById<ImageView>(viewId)
        imageView.setImageResource(value)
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
        val textView = findViewById<TextView>(viewId)
        // resId is a color resource, resolved to a color value through the holder's context.
        textView.setTextColor(context.resources.getColor(resId))
        return this
    }

    fun setClickListener(viewId: Int, listener: View.OnClickListener?): ViewHolder {
        val view = findViewById<View>(viewId)
        view.setOnClickListener(listener)
        return this
    }

    fun addView(viewId: Int, v: View): ViewHolder {
        val linearLayout = findViewById<LinearLayout>(viewId)
        linearLayout.addView(v)
        return this
    }

    /**
     * A null v removes every child of the group; otherwise only v is removed.
     */
    fun removeView(viewId: Int, v: View?): ViewHolder {
        if (v == null) {
            val viewGroup = findViewById<ViewGroup>(viewId)
            viewGroup.removeAllViews()
        }else {
            val viewGroup = findViewById<ViewGroup>(viewId)
            viewGroup.removeView(v)
        }
        return this
    }

    fun clear() {
        if (mViews != null && mViews.size() > 0) mViews.clear()
    }
}
