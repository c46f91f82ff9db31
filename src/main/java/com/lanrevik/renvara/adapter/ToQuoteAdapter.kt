/*
 * Binds TypeItem entries to item_to_quote rows and shows a catalog header only on items flagged
 * isShowCatalog. Taps on a row's title are reported to an optional MyItemClickListener. Each
 * ViewHolder receives the listener when it is created, so a later assignment to clickListener does
 * not reach rows already inflated. setData replaces the list and rebinds all rows.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.TypeItem

class ToQuoteAdapter : RecyclerView.Adapter<ToQuoteAdapter.ViewHolder> {
    var clickListener: MyItemClickListener? = null
    private lateinit var context: Context
    private var data: List<TypeItem>? = null

    constructor(context: Context, data: List<TypeItem>) {
        this.context = context
        this.data = data
    }

    constructor(context: Context, data: List<TypeItem>, clickListener: MyItemClickListener?) {
        this.context = context
        this.data = data
        this.clickListener = clickListener
    }

    fun setData(data: List<TypeItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_to_quote, parent, false)
        return ViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both constructors and setData assign a non-null list, and position stays below
        // getItemCount's size, so the !! relies on those two facts.
        val item = data!![position]
        if (item.isShowCatalog) {
            holder.tvCatalog.visibility = View.VISIBLE
            holder.tvCatalog.text = item.catalog
        } else {
            holder.tvCatalog.visibility = View.GONE
        }
        holder.tvTitle.text = item.title
    }

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    class ViewHolder(itemView: View, internal var myItemClickListener: MyItemClickListener?) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        internal var tvCatalog: TextView = itemView.findViewById(R.id.catalog)
        internal var tvTitle: TextView = itemView.findViewById(R.id.title)
        /**
         * adapterPosition is RecyclerView.NO_POSITION (-1) if the row was removed before the click
         * is handled, and that value is passed on unchanged.
         */
        override fun onClick(v: View) {
            if (myItemClickListener != null) {
                myItemClickListener!!.onItemClick(v, adapterPosition)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Only the title view gets this handler, so taps on the catalog header or elsewhere in the
         * row are not reported.
         */
        init {
            tvTitle.setOnClickListener(this)
        }
    }

    interface MyItemClickListener {
        fun onItemClick(view: View, pos: Int)
    }
}
