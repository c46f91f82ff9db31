/*
 * Lists stores in a ListView, showing each store's UserName and ShopName and a check icon on the
 * marked rows. A row is marked when it is the last clicked row or its Uid equals the logged-in
 * user's UID, so up to two rows can show the icon. Views are recycled through a ViewHolder kept in
 * the view's tag. showChooseStatusIcon records a new clicked row and invalidates the list so every
 * row re-checks its icon.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.brivomex.UserInfos
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.Store

class ChooseStoreAdapter : BaseAdapter {

    /**
     * Starts from the caller's value and is compared with each position in getView.
     */
    var curClickPos = 0
    private var stores: List<Store>
    private var context: Context
    constructor(context: Context, stores: List<Store>, curClickPos:Int) : super() {
        this.context = context
        this.stores = stores
        this.curClickPos = curClickPos
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Read on every getView; when it is null, users?.UID is null, so only curClickPos can mark
        // a row.
        val users: UserInfos? = LesvinAppApplication.getUsers()
        val viewHolder: ViewHolder
        val view: View

        // A fresh view gets its children looked up once and cached in the tag; a recycled view
        // reuses that holder.
        if (convertView == null){
            viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_store, null)
            viewHolder.dmCode = view.findViewById(R.id.dmcode_tv)
            viewHolder.name = view.findViewById(R.id.name_tv)
            viewHolder.chooseStatusIcon = view.findViewById(R.id.choose_status_im)
            view.tag = viewHolder
        }else{
            viewHolder = convertView.tag as ViewHolder
            view = convertView
        }

        try{
            // && binds tighter than ||, so this reads (non-empty Uid equal to the user's UID) or
            // (position is curClickPos); with curClickPos 0 and the user's store at index 3, rows
            // 0 and 3 both show the icon.
            if (!TextUtils.isEmpty(stores[position].Uid) && stores[position].Uid== users?.UID|| curClickPos == position){
                viewHolder.chooseStatusIcon.visibility = (View.VISIBLE)
            }else{
                viewHolder.chooseStatusIcon.visibility = (View.GONE)
            }
            viewHolder.dmCode.text = stores[position].UserName
            viewHolder.name.text = stores[position].ShopName
        }catch (ex:Exception){
            ex.printStackTrace()
        }


        return view
    }

    override fun getItem(position: Int): Any {
        return stores[position]
    }


    /*
     * 当前被点击的item
     */

    fun showChooseStatusIcon(position: Int){
        curClickPos = position
        // Invalidating makes the list rebuild every visible row, so the old and new clicked rows
        // both update.
        notifyDataSetInvalidated()
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id 0.
        return 0
    }

    override fun getCount(): Int {
        return stores.size
    }


    class ViewHolder{
        lateinit var   dmCode: TextView
        lateinit var   name: TextView
        lateinit var   chooseStatusIcon: ImageView
    }

}
