/*
 * Shows a two-pane category browser: a left list of categories and a child SearchSortFragment that
 * shows every category's items on the right. Cached categories are loaded first and flattened by
 * handleData into rightSorts, and the server is always asked for a fresh copy afterwards.
 * onSuccess rebuilds and re-caches only when the response string differs from the cached one. Left
 * clicks turn a category position into a flat index so the right pane can scroll there, and the
 * right pane reports its current section back through a check listener so the left list can
 * highlight it. handleData needs categoryAdapter and searchSortFragment, which initView and
 * createFragment set up.
 */
package com.lanrevik.renvara.activity_search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter
import com.evlatro.loadstate.LoadState
import com.evlatro.loadstate.LoadViewState
import com.evlatro.loadstate.NoDataLoadState
import com.evlatro.loadstate.NoNetWorkLoadViewState
import com.lanrevik.renvara.ApiUpdateSwitch
import com.lanrevik.renvara.BaseFragment
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.adapter.SearchSortLeftAdapter
import com.lanrevik.renvara.db.SearchSortDBUtils
import com.lanrevik.renvara.fragment.SearchSortFragment
import com.lanrevik.renvara.hybrid.EWUtils
import com.lanrevik.renvara.model.SearchSortItem
import com.lanrevik.renvara.model.SearchSortModel
import com.lanrevik.renvara.recyclerview.SearchSortHeadDecoration
import com.lanrevik.renvara.recyclerview.TobeQuotePriceItemDecoration
import com.lanrevik.renvara.utils.GsonParseUtil
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.RequestParams
import com.lanrevik.renvara.utils.RxjavaUtils
import io.reactivex.Observable
import org.json.JSONObject

class SearchFragment : BaseFragment() {

    /**
     * Set in createFragment, either to a new instance or to the one already registered under the
     * tag "searchsort".
     */
    lateinit var searchSortFragment: SearchSortFragment
    /**
     * The same list instance is handed to categoryAdapter, so clearing and refilling it here
     * changes the left list directly.
     */
    val categoryList = arrayListOf<SearchSortModel>()
    lateinit var categoryAdapter: SearchSortLeftAdapter
    lateinit var rootView: View
    /**
     * Set true by a left click so that the next check callback from the right pane clears it once
     * instead of re-highlighting the left list.
     */
    var isMoved: Boolean = false
    /**
     * The flattened right-pane list, with a header, nav items, empty padding cells and catalog
     * items for each category in order, shared with searchSortFragment.
     */
    val rightSorts = arrayListOf<SearchSortItem>()
    /**
     * Set false only when the cache returns an empty list. It decides the last argument of the
     * catalog request and whether an empty or failed response shows the no-data view.
     */
    var mLocalData = false
    /**
     * The cached catalog JSON, compared by hashCode in onSuccess to skip a rebuild when the server
     * data is unchanged.
     */
    var mLocalGsonStr: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_search, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var loadState = LoadState.newInstance()
        var container = requireView().findViewById<RelativeLayout>(R.id.lay_content)
        // On reload the no-network view is hidden once a connection exists, and the catalog is
        // fetched again only when there is no cached data on screen.
        mLoadState = loadState.register(container, object : LoadViewState.OnReloadListener {
            override fun reload() {
                if (MassageUtils.isNetworkConnected(context)) {
                    mLoadState.hideLoadViewState(NoNetWorkLoadViewState::class.java)
                }
                if (!mLocalData && MassageUtils.isNetworkConnected(context)) {
                    GetViewCatalogPages()
                }
            }
        })
        loadData()
    }

    fun initView() {
        categoryAdapter = SearchSortLeftAdapter(context!!, R.layout.item_searchsort_left, categoryList)
        requireView().findViewById<RecyclerView>(R.id.rv_sort).adapter = categoryAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_sort).addItemDecoration(TobeQuotePriceItemDecoration(context, 1, MassageUtils.dip2px(2f), R.color.bg_content))
        requireView().findViewById<RecyclerView>(R.id.rv_sort).layoutManager = LinearLayoutManager(context)
        categoryAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                if (searchSortFragment != null) {
                    isMoved = true
                    setChecked(position, true)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        createFragment()
    }

    override fun loadData() {
        super.loadData()
        getDataFromDB()
    }

    /**
     * Reads the stored categories through RxjavaUtils.observableToMain. On success it replaces
     * categoryList, rebuilds the right pane, loads the cached JSON and then still requests the
     * server. On error it shows the no-network view when offline and otherwise requests the
     * server.
     */
    fun getDataFromDB() {
        Observable.create<List<SearchSortModel>> { e -> e!!.onNext(SearchSortDBUtils.getInstance().findAllFromSP(context!!)) }
                .compose(RxjavaUtils.observableToMain())
                .subscribe({ items ->
                    mLocalData = if (items != null && items.size == 0) false else true
                    categoryList.clear()
                    categoryList.addAll(items)
                    handleData()
                    // This is read after handleData, so onSuccess can compare the server response
                    // against it.
                    mLocalGsonStr = MassageUtils.getFromSP(context!!,"searchsort_title","searchsort_key")
                    GetViewCatalogPages()
                }, { throwable ->
                    if (!MassageUtils.isNetworkConnected(context)) {
                        mLoadState.showLoadViewState(NoNetWorkLoadViewState::class.java)
                    } else {
                        GetViewCatalogPages()
                    }
                })
    }

    /**
     * Each category gets a header item carrying its bannerItems, title and the next category's
     * title. Its nav items, empty padding cells and catalog items follow, each tagged with the
     * category index so headers and scroll tracking can match them.
     */
    fun handleData() {
        rightSorts.clear()
        for ((index, item) in categoryList.withIndex()) {
            var nextTitle = if (index < categoryList.size - 1) categoryList.get(index + 1).title else ""
            //head之前的模块
            rightSorts.add(SearchSortItem("", item.title, "", -1, -1, "", true, false, false, false, item.bannerItems, index.toString(), item!!.title, nextTitle))
            //添加nav数据
            item.navigationItems?.forEach {
                it.bannerType = false
                it.nav = true
                it.tag = index.toString()
                it.parentTitle = item.title
                it.nextParentTitle = nextTitle
                it.empty = false
                rightSorts.add(it)
            }

            //添加填充数据(若nav不是spanCount的倍数，需要添加空布局补充)
            var spanCount = SearchSortFragment.SPAN_COUNT //固定配置
            // The category's navigationItems must be non-null here. As an example, with a span
            // count of 4 and 6 nav items, filledCount is 2 and emptyCount is 2, so the last two
            // nav items get lastrow and two empty cells are added.
            var filledCount = item.navigationItems?.size!! % spanCount //填充个数
            var emptyCount = spanCount - filledCount
            if (filledCount == 0) {
                emptyCount = 0
            } else {
                emptyCount = spanCount - filledCount
            }
            // A remainder of 0 means the last row is full, so the whole last span of nav items is
            // marked as lastrow.
            if (filledCount == 0) {
                filledCount = spanCount
            }
            if ((item.navigationItems?.size ?: 0) > 0) {
                for (i in 0..filledCount - 1) {
                    // These are the same objects already added to rightSorts, so the flag shows up
                    // in the right pane without adding them again.
                    item.navigationItems?.get(item.navigationItems!!.size - i - 1)!!.lastrow = true
                }
            }
            for (i in 0..emptyCount - 1) {
                // Padding cells keep the category tag but carry no title, so they only fill out
                // the last nav row.
                rightSorts.add(SearchSortItem("", "", "", -1, -1, "", false, true, true, true, arrayListOf(), index.toString(), "", ""))
            }
            //添加catalog数据
            item.catalogItems?.forEach {
                it.bannerType = false
                it.nav = false
                it.empty = false
                it.tag = index.toString()
                it.parentTitle = item.title
                it.nextParentTitle = nextTitle
                rightSorts.add(it)
            }
        }
        categoryAdapter.notifyDataSetChanged()

        // Passes the rebuilt list to the child fragment after the left list has been refreshed.
        searchSortFragment.setSorts(rightSorts)

    }


    /**
     * Picks the old form-parameter request or the newer JSON request by ApiUpdateSwitch. The last
     * argument is true only when there is no local data.
     */
    fun GetViewCatalogPages() {
        if (!ApiUpdateSwitch.isApiUpdated) {
            if (!mLocalData)
                request(RequestParams(), "GetViewCatalogPages", URL.HTTP_GetViewCatalogPages_OLD, true)
            else
                request(RequestParams(), "GetViewCatalogPages", URL.HTTP_GetViewCatalogPages_OLD, false)
        } else {
            if (!mLocalData)
                requestJ(JSONObject(), "GetViewCatalogPages", URL.HTTP_GetViewCatalogPages, true)
            else
                requestJ(JSONObject(), "GetViewCatalogPages", URL.HTTP_GetViewCatalogPages, false)
        }
    }

    /**
     * isLeft is true for a left-list click and false when the right pane reports the section it
     * has scrolled to.
     */
    private fun setChecked(position: Int, isLeft: Boolean) {
        if (isLeft) {
            categoryAdapter.checkItemClick(position)
            var index = 0
            // Sums the rows of every earlier category: nav items, catalog items and padding. For
            // example, a first category with 3 nav items, 2 catalog items and a span of 4 gives 3
            // + 2 + 1 = 6.
            for (i in 0..position - 1) {
                var catalogSize = categoryList.get(i).catalogItems?.size!!
                var navSize = categoryList.get(i).navigationItems?.size!!
                index += (catalogSize + navSize)
                var filledCount = categoryList.get(i).navigationItems?.size!! % SearchSortFragment.SPAN_COUNT //填充个数
                if (filledCount > 0) {
                    var emptyCount = SearchSortFragment.SPAN_COUNT - filledCount
                    index += (emptyCount)
                }
            }
            // Adds one header per earlier category, so category 1 in the example lands at flat
            // index 7, which is its header in rightSorts.
            index += position
            searchSortFragment.leftClick(index)
        } else {
            if (isMoved) {
                isMoved = false
            } else {
                categoryAdapter.checkItemClick(position)
            }
            // Stored as a string so it matches the tag values that handleData writes on items.
            SearchSortHeadDecoration.mCurrentTag = position.toString()
        }
        moveToCenter(position)
    }

    /**
     * Scrolls the left list so the chosen row's top moves to the vertical middle of the list. If
     * the row is not attached on screen, getChildAt returns null and nothing scrolls.
     */
    private fun moveToCenter(position: Int) {
        val n = requireView().findViewById<RecyclerView>(R.id.rv_sort)
        //记得要判断n是为在屏幕中，否则会有越界
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_sort).getLayoutManager() as LinearLayoutManager
        // Child views are indexed from the first visible row, so the adapter position is converted
        // to that index first.
        val childAt = n.getChildAt(position - layoutManager.findFirstVisibleItemPosition())
        if (childAt != null) {
            val y = childAt.getTop() - (requireView().findViewById<RecyclerView>(R.id.rv_sort).getHeight() / 2)
            requireView().findViewById<RecyclerView>(R.id.rv_sort).smoothScrollBy(0, y)
        }

    }

    /**
     * Builds a new SearchSortFragment with rightSorts as its argument. If the fragment manager
     * already holds one under "searchsort", that one is reused, shown and given a listener bound
     * to this instance, and the new one is dropped.
     */
    private fun createFragment() {
        val transaction = requireFragmentManager().beginTransaction()
        searchSortFragment = SearchSortFragment()
        val bundle = Bundle()
        bundle!!.putSerializable("category", rightSorts)
        searchSortFragment.arguments = bundle
        searchSortFragment.setCheckListener(object : SearchSortHeadDecoration.CheckListener {
            override fun check(position: Int, isScroll: Boolean) {
                setChecked(position, isScroll)
            }
        })
        if (requireFragmentManager().findFragmentByTag("searchsort") != null) {
            searchSortFragment = requireFragmentManager().findFragmentByTag("searchsort") as SearchSortFragment
            searchSortFragment.setCheckListener(object : SearchSortHeadDecoration.CheckListener {
                override fun check(position: Int, isScroll: Boolean) {
                    setChecked(position, isScroll)
                }
            })
            transaction.show(searchSortFragment).commit()
        } else {
            transaction.add(R.id.lin_fragment, searchSortFragment, "searchsort")
            transaction.commit()
        }

    }

    /**
     * For request code 1000, the "text" extra is treated as a product id and opened through
     * EWUtils.toProductDetail.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (data != null) {
                var productId = data.getStringExtra("text")

                EWUtils.toProductDetail(activity, productId)
            }
        }
    }

    /**
     * The response holds a method name and a body string. The old API puts the list under "Data"
     * and the new one under "data".
     */
    override fun onSuccess(json: String?) {
        super.onSuccess(json)
        var jobj = JSONObject(json)
        var body = JSONObject(jobj.optString("body"))
        var path = jobj.optString("method")
        try {
            if ("GetViewCatalogPages" == path) {
                var jobj = if (!ApiUpdateSwitch.isApiUpdated) body.optJSONArray("Data") else body.optJSONArray("data")
                var str = jobj?.toString()
                var items = if (str != null) GsonParseUtil.parseArray(str, SearchSortModel::class.java) else null
                // With an empty response and no cache, the no-data view is shown. With a cache,
                // the pane is rebuilt from the current categoryList and the stored
                // "searchsort_title" entry is deleted.
                if (items == null || items.size == 0) {
                    if (!mLocalData)
                        mLoadState.showLoadViewState(NoDataLoadState::class.java)
                    else{
                        handleData()
                        MassageUtils.deleteToSP(context,"searchsort_title")
                    }
                } else {
                    mLoadState.hideLoadViewState(NoDataLoadState::class.java)
                    // When the hashes are equal, the cached list stays as it is and nothing is
                    // saved again.
                    if (mLocalGsonStr.hashCode() != str?.hashCode()) {
                        categoryList.clear()
                        categoryList.addAll(items)
                        handleData()
                        MassageUtils.saveToSP(context,"searchsort_title","searchsort_key",str)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // After a parse error the no-data view appears only when there is no cached data
            // already on screen.
            if (!mLocalData)
                mLoadState.showLoadViewState(NoDataLoadState::class.java)
        }
    }

    /**
     * Failures are only passed on to BaseFragment.
     */
    override fun onFail(json: String?) {
        super.onFail(json)
    }
}
