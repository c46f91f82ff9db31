/*
 * Wraps a target's content in a LoadLayout so that state screens can be laid over it. The
 * constructor calls getTargetView, which sets mContext, picks and detaches the original content
 * view and records its index. It then builds the LoadLayout with that context and listener, puts
 * the old content inside as child 0, and inserts the layout back at the same index with the old
 * layout params. The show, hide and add calls just forward to the layout.
 */
package com.evlatro.loadstate

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

internal class LoadCore(target: Any, listener: LoadViewState.OnReloadListener) {

    lateinit var mContext: Context

    lateinit var oldContent: View

    /**
     * Position of the wrapped view among its parent's children; stays 0 for Activity and Fragment
     * targets.
     */
    var mChildIndex = 0

    val mLoadLayout: LoadLayout

    init {
        // 初始化mLoadLayout
        val parentView = getTargetView(target)
        // Depends on getTargetView having already set mContext and oldContent; reading them
        // earlier throws UninitializedPropertyAccessException.
        mLoadLayout = LoadLayout(mContext)
        mLoadLayout.addOnReloadListener(listener)
        // Reusing the removed view's params and index lets the wrapper take its exact place and
        // sibling order.
        val oldParams = oldContent.layoutParams
        mLoadLayout.addView(oldContent)
        parentView?.addView(mLoadLayout, mChildIndex, oldParams)
    }

    fun showLoadViewState(loadViewState: Class<out LoadViewState>) {
        mLoadLayout.show(loadViewState)
    }

    fun hideLoadViewState(loadViewState: Class<out LoadViewState>) {
        mLoadLayout.hide(loadViewState)
    }

    fun addLoadViewState(loadViewState: LoadViewState) {
        mLoadLayout.addLoadViewState(loadViewState)
    }

    fun getTargetView(target: Any): ViewGroup {
        val contentParent: ViewGroup
        when(target) {
            is Activity -> {
                mContext = target
                contentParent = target.findViewById<View>(android.R.id.content) as ViewGroup
            }
            is Fragment -> {
                // The Fragment must be attached and have a view; otherwise the !! or the cast
                // throws.
                mContext = target.activity!!
                contentParent = target.view?.parent as ViewGroup
            }
            is View -> {
                contentParent = target.parent as ViewGroup
                mContext = target.context
            }
            else -> {
                throw IllegalArgumentException("target must be activity ,fragment or view")
            }
        }
        val childCount = contentParent.childCount
        if (target is View) {
            oldContent = target
            for (i in 0 until childCount) {
                if (contentParent.getChildAt(i) == target) {
                    mChildIndex = i
                    break
                }
            }
        } else {
            // For Activity and Fragment targets the container's first child is taken as the
            // content to wrap.
            oldContent = contentParent.getChildAt(0)
        }

        contentParent.removeView(oldContent)
        return contentParent
    }

}
