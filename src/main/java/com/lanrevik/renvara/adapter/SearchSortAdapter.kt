/*
 * Drives a RecyclerView that has three row kinds: banner title rows for bannerType items,
 * navigation rows for nav items and plain content rows otherwise. onCreateViewHolder inflates the
 * layout for the type, the holder's init looks up only that layout's views, and setData branches
 * on the same flags, so it touches only views that init assigned. A click on a whole row reports
 * (adapter position, -1), and a click on a banner image reports (row position, image index)
 * through the same listener.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valralio.imageloader.ImageLoadManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.SearchSortItem
import com.lanrevik.renvara.utils.MassageUtils
import com.yc.cn.ycbannerlib.banner.BannerView

class SearchSortAdapter(context: Context, list: List<SearchSortItem>) :
    RecyclerView.Adapter<SearchSortAdapter.SearchSortHolder>() {
    private val mContext = context
    private val mList = list
    private val mIndicators = SparseArray<LinearLayout>()
    /**
     * Optional listener; while it is null, clicks are still passed to analytics tracking but go
     * nowhere else.
     */
    private var mItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSortHolder {
        val resId: View = if (viewType == TITLE_TYPE) {
            LayoutInflater.from(mContext).inflate(R.layout.item_searchsort_title, parent, false)
        } else if (viewType == CONTENT_TYPE) {
            LayoutInflater.from(mContext).inflate(R.layout.item_searchsort_right, parent, false)
        } else if (viewType == NAVGATION_TYPE) {
            LayoutInflater.from(mContext).inflate(R.layout.item_searchsort_right_nav, parent, false)
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.item_searchsort_right, parent, false)
        }

        // The view type is passed in so init binds only the lateinit views that this layout
        // contains.
        val contentHolder = SearchSortHolder(resId, viewType, mContext, mIndicators)

        // The listener is attached once per holder and reads adapterPosition when the click
        // happens, so it stays correct after the holder is bound to another item; it can be
        // RecyclerView.NO_POSITION once the item has left the adapter.
        contentHolder.contentView.setOnClickListener { v: View? ->
            if (mItemClickListener != null) {
                mItemClickListener!!.onItemClick(contentHolder.adapterPosition, -1)
            }
            // The click is tracked whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        return contentHolder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Order matters: an item with both bannerType and nav becomes a title row, and setData checks
     * the flags in the same order, which keeps the view type and the binding in step.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList[position].bannerType) {
            TITLE_TYPE
        } else if (mList[position].nav) {
            NAVGATION_TYPE
        } else {
            CONTENT_TYPE
        }
    }

    override fun onBindViewHolder(holder: SearchSortHolder, position: Int) {
        holder.setData(position, mList[position])
    }

    /**
     * An inner class, so banner clicks can reach the adapter's mItemClickListener.
     */
    inner class SearchSortHolder(mContentView: View, type: Int, context: Context, indicators: SparseArray<LinearLayout>) :
        RecyclerView.ViewHolder(mContentView) {
        val contentView: View = mContentView
        // item_searchsort_title
        lateinit var tv_title: TextView
        lateinit var vp_banner: BannerView
        lateinit var ll_indicator: LinearLayout
        val mContext: Context
        val mIndicators: SparseArray<LinearLayout>
        // item_searchsort_right
        lateinit var tv_content: TextView
        lateinit var iv_content: ImageView
        // item_searchsort_right_nav
        lateinit var tv_nav_content: TextView
        lateinit var iv_nav_content: ImageView
        lateinit var separtor: View
        fun setData(position: Int, searchSortItem: SearchSortItem) {
            if (searchSortItem.bannerType) {
                tv_title.text = searchSortItem.title
                // A banner item with a null or empty banner list hides both the banner view and
                // the indicator.
                if (searchSortItem.banner != null && searchSortItem.banner.size > 0) {
                    vp_banner.visibility = View.VISIBLE
                    ll_indicator.visibility = View.VISIBLE
                    val bannerImages = ArrayList<String>()
                    if (searchSortItem.banner != null) for (item in searchSortItem.banner) {
                        bannerImages.add(item.imageUrl)
                    }
                    // The delay of 2000 ms sets the autoplay interval; the hint settings are
                    // passed as given.
                    vp_banner.setPlayDelay(2000)
                    vp_banner.setAdapter(BannerImageAdapter(bannerImages))
                    vp_banner.setHintGravity(1)
                    vp_banner.setHintMode(1)
                    vp_banner.isPlaying()
                    // This listener captures the bind-time position, unlike the row click, and
                    // reports the index of the tapped image as the second argument.
                    vp_banner.setOnBannerClickListener { itemPosition: Int ->
                        if (mItemClickListener != null) {
                            mItemClickListener!!.onItemClick(position, itemPosition)
                        }
                    }
                } else {
                    vp_banner.visibility = View.GONE
                    ll_indicator.visibility = View.GONE
                }
            } else if (searchSortItem.nav) {
                // Empty cells clear their text and image so that a reused holder does not show the
                // previous item's content.
                if (searchSortItem.empty) {
                    tv_nav_content.text = ""
                    iv_nav_content.setImageDrawable(null)
                } else {
                    tv_nav_content.text = searchSortItem.title
                    ImageLoadManager.getInstance().loadImage(mContext, searchSortItem.imageUrl, iv_nav_content)
                }
                // Visibility is set in both cases so that a reused holder does not keep the
                // separator state of an earlier row.
                separtor.visibility = if (searchSortItem.lastrow) View.VISIBLE else View.GONE
            } else {
                tv_content.text = searchSortItem.title
                ImageLoadManager.getInstance().loadImage(mContext, searchSortItem.imageUrl, iv_content)
            }
        }

        init {
            mContext = context
            mIndicators = indicators
            if (type == TITLE_TYPE) {
                tv_title = contentView.findViewById(R.id.tv_title)
                vp_banner = contentView.findViewById(R.id.vp_banner)
                val params = vp_banner.layoutParams
                // Integer arithmetic on the screen width: for example 1080 * 3 = 3240, / 4 = 810,
                // / 2 = 405 pixels high.
                params.height = MassageUtils.getSceenWidth() * 3 / 4 / 2
                ll_indicator = contentView.findViewById(R.id.ll_indicator)
                // Indicator children are cleared only when the holder is created, not on each
                // bind.
                ll_indicator.removeAllViews()
            } else if (type == NAVGATION_TYPE) {
                tv_nav_content = contentView.findViewById(R.id.tv_sort_nav_content)
                iv_nav_content = contentView.findViewById(R.id.iv_sort_nav_content)
                separtor = contentView.findViewById(R.id.separtor)
            } else if (type == CONTENT_TYPE) {
                tv_content = contentView.findViewById(R.id.tv_sort_content)
                iv_content = contentView.findViewById(R.id.iv_sort_content)
            }
        }
    }

    /**
     * itemPosition is -1 for a whole-row click and the banner image index for a banner click.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, itemPosition: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    /**
     * The view types returned by getItemViewType; in onCreateViewHolder any other value falls back
     * to the content layout.
     */
    companion object {
        //支持三种type
        val TITLE_TYPE = 1
        val CONTENT_TYPE = 2
        val NAVGATION_TYPE = 3
    }
}
