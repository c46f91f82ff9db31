/*
 * Shows a full-width popup with two two-column grids, one of catalogs where one can be picked and
 * one of brands where many can be picked, and passes the picks to the host through listener
 * interfaces. The host fills the grids with setList or the reset methods, which copy the data into
 * the popup's own lists and refresh the adapters. On every bind the adapters read those lists and
 * the shared state cusCatalogId, cusCatalogName and brands_select. A tap changes that state,
 * redraws its grid and fires the catalog or brand listener, and the confirm button hands the final
 * state to OnSureClicklistener and closes the popup.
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
import com.lanrevik.renvara.model.BrandNew
import com.lanrevik.renvara.model.CataLogJNew

/**
 * The listener passed in becomes the dismiss listener, so it runs on every close, including after
 * the confirm button and after a tap on ll_brandwindow.
 */
class ProductListBrandPopupWindow(val context: Context, listener: PopupWindow.OnDismissListener) : PopupWindow(context) {
    var recyclerView: RecyclerView? = null
    var cataRecycleView: RecyclerView? = null
    var ll_brandwindow: LinearLayout? = null
    var btn_sure: TextView
    var btn_reset: TextView
    var gridLayoutManager: GridLayoutManager
    var cataGridLayoutManager: GridLayoutManager
    /**
     * Starts empty and is never set to null here, and every method reaches it through !!.
     */
    var list: MutableList<BrandNew>? = mutableListOf()
    //用户选择的品类
    var cusCatalogId: String = ""
    var cusCatalogName: String = ""
    //用户选择的品牌
    var brands_select: MutableMap<String, Boolean> = mutableMapOf()
    val contentView: ViewGroup
    var cataLogs: MutableList<CataLogJNew> = mutableListOf()

    private var adapter: BrandAdapter? = null

    private var cataAdapter: CataAdapter? = null

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.popup_brand, null) as ViewGroup
        recyclerView = contentView.findViewById(R.id.recyclerview_brandpop)
        cataRecycleView = contentView.findViewById(R.id.recyclerview_cata_pop)
        ll_brandwindow = contentView.findViewById(R.id.ll_brandwindow)
        btn_sure = contentView.findViewById(R.id.btn_sure)
        // The listener gets the live brands_select map, not a copy. The popup closes even when no
        // listener is set.
        btn_sure.setOnClickListener {
            if (onSureClicklistener != null) {
                if (cusCatalogId == "10000") {//全部
                    this.onSureClicklistener?.onSure(brands_select, "", "全部")
                } else {
                    this.onSureClicklistener?.onSure(brands_select, cusCatalogId, cusCatalogName)
                }
            }
            dismiss()
        }
        btn_reset = contentView.findViewById(R.id.btn_reset)
        // Only the brand picks and the catalog id are cleared here. Redrawing the grids is left to
        // the reset listener, for example by calling resetList.
        btn_reset.setOnClickListener {
            brands_select.clear()
            cusCatalogId = ""
            if (onResetClickClistener != null) {
                this.onResetClickClistener?.onClick()
            }
        }

        // Taps on ll_brandwindow close the popup; with isOutsideTouchable false, touches outside
        // the window do not.
        ll_brandwindow!!.setOnClickListener {
            dismiss()
        }
        gridLayoutManager = GridLayoutManager(context, 2)
        cataGridLayoutManager = GridLayoutManager(context, 2)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = gridLayoutManager
        recyclerView!!.addItemDecoration(SpaceItemDecoration(20))
        adapter = BrandAdapter()
        recyclerView!!.adapter = adapter

        cataRecycleView!!.setHasFixedSize(true)
        cataRecycleView!!.layoutManager = cataGridLayoutManager
        cataRecycleView!!.addItemDecoration(SpaceItemDecoration(20))
        cataAdapter = CataAdapter()
        cataRecycleView!!.adapter = cataAdapter

        setContentView(contentView)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        // A focusable popup takes key events, so the back key closes it and the dismiss listener
        // runs.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = false
        setOnDismissListener(listener)
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * Both nullable arguments must be non-null, or !! throws. Example: with catalogs [全部, A, B]
     * and an empty cusCatalogId, the first entry's id becomes "10000" and is picked. With only
     * [A], A's id and name are picked.
     */
    fun setList(list: List<BrandNew>?, brands_select: Map<String, Boolean>?, cataLogs: List<CataLogJNew>, cusCatalogId: String) {
        this.list!!.clear()
        this.list!!.addAll(list!!)
        this.brands_select.clear()
        this.brands_select.putAll(brands_select!!)
        if (cataLogs.size > 0) {
            // This writes into the caller's own CataLogJNew object, not a copy.
            if (cataLogs[0].catalogName == "全部") {
                cataLogs[0].catalogId = "10000"//全部
            }
        }
        this.cataLogs.clear()
        this.cataLogs.addAll(cataLogs)
        this.cusCatalogId = cusCatalogId
        // Both checks test the parameter, so a non-empty id from the caller is kept as given,
        // along with the previous cusCatalogName.
        if (cataLogs.size == 1 && cusCatalogId == "") {
            this.cusCatalogId = cataLogs[0].catalogId
            this.cusCatalogName = cataLogs[0].catalogName
        }
        if (cataLogs.size > 1 && cusCatalogId == "") {
            this.cusCatalogId = "10000"
        }
        cataAdapter!!.notifyDataSetChanged()
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 重置品类和品牌
     */
    fun resetList(
        list: List<BrandNew>?,
        cataLogs: List<CataLogJNew>
    ) {
        // Unlike setList, this keeps brands_select and the catalog pick, so a catalog stays
        // highlighted only if its id is among the new entries.
        this.list!!.clear()
        this.list!!.addAll(list!!)
        if (cataLogs.size > 0) {
            if (cataLogs[0].catalogName == "全部") {
                cataLogs[0].catalogId = "10000"//全部
            }
        }

        this.cataLogs.clear()
        this.cataLogs.addAll(cataLogs)
        cataAdapter!!.notifyDataSetChanged()
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 只重置品类
     */
    fun resetCataLogsList(
        cataLogs: List<CataLogJNew>
    ) {
        // The old entries are dropped first, and the pick is then decided from the new list alone.
        this.cataLogs.clear()
        if (cataLogs.size > 0) {
            if (cataLogs[0].catalogName == "全部") {
                cataLogs[0].catalogId = "10000"//全部
            }
        }

        // Example: if 全部 was picked ("10000") and only catalog A comes back, the pick moves to A
        // with its name.
        if (cataLogs.size == 1 && (cusCatalogId == "" || cusCatalogId == "10000")) {
            this.cusCatalogId = cataLogs[0].catalogId
            this.cusCatalogName = cataLogs[0].catalogName
        }
        if (cataLogs.size > 1 && cusCatalogId == "") {
            this.cusCatalogId = "10000"
        }
        this.cataLogs.addAll(cataLogs)
        cataAdapter!!.notifyDataSetChanged()
    }

    /**
     * Brand picks are kept, so a new brand with a name already marked true shows as picked.
     */
    fun resetBrandList(list: List<BrandNew>?) {
        this.list!!.clear()
        this.list!!.addAll(list!!)
        adapter!!.notifyDataSetChanged()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Each is optional, and every call site checks for null before firing.
     */
    private var onBrandClicklistener: OnBrandClickListener? = null
    private var onSureClicklistener: OnSureClicklistener? = null
    private var onCateClicklistener: OnCateClickListener? = null
    private var onResetClickClistener: OnResetClickClistener? = null
    fun setOnBrandClicklistener(listener: OnBrandClickListener) {
        this.onBrandClicklistener = listener
    }

    fun setOnSureClicklistener(listener: OnSureClicklistener?) {
        this.onSureClicklistener = listener
    }

    fun setOnCateClicklistener(listener: OnCateClickListener) {
        this.onCateClicklistener = listener
    }

    fun setOnResetClicklistener(listener: OnResetClickClistener) {
        this.onResetClickClistener = listener
    }

    interface OnBrandClickListener {
        fun onClick(brandSelecteds: Map<String, Boolean>)
    }

    /**
     * selectedId is empty both when 全部 is picked and when nothing is picked; selectedName is "全部"
     * in the first case.
     */
    interface OnSureClicklistener {
        fun onSure(brandSelecteds: Map<String, Boolean>, selectedId: String, selectedName: String)
    }

    interface OnCateClickListener {
        fun onClick(selectedId: String, selectedName: String)
    }

    interface OnResetClickClistener {
        fun onClick()
    }

    /**
     * 品类
     */
    private inner class CataAdapter : RecyclerView.Adapter<CataAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CataAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_product_list_brand, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: CataAdapter.ViewHolder, position: Int) {
            holder.setView(position)
        }

        override fun getItemCount(): Int = cataLogs.size

        inner class ViewHolder : RecyclerView.ViewHolder {
            private val txt_brand: TextView
            private val container: ViewGroup

            constructor(itemView: View) : super(itemView) {
                txt_brand = itemView.findViewById(R.id.txt_category)
                container = itemView.findViewById(R.id.container)
            }

            fun setView(position: Int) {
                // Counts above 999 are capped in the label. For example, 1500 shows as
                // "Name(999+)" and 12 shows as "Name(12)".
                var power = if (cataLogs[position].productCount > 999) {
                    "(999+)"
                } else {
                    "(${cataLogs[position].productCount})"
                }
                txt_brand.text = "${cataLogs[position].catalogName}$power"
                // Only the entry whose id equals cusCatalogId is highlighted, which keeps the
                // catalog grid to one pick.
                if (cusCatalogId == cataLogs[position].catalogId) {
                    container.setBackgroundResource(R.drawable.brand_select)
                    txt_brand.setTextColor(context.resources.getColor(R.color.accent_red))
                } else {
                    container.setBackgroundResource(R.drawable.brand_no_select)
                    txt_brand.setTextColor(context.resources.getColor(R.color.light_deep_gray))
                }
                // Tapping the picked catalog clears the pick. Tapping another one replaces it, and
                // the full refresh removes the old highlight. The position used here is the one
                // captured at bind time.
                container.setOnClickListener {
                    if (cusCatalogId == cataLogs[position].catalogId) {
                        cusCatalogId = ""
                        cusCatalogName = ""
                    } else {
                        cusCatalogId = cataLogs[position].catalogId
                        cusCatalogName = cataLogs[position].catalogName
                    }
                    cataAdapter!!.notifyDataSetChanged()
                    if (onCateClicklistener != null) {
                        // The 全部 id is turned into an empty id here, but its name is still passed
                        // on.
                        if (cusCatalogId == "10000") {//全部
                            this@ProductListBrandPopupWindow.onCateClicklistener?.onClick("", cusCatalogName)
                        } else {
                            this@ProductListBrandPopupWindow.onCateClicklistener?.onClick(cusCatalogId, cusCatalogName)
                        }
                    }
                }
            }
        }
    }


    /**
     * 品牌
     */
    private inner class BrandAdapter : RecyclerView.Adapter<BrandAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandAdapter.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_product_list_brand, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: BrandAdapter.ViewHolder, position: Int) {
            holder.setView(position)
        }

        /**
         * Returns 0 if list is null.
         */
        override fun getItemCount(): Int = list?.size ?: 0

        inner class ViewHolder : RecyclerView.ViewHolder {
            private val txt_brand: TextView
            private val container: ViewGroup

            constructor(itemView: View) : super(itemView) {
                txt_brand = itemView.findViewById(R.id.txt_category)
                container = itemView.findViewById(R.id.container)
            }

            fun setView(position: Int) {
                var power = if (list!![position].productCount > 999) {
                    "(999+)"
                } else {
                    "(${list!![position].productCount})"
                }
                txt_brand.text = "${list!![position].brandName}$power"
                // The highlight needs both a key for the brand name and a true value for it.
                if (brands_select.containsKey(list!![position].brandName)) {
                    if (brands_select[list!![position].brandName]!!) {
                        container.setBackgroundResource(R.drawable.brand_select)
                        txt_brand.setTextColor(context.resources.getColor(R.color.accent_red))
                    } else {
                        container.setBackgroundResource(R.drawable.brand_no_select)
                        txt_brand.setTextColor(context.resources.getColor(R.color.light_deep_gray))
                    }
                } else {
                    container.setBackgroundResource(R.drawable.brand_no_select)
                    txt_brand.setTextColor(context.resources.getColor(R.color.light_deep_gray))
                }
                // The first tap adds the brand as true, and later taps flip it between true and
                // false. The entry stays in the map, so a brand tapped off is sent to listeners as
                // false.
                container.setOnClickListener {
                    if (brands_select.containsKey(list!![position].brandName)) {
                        if (brands_select[list!![position].brandName]!!) {
                            brands_select.put(list!![position].brandName, false)
                        } else {
                            brands_select.put(list!![position].brandName, true)
                        }

                    } else {
                        brands_select.put(list!![position].brandName, true)
                    }
                    // The whole brand grid is rebound, so every cell reads the changed map.
                    adapter!!.notifyDataSetChanged()
                    // Like the sure listener, this one gets the live map, which later taps will
                    // change.
                    if (onBrandClicklistener != null) this@ProductListBrandPopupWindow.onBrandClicklistener?.onClick(brands_select)

                }
            }
        }
    }


    /**
     * 条目之间的间隔
     */
    inner class SpaceItemDecoration(var space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Each cell gets space pixels on the left, right and top, and none at the bottom. With 20,
         * two cells side by side are 40 pixels apart, and the grid edges get 20.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            outRect.right = space
            outRect.top = space
        }
    }

}
