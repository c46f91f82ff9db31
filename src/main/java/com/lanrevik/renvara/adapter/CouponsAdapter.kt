/*
 * Binds CouponInfo items into RecyclerView rows: validity text, condition, name, value, currency
 * symbol and a background chosen by cash type and selection. A row counts as selected when its
 * position is in listMap or, otherwise, when receivedNum is at least a non-zero availableAmount.
 * Inside WriteOrderCouponsActivity that result goes into the shared selected field, which then
 * picks the selected background. In any other context it only toggles the iv_coupon_selected tick,
 * and selected is left unchanged.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_mycenter.WriteOrderCouponsActivity
import com.lanrevik.renvara.model.CouponInfo
import com.lanrevik.renvara.utils.HtmlStringUtil

open class CouponsAdapter(val context: Context, val layoutId: Int, val datas: ArrayList<CouponInfo>, val listMap:HashMap<Int,Boolean>) : CommonAdapter<CouponInfo>(context, layoutId, datas) {
    /**
     * One field for the whole adapter, not per row; it is written only when the context is
     * WriteOrderCouponsActivity, so each row's background uses the value from that row's own
     * check.
     */
    var selected: Boolean = false
    var mCouponFrom = CouponFrom.PRODUCT_DETAIL

    enum class CouponFrom {
        PRODUCT_DETAIL,
        SHOPPING_CAR,
        WRITE_ORDER
    }

    override fun convert(holder: ViewHolder?, data_: CouponInfo?, position: Int) {

        // An empty or "1" validPeriodType shows a fixed range, with the dashes in each date turned
        // into dots and the two dates joined by "-"; any other type shows "valid for validPeriod
        // days after receipt" text.
        if(TextUtils.isEmpty(data_?.validPeriodType)|| "1"  == data_?.validPeriodType){ //XXX日
            holder?.getView<TextView>(R.id.tv_data)?.text= data_?.startDate?.replace("-",".") + "-" + data_?.endDate?.replace("-",".")

        }else{//领取后XX天内
            holder?.getView<TextView>(R.id.tv_data)?.text="领取后"+ data_?.validPeriod+"天内有效"

        }

        holder?.getView<TextView>(R.id.tv_ConditionString)?.text = data_?.conditionString

        // Only the presence of the position as a key matters here; the Boolean stored with it is
        // not read.
        if (listMap.containsKey(position )){//当前点击的优惠卷

                if (context is WriteOrderCouponsActivity)
                    selected = true
                else
                    holder?.getView<ImageView>(R.id.iv_coupon_selected)?.visibility = View.VISIBLE
        }
        else {
            // An availableAmount of "0" means unselected, whatever receivedNum holds.
            if ("0" == data_?.availableAmount) {
                if (context is WriteOrderCouponsActivity)
                    selected = false
                else
                    holder?.getView<ImageView>(R.id.iv_coupon_selected)?.visibility = View.GONE
            }
            else if (!TextUtils.isEmpty(data_?.receivedNum) && !TextUtils.isEmpty(data_?.availableAmount)){
                // For example, receivedNum "3" and availableAmount "2" give 3 >= 2, so the row is
                // selected; non-numeric strings make parseInt throw NumberFormatException, which
                // is not caught here.
                if (Integer.parseInt(data_?.receivedNum) >= Integer.parseInt(data_?.availableAmount)){
                    if (context is WriteOrderCouponsActivity)
                        selected = true
                    else
                        holder?.getView<ImageView>(R.id.iv_coupon_selected)?.visibility = View.VISIBLE
                }else{
                    if (context is WriteOrderCouponsActivity)
                        selected = false
                    else
                        holder?.getView<ImageView>(R.id.iv_coupon_selected)?.visibility = View.GONE
                }
            }else{
                if (context is WriteOrderCouponsActivity)
                    selected = false
                else
                    holder?.getView<ImageView>(R.id.iv_coupon_selected)?.visibility = View.GONE
            }


        }

        holder?.getView<TextView>(R.id.tv_couponName)?.text = data_?.couponName
        holder?.getView<TextView>(R.id.tv_CondtionTypeString)?.text = data_?.conditionTypeString

        // Coupon types 4 and 5 hide the currency symbol; every other type shows it.
        if (data_?.couponType == 4 || data_?.couponType == 5) {
            holder?.getView<View>(R.id.tv_symbol)?.visibility = View.GONE
        }
        else {
            holder?.getView<TextView>(R.id.tv_symbol)?.visibility = View.VISIBLE
        }
        // A non-empty sourceCouponValue takes precedence over couponValue; both are formatted by
        // HtmlStringUtil.getCouponValue with the arguments 20 and 14.
        if (TextUtils.isEmpty(data_?.sourceCouponValue))
            holder?.getView<TextView>(R.id.tv_CouponValue)?.text = HtmlStringUtil.getCouponValue(data_?.couponValue ?: null,20,14)
        else
            holder?.getView<TextView>(R.id.tv_CouponValue)?.text = HtmlStringUtil.getCouponValue(data_?.sourceCouponValue ?:null ,20, 14)

        // crashType 1 or 2 uses the on_money_cash pair and other types use on_cash; selected picks
        // the _selected variant of either pair.
        if (data_?.crashType == 1 || data_?.crashType == 2)
            if (selected)
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_money_cash_selected)
            else
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_money_cash)
        else
            if (selected)
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_cash_selected)
            else
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_cash)

    }
    fun setCouponFrom (couponFrom: CouponFrom){
        // Only stores the source; convert does not read mCouponFrom.
        mCouponFrom = couponFrom
    }
}
