/*
 * Shows a two-pane category browser: a left list of top-level categories and a SearchSortFragment
 * on the right that shows one flattened list of all their entries. loadData reads the cached
 * category list into categoryList. handleData then flattens it into rightSorts and hands that to
 * the fragment, and GetViewCatalogPages asks the server for fresh data. The reply comes back
 * through notifyDataChanged, which rebuilds and stores the list only when its JSON differs from
 * the stored copy. Left clicks and scroll callbacks from the fragment both go through setChecked,
 * which keeps the two panes in sync using the category index stored as each right row's tag.
 */
package com.lanrevik.renvara.activity_search

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter
import com.evlatro.loadstate.NoDataLoadState
import com.evlatro.loadstate.NoNetWorkLoadViewState
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.ApiUpdateSwitch
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.activity_main.MainActivity
import com.lanrevik.renvara.adapter.SearchSortLeftAdapter
import com.lanrevik.renvara.db.SearchSortDBUtils
import com.lanrevik.renvara.fragment.SearchSortFragment
import com.lanrevik.renvara.hybrid.EWUtils
import com.lanrevik.renvara.manager.SetStatusStrategry
import com.lanrevik.renvara.manager.StatusStrategry
import com.lanrevik.renvara.model.SearchSortItem
import com.lanrevik.renvara.model.SearchSortModel
import com.lanrevik.renvara.recyclerview.SearchSortHeadDecoration
import com.lanrevik.renvara.recyclerview.TobeQuotePriceItemDecoration
import com.lanrevik.renvara.utils.GsonParseUtil
import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.RequestParams
import com.lanrevik.renvara.utils.RxjavaUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_search2.*
import org.json.JSONObject

/**
 * 分类
 */
class SearchActivity2 : BaseActivity() {

    /**
     * Set in the initializer, so the layout id is already assigned when the constructor finishes
     * and before any lifecycle method runs.
     */
    init {
        activity_LayoutId = R.layout.activity_search2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title bar with its back button appears only when the application's gray-strategy
        // flag is on; otherwise it stays hidden.
        if (LesvinAppApplication.getApplication().isGrayStrategy) {
            rl_title.visibility = View.VISIBLE
            ll_back.setOnClickListener {
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            rl_title.visibility = View.GONE
        }
        SetStatusStrategry(StatusStrategry.WHITE, this)
        cancelFullProgressView()


    }

    /*页面item数据*/
    val categoryList = java.util.ArrayList<SearchSortModel>()
    /**
     * The flat list the fragment displays. For each category it holds a header row, the navigation
     * items, blank rows that fill the last grid row, and then the catalog items; setChecked's
     * index arithmetic depends on this exact order.
     */
    val rightSorts: ArrayList<SearchSortItem> = ArrayList()
    lateinit var categoryAdapter: SearchSortLeftAdapter
    /**
     * Set by a left click and cleared by the next non-left setChecked call, so that call does not
     * re-check the left item a second time.
     */
    var isMoved = false

    override fun initView() {
        super.initView()
        categoryAdapter = SearchSortLeftAdapter(this, R.layout.item_searchsort_left, categoryList)
        rv_sort.adapter = categoryAdapter
        rv_sort.addItemDecoration(TobeQuotePriceItemDecoration(this, 1, MassageUtils.dip2px(2f), R.color.bg_content))
        rv_sort.setLayoutManager(LinearLayoutManager(this))

        categoryAdapter.onItemClickListener = (object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                if (searchSortFragment != null) {
                    isMoved = true
                    setChecked(position, true)
                }
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }

        })

        // handleData and setChecked both use searchSortFragment, so the fragment must exist before
        // they run.
        createFragment()

    }

    override fun loadData() {
        super.loadData()

        getDataFromDB()
    }

    /**
     * The cached list is emitted through RxjavaUtils.observableToMain. On success it fills and
     * flattens categoryList and then always asks the server. If the read throws, for example
     * because the `!!` on a null result fails, the view shows the no-network state when offline
     * and otherwise still requests.
     */
    fun getDataFromDB() {
        /*
        最外层标题，例如汽配、内饰、外饰
         */
        Observable.create<List<SearchSortModel>> {
            var data = SearchSortDBUtils.getInstance().findAllFromSP(this);
            it.onNext(data!!)

        }.compose(RxjavaUtils.observableToMain())
                .subscribe({
                    // True only when the cache returned at least one category. When it is false,
                    // requests show a loading dialog and failures show the no-data state.
                    mLocalData = !(it != null && it.size == 0)
                    categoryList.clear()
                    categoryList.addAll(it)
                    handleData()
                    // The stored JSON string, which notifyDataChanged compares with the server
                    // reply to skip redundant rebuilds.
                    mLocalGsonStr = MassageUtils.getFromSP(this, "searchsort_title", "searchsort_key")
                    GetViewCatalogPages()
                }, {
                    if (!MassageUtils.isNetworkConnected(this)) {
                        mLoadState.showLoadViewState(NoNetWorkLoadViewState::class.java)
                    } else {
                        GetViewCatalogPages()
                    }

                })
    }

    fun handleData() {
        rightSorts.clear()
        categoryList.forEachIndexed { index, searchSortModel ->

            val nextTitle: String
            // The title of the following category, or "" for the last one, is copied onto the
            // header and every item of this category.
            if (index < categoryList.size - 1) {
                nextTitle = categoryList.get(index + 1).title

            } else {
                nextTitle = ""
            }

            // The header row takes the category's banners; its tag is the category index as a
            // string, and SearchSortHeadDecoration.mCurrentTag is compared against that tag.
            var header = SearchSortItem("", searchSortModel.title, "", -1, -1, "", true, false, false, false,
                    searchSortModel.bannerItems, "" + index, searchSortModel.title, nextTitle)
            rightSorts.add(header)

            searchSortModel.navigationItems?.forEach {
                it.bannerType = false
                it.nav = true
                it.tag = "" + index
                it.parentTitle = searchSortModel.title
                it.nextParentTitle = nextTitle
                it.empty = false
                rightSorts.add(it)

            }

            // Works out the size of the last grid row and how many blanks to pad. With a span
            // count of 3 and 7 navigation items, mRemainder is 1 and 2 blanks are added. With 6
            // items, mRemainder becomes 3 (a full last row) and no blanks are added.
            var mRemainder = searchSortModel.navigationItems!!.size % SearchSortFragment.SPAN_COUNT
            var mRemainder2 = SearchSortFragment.SPAN_COUNT - mRemainder
            if (mRemainder == 0) mRemainder2 = 0
            if (mRemainder == 0) mRemainder = SearchSortFragment.SPAN_COUNT
            // The guard avoids a negative index when there are no navigation items. The flagged
            // items are the same objects already added to rightSorts.
            if (searchSortModel.navigationItems!!.size > 0) {
                for (i in 0.rangeTo(mRemainder - 1)) {
                    searchSortModel.navigationItems!!.get(searchSortModel.navigationItems!!.size - i - 1).lastrow = true
                }
            }

            // Blank filler rows carry the category tag, so they still belong to this category's
            // section.
            for (i in 0..mRemainder2 - 1) {
                rightSorts.add(
                    SearchSortItem(
                        "", "", "", -1, -1, "", false, true, true, true, ArrayList(), "" + index,
                        "", ""
                    )
                )
            }


            // Catalog items start on a fresh row because of the padding above, and they receive no
            // lastrow flag.
            searchSortModel.catalogItems?.forEach {
                it.bannerType = false
                it.nav = false
                it.empty = false
                it.tag = "" + index
                it.parentTitle = searchSortModel.title
                it.nextParentTitle = nextTitle
                rightSorts.add(it)

            }


        }
        categoryAdapter.notifyDataSetChanged()
        if (searchSortFragment != null) {
            searchSortFragment.setSorts(rightSorts)
        }
    }

    var mLocalData = false
    /**
     * Retries the request only when nothing was cached and the device is online.
     */
    override fun reload() {
        super.reload()

        if (!mLocalData) {
            if (MassageUtils.isNetworkConnected(this)) {
                GetViewCatalogPages()
            }
        }
    }

    var mLocalGsonStr = ""
    fun GetViewCatalogPages() {
        // With cached data already on screen, the request runs without a blocking loading dialog.
        if (!mLocalData) {
            LoadingDialog.getInstance().ShowLoading(this, contentView, false)
        }
        // Both branches use the name "GetViewCatalogPages", which notifyDataChanged matches
        // against the reply's method field. The new API posts an empty JSON object, and the old
        // one posts empty RequestParams to its own URL.
        if (ApiUpdateSwitch.isApiUpdated) {
            val `object` = JSONObject()
            client.postRequestJ(
                "GetViewCatalogPages",
                URL.HTTP_GetViewCatalogPages,
                `object`,
                activityKey
            )

        } else {
            val params = RequestParams()
            client.postRequest(
                "GetViewCatalogPages",
                URL.HTTP_GetViewCatalogPages_OLD,
                params,
                activityKey
            )
        }
    }

    fun searchKeywordClick(v: View) {
        // Opens the keyword search activity with the extra "productlist" set to "1".
        startActivity(Intent(this, SearchKeywordDialogActivity::class.java).putExtra("productlist", "1"))
    }


    /**
     * checked状态
     *
     * @param position 第position个左边是checked状态
     * @param isLeft   是否是左边触摸引起的点击
     */
    private fun setChecked(position: Int, isLeft: Boolean) {
        if (isLeft) {
            categoryAdapter.checkItemClick(position)
            //左侧点击时需要将对应右侧列表最顶部的title置顶
            var num = 0
            // Finds the flat index of the header for this position. Each earlier category adds its
            // navigation items, blank padding (the same formula as handleData) and catalog items,
            // and the `+ position` adds one header per earlier category. With a span count of 3, a
            // category 0 with 4 navigation and 2 catalog items gives 4+2+2+1 = 9, the index of
            // category 1's header.
            for (i in 0..position - 1) {
                num += categoryList.get(i).catalogItems!!.size + categoryList.get(i).navigationItems!!.size
                if (categoryList.get(i).navigationItems!!.size % SearchSortFragment.SPAN_COUNT > 0) {
                    num += SearchSortFragment.SPAN_COUNT - categoryList.get(i).navigationItems!!.size % SearchSortFragment.SPAN_COUNT
                }

            }
            num += position
            searchSortFragment.leftClick(num)

        } else {
            // Skips re-checking once after a left click, because that item was already checked.
            if (isMoved) {
                isMoved = false
            } else {
                categoryAdapter.checkItemClick(position)
            }

            // Marks the visible section by tag, using the same index-string format as the tags set
            // in handleData.
            SearchSortHeadDecoration.mCurrentTag = "" + position
        }
        moveToCenter(position)
    }


    /**
     * 居中显示
     *
     * @param position
     */
    private fun moveToCenter(position: Int) {
        //将点击的position转换为当前屏幕上可见的item的位置以便于计算距离顶部的高度，从而进行移动居中
        val childAt = rv_sort.getChildAt(position - (rv_sort.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // getChildAt only sees attached views, so the position is offset by the first visible
        // item; rows off screen give null and cause no scroll.
        if (childAt != null) {
            // The distance that brings the row's top to mid-height. For example, a top of 800 in a
            // 1000-pixel list scrolls by 300; a negative value scrolls up.
            val y = childAt.top - rv_sort.height / 2
            rv_sort.smoothScrollBy(0, y)
        }
    }

    lateinit var searchSortFragment: SearchSortFragment
    private fun createFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // Reuses a fragment already registered under the tag "searchsort", otherwise creates one.
        // Arguments are set only on a fragment that is not yet added, and the check listener is
        // attached every time.
        searchSortFragment = supportFragmentManager.findFragmentByTag("searchsort") as? SearchSortFragment
            ?: SearchSortFragment()
        var b = Bundle()
        b.putSerializable("category", rightSorts)
        if (!searchSortFragment.isAdded) {
            searchSortFragment.arguments = b
        }

        searchSortFragment.setCheckListener(object : SearchSortHeadDecoration.CheckListener {
            override fun check(position: Int, isScroll: Boolean) {
                setChecked(position, isScroll)
            }

        })

        // An existing fragment is only shown; a new one is added into lin_fragment under the same
        // tag.
        if (supportFragmentManager.findFragmentByTag("searchsort") != null) {
            val f = supportFragmentManager.findFragmentByTag("searchsort")
            transaction.show(f!!).commit()
        } else {
            transaction.add(R.id.lin_fragment, searchSortFragment, "searchsort")
            transaction.commit()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with result data is handled: its "text" extra is passed to
        // EWUtils.toProductDetail.
        if (requestCode == 1000 && data != null) {
            val text = data.getStringExtra("text")
            EWUtils.toProductDetail(this, text)
        }
    }

    override fun notifyDataChanged(obj: JSONObject?) {
        super.notifyDataChanged(obj)
        try {
            val body = obj?.optJSONObject("body")
            val method = obj?.optString("method")
            if ("GetViewCatalogPages" == method) {
                var exObj: String
                // The old API returns the array under "Data" and the new one under "data".
                if (!ApiUpdateSwitch.isApiUpdated) {
                    exObj = body?.optJSONArray("Data").toString()
                } else {
                    exObj = body?.optJSONArray("data").toString()
                }
                val homegoodsListSun =
                    GsonParseUtil.parseArray(exObj, SearchSortModel::class.java)
                if (homegoodsListSun != null && homegoodsListSun.size != 0) {
                    mLoadState.hideLoadViewState(NoDataLoadState::class.java)

                    // Equal hashes are taken to mean the reply matches the cached list already
                    // shown, so nothing is rebuilt. Otherwise the list is replaced, flattened
                    // again and the new JSON is stored.
                    if (mLocalGsonStr.hashCode() == exObj.hashCode()) {
                    } else {
                        categoryList.clear()
                        categoryList.addAll(homegoodsListSun)
                        handleData()
                        MassageUtils.saveToSP(this, "searchsort_title", "searchsort_key", exObj);

                    }
                } else {
                    // An empty reply shows the no-data state when nothing was cached. With a
                    // cache, it re-flattens the current list and deletes the stored
                    // "searchsort_title" entry.
                    if (!mLocalData) {
                        mLoadState.showLoadViewState(NoDataLoadState::class.java)
                    } else {
                        handleData()
                        MassageUtils.deleteToSP(this, "searchsort_title")
                    }
                }

            }
        } catch (e: Exception) {
            // Parse errors surface as the no-data state only when no cached list is on screen.
            e.printStackTrace()
            if (!mLocalData) {
                mLoadState.showLoadViewState(NoDataLoadState::class.java)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null
            && event.action == KeyEvent.ACTION_DOWN
        ) {
            val parent = parent
            // When hosted inside MainActivity, Back switches to tab 0 instead of closing the
            // screen. Both paths consume the key event.
            if (parent is MainActivity) {
                val mainActivity = parent as MainActivity
                mainActivity.tab(0)
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)

    }
}
