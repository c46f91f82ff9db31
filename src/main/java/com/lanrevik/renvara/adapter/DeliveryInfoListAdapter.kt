/*
 * A BaseAdapter for delivery information whose constructor stores the given Context.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/*
 * 配送信息
 */

class DeliveryInfoListAdapter:BaseAdapter {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        TODO("not implemented")
    }

    override fun getItem(position: Int): Any {
        TODO("not implemented")
    }

    override fun getItemId(position: Int): Long {
        TODO("not implemented")
    }

    override fun getCount(): Int {
        TODO("not implemented")
    }

    var context:Context

    constructor(context: Context,names: MutableList<String>){
        this.context = context

    }

}
