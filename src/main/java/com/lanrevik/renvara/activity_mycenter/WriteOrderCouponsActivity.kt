/*
 * Shows the coupons handed in by the caller, marks the one already chosen, and returns the user's
 * choice to the caller through setResult. The companion starter packs the extras "couponsList",
 * "selected" and "un_used_selected", and initView reads them back under the same keys. listMap
 * maps a row position to true and is shared with the adapter to mark the highlighted row. Clearing
 * it and calling notifyDataSetChanged redraws the marks. Tapping a row returns that coupon under
 * "coupon". Tapping the use-coupon row flips the toggle and returns RESULT_OK with no coupon
 * extra, and both paths finish the screen.
 */
package com.lanrevik.renvara.activity_mycenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter
import com.valralio.base.emptyview.EmptyViewLayoutManager
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.CouponModel
import com.lanrevik.renvara.adapter.OrderConfirmCouponsAdapter
import com.lanrevik.renvara.manager.SetStatusStrategry
import com.lanrevik.renvara.manager.StatusStrategry
import android.app.Activity
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * 填写订单时选择优惠券的界面
 */
class WriteOrderCouponsActivity : BaseActivity() {


    /**
     * Created in initView, so it must not be touched before initView has run.
     */
    lateinit var couponsAdapter: OrderConfirmCouponsAdapter
    /**
     * Tracks the state shown by the iv_used icon: true means the coupons_used drawable is showing.
     */
    var isUseCoupon: Boolean = false

    /**
     * Stays null when the caller passed no selected coupon.
     */
    var mSelectedCouponInfo: CouponModel? = null
    var un_used_selected = false

    /**
     * Filled from the extras. Its indices are the adapter positions and the keys of listMap.
     */
    val couponsList = arrayListOf<CouponModel>()
    /**
     * The code here sets at most one entry, so at most one row is marked.
     */
    val listMap = HashMap<Int, Boolean>()
    val mEmptyViewManager: EmptyViewLayoutManager =
        EmptyViewLayoutManager.newInstance().setLayoutRes(R.layout.no_coupon_data)

    init {
        // Set in init, so the value is in place before any lifecycle callback runs.
        activity_LayoutId = R.layout.activity_writeordercoupons
    }


    override fun initView() {
        super.initView()
        setTitleText("优惠券")
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("couponsList")) {
                val list = bundle.getSerializable("couponsList") as List<CouponModel>
                couponsList.addAll(list)
            }
            if (bundle.containsKey("selected")) {
                // The starter always puts "selected", even when it is null, so containsKey alone
                // is not enough and the null check guards the cast.
                if (bundle.getSerializable("selected") != null) {
                    mSelectedCouponInfo =
                        bundle.getSerializable("selected") as CouponModel
                }
            }
            if (bundle.containsKey("un_used_selected")) {
                un_used_selected = bundle.getBoolean("un_used_selected")
            }
        }
        // Starts with the toggle on when the caller says the no-coupon option was chosen.
        if (un_used_selected) {
            isUseCoupon = true;
            findViewById<ImageView>(R.id.iv_used).setImageResource(R.drawable.coupons_used);
        }
        findViewById<RecyclerView>(R.id.recyclerView_coupons).layoutManager = LinearLayoutManager(this)
        // 标记与已选优惠券 uid 相同的第一项
        mSelectedCouponInfo?.let { selected ->
            run loop@{
                // Only the first match is marked. If uid "A" sits at positions 1 and 3, only
                // listMap[1] is set, because return@loop leaves the run block. An empty uid
                // matches nothing.
                couponsList.forEachIndexed { index, couponInfo ->
                    if (!TextUtils.isEmpty(selected.uid) && selected.uid == couponInfo.uid) {
                        listMap[index] = true
                        return@loop
                    }
                }
            }
        }
        couponsAdapter =
            OrderConfirmCouponsAdapter(this, R.layout.mycoupons_item_lay, couponsList, listMap)
        couponsAdapter.setCouponFrom(OrderConfirmCouponsAdapter.CouponFrom.WRITE_ORDER)
        couponsAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Clears before setting so only the tapped row stays marked; tapping position 2
                // leaves {2=true}.
                listMap.clear()
                listMap[position] = true
                couponsAdapter.notifyDataSetChanged()
                val intent = Intent()
                // The caller reads the chosen coupon back under the key "coupon".
                intent.putExtra("coupon", couponsList[position] as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ): Boolean {
                // Returning false leaves long clicks unconsumed.
                return false
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView_coupons).adapter = couponsAdapter

        findViewById<RelativeLayout>(R.id.rl_coupons_use).setOnClickListener {
            if (isUseCoupon) {
                isUseCoupon = false
                findViewById<ImageView>(R.id.iv_used).setImageResource(R.drawable.coupons_unused);
            } else {
                isUseCoupon = true
                findViewById<ImageView>(R.id.iv_used).setImageResource(R.drawable.coupons_used);
            }
            // No row stays marked, and the result carries no "coupon" extra, which sets it apart
            // from a row tap.
            listMap.clear()
            couponsAdapter.notifyDataSetChanged()
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the full-screen progress view once the base onCreate has run.
        cancelFullProgressView()
        //界面项目状态栏和标题栏沉浸
        SetStatusStrategry(StatusStrategry.WHITE, this)
    }

    companion object {

        //打开优惠券选择界面并等待返回结果
        @JvmStatic
        fun startActivityforResult(
            context: Activity,
            couponsList: List<CouponModel>,
            selected: CouponModel?,
            un_used_selected: Boolean,
            requestCode: Int
        ) {
            // The extra keys must match the ones read in initView.
            val intent = Intent(context, WriteOrderCouponsActivity::class.java)
            // The cast succeeds only if the list's runtime type implements Serializable, as
            // ArrayList does; otherwise it throws ClassCastException.
            intent.putExtra("couponsList", couponsList as Serializable)
            // A null selection is still put, so the key is present with a null value.
            intent.putExtra("selected", selected as Serializable?)
            intent.putExtra("un_used_selected", un_used_selected)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
