/*
 * Shows an order's delivery information as two swipeable pages under a tab bar. onCreate reads the
 * order number from the uid extra before calling super.onCreate, then sends a route request for
 * that order. initView looks up the ViewPager before binding the tabs and setting the adapter,
 * since both steps use it. The first page receives the order number as an argument, while the
 * second is created without any. The route response reaches notifyDataChanged, which only passes
 * it to the base class.
 */
package com.lanrevik.renvara.activity_mycenter

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jaeger.library.StatusBarUtil
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.adapter.DeliveryViewPagerAdapter
import com.lanrevik.renvara.fragment.DeliveryOrderFragment
import com.lanrevik.renvara.fragment.DeliveryInfoByStatusFragment
import com.lanrevik.renvara.widgets.CusTabLayout

import org.json.JSONObject

//物流信息
class DeliveryInfoActivity : BaseActivity() {
    init {
        activity_LayoutId = R.layout.activity_delivery_info
    }

    private var _fragmentList: List<Fragment>? = null
    private lateinit var _headViewPage: ViewPager
    private lateinit var _deliveryViewPagerAdapter: DeliveryViewPagerAdapter
    private lateinit var _tabLayout: CusTabLayout
    lateinit var orderNo: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so orderNo is set before anything started during the base
        // class's creation reads it. initViewPager depends on it.
        orderNo = intent?.getStringExtra("uid") ?: ""
        super.onCreate(savedInstanceState)
        cancelFullProgressView()
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.white_text_color),
            0
        )
        StatusBarUtil.setLightMode(this)
        getRouteByOrderNo()
    }


    override fun initView() {
        super.initView()
        // Looked up first because initTabLayout binds the tabs to this pager and initViewPager
        // sets its adapter.
        _headViewPage = findViewById<View>(R.id.head_viewpager) as ViewPager
        setShowLoading(false)
        setTitleText("物流信息")
        initTabLayout()
        initViewPager()
    }

    /** 初始化ViewPager  */
    private fun initViewPager() {
        val fragmentByStatus = DeliveryInfoByStatusFragment()
        val args = Bundle()
        args.putString("orderNo", orderNo)
        fragmentByStatus.arguments = args
        // The fragments and the delivery_title array are passed to the adapter as two lists, so
        // their order has to match page for page.
        _fragmentList = listOf(
            fragmentByStatus,
            DeliveryOrderFragment()
        )
        _deliveryViewPagerAdapter = DeliveryViewPagerAdapter(
            supportFragmentManager,
            _fragmentList!!,
            activity.resources.getStringArray(R.array.delivery_title).toList()
        )
        _headViewPage.adapter = _deliveryViewPagerAdapter
    }

    /** 初始化标签组件  */
    private fun initTabLayout() {
        _tabLayout = findViewById<View>(R.id.tab_layout) as CusTabLayout
        // Runs before initViewPager, so the pager has no adapter yet when the tabs are bound to
        // it.
        _tabLayout.setupWithViewPager(_headViewPage, true)
    }

    fun getRouteByOrderNo() {
        var jsonObject = JSONObject()
        // Reads the uid extra again instead of using orderNo, so a missing extra is not turned
        // into an empty string here.
        jsonObject.put("orderNo", intent.getStringExtra("uid"))
        client.postRequestJ("getRouteByOrderNo","https://api-gateway.example/qpl-delivery/deliveryInfo/getRouteByOrderNo",jsonObject,getActivityKey())
    }

    /**
     * The route response arrives here but is handled only by the base class; its method tag is not
     * checked.
     */
    override fun notifyDataChanged(obj: JSONObject?) {
        super.notifyDataChanged(obj)
    }
}
