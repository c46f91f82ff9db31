/*
 * Shows the category items passed in the "category" argument as a three-column grid with a header
 * decoration. Banner items fill a whole row and other items take one cell. A tap opens the tapped
 * entry's content key through RouterMapping.start and then logs a click through AutoTrackUtil.
 * leftClick brings a chosen item to the top of the list: smoothMoveToPoisiton scrolls straight
 * there or sets move, and the scroll listener then lines the item's top up with the list's top.
 * The span lookup reads mCategorys directly, so the list is cleared and refilled in place rather
 * than replaced.
 */
package com.lanrevik.renvara.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevik.renvara.BaseFragment
import com.lanrevik.renvara.R
import com.lanrevik.renvara.adapter.SearchSortAdapter
import com.lanrevik.renvara.autotrack.AutoTrackProperty
import com.lanrevik.renvara.autotrack.AutoTrackUtil
import com.lanrevik.renvara.model.SearchSortItem
import com.lanrevik.renvara.recyclerview.SearchSortHeadDecoration
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping
import kotlinx.android.synthetic.main.fragment_searchsort.*
import org.json.JSONObject

class SearchSortFragment : BaseFragment() {
    /**
     * Filled by initData and setSorts; the span lookup and the click listener both index it by
     * adapter position.
     */
    var mCategorys: MutableList<SearchSortItem> = mutableListOf()
    /**
     * Target position from the last leftClick, read again by the scroll listener once that item is
     * laid out.
     */
    var mIndex = 0
    /**
     * Starts true, so the first scroll event after the view is built also runs the one-time
     * alignment, using mIndex 0.
     */
    var move = true
    lateinit var mManager: GridLayoutManager
    /**
     * Must be set before onViewCreated, because initView passes it to the decoration only once.
     */
    var mCheckListener: SearchSortHeadDecoration.CheckListener? = null
    lateinit var mSubCategoryAdapter: SearchSortAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_searchsort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }


    private fun initView() {
        // context!! throws if the fragment is not attached; this runs from onViewCreated.
        mSubCategoryAdapter = SearchSortAdapter(context!!, mCategorys)
        mManager = GridLayoutManager(
            context,
            SPAN_COUNT
        ).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With SPAN_COUNT 3, a banner item takes span 3 and sits alone on its row,
                    // while three plain items share one row.
                    return if (mCategorys[position].bannerType) SPAN_COUNT else 1
                }
            }
        }
        recyclerView.layoutManager = mManager
        val decoration = SearchSortHeadDecoration(context!!, mCategorys)
        // Hands over the listener as it is now, so a later setCheckListener call does not reach
        // this decoration.
        decoration.setCheckListener(mCheckListener)
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = mSubCategoryAdapter
        recyclerView.addOnScrollListener(RecyclerViewListener())
        mSubCategoryAdapter.setOnItemClickListener(object : SearchSortAdapter.OnItemClickListener {
            // position indexes mCategorys; an itemPosition of 0 or more means an entry inside that
            // item's banner list, and a negative one means the item itself.
            override fun onItemClick(position: Int, itemPosition: Int) {

                if (position < 0) return
                try {
                    when {
                        itemPosition >= 0 -> {
                            // A null or empty content key ends the tap with no navigation and no
                            // tracking.
                            if (mCategorys[position].banner!![itemPosition].contentKey == null || mCategorys[position].banner!![itemPosition].contentKey!!.isEmpty()) return
                            RouterMapping.start(
                                activity,
                                mCategorys[position].banner!![itemPosition].contentKey!!
                            )

                            //track entrance_link_url  category数据埋点
                            try {

                                val  resmap = JSONObject()
                                resmap.put("entrance_name",AutoTrackProperty.categoryEntranceNameMap["banner"])
                                resmap.put("entrance_position",position)
                                resmap.put("entrance_content_type",mCategorys[position].banner!![itemPosition].contentType)
                                resmap.put("entrance_content_title",mCategorys[position].banner?.get(itemPosition)?.title)
                                resmap.put("entrance_link_url",mCategorys[position].banner?.get(itemPosition)?.contentKey)
                                resmap.put("entrance_category_name",mCategorys[position].title)
                                AutoTrackUtil.track_click("QPL_entranceCategory", resmap)
                            }catch (e:Exception) {
                                e.printStackTrace()
                            }

                        }
                        // Items flagged empty do nothing when tapped.
                        !mCategorys[position].empty -> {
                            if (mCategorys[position].contentKey == null || mCategorys[position].contentKey!!.isEmpty()) return

                            val parse = Uri.parse(mCategorys[position].contentKey)
                            val contentKey = mCategorys[position].contentKey!!
                            // Example: a key whose path is "/filterVc", on an item titled "A B",
                            // becomes the key followed by "&appoint_content=A%20B"; any other path
                            // keeps the key as it is.
                            val newContentKey = if(parse.path == "/filterVc")
                                "${mCategorys[position].contentKey}&appoint_content=${Uri.encode(mCategorys[position].title)}"
                            else
                                contentKey
                            RouterMapping.start(
                                activity,
                                newContentKey
                            )
                            //track entrance_link_url  category数据埋点
                            try {

                                val  resmap = JSONObject()
                                resmap.put("entrance_name",AutoTrackProperty.categoryEntranceNameMap["banner"])
                                resmap.put("entrance_position",position)
                                // itemPosition is negative on this branch, so getOrNull returns
                                // null and no content type is recorded.
                                resmap.put("entrance_content_type",mCategorys[position].banner?.getOrNull(itemPosition)?.contentType)
                                resmap.put("entrance_content_title",mCategorys[position].title)
                                resmap.put("entrance_link_url",newContentKey)
                                resmap.put("entrance_category_name",mCategorys[position].title)
                                AutoTrackUtil.track_click("QPL_entranceCategory", resmap)
                            }catch (e:Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: Exception) {
                    // Catches any index or null failure from a stale position, so the tap only
                    // prints a stack trace.
                    e.printStackTrace()
                }

            }
        })
    }

    private fun initData() {
        try {
            // If the argument is missing, the cast of null throws and is caught, which leaves the
            // list empty.
            val category = arguments?.getSerializable("category") as ArrayList<SearchSortItem>
            mCategorys.addAll(category)
            mSubCategoryAdapter.notifyDataSetChanged()
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }


    fun setCheckListener(listener: SearchSortHeadDecoration.CheckListener) {
        mCheckListener = listener
    }


    /**
     * Does nothing while the view is absent; stopScroll halts any fling first so it cannot
     * override the new scroll.
     */
    fun leftClick(position: Int) {
        if (recyclerView == null) {
            return
        }
        mIndex = position
        recyclerView!!.stopScroll()
        smoothMoveToPoisiton(position)
    }




    private inner class RecyclerViewListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Once scrolling settles, the target is moved to the top by a smooth scroll instead of
            // a jump.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false
                // n is the target's child index among laid-out children; for example, with mIndex
                // 10 and first visible 7, child 3's top offset is scrolled away.
                val n: Int = mIndex - mManager.findFirstVisibleItemPosition()
                if (0 <= n && n < recyclerView.childCount) {
                    val top = recyclerView.getChildAt(n).top
                    recyclerView.smoothScrollBy(0, top)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (move) {
                move = false
                val n: Int = mIndex - mManager.findFirstVisibleItemPosition()
                if (0 <= n && n < recyclerView.childCount) {
                    val top = recyclerView.getChildAt(n).top
                    recyclerView.scrollBy(0, top)
                }
            }
        }
    }

    /**
     * 滑动到指定位置
     */
    private fun smoothMoveToPoisiton(position: Int) {
        val firstItem = mManager.findFirstVisibleItemPosition()
        val lastItem = mManager.findLastVisibleItemPosition()
        // At or above the first visible item, scrollToPosition puts the target at the top. If the
        // target is visible, scrolling by its top offset aligns it. If it is below,
        // scrollToPosition only brings it into view, so move is set and the listener finishes the
        // alignment.
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position)
        } else if (position <= lastItem) {
            // The child index is the target's distance from the first visible position.
            val top = recyclerView.getChildAt((position - firstItem)).top
            recyclerView.scrollBy(0, top)
        } else {
            recyclerView.scrollToPosition(position)
            move = true
        }
    }

    /**
     * Needs initView to have run, since mSubCategoryAdapter is lateinit.
     */
    fun setSorts(sorts: MutableList<SearchSortItem>) {
        mCategorys.clear()
        mCategorys.addAll(sorts)
        mSubCategoryAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Column count of the grid, and the span given to banner items.
         */
        val SPAN_COUNT = 3
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
