/*
 * Hosts a tab layout over a ViewPager whose pages are a ToBeQuotePriceFragment and a
 * QuotePriceedFragment, served by OrderDeliveryViewPagerAdapter through the fragment manager.
 * onCreateView only inflates the layout; initView wires the tabs and the pager and needs the view
 * to exist.
 */
package com.lanrevik.renvara.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lanrevik.renvara.BaseFragment
import com.lanrevik.renvara.R
import com.lanrevik.renvara.adapter.OrderDeliveryViewPagerAdapter
import com.lanrevik.renvara.widgets.CusTabLayout

class DeliveryOrderFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var viewPagerAdapter: OrderDeliveryViewPagerAdapter
    private lateinit var fragmentList : List<Fragment>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_delivery_order_info,container,false)
        return rootView
    }

    fun initView(){
        // The tabs are linked to the pager first, and the pager's adapter is set afterwards.
        view!!.findViewById<CusTabLayout>(R.id.orderTabLayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.orderViewPager),false)

        // This list order is the order handed to the pager adapter.
        fragmentList = listOf(ToBeQuotePriceFragment(), QuotePriceedFragment())
        viewPagerAdapter = OrderDeliveryViewPagerAdapter(requireFragmentManager(),fragmentList)
        view!!.findViewById<ViewPager>(R.id.orderViewPager).adapter = viewPagerAdapter
    }

}
