/*
 * Shows a full-screen popup with four toggle chips and confirm and reset buttons for filtering.
 * Each chip has a string flag that is "1" when selected and "" otherwise. A click flips the flag,
 * and refreshView repaints all four chips from the flags. setStatus seeds the flags from the
 * caller, confirm reports all four through OnSureClicklistener and closes the popup, and reset
 * clears them. The caller's dismiss listener is attached at construction, so it runs on every
 * close path, including a tap on the popup's root view.
 */
package com.lanrevik.renvara.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrevik.renvara.R

class FilterPopupWindow(context: Context, onDismissListener: PopupWindow.OnDismissListener) : PopupWindow(context) {
    /**
     * Only "1" counts as selected; refreshView shows any other value, including strings passed to
     * setStatus, as unselected.
     */
    private var is_self: String = ""
    private var is_post: String = ""
    private var is_group: String = ""
    private var is_stock: String = ""
    lateinit var is_self_tv: TextView
    lateinit var is_group_tv: TextView
    lateinit var post_tv: TextView
    lateinit var is_stock_tv: TextView
    lateinit var btn_sure: TextView
    var brands_select: MutableMap<String, Boolean> = HashMap()
    var btn_reset: TextView
    lateinit var context: Context


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.filter_popup_window, null)
        is_self_tv = view.findViewById(R.id.is_self_tv) as TextView
        is_group_tv = view.findViewById(R.id.is_group_tv) as TextView
        post_tv = view.findViewById(R.id.post_tv) as TextView
        is_stock_tv = view.findViewById(R.id.is_stock_tv) as TextView
        // One shared listener dispatches on the clicked view's id. Each branch toggles its flag
        // between "1" and "" and then repaints.
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.is_self_tv -> {
                    if ("1" == is_self) {
                        is_self = ""
                    } else {
                        is_self = "1"
                    }
                    refreshView()
                }
                R.id.is_group_tv -> {
                    if ("1" == is_group) {
                        is_group = ""
                    } else {
                        is_group = "1"
                    }
                    refreshView()
                }
                R.id.post_tv -> {
                    if ("1" == is_post) {
                        is_post = ""
                    } else {
                        is_post = "1"
                    }
                    refreshView()
                }
                R.id.is_stock_tv -> {
                    if ("1" == is_stock) {
                        is_stock = ""
                    } else {
                        is_stock = "1"
                    }
                    refreshView()
                }
            }
        }
        is_self_tv.setOnClickListener(listener)
        is_group_tv.setOnClickListener(listener)
        post_tv.setOnClickListener(listener)
        is_stock_tv.setOnClickListener(listener)
        btn_sure = view.findViewById(R.id.btn_sure) as TextView
        // Reports the flags as they stand and then closes; with no listener set, it only closes.
        btn_sure.setOnClickListener {
            onSureClicklistener?.onSure(is_self , is_post , is_group , is_stock)
            dismiss()
        }
        btn_reset = view.findViewById(R.id.btn_reset) as TextView
        // Clears every flag to "" and repaints without notifying the listener, so the caller only
        // learns of the change on confirm.
        btn_reset.setOnClickListener {
            is_self = ""
            is_post = ""
            is_group = ""
            is_stock = ""
            refreshView()
        }
        // A tap on the root view outside the chips and buttons closes the popup without reporting
        // the flags, so unconfirmed changes are not passed on.
        view.setOnClickListener {
            dismiss()
        }
        this.contentView = view
        // The popup fills the screen over a transparent background and is focusable, so it takes
        // input focus while shown.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = false
        this.setOnDismissListener(onDismissListener)
        // refreshView reads this property, so nothing in this block may call refreshView before
        // this assignment.
        this.context = context
        this.setBackgroundDrawable(ColorDrawable(0))

    }

    override fun dismiss() {
        super.dismiss()
    }
    /**
     * Replaces all four flags at once and repaints right away, for example to show a selection
     * made earlier; call it only after construction.
     */
    fun setStatus(is_self:String, is_post:String, is_group:String, is_stock:String) {
        this.is_self =  is_self;
        this.is_post = is_post
        this.is_group = is_group
        this.is_stock = is_stock;
        refreshView()
    }

    /**
     * 刷新筛选界面
     */
    fun refreshView() {
        // Each chip gets the selected background and accent red text when its flag is "1", and the
        // plain background and grey text otherwise.
        if ("1" == is_self) {
            is_self_tv.setBackgroundResource(R.drawable.brand_select)
            is_self_tv.setTextColor(context.resources.getColor(R.color.accent_red))
        } else {
            is_self_tv.setBackgroundResource(R.drawable.brand_no_select)
            is_self_tv.setTextColor(context.resources.getColor(R.color.light_deep_gray));

        }
        if ("1" == is_post) {
            post_tv.setBackgroundResource(R.drawable.brand_select)
            post_tv.setTextColor(context.resources.getColor(R.color.accent_red))
        } else {
            post_tv.setBackgroundResource(R.drawable.brand_no_select)
            post_tv.setTextColor(context.resources.getColor(R.color.light_deep_gray));

        }
        if ("1" == is_group) {
            is_group_tv.setBackgroundResource(R.drawable.brand_select)
            is_group_tv.setTextColor(context.resources.getColor(R.color.accent_red))
        } else {
            is_group_tv.setBackgroundResource(R.drawable.brand_no_select)
            is_group_tv.setTextColor(context.resources.getColor(R.color.light_deep_gray));

        }

        if ("1" == is_stock) {
            is_stock_tv.setBackgroundResource(R.drawable.brand_select)
            is_stock_tv.setTextColor(context.resources.getColor(R.color.accent_red))
        } else {
            is_stock_tv.setBackgroundResource(R.drawable.brand_no_select)
            is_stock_tv.setTextColor(context.resources.getColor(R.color.light_deep_gray));
        }
    }
    /**
     * 封装添加网格
     */
    inner class SpaceItemDecoration(var space: Int) :
        RecyclerView.ItemDecoration() {

        /**
         * Adds space on the left, right and top of every item, and leaves the bottom offset as
         * super set it.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            outRect.right = space
            outRect.top = space
        }
    }

    interface OnSureClicklistener {
        /**
         * Receives the flags in the order self, post, group, stock, each as currently stored.
         */
        fun onSure(is_self: String, is_post: String, is_group: String, is_stock: String)
    }

    /**
     * Null until set, in which case confirm only dismisses.
     */
    private var onSureClicklistener: OnSureClicklistener? = null
    fun setOnSureClicklistener(onSureClicklistener: OnSureClicklistener?) {
        this.onSureClicklistener = onSureClicklistener
    }
}
