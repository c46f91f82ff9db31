/*
 * Shows product names in a RecyclerView, one item_delivery_name row per string. The list is held
 * by reference, and setData swaps in a new one and calls notifyDataSetChanged so the count and row
 * text refresh. Each ViewHolder looks up its TextViews once when it is created, and binding sets
 * only nameTv.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrevik.renvara.R

/*
 * 配送信息
 */
class DeliveryStatusAdapter:RecyclerView.Adapter<DeliveryStatusAdapter.ViewHolder> {

    private var productName :MutableList<String>
    private var context:Context?


    constructor(context: Context?,productName: MutableList<String>){
        this.productName = productName
        this.context = context

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The constructor accepts a null context, but this !! needs one by the time the first row
        // is created.
        return  ViewHolder(LayoutInflater.from(context!!).inflate(R.layout.item_delivery_name,parent,false)
        );
    }

    override fun getItemCount(): Int {
        return productName.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions come from getItemCount, so they stay within the current list.
        holder.nameTv.text = productName[position]
    }
    fun setData(productName:MutableList<String>){
        this.productName =  productName;
        notifyDataSetChanged()

    }




    class  ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        internal  var nameTv:TextView
        internal  var amountTv:TextView = view.findViewById(R.id.amountTv)

        init {
            nameTv = view.findViewById(R.id.nameTv)

        }
    }
}
