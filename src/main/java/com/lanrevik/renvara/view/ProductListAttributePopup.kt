/*
 * Shows a full-width popup that lists ChildAttrItem values in a three-column grid, and tapping an
 * item toggles its Boolean in extMap_item and restyles it. After construction, setList loads the
 * items and their current selection states, relying on the adapter the init block creates. The
 * reset button sets the stored selections to false. The sure button hands extMap_item to the
 * registered OnSureClicklistener and then dismisses, while tapping ll_brandwindow dismisses
 * without reporting anything.
 */
package com.lanrevik.renvara.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.ChildAttrItem
import java.util.ArrayList
import java.util.HashMap

/**
 * 产品列表属性过滤popup弹框
 */
class ProductListAttributePopup(val context: Context, listener: PopupWindow.OnDismissListener) :
    PopupWindow(context) {
    /**
     * Items shown by the adapter, one grid cell per entry, in list order.
     */
    var list: MutableList<ChildAttrItem>? = ArrayList()
    /**
     * Selection state per item, where true means selected. An item with no key is drawn as
     * unselected and becomes true on its first tap.
     */
    var extMap_item: MutableMap<ChildAttrItem, Boolean> = HashMap()
    var recyclerView: RecyclerView? = null
    var ll_brandwindow: LinearLayout? = null
    private var onSureClicklistener: OnSureClicklistener? = null
    private var adapter: BrandAdapter? = null
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var btn_sure: TextView
    lateinit var btn_reset: TextView
    /**
     * Copies the given items and selection map into the popup's own collections, then redraws the
     * grid. extMap_item must not be null, because the !! throws on null.
     */
    fun setList(list: List<ChildAttrItem>, extMap_item: Map<ChildAttrItem, Boolean>?) {
        this.list!!.clear()
        this.list!!.addAll(list)
        this.extMap_item.clear()
        this.extMap_item.putAll(extMap_item!!)
        adapter!!.notifyDataSetChanged()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Receives the selection map when the sure button is tapped.
     */
    interface OnSureClicklistener {
        fun onSure(extMap_item: Map<ChildAttrItem, Boolean>)
    }

    fun setOnSureClicklistener(listener: OnSureClicklistener?) {
        onSureClicklistener = listener
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_attrs, null)
        recyclerView = view.findViewById<View>(R.id.recyclerview_brandpop) as RecyclerView
        ll_brandwindow = view.findViewById<View>(R.id.ll_brandwindow) as LinearLayout
        btn_sure = view.findViewById<View>(R.id.btn_sure) as TextView
        // The listener is called before dismiss, so it sees the selections while the popup is
        // still showing.
        btn_sure.setOnClickListener { v ->
            if (onSureClicklistener != null) {
                onSureClicklistener!!.onSure(extMap_item)
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        btn_reset = view.findViewById<View>(R.id.btn_reset) as TextView
        // Only items already present as keys are set to false, and no keys are added. Example:
        // with list A, B and map {A=true}, reset gives {A=false}, and B stays absent.
        btn_reset.setOnClickListener { v ->
            for (i in 0 until list!!.size) {
                if (extMap_item.containsKey(list!![i])) {
                    extMap_item[list!![i]] = false
                }
            }
            adapter!!.notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Dismisses without calling onSure, so toggled values stay in extMap_item until the next
        // setList clears them.
        ll_brandwindow!!.setOnClickListener { v ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Three cells per row.
        gridLayoutManager = GridLayoutManager(context, 3)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = gridLayoutManager
        recyclerView!!.addItemDecoration(SpaceItemDecoration(10))
        adapter = BrandAdapter()
        recyclerView!!.adapter = adapter
        setContentView(view)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = false
        // The dismiss listener from the constructor is registered here and runs on each dismiss.
        setOnDismissListener(listener)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private inner class BrandAdapter : RecyclerView.Adapter<BrandAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_list_attr, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setView(position)
        }

        override fun getItemCount(): Int {
            // A null list is treated as empty.
            return if (list == null) 0 else list!!.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val txt_attr: TextView
            private val container: ViewGroup
            /**
             * A true value is drawn with brand_select and accent_red text. A false or absent value
             * is drawn with brand_no_select and light_deep_gray text.
             */
            fun setView(position: Int) {
                txt_attr.text = list!![position].value
                if (extMap_item.containsKey(list!![position])) {
                    if (extMap_item[list!![position]]!!) {
                        container.setBackgroundResource(R.drawable.brand_select)
                        txt_attr.setTextColor(
                            context.resources.getColor(R.color.accent_red)
                        )
                    } else {
                        container.setBackgroundResource(R.drawable.brand_no_select)
                        txt_attr.setTextColor(
                            context.resources.getColor(R.color.light_deep_gray)
                        )
                    }
                } else {
                    container.setBackgroundResource(R.drawable.brand_no_select)
                    txt_attr.setTextColor(
                        context.resources.getColor(R.color.light_deep_gray)
                    )
                }
                // Flips the stored value and restyles the cell at once. An absent key is only set
                // to true, and the rebind from notifyDataSetChanged then draws it as selected.
                txt_attr.setOnClickListener { v ->
                    if (extMap_item.containsKey(list!![position])) {
                        if (extMap_item[list!![position]]!!) {
                            extMap_item[list!![position]] = false
                            container.setBackgroundResource(R.drawable.brand_no_select)
                            txt_attr.setTextColor(
                                context.resources.getColor(R.color.light_deep_gray)
                            )
                        } else {
                            extMap_item[list!![position]] = true
                            container.setBackgroundResource(R.drawable.brand_select)
                            txt_attr.setTextColor(
                                context.resources.getColor(R.color.accent_red)
                            )
                        }
                    } else {
                        extMap_item[list!![position]] = true
                    }
                    // Rebinds every cell from extMap_item, so each cell's look follows the map
                    // after any tap.
                    adapter!!.notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }

            init {
                txt_attr = itemView.findViewById<View>(R.id.txt_category) as TextView
                container = itemView.findViewById(R.id.container)
            }
        }
    }

    /**
     * Adds space pixels to the left, right and top of each cell, and none at the bottom. With
     * space 10, two neighbouring columns are 20 pixels apart, and the outer edges get 10.
     */
    inner class SpaceItemDecoration(var space: Int) : RecyclerView.ItemDecoration() {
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
}
