/*
 * Shows a dialog describing one delivery option: its name, its fee or a free-shipping label, and a
 * scrolling list of text rows built from delivery templates. setData fills a list that the adapter
 * created in initView reads directly, so rows set before or after the view is built both reach the
 * screen.
 */
package com.lanrevik.renvara.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.DeliveryTemplate
import com.lanrevik.renvara.model.DeliveryWay
import java.math.BigDecimal

/**
 * 配送详情
 */
class DeliveryDetailDialog : BaseDialog() {

    var adapter: CommonAdapter<String>? = null
    var deliveryWay: DeliveryWay? = null
    /**
     * Backing list shared with the adapter by reference; setData clears and refills this same
     * instance rather than replacing it, so the adapter keeps reading the current rows.
     */
    var deliveryTemplates: MutableList<String> = mutableListOf()
    override fun layoutRes(): Int {
        return R.layout.dialog_writeorder_delivery
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        adapter = object : CommonAdapter<String>(context, R.layout.item_deliverydetaildialog, deliveryTemplates) {
            override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                holder?.getView<TextView>(R.id.tv_deliverydetail)?.text = t
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<TextView>(R.id.tv_deliveryname).text = deliveryWay?.deliveryName
        // compareTo ignores scale, so an amount of "0.00" counts as zero and shows the
        // free-shipping label, where equals would treat it as different from ZERO and show a
        // price.
        if(BigDecimal(deliveryWay?.amount).compareTo(BigDecimal.ZERO) == 0){
            requireView().findViewById<TextView>(R.id.tv_amount).text="包邮"
        }else{
            requireView().findViewById<TextView>(R.id.tv_amount).text="¥"+deliveryWay?.amount
        }

        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Rows are built in this order: one "*"-prefixed tip per template, then the fee heading, then
     * every non-empty note, or the no-notes text when no template has one. For example, two
     * templates with notes "" and "A" give ["*tip1", "*tip2", heading, "A"].
     */
    fun setData(delivery: DeliveryWay, list: List<DeliveryTemplate>) {
        this.deliveryWay = delivery
        this.deliveryTemplates.clear()
        list.forEach {
            this.deliveryTemplates.add("*" + it.postTips)
        }
        this.deliveryTemplates.add("运费说明:")
        var hasNotes = false
        for (deliveryTemplate in list) {
            val notes = deliveryTemplate.notes
            if (!TextUtils.isEmpty(notes)) {
                hasNotes = true
                this.deliveryTemplates.add(notes)
            }
        }
        if (!hasNotes) {
            this.deliveryTemplates.add("暂无说明")
        }
        // The adapter is null until initView runs; in that case nothing is notified here, and the
        // rows are picked up when initView builds the adapter over this list.
        adapter?.notifyDataSetChanged()
    }
}
