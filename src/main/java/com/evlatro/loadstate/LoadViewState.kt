/*
 * Base class for a state screen. The subclass returns a layout id from createView; setContext
 * inflates it and keeps the reload listener. getView hands out that view with a touch handler, and
 * LoadLayout calls onAttach and onDetach as states are shown and replaced.
 */
package com.evlatro.loadstate

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

abstract class LoadViewState {

    public interface OnReloadListener{
        fun reload()
    }

    lateinit var mLoadView: View

    private var reloadListener : OnReloadListener? = null

    fun setContext(context: Context, listener: OnReloadListener?){
        // Inflating with a null root means the XML root's layout_ attributes are not applied.
        mLoadView = LayoutInflater.from(context).inflate(createView(), null)
        reloadListener = listener
    }

    abstract fun createView() : Int

    open fun onAttach(){}

    open fun onDetach(){}

    fun getView() : View {
        // Every touch is consumed so nothing beneath reacts; a finger lift calls reload. Calling
        // this before setContext throws.
        mLoadView.setOnTouchListener{view, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    reloadListener?.reload()
                }
            }
            true}
        return mLoadView
    }
}
