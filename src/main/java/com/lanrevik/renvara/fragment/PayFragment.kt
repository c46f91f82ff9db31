/*
 * Runs the payment step after an order is placed, as a fragment with no layout of its own that is
 * attached to the calling activity by tag. injectIfNeededIn stores the listener, the source and
 * the FragmentManager in companion fields shared by every instance, then either adds a new
 * fragment carrying the order data as arguments or hands that data to the existing one. Each check
 * sends checkMeOrder (orderType 1) or getTokenByOrderNo (orderType 2) through requestJ, and
 * onSuccess dispatches on the method field of the response. A check either offers to merge orders
 * through the host activity's OrderMergeListener or fetches a cashier URL, opens the pay activity
 * and removes the fragment.
 */
package com.lanrevik.renvara.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lanrevik.renvara.BaseFragment
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.activity_mycenter.OrderDetailActivity2
import com.lanrevik.renvara.activity_mycenter.OrderListActivity
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewActivity
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewMVPActivity
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmActivity
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmFragment
import com.lanrevik.renvara.activity_search.FastEntryActivity
import com.lanrevik.renvara.activity_search.SearchOrderActivity
import com.lanrevik.renvara.hybrid.EWActivity
import com.lanrevik.renvara.model.CheckMergeModel
import com.lanrevik.renvara.tuhupaysdk.QplTuhuPaySdkActivity
import com.lanrevik.renvara.utils.AppUtil
import com.lanrevik.renvara.utils.GsonParseUtil
import com.lanrevik.renvara.utils.LogUtils
import com.lanrevik.renvara.utils.RequestParams
import org.json.JSONArray
import org.json.JSONObject

class PayFragment : BaseFragment() {

    var qpl: Boolean = false;

    /**
     * Only 1 and 2 start a request in checkCustomerOrder; any other value makes a check do
     * nothing.
     */
    private var orderType: Int = 1 /*可选参数 1：h5 自定义 2：客户端订单列表*/

    // 询价单号的详情的地址
    var InquiryDetail_URL: String = "";

    // 下单时，产生的询价单号列表，多个订单号以“,”分割
    var OrderNos: String = "";

    /**
     * Holds the order list from the most recent request, keyed "orderNo" in both request paths, so
     * onFail can attach it to the monitor report.
     */
    var tempOrderArray: JSONArray = JSONArray();

    companion object {

        /**
         * Companion fields are shared by all instances and are overwritten on every
         * injectIfNeededIn call, so callbacks always go to the most recently injected listener.
         */
        var orderTypeListener: OrderTypeListener? = null
        /**
         * Set only in injectIfNeededIn. Every removal in this class goes through it, so
         * injectIfNeededIn must run before any response arrives.
         */
        lateinit var manager: FragmentManager
        private val FRAGMENT_TAG = "PAY"
        var from: FROM = FROM.CUSTOM
        var customer = true //如果h5  false

        /**
         * 注入支付Fragment，设置订单类型监听
         * @param activity FragmentActivity
         * @param orderType Int 可选参数 1：h5 自定义 2：客户端订单列表
         * @param OrderNos String 组合单订单号
         * @param orderTypeListener OrderTypeListener 监听
         * @param from FROM 自定义还是h5
         * @param InquiryDetail_URL String h5取消订单需要标识
         */
        @JvmStatic
        fun injectIfNeededIn(activity: FragmentActivity, orderType: Int, OrderNos: String, orderTypeListener: OrderTypeListener, from: FROM = FROM.CUSTOM, InquiryDetail_URL: String = ""/*h5取消订单需要标识*/) {
            Companion.orderTypeListener = orderTypeListener
            Companion.from = from
            if (from == FROM.H5) {
                customer = false
            }
            // Looking up FRAGMENT_TAG here keeps at most one instance per FragmentManager.
            val inject: FragmentManager = activity.supportFragmentManager
            manager = inject
            // Only one instance exists per FragmentManager. An existing one takes the orderType,
            // OrderNos and InquiryDetail_URL passed in this call and checks them again.
            if (inject.findFragmentByTag(FRAGMENT_TAG) == null) {
                val fragment = PayFragment()
                val bundle = Bundle()
                bundle.putInt("ordertype", orderType)
                bundle.putString("InquiryDetail_URL", InquiryDetail_URL)
                bundle.putString("OrderNos", OrderNos)
                fragment.arguments = bundle
                inject.beginTransaction().add(fragment, FRAGMENT_TAG).commit()
                // Runs the add now rather than on a later main-thread pass, so the fragment is
                // registered under FRAGMENT_TAG before this method returns and a second call finds
                // it instead of adding another.
                inject.executePendingTransactions()
            } else {
                val existing = inject.findFragmentByTag(FRAGMENT_TAG) as PayFragment
                existing.orderType = orderType
                existing.OrderNos = OrderNos
                existing.InquiryDetail_URL = InquiryDetail_URL
                // Either branch runs exactly one check with the new values. Showing a hidden
                // fragment reaches checkCustomerOrder through onHiddenChanged(false), and a
                // visible one is checked directly.
                if (existing.isHidden) {
                    val show = inject.beginTransaction()
                    show.show(existing)
                    show.commit()
                } else {
                    existing.checkCustomerOrder(OrderNos)
                }
            }
        }

    }


    /**
     *
     * 下单支付之后，查询它是否为组合支付流程
     *
     * 如果是，继续组合支付
     *
     * */
    fun checkCustomerOrder(orderNos: String) {
        val params = RequestParams()
        params.put(
            "option",
            "CheckOrderInfoAndCreateMergePay_ForInquiryOrder"
        )
        params.put("orderNos", orderNos)
        // For orderType 2 the order list is split on commas and paid directly. For example,
        // "A1,B2" becomes ["A1", "B2"].
        when (orderType) {
            1 -> checkMeOrder(orderNos)
            2 -> getTokenByOrderNo(orderNos.split(","))
        }
    }

    /**
     * @param orderList List<String> 订单号，数组类型
     * @return Unit
     */
    private fun getTokenByOrderNo(
        orderList: List<String>
    ) {
        val bodyJson = JSONObject()
        val orderInfos = JSONArray()
        // Turns each order number into {"orderId": no} for the request body. tempOrderArray
        // instead keys the same numbers as "orderNo" for failure reports.
        orderList.map {
            val obj = JSONObject()
            obj.put("orderId", it)
            orderInfos.put(obj)
        }
        bodyJson.put("orderInfos", orderInfos)
        tempOrderArray = JSONArray(orderList.map { JSONObject().put("orderNo", it) })
        bodyJson.put("type", 7)
        bodyJson.put("terminalType", "Android")
        bodyJson.put("appVersion", LesvinAppApplication.getApplication().versionName)
        // The "getTokenByOrderNo" tag is what onSuccess compares against the method field of the
        // response to route the cashier URL handling.
        requestJ(
            bodyJson,
            "getTokenByOrderNo",
            URL.getTokenByMergePayNo,
            false
        )
    }


    /**
     * 判断订单是否有效
     * @param orderNos String
     */
    fun checkMeOrder(orderNos: String) {
        val json = JSONObject()
        val checkJson = JSONArray()
        // Splitting "A1,B2" yields [{"orderNo":"A1"},{"orderNo":"B2"}]. This array is both the
        // request payload and the saved failure context.
        orderNos.split(",").map {
            val obj = JSONObject()
            obj.put("orderNo", it)
            checkJson.put(obj)
        }

        tempOrderArray = checkJson
        json.put("orderInfoList", checkJson)
        json.put("channel", "Android")
        requestJ(json, "checkMeOrder", URL.HTTP_GetMeOrderInfoByOrderNo, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.i("onCreate")
        val arguments = arguments
        // The arguments bundle is always set by injectIfNeededIn; the !! throws if the fragment is
        // created without it.
        if (arguments?.containsKey("ordertype")!!) {
            orderType = arguments.get("ordertype") as Int
        }

        if (arguments?.containsKey("InquiryDetail_URL") == true) {
            InquiryDetail_URL = arguments.getString("InquiryDetail_URL") ?: ""
        }

        if (arguments?.containsKey("OrderNos") == true) {
            OrderNos = arguments.getString("OrderNos") ?: ""
        }

        // A new instance starts its check as soon as it is created, using the order numbers from
        // its arguments.
        checkCustomerOrder(OrderNos)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.i("hidden=$hidden")
        // Reshowing an existing instance repeats the check with its current OrderNos.
        if (!hidden) {
            checkCustomerOrder(OrderNos)
        }
    }

    override fun onSuccess(json: String?) {
        super.onSuccess(json)
        try {
            // Both request types come back here. A JSON parse error, a missing body or data, or a
            // failed cast jumps to the catch, which reports the failure and removes the fragment.
            val jsonObject = JSONObject(json)
            val body = jsonObject.optJSONObject("body")
            val method = jsonObject.optString("method")
            if ("checkMeOrder" == method) {
                // 判断订单是否过期有效
                val data = body.optJSONObject("data")
                val parseObject = GsonParseUtil.parseObject(data.toString(), CheckMergeModel::class.java) as CheckMergeModel?
                if (parseObject != null) {
                    // Merging is offered only when the server reports isHaveExOrder together with
                    // at least one order number. The fragment then stays attached until the host
                    // calls onMerge or onCancel.
                    if (parseObject.isHaveExOrder && parseObject.orderNoList.size > 0) {
                        /**
                         * 因为不知道，是哪一个页面的监听，所以就统统重新设置，反正用完已经remove掉了
                         * 但是第一次需要进行判断
                         */
                        val activity: Activity? = activity
                        // Each supported host type has its own static setter. The listener either
                        // pays for the server-provided orderNoList or removes this fragment, and
                        // OrderConfirmActivity registers through OrderConfirmFragment.
                        if (activity != null) {
                            if (activity is OrderListActivity) {
                                OrderListActivity.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }

                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }

                                })
                            } else if (activity is SearchOrderActivity) {
                                SearchOrderActivity.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }

                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }
                                })
                            } else if (activity is OrderDetailActivity2) {
                                OrderDetailActivity2.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }

                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }
                                })
                            } else if (activity is WriteOrderNewActivity) {
                                WriteOrderNewActivity.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }

                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }
                                })
                            } else if (activity is OrderConfirmActivity) {
                                OrderConfirmFragment.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }

                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }
                                })
                            } else if (activity is FastEntryActivity) {
                                FastEntryActivity.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }

                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }
                                })
                            } else if (activity is EWActivity) {
                                EWActivity.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }

                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }
                                })
                            } else if (activity is WriteOrderNewMVPActivity) {
                                WriteOrderNewMVPActivity.setOrderMergeListener(object : OrderMergeListener {
                                    override fun onMerge() {
                                        getTokenByOrderNo(parseObject.orderNoList)
                                    }

                                    override fun onCancel() {
                                        manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
                                    }
                                })
                            } else {
                                Toast.makeText(context, "请给对应的activity设置监听", Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Runs for every merge case, even when no activity is attached, passing
                        // the merged total so the caller can present the choice.
                        orderTypeListener?.onMerge(parseObject.totalFinalAmount)
                    } else { // 不存在过期的有效订单
                        // With no merge to offer, the order numbers from the arguments are paid as
                        // given.
                        getTokenByOrderNo(OrderNos.split(","))
                    }
                }
            } else if ("getTokenByOrderNo" == method) {
                // optJSONObject returns null when data is missing, which leaves cashierUrl and
                // totalPrice null; a missing key inside data gives an empty string.
                val cashierUrl = body.optJSONObject("data")?.optString("cashierUrl")
                val totalPrice = body.optJSONObject("data")?.optString("totalAmount")
                val bundle = Bundle()
                bundle.putString("from", from.value)
                bundle.putString("InquiryDetail_URL", InquiryDetail_URL)
                bundle.putString("totalPrice", totalPrice);
                // The cast throws when the fragment has no context. The catch below then reports
                // the failure instead of opening the pay activity.
                QplTuhuPaySdkActivity.goPay(context as Activity, false, bundle, cashierUrl)
                orderTypeListener?.onSuccess()
                // The fragment is removed once the pay activity has been launched, ending this
                // payment step.
                manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            orderTypeListener?.onFail(e.message ?: "")
            // Uses a null check rather than !! so that a fragment that is already gone does not
            // throw a second time inside the handler.
            manager.findFragmentByTag(FRAGMENT_TAG)?.let { manager.beginTransaction().remove(it).commit() }
        }
    }

    override fun onFail(json: String?) {
        // The base failure handling is skipped when the host is EWActivity; for any other host it
        // runs before the parsing below.
        if (activity is EWActivity) {
            // do nothing
        } else {
            super.onFail(json)
        }
        try {
            val jsonObject = JSONObject(json)
            val body = jsonObject.optString("body")
            // The body arrives as a string holding JSON, so it is read with optString and parsed a
            // second time.
            val bodyJobj = JSONObject(body)
            var error = bodyJobj.optString("errorMsg")
            val message = bodyJobj.optString("message")

            if (TextUtils.isEmpty(error)) {
                error = ""
            }

            // errorMsg 优先，为空时使用 message
            val errorMsg = if (TextUtils.isEmpty(error)) message else error
            orderTypeListener?.onFail(errorMsg)

            // A failure while building or sending the monitor event is caught here, so it cannot
            // stop the listener call above or the removal below.
            try {
                val dtCommonData = AppUtil.getDTCommonData()
                dtCommonData.put("orderNos", tempOrderArray);
                dtCommonData.put("errorMsg", errorMsg);
                AppUtil.reportMonitorEvent("cashier_url", dtCommonData.toString())
            } catch (e: Exception) {
            }

            // If the error body cannot be parsed, the outer catch is reached before this point, so
            // the listener is not notified and the fragment stays attached.
            manager.beginTransaction().remove(manager.findFragmentByTag(FRAGMENT_TAG)!!).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
