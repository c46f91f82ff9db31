/*
 * Binds coupon rows for order confirmation: the date range, the condition texts, the coupon value
 * and a background image. The image depends on whether the coupon is a platform coupon and whether
 * the row's position is a key in the caller-owned listMap. The adapter only reads listMap, so to
 * change the selection the caller must edit the map and then refresh the list.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.CouponModel
import com.lanrevik.renvara.utils.HtmlStringUtil

open class OrderConfirmCouponsAdapter(
    context: Context,
    layoutId: Int,
    datas: ArrayList<CouponModel>,
    val listMap: HashMap<Int, Boolean>
) : CommonAdapter<CouponModel>(context, layoutId, datas) {

    val context=context
    val datas_2=datas
    val layoutId=layoutId

    var mCouponFrom = CouponFrom.PRODUCT_DETAIL

    enum class CouponFrom {
        PRODUCT_DETAIL, SHOPPING_CAR, WRITE_ORDER
    }

    /**
     * One field shared by the whole adapter that each convert call overwrites, so it only reflects
     * the row bound most recently.
     */
    var selected: Boolean = false

    fun setCouponFrom(couponFrom: CouponFrom) {
        mCouponFrom = couponFrom
    }

    override fun convert(holder: ViewHolder?, data: CouponModel?, position: Int) {

        // Hyphens inside each date become dots, so the one hyphen left separates start from end; a
        // null date shows as "null" through Kotlin's nullable string concatenation.
        holder?.getView<TextView>(R.id.tv_data)?.text =
            data?.startDate?.replace("-", ".") + "-" + data?.endDate?.replace("-", ".")

        holder?.getView<TextView>(R.id.tv_ConditionString)?.text = data?.conditionString

        // 如果选中 设置特殊效果
        if (!listMap.containsKey(position)) {
            selected = false

        } else {
            selected = true
        }
        holder?.getView<TextView>(R.id.tv_couponName)?.setText(data?.couponName)
        holder?.getView<TextView>(R.id.tv_CondtionTypeString)?.setText(data?.conditionTypeString)

        // A non-empty sourceCouponValue takes priority; otherwise realCouponValue is turned into
        // text by prefixing "", and a null value becomes "null".
        if (TextUtils.isEmpty(data?.sourceCouponValue)) {
            holder?.getView<TextView>(R.id.tv_CouponValue)
                ?.setText(HtmlStringUtil.getCouponValue("" + data?.realCouponValue, 20, 14))
        } else {
            holder?.getView<TextView>(R.id.tv_CouponValue)
                ?.setText(HtmlStringUtil.getCouponValue(data?.sourceCouponValue, 20, 14))
        }

        // 平台券与其他券使用不同的背景
        if (data?.couponPlatform == "platform_coupons") {
            // Two tests pick one of four drawables: a platform coupon or another kind, and
            // selected or not.
            if (selected) {

                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_money_cash_selected)
            } else {
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_money_cash)
            }
        } else {
            if (selected) {
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_cash_selected)
            } else {
                holder?.getView<ImageView>(R.id.iv_coupon)?.setBackgroundResource(R.drawable.on_cash)
            }
        }
    }
}
