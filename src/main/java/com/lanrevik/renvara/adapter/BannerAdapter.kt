/*
 * Builds a banner pager that reports Int.MAX_VALUE pages and folds each position onto the URL list
 * by modulo, so swiping seems endless. For each page it inflates an image layout, loads the
 * matching URL, attaches a click-tracking listener and adds the view to the container. The
 * inflated view itself is returned as the page key, which isViewFromObject compares by identity
 * and destroyItem removes again.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valralio.imageloader.ImageLoadManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.utils.LogUtils

class BannerAdapter(private val mUrls: MutableList<String>, private val mContext: Context,
                    private val mViewPager: ViewPager) : PagerAdapter() {

    val FAKE_BANNER_SIZE = 100

    var DEFAULT_BANNER_SIZE = 5        //真实广告位数量

    /**
     * 当前的位置  左右可选范围
     */
    var  mBannerPosition = 0

    /**
     * 可取消轮播
     */
    var  mPause = false

    init{
        // Overwrites the default with the real URL count, which is the divisor in instantiateItem,
        // so the list must not be empty.
        DEFAULT_BANNER_SIZE = mUrls.size
    }

    override fun getCount(): Int {
        // The real page index is never above the URL count; the huge value only lets the user keep
        // swiping, and instantiateItem maps it back.
        return Int.MAX_VALUE //返回页面数量 一个最大值
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity works because instantiateItem returns the inflated view as its key object.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any{
        // With 5 URLs, pager position 12 gives 12 % 5 = 2, the third URL.
        val newposition = position % DEFAULT_BANNER_SIZE
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_image, container, false)
        val image =  view!!.findViewById<ImageView>(R.id.iv_index_image)
        ImageLoadManager.getInstance().loadImage(mContext,mUrls[newposition],image)
        LogUtils.i("mBannerPosition2:$newposition")
        view.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //将该View加入到ViewPager中
        container.addView(view)
        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        // The cast holds because instantiateItem always hands back the view it added.
        container!!.removeView(`object` as View)

    }

}
