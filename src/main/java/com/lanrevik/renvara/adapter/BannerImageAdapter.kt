/*
 * Supplies one image page per URL to a static banner pager from the ycbannerlib library: the page
 * count is the list length, and each page is a fresh ImageView sized to fill the container with
 * FIT_XY stretching.
 */
package com.lanrevik.renvara.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valralio.imageloader.ImageLoadManager
import com.yc.cn.ycbannerlib.banner.adapter.AbsStaticPagerAdapter

class BannerImageAdapter(imgs: MutableList<String>): AbsStaticPagerAdapter(){


    /**
     * A public var, so assigning a new list changes both the count and the URLs that later pages
     * load.
     */
    var imgs:MutableList<String> = imgs

    override fun getCount(): Int {
        return imgs.size
    }

    override fun getView(container: ViewGroup, position: Int): View {

        val view =  ImageView(container.context)
        view.setScaleType(ImageView.ScaleType.FIT_XY)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = lp
        // The position indexes imgs directly, so it has to stay below the current list size.
        ImageLoadManager.getInstance().loadImage(container.context,imgs[position],view)
        return view
    }
}
