/*
 * A FrameLayout that keeps the original content at child 0 and at most one state view above it at
 * child 1. States are registered keyed by their concrete class and receive the current reload
 * listener when added. show detaches the previous state, swaps in the requested view and calls its
 * onAttach; hide removes a state's view. Both post to this view's queue when called off the main
 * thread.
 */
package com.evlatro.loadstate

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.util.HashMap

internal class LoadLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs){
    /**
     * Keyed by runtime class, so adding a second instance of the same class replaces the first.
     */
    var loadViewStates : MutableMap<Class<out LoadViewState>, LoadViewState> = HashMap()
    var onReloadListener: LoadViewState.OnReloadListener? = null
    val mContext: Context = context
    var curLoadViewState: Class<out LoadViewState>? = null

    constructor(context: Context) : this(context, null) {}

    fun addOnReloadListener(listener: LoadViewState.OnReloadListener) {
        onReloadListener = listener
    }

    fun addLoadViewState(loadViewState: LoadViewState) {
        // The listener is captured at add time, so addOnReloadListener must run first, as LoadCore
        // does.
        loadViewState.setContext(mContext, onReloadListener)
        loadViewStates[loadViewState::class.java] = loadViewState
    }

    fun show(loadViewState: Class<out LoadViewState>) {
        if (LoadUtil.isMainThread()) {
            showLoadView(loadViewState)
        } else {
            post { showLoadView(loadViewState) }
        }
    }

    fun hide(loadViewState: Class<out LoadViewState>) {
        if (LoadUtil.isMainThread()) {
            hideLoadView(loadViewState)
        } else {
            post { hideLoadView(loadViewState) }
        }
    }

    private fun showLoadView(loadViewState: Class<out LoadViewState>){
        // The previous state gets onDetach even when the same class is shown again.
        curLoadViewState?.let {
            loadViewStates[it]?.onDetach()
        }
        // Child 0 is the original content, so anything at index 1 is the earlier overlay.
        if (childCount > 1) {
            // 说明之前移除过loadView
            removeViewAt(1)
        }
        // 把新的loadView add到loadLayout中
        if (loadViewStates.containsKey(loadViewState)){
                loadViewStates[loadViewState]?.let {
                    addView(it.getView())
                    it.onAttach()
                }
        } else {
            // An unregistered class throws and leaves curLoadViewState unchanged.
            throw RuntimeException("please add it before")
        }
        curLoadViewState = loadViewState
    }

    private fun hideLoadView(loadViewState: Class<out LoadViewState>){
        if (loadViewStates.containsKey(loadViewState)){
            loadViewStates[loadViewState]?.let {
                // curLoadViewState is not cleared, so the next show still calls onDetach on this
                // state.
                removeView(it.getView())
            }
        }
    }
}
