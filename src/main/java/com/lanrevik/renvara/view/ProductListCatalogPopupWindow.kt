/*
 * Shows a popup with a two-column grid of catalog entries and lets the user pick at most one. The
 * selection is held in cusCatalogId and cusCatalogName, which are shared by the row click
 * handlers, the reset button and the sure button. Callers fill the grid and preselect an entry
 * with setList, then register an OnSureClicklistener. Tapping sure passes the current id and name
 * to that listener and closes the popup. The dismiss listener given to the constructor runs
 * whenever the popup closes.
 */
package com.lanrevik.renvara.view

import android.content.Context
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

import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.CataLogJ

/*
* 产品列表分类选择弹窗
* */
class ProductListCatalogPopupWindow(
    val context: Context,
    listener: PopupWindow.OnDismissListener
): PopupWindow(context) {

    var recyclerView: RecyclerView?
    var ll_brandwindow: LinearLayout?
    lateinit var btn_sure: TextView
    lateinit var btn_reset:TextView
    lateinit var gridLayoutManager: GridLayoutManager

    /**
     * An empty string means nothing is selected, and every row whose catalogId equals this value
     * is drawn highlighted.
     */
    var cusCatalogId = ""
    var cusCatalogName = ""
    /**
     * The adapter reads this list directly, so setList refills it in place instead of replacing
     * it.
     */
    var cataLogs = mutableListOf<CataLogJ>()
    private lateinit var adapter: BrandAdapter

    //点击确定之后的回调
    private var onSureClicklistener: OnSureClicklistener?=null

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.popup_brand, null)
        recyclerView = view.findViewById(R.id.recyclerview_brandpop)
        ll_brandwindow =  view.findViewById(R.id.ll_brandwindow)
        btn_sure = view.findViewById(R.id.btn_sure)
        btn_sure.setOnClickListener {
            // The selection is reported before dismiss, so the listener receives the values; an
            // empty id and name mean no choice.
            onSureClicklistener?.onSure(cusCatalogId, cusCatalogName)
            dismiss()
        }
        btn_reset = view.findViewById(R.id.btn_reset)
        btn_reset.setOnClickListener {
            // Reset clears the choice but keeps the popup open; the full refresh redraws every row
            // without a highlight.
            cusCatalogId = ""
            cusCatalogName = ""
            adapter.notifyDataSetChanged()
        }
        // Clicking this layout closes the popup without calling onSure, so a changed selection is
        // not reported.
        ll_brandwindow!!.setOnClickListener {
            dismiss()
        }
        gridLayoutManager = GridLayoutManager(context,2)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = gridLayoutManager
        // Each item gets 20 px of space on its left, right and top.
        recyclerView!!.addItemDecoration(SpaceItemDecoration(20))
        adapter =
            BrandAdapter()
        recyclerView!!.adapter = adapter

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        // Touches outside the popup do not close it; only the sure button, the outer layout or a
        // dismiss call from code closes it.
        isOutsideTouchable = false
        //listener回调
        setOnDismissListener(listener)
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun  setList(cataLogs:List<CataLogJ>,cusCatalogId:String){
        this.cataLogs.clear()
        this.cataLogs.addAll(cataLogs)
        // The name is taken from the item with this id, and is empty when no item matches.
        this.cusCatalogId = cusCatalogId
        // The id is kept even when no item matches, so pressing sure then reports that id with an
        // empty name.
        this.cusCatalogName = cataLogs.firstOrNull { it.catalogId == cusCatalogId }?.catalogName ?: ""
        adapter.notifyDataSetChanged()
    }

    fun setOnSureClicklistener(listener:OnSureClicklistener?){
        this.onSureClicklistener = listener
    }

    private inner class BrandAdapter: RecyclerView.Adapter<BrandAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_list_brand, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setView(position)
        }

        override fun getItemCount(): Int {
            return cataLogs.size
        }
        inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            private val txt_addressName = itemView.findViewById<TextView>(R.id.txt_category)
            private val container = itemView.findViewById<ViewGroup>(R.id.container)

            fun setView(position: Int){
                // Builds the count suffix: a count of 1200 shows "(999+)" and a count of 35 shows
                // "(35)". The entry named 全部 gets no suffix.
                val catalogNum = if("全部" == cataLogs[position].catalogName) "";else  if(cataLogs[position].productCount >999) "(999+)" else "(" + cataLogs[position].productCount + ")"
                txt_addressName.text = cataLogs[position].catalogName+catalogNum
                if (cusCatalogId==cataLogs[position].catalogId){
                    container.setBackgroundResource(R.drawable.brand_select)
                    txt_addressName.setTextColor(context.resources.getColor(R.color.accent_red))
                }else{
                    container.setBackgroundResource(R.drawable.brand_no_select)
                    txt_addressName.setTextColor(context.resources.getColor(R.color.light_deep_gray))
                }
                container.setOnClickListener {
                    // Tapping the selected row clears the choice, and tapping any other row
                    // replaces it. The full refresh then unhighlights the old row and highlights
                    // the new one.
                    if(cusCatalogId == cataLogs[position].catalogId){
                        cusCatalogId = ""
                        cusCatalogName = ""
                    }
                    else{
                        cusCatalogId = cataLogs[position].catalogId
                        cusCatalogName = cataLogs[position].catalogName
                    }

                    adapter.notifyDataSetChanged()

                }
            }
        }
    }

    inner class SpaceItemDecoration(  var space:Int):RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The left, right and top fields are overwritten after the super call, and the bottom
            // keeps whatever value the super call left.
            super.getItemOffsets(outRect, view, parent, state)
            //设置左右上的间距
            outRect.left= space
            outRect.right= space
            outRect.top= space
        }
    }

    interface OnSureClicklistener{
        /**
         * Both arguments are empty strings when nothing is selected.
         */
        fun onSure(selectedId:String,selectedName:String)
    }
}
