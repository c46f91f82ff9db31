/*
 * Shows a confirm-order screen for the quoted items of an inquiry: the user sets a quantity per
 * item while the goods and payable totals stay current, then the order is saved and a payment
 * sheet opens. The quote detail and item list arrive as Intent extras put in by the companion's
 * startActivity. initView binds a header with inquiry and delivery data, one row per item and a
 * footer with the subtotal. Each row's quantity field writes through a TextWatcher into mAmountMap
 * and moves sumprice by the change, and SaveInquiryOrder later turns mAmountMap into the request.
 * Responses come back by method name to notifyDataChanged or handleErrorMessage, and a successful
 * payment calls the companion's finish listeners.
 */
package com.lanrevik.renvara.activity_inquiry

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.FooterViewHolder
import com.valralio.base.commonadapter.rv.base.HeaderViewHolder
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.valralio.base.commonadapter.rv.wrapper.HeaderAndFooterWrapper
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.autotrack.AutoTrackUtil
import com.lanrevik.renvara.dialog.BaseDialog
import com.lanrevik.renvara.dialog.LoadingDialogKt
import com.lanrevik.renvara.dialog.QCustomDialog
import com.lanrevik.renvara.fragment.FROM
import com.lanrevik.renvara.fragment.OrderTypeListener
import com.lanrevik.renvara.fragment.PayFragment
import com.lanrevik.renvara.model.QuoteItemsInfoResponseJ
import com.lanrevik.renvara.model.QuotePriceedDetailModelJ
import com.lanrevik.renvara.model.TraderPauseInfoJ
import com.lanrevik.renvara.recyclerview.TobeQuotePriceItemDecoration
import com.lanrevik.renvara.utils.DateUtil
import com.lanrevik.renvara.utils.JsonParser
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.SingleOnClickListener
import com.lanrevik.renvara.utils.SystemUtils
import com.lanrevik.renvara.widgets.RoundBackgroundColorSpan
import com.lanrevik.renvara.widgets.dialog.TradeTipDialog
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class QuotePriceSubmitActivity : BaseActivity() {
    /**
     * Loading dialog shown while the order is saved, built with zero dim and the out-cancel flag
     * off, and dismissed from the response handlers.
     */
    val progressUtil: LoadingDialogKt = LoadingDialogKt.newInstance().apply {
        setD_FgTag("loading")
            .setD_DimAmount(0f)
            .setD_OutCancel(false)
    }
    /**
     * Read lazily from the extra that startActivity in the companion puts under the same key, so
     * the first access must come after the Intent is set.
     */
    val quotePriceedDetailModel by lazy { intent.getSerializableExtra("quotePriceedDetailModel") as QuotePriceedDetailModelJ }
    /**
     * Same lazy pattern for the item list; the list is also the data of the row adapter.
     */
    val mQuoteItems by lazy { intent.getSerializableExtra("quoteItems") as MutableList<QuoteItemsInfoResponseJ> }
    /**
     * Insertion-ordered, so iterating it in SaveInquiryOrder sends items in list order. A value of
     * 0 marks a row whose field was cleared.
     */
    val mAmountMap: MutableMap<QuoteItemsInfoResponseJ, Int> = LinkedHashMap() //商品数量
    /**
     * Order ids from the save response, joined with commas for the payment sheet.
     */
    var order_uid: List<String> = ArrayList<String>()
    /**
     * Payment URL from the save response, passed on each time the payment sheet opens.
     */
    var InquiryDetail_URL: String? = null;
    /**
     * Once true, the submit button reopens payment for the saved orders instead of saving a second
     * order.
     */
    var hasSubmited = false
    /**
     * Adds the header and footer views around the item adapter; it is the adapter actually
     * attached to the RecyclerView.
     */
    lateinit var headerAndFooterWrapper: HeaderAndFooterWrapper<String>
    /**
     * Running goods total without the delivery fee; seeded in initView and then moved only by the
     * quantity watchers.
     */
    var sumprice = 0.00//总价格
    /**
     * Header layout holding the quote deadline hour and minute views.
     */
    lateinit var top: View
    private var tradeTipDialog: TradeTipDialog? = null

    init {
        // Layout id assigned at construction, before any lifecycle callback runs.
        activity_LayoutId = R.layout.activity_quoteprice_submit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cancelFullProgressView()
        // White status bar with light mode so the status bar content stays readable on it.
        StatusBarUtil.setColor(this, resources.getColor(R.color.white_text_color), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        super.initView()
        setTitleText("确认订单")
        top = findViewById(R.id.header_layout)

        //报价截止时间
        val tv_hour = top.findViewById<TextView>(R.id.tv_hour)
        // A non-positive quoteTime shows 00:00; otherwise DateUtil turns the seconds into strings
        // whose first two entries fill hour and minute.
        val tv_minute = top.findViewById<TextView>(R.id.tv_minute)
        if (quotePriceedDetailModel.enquiryInfo.quoteTime <= 0) {
            tv_hour.text = "00"
            tv_minute.text = "00"
        } else {
            val date: Array<String> = DateUtil.getDateBySeconds(
                quotePriceedDetailModel.enquiryInfo.quoteTime
            )
            tv_hour.text = date[0]
            tv_minute.text = date[1]
        }

        //商品数量与报价
        mQuoteItems.forEach { item ->
            mAmountMap[item] = 1
        }
        // Every item starts at quantity 1 in mAmountMap just above, which matches sumprice being
        // seeded with one unit of each price further down.
        val mAdapter = object : CommonAdapter<QuoteItemsInfoResponseJ>(
            this, R.layout.item_quoteprice_submit,
            mQuoteItems
        ) {
            override fun convert(holder: ViewHolder, o: QuoteItemsInfoResponseJ, position: Int) {
                // Rows are recycled, so both branches must set the title's visibility; only
                // adapter position 1 shows it.
                if (position == 1) {
                    holder.getView<TextView>(R.id.tv_title).visibility = View.VISIBLE
                } else {
                    holder.getView<TextView>(R.id.tv_title).visibility = View.GONE
                }
                //备注信息
                if (TextUtils.isEmpty(o.remark)) {
                    holder.getView<TextView>(R.id.tv_remark).visibility = View.GONE
                    holder.getView<View>(R.id.remark_space).visibility = View.GONE
                } else {
                    holder.getView<TextView>(R.id.tv_remark).visibility = View.VISIBLE
                    holder.getView<View>(R.id.remark_space).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_remark).text = o.remark
                }
                holder.getView<TextView>(R.id.tv_oe).text = o.oeNo //OE
                holder.getView<TextView>(R.id.tv_money).text = "¥" + o.price //价格
                /**
                 * 质保信息：显示原货质保月数和最大公里数
                 * ---isWarranty---kilometre---
                 *   最小-----无-------无-----
                 *   中间-----有-------无-----
                 *   中间-----无-------有-----
                 *   最大-----有-------有-----
                 */
                val ivQuality = holder.getView<ImageView>(R.id.iv_quality)
                // The layout's original drawable is cached in the tag on first bind, so a recycled
                // row that was given the gray icon in the no-warranty branch gets its first icon
                // back.
                if (ivQuality.tag == null) ivQuality.tag = arrayOf(ivQuality.drawable)
                ivQuality.setImageDrawable((ivQuality.tag as Array<*>)[0] as Drawable?)
                // Picks the warranty text: months and kilometres when both are positive, one of
                // them when only that one is, and "无" with the gray icon when neither is. For
                // example isWarranty 12 and kilometre 0 gives "12月".
                if (o.isWarranty > 0 && o.kilometre > 0) {
                    holder.getView<TextView>(R.id.tv_quality).text =
                        o.isWarranty.toString() + "月" + o.kilometre + "公里"
                } else if (o.isWarranty > 0) {
                    holder.getView<TextView>(R.id.tv_quality).text = o.isWarranty.toString() + "月"
                } else if (o.kilometre > 0) {
                    holder.getView<TextView>(R.id.tv_quality).text = o.kilometre.toString() + "公里"
                } else {
                    holder.getView<ImageView>(R.id.iv_quality).setImageResource(R.drawable.item_quoteprice_quality_gray)
                    holder.getView<TextView>(R.id.tv_quality).text = "无"
                }
                run {
                    //设置商品名称对应ui
                    val productName = o.productName + "  "
                    val productName2 = o.brandName
                    var productName3 = ""
                    if (TextUtils.isEmpty(productName2)) {
                        productName3 = ""
                    } else {
                        productName3 = productName2
                    }
                    val goodsName = holder.getView<TextView>(R.id.tv_goodsname)
                    // Hidden until the posted check below has measured the line count and chosen
                    // the final text, so the first layout is not shown.
                    goodsName.visibility = View.INVISIBLE

                    val spanID = productName3

                    // Name plus two spaces then the brand; the span covers only the brand part,
                    // from productName.length to the full length.
                    val spanString = SpannableString(productName + productName3)
                    val spanString_NewLine = SpannableString("$productName\n$spanID")

                    val span: RoundBackgroundColorSpan

                    // The two span variants differ only in the first color, chosen by
                    // productSourceRequirement.
                    if (o.productSourceRequirement == 1) {
                        span = RoundBackgroundColorSpan(
                            4,
                            Color.parseColor("#269b9bf9"),
                            Color.parseColor("#FF9B9BF9"),
                            13,
                            5
                        )
                    } else {
                        span = RoundBackgroundColorSpan(
                            4,
                            Color.parseColor("#263C84FB"),
                            Color.parseColor("#FF9B9BF9"),
                            13,
                            5
                        )
                    }

                    spanString.setSpan(
                        span,
                        productName.length,
                        (productName + spanID).length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    goodsName.text = spanString

                    goodsName.movementMethod = LinkMovementMethod.getInstance()
                    // Runs after layout so lineCount is measured. If name and brand wrap, only the
                    // name is set; if that drops the line count, the newline version is used, with
                    // the span over the newline and brand so the brand sits on its own line.
                    goodsName.post(java.lang.Runnable {
                        val lineCount = goodsName.lineCount
                        if (lineCount > 1) goodsName.text = productName //只显示商品名称

                        if (lineCount > goodsName.lineCount) {
                            spanString_NewLine.setSpan(
                                span,
                                productName.length,
                                ("$productName\n$spanID").length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            goodsName.text = spanString_NewLine
                        }
                        goodsName.visibility = View.VISIBLE
                    })
                }
                if (o.spot == 1) {
                    holder.getView<TextView>(R.id.tv_spot).text = "现货"
                } else {
                    // Non-spot items show the isSpot value as a day count.
                    holder.getView<TextView>(R.id.tv_spot).text = "调货" + o.isSpot + "天"
                }
                // Minus floors the quantity at 1. It only sets the field text; the TextWatcher
                // below updates mAmountMap and the totals.
                holder.getView<TextView>(R.id.tv_reduce).setOnClickListener {
                    //减少商品数量
                    val num = mAmountMap[o];
                    var j: Int
                    if (num!! > 1) {
                        j = num - 1
                    } else {
                        j = 1
                    }
                    // Focus is dropped before setText so the field does not keep the cursor after
                    // a button press; the touch listener gives focus back.
                    holder.getView<EditText>(R.id.et_number).isFocusable=false
                    holder.getView<EditText>(R.id.et_number).isFocusableInTouchMode=false
                    holder.getView<EditText>(R.id.et_number).clearFocus()
                    holder.getView<EditText>(R.id.et_number).setText("" + j)
                }
                holder.getView<TextView>(R.id.tv_plus).setOnClickListener {
                    //添加商品数量
                    var num = mAmountMap[o];
                    // Plus stops at 9999 with a toast; below that it sets the text one higher, and
                    // the watcher records it.
                    if(num!! >= 9999){
                        Toast("最多购买9999件")
                        return@setOnClickListener
                    }
                    ++num
                    holder.getView<EditText>(R.id.et_number).isFocusable=false
                    holder.getView<EditText>(R.id.et_number).isFocusableInTouchMode=false
                    holder.getView<EditText>(R.id.et_number).clearFocus()
                    holder.getView<EditText>(R.id.et_number).setText("" + num)
                }

                // On finger up the field becomes focusable again, since the buttons turned that
                // off, and the cursor goes to the end of the text. Returning false lets normal
                // touch handling go on.
                holder.getView<EditText>(R.id.et_number)
                    .setOnTouchListener(object : View.OnTouchListener {
                        @SuppressLint("ClickableViewAccessibility")
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            //手指抬起时才触发
                            if (event?.action == MotionEvent.ACTION_UP) {
                                //获取焦点
                               holder.getView<EditText>(R.id.et_number).requestFocus()
                               holder.getView<EditText>(R.id.et_number).isFocusable=true
                               holder.getView<EditText>(R.id.et_number).isFocusableInTouchMode=true
                                //光标设置数量尾部
                                holder.getView<EditText>(R.id.et_number)
                                    .setSelection(holder.getView<EditText>(R.id.et_number).text?.length!!)
                            }
                            return false
                        }
                    })

                // The watcher of the last item bound to this row is kept in the tag and removed
                // before setText. Without that, rebinding a recycled row would run the old item's
                // watcher and write this quantity into the wrong entry and total.
                val etNumber = holder.getView<EditText>(R.id.et_number)
                (etNumber.tag as? TextWatcher)?.let { etNumber.removeTextChangedListener(it) }
                // A quantity of 0 shows as an empty field, which matches the cleared state the
                // watcher stores.
                etNumber.setText(if (mAmountMap[o] == 0) "" else mAmountMap[o].toString())
                holder.getView<EditText>(R.id.et_number)
                    .addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        @SuppressLint("SetTextI18n")
                        override fun afterTextChanged(s1: Editable?) {
                            // Quantity stored before this edit; the totals change by the
                            // difference between it and the new quantity.
                            var nums = mAmountMap[o] as Int//原始数量
                            // Clearing the field stores 0 and takes the whole line off the total.
                            // For example price 12.5 at quantity 2 gives sumprice minus 25.
                            if (s1 == null || s1.isEmpty()) {
                                mAmountMap[o] = 0//商品数量信息更新
                                sumprice += -1 * nums * o.price.toDouble() //总计商品金额
                                // Floating point can leave a tiny negative, which would print as
                                // -0.00, so any value at or below zero becomes 0.
                                if (sumprice <= 0) {//当为0时，会出现-0.00,所以设置为0
                                    sumprice = 0.00
                                }

                                //总计商品金额
                                tv_sum_money?.setText(
                                    "¥" + String.format(
                                        "%.2f",
                                        sumprice
                                    )
                                )

                                //总计加上运费
                                findViewById<TextView>(R.id.tv_real_price).text =
                                    "¥" + String.format(
                                        "%.2f",
                                        sumprice + quotePriceedDetailModel.quoteInfo.deliverPrice.toDouble()
                                    )
                                findViewById<TextView>(R.id.tv_products_count).text =
                                    "共" + getAmount() + "件商品"
                            } else {

                                // Typing "0" puts "1" back instead, which re-enters this watcher
                                // with "1" and moves the total from the stored quantity. For
                                // example stored 3, typed "0": the total drops by two unit prices.
                                if (s1.toString() == "0") { //禁止输入 0
                                    holder.getView<EditText>(R.id.et_number).setText("1");
                                } else {

                                    // Delta of new minus stored quantity; for example price 10,
                                    // stored 2, typed 5 gives delta 3 and adds 30 to sumprice.
                                    nums = s1.toString().toInt() - nums //新的数量-原始数量
                                    mAmountMap[o] = s1.toString().toInt()  //商品数量信息更新

                                    // Payable total below adds the delivery fee to sumprice, and
                                    // the item count comes from getAmount over all rows.
                                    sumprice += nums * o.price.toDouble()  //总计商品金额

                                    //总计商品金额
                                    tv_sum_money?.setText(
                                        "¥" + String.format(
                                            "%.2f",
                                            sumprice
                                        )
                                    )

                                    //总计加上运费
                                    findViewById<TextView>(R.id.tv_real_price).text =
                                        "¥" + String.format(
                                            "%.2f",
                                            sumprice + quotePriceedDetailModel.quoteInfo.deliverPrice.toDouble()
                                        )
                                    findViewById<TextView>(R.id.tv_products_count).text =
                                        "共" + getAmount() + "件商品"
                                }
                            }
                        }

                    }.also { holder.getView<EditText>(R.id.et_number).tag = it })
            }
        }
        // The item adapter is wrapped, so recycler positions include the header.
        headerAndFooterWrapper = HeaderAndFooterWrapper(mAdapter)
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.addItemDecoration(
            TobeQuotePriceItemDecoration(
                this,
                1,
                MassageUtils.dip2px(10f)
            )
        )
        // Header and footer are inflated with the RecyclerView as parent for layout params but not
        // attached; the wrapper adds them.
        var view_header = LayoutInflater.from(this)
            .inflate(R.layout.head_quote_price_submit, recyclerview, false)
        var view_footer = LayoutInflater.from(this)
            .inflate(R.layout.footer_quotepricesubmit, recyclerview, false)
        headerAndFooterWrapper.addHeaderView(
            view_header,
            object : HeaderAndFooterWrapper.HeadViewListener {
                // Binds the inquiry, delivery and quote fields of the header; an empty quality
                // requirement shows "暂无" and an empty VIN hides its row.
                override fun head(holder: RecyclerView.ViewHolder?) {
                    if (holder is HeaderViewHolder) {
                        val paramObj=quotePriceedDetailModel
                        //收货地址
                        holder.getView<TextView>(R.id.tv_address)
                            .setText(paramObj?.deliveryInfo?.address)
                        //询价车型
                        holder.getView<TextView>(R.id.tv_cartype)
                            .setText(paramObj?.enquiryInfo?.carName)
                        //联系电话
                        holder.getView<TextView>(R.id.tv_contact_mobile)
                            .setText(paramObj?.deliveryInfo?.phone)
                        //询价单号
                        holder.getView<TextView>(R.id.tv_inquiryno)
                            .setText(paramObj?.enquiryInfo?.inquiryNo)
                        //询价时间
                        holder.getView<TextView>(R.id.tv_ordertime)
                            .setText(paramObj?.enquiryInfo?.enquiryTime)
                        //质量要求
                        if (TextUtils.isEmpty(paramObj?.enquiryInfo?.productSourceRequirement)) {
                            holder.getView<TextView>(R.id.tv_quality).text ="暂无"
                        } else {
                            holder.getView<TextView>(R.id.tv_quality)
                                .text = paramObj?.enquiryInfo?.productSourceRequirement
                        }
                        //收货人
                        holder.getView<TextView>(R.id.tv_receiver)
                            .setText(paramObj?.deliveryInfo?.contacts)

                        //商家联系电话
                        holder.getView<TextView>(R.id.tv_shapphone)
                            .setText(paramObj?.contactPhone)
                        // Both the number and the phone icon open the same confirmation dialog
                        // before dialing.
                        holder.getView<TextView>(R.id.tv_shapphone).setOnClickListener {
                            showCallPhoneDialog(paramObj.contactPhone)
                        }
                        holder.getView<ImageView>(R.id.iv_shapphone).setOnClickListener {
                            showCallPhoneDialog(paramObj.contactPhone)
                        }

                        //报价时间
                        holder.getView<TextView>(R.id.tv_time).setText(paramObj?.quoteInfo?.quoteTime)
                        //vin码
                        if (TextUtils.isEmpty(paramObj?.enquiryInfo?.vin)) {
                            holder.getView<LinearLayout>(R.id.ll_vin).visibility = View.GONE
                        } else {
                            holder.getView<LinearLayout>(R.id.ll_vin).visibility = View.VISIBLE
                            holder.getView<TextView>(R.id.tv_vin).text = paramObj?.enquiryInfo?.vin

                        }
                        // Delivery fee as two decimals plus "元".
                        holder.getView<TextView>(R.id.tv_deliver_price).text =
                            String.format("%.2f", paramObj?.quoteInfo?.deliverPrice?.toDouble()) + "元"
                    }
                }
            })
        // Footer binding also stores the subtotal view in tv_sum_money so the watchers can refresh
        // it later.
        headerAndFooterWrapper.addFootView(
            view_footer
        ) { holder ->
            if (holder is FooterViewHolder) {
                holder.getView<TextView>(R.id.tv_delevery).text =
                    "¥" + String.format("%.2f", quotePriceedDetailModel.quoteInfo?.deliverPrice?.toDouble())
                //小计,获取sum
                tv_sum_money = holder.getView(R.id.tv_sum_money)
                holder.getView<TextView>(R.id.tv_sum_money).text =
                    "¥" + String.format("%.2f", sumprice)
            }
        }

        // Seeds sumprice with one unit of each price, matching the initial quantity of 1, before
        // the adapter is attached on the next step.
        mQuoteItems.forEach { item ->
            sumprice += item.price.toDouble()
        }

        findViewById<RecyclerView>(R.id.recyclerview).adapter = headerAndFooterWrapper
        //实付金额
        findViewById<TextView>(R.id.tv_real_price).text =
            "¥" + String.format("%.2f", sumprice + quotePriceedDetailModel.quoteInfo.deliverPrice.toDouble())
        findViewById<TextView>(R.id.tv_products_count).text = "共" + getAmount() + "件商品"
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object :
            SingleOnClickListener() {

            @SuppressLint("SetTextI18n")
            override fun onSingleClick(v: View?) {
                // Before a save succeeds the button saves the order; after that it reopens payment
                // with the stored ids and URL.
                if (!hasSubmited) {
                    SaveInquiryOrder()
                } else {
                    // Ids joined with a trailing comma, for example ["A","B"] gives "A,B,".
                    var orderno = ""
                    order_uid?.forEach { item ->
                        orderno += item + ","
                    }
                    PayFragment.injectIfNeededIn(
                        this@QuotePriceSubmitActivity,
                        2,
                        orderno,
                        object : OrderTypeListener {

                            override fun onFail(errorMsg: String) {
                                this@QuotePriceSubmitActivity.showTopLine(errorMsg)
                            }

                            override fun onSuccess() {
                                finish()
                                // After payment succeeds, the registered finish listeners run
                                // after finish is called.
                                this@QuotePriceSubmitActivity.onFinish();
                            }
                        }, FROM.CUSTOM, InquiryDetail_URL!!
                    )
                }
            }
        })
        // Runs after the submit listener is set, so a pause response can replace that listener.
        getTraderPauseInfo()//是否停业
    }

    fun showCallPhoneDialog(number: String) {
        // An empty number opens no dialog.
        if (TextUtils.isEmpty(number)) {
            return
        }
        val dialog: BaseDialog = QCustomDialog.Builder(this)
            .setTitle("是否拨打")
            .setContent(number)
            .setNegative("取消", object : QCustomDialog.Builder.OnClickQDialogListener {
                override fun onClick(dialog: QCustomDialog) {
                    dialog.dismiss()

                }
            })
            .setPositive("确定", object : QCustomDialog.Builder.OnClickQDialogListener {
                override fun onClick(dialog: QCustomDialog) {
                    dialog.dismiss()
                    // Only the positive button dials; the negative one just closes the dialog.
                    SystemUtils.callPhone(this@QuotePriceSubmitActivity, number)
                }
            }).create().setD_FgTag("cancelOrder")
        dialog.show(supportFragmentManager)
    }

    fun SaveInquiryOrder() {
        // The loading dialog is shown once the quantities are checked. A failed save closes it in
        // handleErrorMessage, and a completed payment closes it in notifyDataChanged.
        val param = JSONObject()
        param.put("inquiryUid", quotePriceedDetailModel?.inquiryUid) //询价ID
        param.put("quoteUid", quotePriceedDetailModel?.quoteInfo?.quoteUId)
        param.put("traderId", quotePriceedDetailModel?.quoteInfo?.traderId)
        val goodsinfolists = JSONArray()

        // Any quantity of 0 stops the save with a prompt, before the loading dialog shows or a
        // request is sent.
        for ((key, value) in mAmountMap) {
            if (mAmountMap[key] == 0) {
                showTopLine("请填写商品的数量")
                return
            }
            val goodsinfolist = JSONObject()
            goodsinfolist.put("quoteItemsUid", key.quoteItemsUId)
            goodsinfolist.put("amount", value)
            goodsinfolists.put(goodsinfolist)
        }
        progressUtil?.show(supportFragmentManager)
        param.put("paymentMethod", 1)
        param.put("orderUserName", getApplicationUserInfo()?.UserName)
        param.put("orderUserID", getApplicationUserInfo()?.UID)
        param.put("quoteItems", goodsinfolists)
        param.put("deliveryFee", quotePriceedDetailModel.quoteInfo?.deliverPrice) //运费
        // The method name passed here is what notifyDataChanged and handleErrorMessage match on
        // when the response returns.
        client.postRequestJ(
            "SaveInquiryOrder",
            URL.HTTP_SaveInquiryOrderJ,
            param,
            activityKey
        )
    }

    /**
     * Asks whether the trader is paused; the answer is handled in notifyDataChanged.
     */
    fun getTraderPauseInfo() {
        val param = JSONObject()
        param.put("TraderId", quotePriceedDetailModel?.quoteInfo?.traderId)
        client.postRequestJ(
            "JudgeTraderIsPause",
            URL.HTTP_JudgeTraderIsPauseJ,
            param,
            activityKey
        )
    }

    override fun notifyDataChanged(jsonObject: JSONObject) {
        super.notifyDataChanged(jsonObject)
        try {
            // Each response carries a method name and a body; the name picks the branch below.
            val jsobj_body = jsonObject.optJSONObject("body")
            val method = jsonObject.optString("method")
            if ("SaveInquiryOrder".equals(method)) {
                // This is set after the response is parsed. If parsing throws, hasSubmited stays
                // false and the error is only printed.
                order_uid = JSON.parseArray(
                    jsobj_body.optJSONObject("data").optJSONArray("orderList").toString(),
                    String::class.java
                )
                // The URL is stored and hasSubmited is set before payment opens, so a later tap on
                // submit reopens payment and does not save again.
                InquiryDetail_URL = jsobj_body.optJSONObject("data").optString("inquiryUrl")
                hasSubmited = true
                var orderno = ""
                order_uid.forEach { item ->
                    orderno += item + ","
                }
                PayFragment.injectIfNeededIn(
                    this@QuotePriceSubmitActivity,
                    2,
                    orderno,
                    object : OrderTypeListener {
                        // Unlike the submit button's listener, this one also dismisses the loading
                        // dialog on failure and on success.
                        override fun onFail(errorMsg: String) {
                            this@QuotePriceSubmitActivity.showTopLine(errorMsg)
                            progressUtil?.dismiss()
                        }
                        override fun onSuccess() {
                            this@QuotePriceSubmitActivity.onFinish();
                            progressUtil?.dismiss()
                            finish()
                        }
                    }, FROM.CUSTOM, InquiryDetail_URL!!
                )
                // Tracking has its own try so a failure there is only printed.
                try {
                    val data = JSONObject()
                    data.put("click_action ", "询价/确认订单事件")
                    AutoTrackUtil.track_click("QPL_inquirySubmitOrder", data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ("JudgeTraderIsPause" == method) {
                // The button changes only when the call succeeds, data is present and isPause is
                // true; otherwise submit keeps working.
                val boolean = jsobj_body.optBoolean("success")
                if (boolean) {
                    val dataString = jsobj_body.optJSONObject("data")
                    if (null != dataString) {
                        var traderPauseInfo =
                            JsonParser.parseObject(dataString.toString(), TraderPauseInfoJ::class.java)
                        if (traderPauseInfo?.isPause == true) {
                            updateSubmitBtn(traderPauseInfo)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateSubmitBtn(traderPauseInfo: TraderPauseInfoJ) {
        //更新停业
        findViewById<TextView>(R.id.tv_submit).text = "休业中"
        findViewById<TextView>(R.id.tv_submit).setBackgroundColor(resources.getColor(R.color.gray_vin))
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : SingleOnClickListener() {
            override fun onSingleClick(view: View) {
                toastShutTip(traderPauseInfo)
            }
        })
    }

    /**
     * The dialog is kept in a field so onDestroy can close it.
     */
    fun toastShutTip(traderPauseInfo: TraderPauseInfoJ) {
        try {
            val title = traderPauseInfo.messageTitle
            val message = traderPauseInfo.messageContent
            tradeTipDialog =
                TradeTipDialog(this, "" + title, "" + message)
            tradeTipDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set by the footer binding and null until then, so the watchers update it through a safe
     * call.
     */
    var tv_sum_money: TextView? = null//总价格

    /**
     * Sum of every stored quantity, with cleared rows adding 0; quantities 2, 0 and 3 give 5.
     */
    fun getAmount() = mAmountMap.entries.sumBy { it.value }

    /**
     * The body arrives as a string and is parsed again. Only SaveInquiryOrder errors are handled
     * here: the loading dialog is dismissed, and the server message is shown if success is false
     * and the message is not empty. The base handler runs in every case.
     */
    override fun handleErrorMessage(msg: Message?): Int {
        try {
            val jsobj_outside = msg?.obj as JSONObject
            val str_body = jsobj_outside.optString("body")
            val o_body = JSONObject(str_body)
            val mothod_string = o_body.optString("method")
            if (mothod_string.equals("SaveInquiryOrder")) {
                progressUtil?.dismiss()
                if (!o_body.optBoolean("success") && !TextUtils.isEmpty(o_body.optString("message")))
                    showTopLine(o_body.optString("message"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.handleErrorMessage(msg)
    }

    override fun onDestroy() {
        // The pause dialog is closed before the base teardown.
        tradeTipDialog?.close()
        super.onDestroy()
        // The listener map lives in the companion and is shared, so this clears the registrations
        // of every context, not only this one.
        finishListeners?.clear()
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Context, quotePriceedDetailModelJ: QuotePriceedDetailModelJ, quoteItems: List<QuoteItemsInfoResponseJ>) {
            // Extra keys match the ones the lazy fields read; the list is cast to Serializable so
            // it can go in as a single extra.
            val intent = Intent(activity, QuotePriceSubmitActivity::class.java)
            intent.putExtra("quotePriceedDetailModel", quotePriceedDetailModelJ)
            intent.putExtra("quoteItems", quoteItems as java.io.Serializable)
            activity.startActivity(intent)
        }

        /**
         * Keyed by WeakReference so a registered context is not held alive; a collected context's
         * entry stays until removed or cleared.
         */
        private val finishListeners: MutableMap<WeakReference<Context>, OnFinishListener> =
            mutableMapOf()

        @JvmStatic
        fun setFinishlistener(activity: Context,listener: OnFinishListener) {
            var weakActivity = WeakReference<Context>(activity)
            finishListeners.put(weakActivity, listener)
        }

        @JvmStatic
        fun removeListener(activity: Context) {
            // WeakReference 不重写 equals，需按引用的对象匹配
            finishListeners?.keys?.removeAll { it.get() === activity }
        }
    }

    /**
     * Callback for whoever registered through setFinishlistener, run when payment for the order
     * succeeds.
     */
    open interface OnFinishListener {

        fun onFinish()
    }

    /**
     * Calls each listener whose context is still alive; entries whose context was collected are
     * skipped.
     */
    fun onFinish() {
        if (finishListeners != null) {
            for ((key, value) in finishListeners) {
                if(key.get()!=null){
                    value.onFinish()
                }
            }
        }
    }

}
