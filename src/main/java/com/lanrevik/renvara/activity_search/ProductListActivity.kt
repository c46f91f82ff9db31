/*
 * Shows a searchable, filterable product list. It reads keyword, catalog, brand, trader and coupon
 * extras from the launching intent, can ask the server for a corrected keyword, and pages search
 * results into a RecyclerView. Each filter control (brand and category popup, sort popup,
 * attribute row, tire size popup, vehicle popup, side filter, quick-delivery toggle) writes into
 * shared fields such as select_brandId, click_catalogId, extMap_item, sort, tid and page, and
 * every search request is rebuilt from those fields. Requests go out through client under a name,
 * and notifyDataChanged dispatches replies by that name, sometimes chaining the next request. For
 * example, a brand reply triggers the category request, whose reply opens the brand popup.
 */
package com.lanrevik.renvara.activity_search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter
import com.valralio.base.emptyview.EmptyViewLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCarActivity
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils
import com.lanrevik.renvara.adapter.BannerImageAdapter
import com.lanrevik.renvara.model.Banner
import com.lanrevik.renvara.model.BrandNew
import com.lanrevik.renvara.model.CataLogJNew
import com.lanrevik.renvara.model.ChildAttrItem
import com.lanrevik.renvara.model.ColorSizeModel
import com.lanrevik.renvara.model.GroupAttrItem
import com.lanrevik.renvara.model.NewSearUserProductModel
import com.lanrevik.renvara.model.PickTireSize
import com.lanrevik.renvara.model.SelectChildAttrItems
import com.lanrevik.renvara.model.productlist.CarBrand
import com.lanrevik.renvara.utils.AppUtil
import com.lanrevik.renvara.utils.Constants
import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.utils.LogUtils
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.ScreenUtil
import com.lanrevik.renvara.utils.UIUtils
import com.lanrevik.renvara.utils.ViewBgUtil
import com.lanrevik.renvara.view.ChooseTireScalePopup
import com.lanrevik.renvara.view.FilterPopupWindow
import com.lanrevik.renvara.view.ProductListAttributePopup
import com.lanrevik.renvara.view.ProductListBrandPopupWindow
import com.lanrevik.renvara.view.ProductListCarPopupWindow
import com.lanrevik.renvara.view.ProductListCatalogPopupWindow
import com.lanrevik.renvara.view.ProductListFilterPopup
import com.lanrevik.renvara.view.StickyNavLayout
import com.yc.cn.ycbannerlib.banner.BannerView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProductListActivity : BaseActivity() {

    /**
     * Anchor view that the right-side filter popup is shown against in showFilterPopup.
     */
    lateinit var container: View

    /**
     * Flipped by filterByQuickDeliveryStatus and sent as cityQuicklySend in the search, category
     * and brand requests.
     */
    internal var quickDeliveryStatus: Boolean = false//是否筛选即时达
    /**
     * Adapter over groupAttrItems that renders one view per attribute row inside ll_attribute; it
     * is notified after each SearchAttrs reply.
     */
    internal lateinit var attrSingleAdapter: SingleAdapter<*>
    internal lateinit var attrVGUtil: VGUtil
    /**
     * Created on the first tap of the tire size row and reused after that; onDestroy dismisses it.
     */
    var chooseTireScalePopup: ChooseTireScalePopup? = null
    /**
     * Filled by the getTireSizes reply; until that reply arrives it is empty, and tapping the tire
     * size row does nothing.
     */
    var tireList: List<PickTireSize> = ArrayList()

    private var old_qTv: TextView? = null
    private var new_qTv: TextView? = null
    /**
     * Keyword typed by the user or passed in the intent; requests fall back to it whenever q_new
     * is empty.
     */
    private var q: String? = ""
    /**
     * Corrected keyword returned by GetKeyWord; while it is non-empty, every request sends it
     * instead of q.
     */
    private var q_new: String? = null

    internal lateinit var et_Search: TextView
    internal lateinit var adapter: CommonAdapter<NewSearUserProductModel>
    internal lateinit var iv_searchuserproduct_left: ImageView
    internal lateinit var tv_line: TextView

    internal lateinit var ll_car: LinearLayout
    internal lateinit var ll_car_name_container: LinearLayout
    internal lateinit var ll_car_name_wrap: LinearLayout
    internal lateinit var iv_car_arrow: ImageView
    internal lateinit var tv_car_name: TextView
    internal lateinit var tv_car_vehicle_title: TextView

    /**
     * Each of these four flags holds "1" when its option is set in the filter popup; requests turn
     * them into booleans with equals("1"), so any other value counts as off.
     */
    var is_self = ""
    var is_post = ""
    var is_stock = ""
    var is_group = ""
    /**
     * Vehicle filter sent as tid; an empty string means no vehicle is selected, and selectCar
     * colors the vehicle title red when it is non-empty.
     */
    var tid = ""
    /**
     * Set together with suggestId from the intent; the suggestion id is attached to a request only
     * while the keyword being sent still equals this value.
     */
    private var prev_keyword = ""
    private var suggestId = 0//联想词语id
    internal lateinit var ivDeleteText: ImageView
    /**
     * Cart count last reported by the server; it is incremented locally after each successful add
     * so the badge updates without another query.
     */
    internal var shopCartNum = 0
    internal lateinit var ll_search_bac: LinearLayout
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var fl_data: ViewGroup
    internal lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Shows or removes the empty-state view over fl_data depending on whether the first page of
     * results is empty.
     */
    internal var mEmptyViewLayoutManager: EmptyViewLayoutManager? = null
    internal lateinit var rlSearchFrameDelete: ViewGroup
    internal lateinit var tv_product_list_cart: TextView
    internal lateinit var frame_floating: FrameLayout

    /**
     * Number of the next page to request; a reply that brings results increments it, and any new
     * filter must reset it to 1 so that the reply replaces the list.
     */
    internal var page = 1
    var tireWidth = ""
    var ratio = ""
    var diameter = ""
    private var search_hint_layout: ViewGroup? = null

    /**
     * Sort code sent as "sort"; only the sort popup in showProductListHeadPopup changes it.
     */
    internal var sort = defaultOrderType
    var total = 0
    /**
     * Same list instance that GoodsListAdapter was built with; the search reply clears and appends
     * to it in place and then calls notifyDataSetChanged.
     */
    internal var searchUserProductModels: MutableList<NewSearUserProductModel> = ArrayList()
    /**
     * Replaced by each category reply and handed to the brand popup together with click_catalogId.
     */
    internal var cataLogs: MutableList<CataLogJNew> = ArrayList()

    /**
     * Currently selected catalog id; an empty value means no catalog. It decides whether
     * attributes are requested and whether the brand/category header is drawn red.
     */
    internal var click_catalogId = ""//分类ID
    /**
     * Shared with AttrDownAdapter and cleared and refilled in place by the SearchAttrs reply, so
     * the adapter always sees the current rows.
     */
    internal var groupAttrItems: MutableList<GroupAttrItem>? = ArrayList()
    /**
     * Maps each attribute value to whether it is chosen; only entries mapped to true are sent in
     * "attr". clearAttr empties it.
     */
    internal var extMap_item: MutableMap<ChildAttrItem, Boolean> = HashMap()

    /**
     * Both maps are keyed by attribute row position; attributeSelectList keeps the flattened
     * values from the last tap on each row, and a category reply clears both maps.
     */
    internal var attributeSelectViews: MutableMap<Int, Boolean> = HashMap()
    internal var attributeSelectList: MutableMap<Int, List<ChildAttrItem>> = HashMap()
    /**
     * Brands from the latest brand reply; it is reassigned to the parsed list, so code holding the
     * old list keeps stale data.
     */
    internal var arrayBrand: MutableList<BrandNew> = ArrayList()

    /**
     * Keyed by brand name, not uid; the brand reply marks as true each brand whose uid appears in
     * select_brandId.
     */
    internal var brands_select: MutableMap<String, Boolean> = HashMap()
    /**
     * Comma-separated brand uids; every request splits it and drops trailing empty pieces before
     * sending it as a JSON array.
     */
    internal var select_brandId: String? = ""
    /**
     * Brand passed in by the intent; brand queries send the brand list only while select_brandId
     * still equals it.
     */
    internal var ext_brandId: String? = ""
    internal lateinit var viewPager: BannerView
    private val listBanner = ArrayList<Banner>()
    /**
     * Maps the letter before " - " in each car brand string to the brands under it; rebuilt on
     * every SearchCarBrand reply.
     */
    private val carBrandMap = HashMap<String, ArrayList<CarBrand.Brand>>()
    internal lateinit var horizontal_category: HorizontalScrollView
    internal lateinit var rl_viewpager: RelativeLayout
    /**
     * Sent as a one-element array under trader_uid in every product search.
     */
    private var trader_uid: String? = ""//供应商ID
    internal lateinit var stickyNavLayout: StickyNavLayout
    private lateinit var ll_filter: View
    internal lateinit var ll_brand: LinearLayout
    internal lateinit var ll_complex: LinearLayout
    internal lateinit var tv_complex: TextView
    internal lateinit var ll_attribute: LinearLayout
    internal lateinit var ll_bar: LinearLayout

    /**
     * Label from the intent that addSearchView shows as a removable chip in place of the search
     * box.
     */
    private var appoint_content = ""

    /**
     * The popups below are created lazily on first use and reused afterwards; onDestroy dismisses
     * all of them.
     */
    var catalogPopupWindow: ProductListCatalogPopupWindow? = null
    internal var brandPopupWindow: ProductListBrandPopupWindow? = null
    internal var attributePopupWindow: ProductListAttributePopup? = null

    var filterPopupWindow: FilterPopupWindow? = null
    internal var carPopupWindow: ProductListCarPopupWindow? = null
    internal var productListHeadPopup: ProductListFilterPopup? = null

    /**
     * Coupon id and type from the intent, passed unchanged as couponId and couponType in the
     * search, category and brand requests.
     */
    var getExtras_couponId: String? = ""
    var getExtras_crashType: String? = ""

    companion object {
        //请求与响应的识别码
        private val SEARCH_REQUEST_CODE = 10000
        /**
         * Sort code that the default option of the sort popup restores.
         */
        private val defaultOrderType = 7//默认的排序方式

        /**
         * Puts every extra as a String; an empty catalogId or brandId leaves that filter off,
         * because getIntentExtras checks each value for emptiness.
         */
        fun startActivity(context: Context, catalogId: String, brandId: String, keyword: String,
                          traderid: String, appoint_content: String) {
            context.startActivity(Intent(context, ProductListActivity::class.java)
                    .putExtra("catalogId", catalogId)
                    .putExtra("brandId", brandId)
                    .putExtra("keyword", keyword)
                    .putExtra("traderid", traderid)
                    .putExtra("appoint_content", appoint_content))

        }

        /**
         * suggestId is stored as a String extra and parsed back to an Int in getIntentExtras.
         */
        fun startActivity(context: Context, catalogId: String, brandId: String, keyword: String,
                          traderid: String, appoint_content: String, suggestId: Int) {
            context.startActivity(Intent(context, ProductListActivity::class.java)
                    .putExtra("catalogId", catalogId)
                    .putExtra("brandId", brandId)
                    .putExtra("keyword", keyword)
                    .putExtra("traderid", traderid)
                    .putExtra("appoint_content", appoint_content)
                    .putExtra("suggestId", suggestId.toString()))

        }

        /**
         * Coupon variant; the coupon id and type are later sent unchanged with each request.
         */
        fun startActivity(context: Context, catalogId: String, brandId: String, keyword: String,
                          traderid: String, appoint_content: String, getExtras_couponId: String,
                          getExtras_crashType: String) {
            context.startActivity(Intent(context, ProductListActivity::class.java)
                    .putExtra("catalogId", catalogId)
                    .putExtra("brandId", brandId)
                    .putExtra("keyword", keyword)
                    .putExtra("traderid", traderid)
                    .putExtra("appoint_content", appoint_content)
                    .putExtra("getExtras_couponId", getExtras_couponId)
                    .putExtra("getExtras_crashType", getExtras_crashType))

        }

        /**
         * Gives other classes read access to the private request code so they can match it.
         */
        fun getSEARCH_REQUEST_CODE(): Int {
            return SEARCH_REQUEST_CODE
        }
    }


    /**
     * Runs at construction, so the layout id is already set before onCreate is called.
     */
    init {
        activity_LayoutId = R.layout.activity_product_list
    }

    /**
     * new q tv 文本内容
     */
    private val newTvText: String
        get() {
            // Builds the "showing results for" line from q_new and keeps only its first five
            // characters. For example, "abcdefgh" becomes "abcde..." inside the quotes, while a
            // keyword of five characters or fewer is kept whole.
            val textStrBuilder = StringBuilder()
            textStrBuilder.append("为您显示\"")
            if (TextUtils.isEmpty(q_new)) {
                textStrBuilder.append(q_new)
            } else {
                if (q_new!!.length > 5) {
                    textStrBuilder.append(q_new!!.substring(0, 5))
                    textStrBuilder.append("...")
                } else {
                    textStrBuilder.append(q_new)
                }
            }
            textStrBuilder.append("\"的相关结果，")
            return textStrBuilder.toString()
        }

    /**
     * old q tv 文本内容
     */
    private val oldTvText: String
        get() {
            // Builds the "still search" link from q with the same five-character cut, wrapped in
            // <u> tags because showSearchHint passes it through Html.fromHtml.
            val textStrBuilder = StringBuilder()
            textStrBuilder.append("<u>")
            textStrBuilder.append("仍然搜索\"")
            if (TextUtils.isEmpty(q)) {
                textStrBuilder.append(q)
            } else {
                if (q!!.length > 5) {
                    textStrBuilder.append(q!!.substring(0, 5))
                    textStrBuilder.append("...")
                } else {
                    textStrBuilder.append(q)
                }
            }
            textStrBuilder.append("\"")
                    .append("</u>")
            return textStrBuilder.toString()
        }

    /**
     * The order matters: extras must be read first so that q and click_catalogId are set before
     * initData decides which request to send. Tire sizes are fetched independently so the tire
     * size popup has data later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white_text_color), 0)
        StatusBarUtil.setLightMode(this)
        getIntentExtras()
        getTireSizes()
        initData()
    }

    /**
     * With a keyword, the correction request goes out first and its GetKeyWord reply calls
     * getData, so the search runs once with the final keyword; without a keyword, the search
     * starts at once.
     */
    private fun initData() {
        if (!TextUtils.isEmpty(q)) {
            getKeyWord(q)
        } else {
            getData()
        }
    }

    /**
     * Always searches; attributes are fetched only when a catalog is selected, since SearchAttrs
     * needs a catalog id.
     */
    private fun getData() {
        SearchProduct()
        if (!TextUtils.isEmpty(click_catalogId)) {
            GetCatalogAttributes(click_catalogId)
        }
    }

    /**
     * 添加购物车
     */
    fun AddToCart(product: ColorSizeModel.ColorSizeProduct, num: String) {
        // The loading overlay covers the content while the add runs. userProductId is put first
        // and then overwritten by groupId for package items, so a product with groupId "g1" is
        // sent as productType 1 with userProductId "g1"; otherwise it is sent as productType 0.
        LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup, false)
        val params = JSONObject()
        params.put("cartType", "general_car")
        params.put("cityId", Constants.locationBean.cityId)
        params.put("productCount", num)
        params.put("userProductId", product.userProductId)
        if (TextUtils.isEmpty(product.groupId)) {
            params.put("productType", 0)
            params.put("userProductId", product.userProductId)
        } else {  //套餐
            params.put("productType", 1)
            params.put("userProductId", product.groupId)
        }
        client.postRequestJ("AddProductToCart", URL.HTTP_URL_AddProductToCart, params, activityKey)
    }


    /**
     * tv_line and et_Search are lateinit and must already be bound by initView when this runs.
     * Nothing is read when the intent has no extras.
     */
    private fun getIntentExtras() {
        val extras = intent.extras ?: return
        // A non-empty catalog or brand from the caller paints the brand/category header red so the
        // user can see that a filter is active.
        if (extras.containsKey("catalogId")) {// 是否是从分类页进来的
            click_catalogId = extras.getString("catalogId") ?: ""
            if (!TextUtils.isEmpty(click_catalogId)) {
                findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.accent_red))
                findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.accent_red))
                tv_line.setTextColor(resources.getColor(R.color.accent_red))
                (findViewById<ImageView>(R.id.iv_brand))
                        .setImageDrawable(resources.getDrawable(R.drawable.popup_red_down))
            }
        }
        if (extras.containsKey("brandId")) {//是否是从品牌页进来
            // Both fields start equal; later brand queries use that equality to tell whether the
            // brand is still the one passed in.
            select_brandId = extras.getString("brandId")
            ext_brandId = extras.getString("brandId")
            if (!TextUtils.isEmpty(select_brandId)) {
                findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.accent_red))
                findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.accent_red))
                tv_line.setTextColor(resources.getColor(R.color.accent_red))
                (findViewById<ImageView>(R.id.iv_brand))
                        .setImageDrawable(resources.getDrawable(R.drawable.popup_red_down))
            }
        }
        if (extras.containsKey("getExtras_couponId")) {
            getExtras_couponId = extras.getString("getExtras_couponId")
        }
        if (extras.containsKey("getExtras_crashType")) {
            getExtras_crashType = extras.getString("getExtras_crashType")
        }

        if (extras.containsKey("appoint_content")) {
            // A non-empty label replaces the search box with a removable chip through
            // addSearchView.
            appoint_content = extras.getString("appoint_content", "")
            if (!TextUtils.isEmpty(appoint_content))
                addSearchView(appoint_content)
        }
        // The keyword is taken only when non-empty; otherwise q keeps its default empty value and
        // initData goes straight to the search.
        if (extras.containsKey("keyword") && !TextUtils.isEmpty(extras.getString("keyword"))) {
            q = extras.getString("keyword")
            et_Search.setVisibility(View.VISIBLE)
            et_Search.setText(q)
        }
        if (extras.containsKey("traderid")) {
            trader_uid = extras.getString("traderid")
        }
        //联想词语相关
        if (extras.containsKey("suggestId")) {
            // The id arrives as a String and is parsed with toInt, so a non-numeric value throws
            // here; prev_keyword records the keyword it belongs to.
            suggestId = extras.getString("suggestId")?.toInt() ?: 0
            prev_keyword = extras.getString("keyword") ?: ""
        }
    }

    private fun initSearchHintView() {
        // Binds the hint row that offers to search the original keyword after a correction.
        search_hint_layout = findViewById<ViewGroup>(R.id.search_hint_layout)
        old_qTv = findViewById<TextView>(R.id.old_q)
        new_qTv = findViewById<TextView>(R.id.new_q)
        old_qTv!!.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
        old_qTv!!.getPaint().setAntiAlias(true)//抗锯齿
        // Reverts to the original keyword: it clears q_new, the brand, catalog and tire size
        // filters, and paging, resets the header colors, searches again, and then hides the hint,
        // which showSearchHint would hide anyway because q_new is now empty.
        old_qTv!!.setOnClickListener(View.OnClickListener {
            q_new = ""
            ll_search_bac.visibility = View.GONE
            et_Search.setVisibility(View.VISIBLE)
            et_Search.setText(q)
            page = 1
            brands_select.clear()
            select_brandId = ""
            click_catalogId = ""
            clearTire()
            findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.light_deep_gray))
            findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.light_deep_gray))
            tv_line.setTextColor(resources.getColor(R.color.light_deep_gray))
            (findViewById<ImageView>(R.id.iv_brand)).setImageDrawable(resources.getDrawable(R.drawable.popup_black_down))
            getData()
            showSearchHint(false)
        })
    }

    /**
     * Binds every view and wires every listener; the lateinit view fields are unusable until this
     * has run.
     */
    override fun initView() {
        super.initView()
        initSearchHintView()
        container = findViewById(R.id.container)
        iv_searchuserproduct_left = findViewById(R.id.iv_searchuserproduct_left)
        ll_car_name_container = findViewById(R.id.ll_car_name_container)
        ll_car_name_wrap = findViewById(R.id.ll_car_name_wrap)
        iv_car_arrow = findViewById(R.id.iv_car_arrow)
        tv_car_vehicle_title = findViewById(R.id.tv_car_vehicle_title)
        tv_line = findViewById(R.id.tv_line)
        // Gives the vehicle chip a filled rounded background with a radius of 29dp converted to
        // pixels.
        ViewBgUtil.setShapeBg(ll_car_name_wrap, Color.parseColor("#FFFFF5E0"),
                UIUtils.dip2px(this, 29).toInt())
        tv_car_name = findViewById(R.id.tv_car_name)
        iv_searchuserproduct_left.setOnClickListener(View.OnClickListener { finish() })

        ivDeleteText = findViewById(R.id.ivDeleteText)
        // Clearing the text also reopens the keyword dialog with empty text; its result comes back
        // through onActivityResult under SEARCH_REQUEST_CODE.
        ivDeleteText.setOnClickListener(View.OnClickListener {
            et_Search.setText("")
            startActivityForResult(Intent(this, SearchKeywordDialogActivity::class.java).putExtra("productlist", "2").putExtra("text", ""), SEARCH_REQUEST_CODE)
        })

        tv_product_list_cart = findViewById(R.id.tv_product_list_cart)

        frame_floating = findViewById(R.id.frame_floating)
        // The cart opens only for a logged-in user whose customerType is not "2"; other taps do
        // nothing.
        frame_floating.setOnClickListener(View.OnClickListener {
            if (LesvinAppApplication.getUsers() != null) {
                if (LesvinAppApplication.getUsers()!!.customerType != "2") {
                    val cartIntent = Intent(this, ShoppingCarActivity::class.java)
                    cartIntent.putExtra("isMain", false)
                    startActivity(cartIntent)
                }
            }
        })

        et_Search = findViewById(R.id.et_Search)
        rlSearchFrameDelete = findViewById(R.id.rlSearchFrameDelete)
        // The search frame, and the search text below, both open the keyword dialog prefilled with
        // the current text.
        rlSearchFrameDelete.setOnClickListener(View.OnClickListener {
            val text = et_Search.getText().toString()
            startActivityForResult(Intent(this, SearchKeywordDialogActivity::class.java).putExtra("productlist", "2").putExtra("text", text), SEARCH_REQUEST_CODE)
        })
        // Made non-focusable so that a tap opens the keyword dialog instead of the keyboard.
        et_Search.setFocusable(false)
        (et_Search).setOnClickListener(View.OnClickListener {
            val text = et_Search.getText().toString()
            startActivityForResult(Intent(this, SearchKeywordDialogActivity::class.java).putExtra("productlist", "2").putExtra("text", text), SEARCH_REQUEST_CODE)
        })
        et_Search.addTextChangedListener(SearchTextWatcher(this))

        ll_search_bac = findViewById(R.id.ll_search_bac)


        recyclerView = findViewById(R.id.recyclerView)
        fl_data = findViewById(R.id.fl_data)
        refreshLayout = findViewById(R.id.refreshLayout)
        // Pull-to-refresh is off; load-more calls SearchProduct with the current page, which
        // already holds the next page number because each reply with results increments it.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener {
            SearchProduct()
        }
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        adapter = GoodsListAdapter(this, searchUserProductModels)
        recyclerView.setAdapter(adapter)

        viewPager = findViewById(R.id.viewpager)
        rl_viewpager = findViewById(R.id.view)
        stickyNavLayout = findViewById(R.id.stickyNavLayout)

        //头部views
        ll_filter = findViewById(R.id.ll_filter)
        ll_filter.setOnClickListener{
            showFilterPopup()
        }
        ll_brand = findViewById(R.id.ll_brand)
        ll_brand.setOnClickListener{
            SearchProductBrand()
        }
        findViewById<LinearLayout>(R.id.ll_quick_delivery).setOnClickListener {
            filterByQuickDeliveryStatus()
        }
        ll_complex = findViewById(R.id.ll_complex)
        ll_complex.setOnClickListener{
            showProductListHeadPopup()
        }

        ll_bar = findViewById(R.id.ll_bar)
        // The bar is sized to the full screen width and 50dp high, because popups anchored to it
        // use its bounds.
        ll_bar.layoutParams = LinearLayout.LayoutParams(MassageUtils.getSceenWidth(), MassageUtils.dip2px(50f))
        ll_attribute = findViewById(R.id.ll_attribute)
        horizontal_category = findViewById(R.id.horizontal_category)
        tv_complex = findViewById(R.id.tv_complex)

        ll_car = findViewById(R.id.ll_car)
        ll_car.setOnClickListener { selectCar() }

        attrSingleAdapter = AttrDownAdapter(this, groupAttrItems)
        // On a row tap, flattens the row's grouped values into one list. For example, a row whose
        // values were grouped as 3, 3 and 1 yields 7 values. The list is stored under the row
        // position.
        attrVGUtil = VGUtil(ll_attribute, attrSingleAdapter) { vg, view, position ->
            val list = ArrayList<ChildAttrItem>()
            var txt_category = view.findViewById<TextView>(R.id.txt_category)
            val itemscount = groupAttrItems!![position].items.size
            for (i in 0 until itemscount) {
                list.addAll((groupAttrItems!![position].items[i] as SelectChildAttrItems).childAttrItems)
            }
            // The tire size row opens the tire popup; every other row opens the generic attribute
            // popup with the flattened list.
            if ("规格" == groupAttrItems!![position].attributeName) {
                initChooseTireScalePopup(CategoryPopupShowListener(this@ProductListActivity, txt_category), CategoryPopupDismissListener(this@ProductListActivity, txt_category))
            } else {
                showAttributePopup(list, AttributePopupShowListener(this@ProductListActivity, position, txt_category), AttrAdapterRefreshDismissListener(this@ProductListActivity))
            }
            attributeSelectList[position] = list
        }
        attrVGUtil.bind()
        mEmptyViewLayoutManager = EmptyViewLayoutManager.newInstance()

        // Tapping the vehicle chip hides it, clears tid, resets paging and deselects the brand in
        // the car popup. It sends no request, so the next search simply goes out with an empty
        // tid.
        ll_car_name_wrap.setOnClickListener(View.OnClickListener {
            ll_car_name_container.setVisibility(View.GONE)
            tid = ""
            page = 1
            iv_car_arrow.setImageDrawable(resources.getDrawable(R.drawable.popup_black_down))
            tv_car_vehicle_title.setTextColor(resources.getColor(R.color.light_deep_gray))
            if (carPopupWindow != null) {
                carPopupWindow!!.selectAllBrand()//取消选择
            }
        })
    }


    /**
     * Refreshes the cart badge on every resume, but only for a user whose isCheck is "1";
     * otherwise the floating cart is hidden while keeping its layout space.
     */
    override fun onResume() {
        super.onResume()
        //判断是否登录显示右侧购物车
        if (null != LesvinAppApplication.users && "1" == LesvinAppApplication.getUsers()!!.isCheck) {
            getShoppingcarNum()
            frame_floating.setVisibility(View.VISIBLE)
        } else {
            frame_floating.setVisibility(View.INVISIBLE)
        }
    }


    fun BrannerData(branner_word: String?) {
        // The corrected keyword takes precedence over the passed word, and a null word is sent as
        // an empty string.
        val params = com.lanrevik.renvara.utils.RequestParams()
        params.put("option", "GetProductsList_Branner")
        if (!TextUtils.isEmpty(q_new)) {
            params.put("keyWords", q_new)
        } else {
            params.put("keyWords", branner_word ?: "")
        }
        client.postRequest("GetProductsList_Branner", URL.HTTP_URL_GetProductsList_Branner, params, activityKey)
    }

    //获取筛选属性
    internal fun GetCatalogAttributes(catalogID: String) {
        // Clears attribute and tire size selections first so that values from the previous catalog
        // are not sent, then asks for the new catalog's attributes.
        clearAttr()
        val params = com.lanrevik.renvara.utils.RequestParams()
        params.put("option", "SearchAttrs")
        params.put("catalog", catalogID)
        this.SearchAttrs(catalogID)
    }

    private fun getKeyWord(keyword: String?) {
        // Sends the raw keyword for correction; the GetKeyWord reply in notifyDataChanged decides
        // between q and a corrected q_new.
        val params = JSONObject()
        try {
            params.put("keyword", keyword)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        client.postRequestJ("GetKeyWord", URL.getKeyWord, params, activityKey, 1)
    }

    /**
     * 新版搜索商品
     */
    internal fun SearchProduct() {
        // The overlay is shown only for page 1, so load-more does not cover the list. For example,
        // select_brandId "12,34," splits to "12", "34" and a trailing empty piece, dropLastWhile
        // removes that piece, and the request carries the array ["12","34"], while an empty value
        // gives [].
        if (page == 1) {
            LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup, false)
        }
        val params = JSONObject()
        try {
            params.put("option", "SearchUserProduct")
            if (!TextUtils.isEmpty(q_new)) {
                params.put("keyword", q_new)
            } else {
                params.put("keyword", q)
            }
            val brandId = select_brandId!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var brandsStr = ""

            try {
                brandsStr = JSON.toJSON(brandId).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            params.put("brand", JSONArray(brandsStr))

            // The catalog is sent as a one-element array, for example "5" becomes ["5"].
            if (click_catalogId != "-1" || click_catalogId != "") {
                val catalogu = JSON.toJSONString(listOf(click_catalogId))
                params.put("category", JSONArray(catalogu))
            }

            //拼装属性
            val array_params = JSONArray()
            // Only chosen values are sent. For example, {a: true, b: false} contributes a single
            // {key, value} pair, for a.
            for ((key, value) in extMap_item) {
                val `object` = JSONObject()

                try {

                    if (value) {
                        `object`.put("key", key.key)
                        `object`.put("value", key.value)
                        array_params.put(`object`)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // Tire width, ratio and diameter each become one more key/value pair in the same
            // "attr" array, under the fixed keys shown, and only when they are non-empty.
            if (!TextUtils.isEmpty(tireWidth)) {
                val `object` = JSONObject()
                `object`.put("key", "30101")
                `object`.put("value", tireWidth)
                array_params.put(`object`)
            }
            if (!TextUtils.isEmpty(ratio)) {
                val `object` = JSONObject()
                `object`.put("key", "30102")
                `object`.put("value", ratio)
                array_params.put(`object`)
            }
            if (!TextUtils.isEmpty(diameter)) {
                val `object` = JSONObject()
                `object`.put("key", "30103")
                `object`.put("value", diameter)
                array_params.put(`object`)
            }
            val array_str = array_params.toString()
            params.put("attr", JSONArray(array_str))

            // Coordinates are sent as strings, while the four option flags are sent as booleans
            // derived from their "1" values.
            params.put("lat", Constants.locationBean.latitude.toString() + "")
            params.put("lon", Constants.locationBean.longitude.toString() + "")
            params.put("self", is_self.equals("1"))
            params.put("post", is_post.equals("1"))
            params.put("group", is_group.equals("1"))
            params.put("stock", is_stock.equals("1"))

            params.put("province", Constants.locationBean.provinceId)
            params.put("city", Constants.locationBean.cityId)
            val s = listOf(trader_uid!!.toString() + "")
            val sro = JSON.toJSONString(s)
            params.put("trader_uid", JSONArray(sro))

            // Page size is fixed at 10, and pageNum comes from page as it stands when the request
            // is built.
            params.put("sort", sort.toString() + "")
            params.put("pageNum", page.toString() + "")
            params.put("couponId", getExtras_couponId)//优惠券ID
            params.put("couponType", getExtras_crashType)
            params.put("pageSize", "10")
            params.put("cityQuicklySend", quickDeliveryStatus)
            params.put("tid", tid)

            //保存联想词语ID
            if (prev_keyword.equals(params.optString("keyword"))) {
                params.put("suggestId", suggestId)
            }
            client.postRequestJ("SearchUserProduct", URL.NEW_QUERY_PRODUCT_LIST, params, activityKey, true)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun showSearchHint(showHintLayout: Boolean) {
        // The hint makes sense only when both an original and a corrected keyword exist, so it is
        // hidden whenever either one is empty, whatever the flag says.
        if (TextUtils.isEmpty(q_new) || TextUtils.isEmpty(q)) {
            search_hint_layout!!.setVisibility(View.GONE)
            return
        }
        if (showHintLayout) {
            search_hint_layout!!.setVisibility(View.VISIBLE)
            new_qTv!!.setText(newTvText)
            old_qTv!!.setText(Html.fromHtml(oldTvText))
        } else {
            search_hint_layout!!.setVisibility(View.GONE)
        }
    }

    /**
     * 新版搜索商品类别
     */
    private fun SearchProductCategory() {
        // Called from the brand reply. It shows a second overlay over the brand popup when that
        // popup is open. Attributes are sent empty, and sort and page are sent as empty strings,
        // because this request lists categories, not products.
        if (brandPopupWindow != null && brandPopupWindow!!.isShowing) {//判断是否可以更新数据
            LoadingDialog.getInstance().ShowLoading(this, brandPopupWindow!!.contentView, false)
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup, false)
        val params = JSONObject()
        try {
            params.put("option", "SearchProductCategory")
            params.put("isPlus", 1)
            if (!TextUtils.isEmpty(q_new)) {
                params.put("keyword", q_new)
            } else {
                params.put("keyword", q)
            }

            val brandId = select_brandId!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var brandsStr = ""

            try {
                brandsStr = JSON.toJSON(brandId).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            params.put("brand", JSONArray(brandsStr))

            if (click_catalogId != "-1") {
                params.put("category", JSONArray(JSON.toJSONString(listOf(click_catalogId))))
            }
            params.put("attr", JSONArray())
            params.put("tid", "")

            params.put("lat", Constants.locationBean.latitude.toString() + "")
            params.put("lon", Constants.locationBean.longitude.toString() + "")
            params.put("post", "")
            params.put("self", "")
            params.put("group", "")
            params.put("province", Constants.locationBean.provinceId.toString() + "")
            params.put("city", Constants.locationBean.cityId.toString() + "")
            params.put("sort", "")
            params.put("couponId", getExtras_couponId)//优惠券ID
            params.put("couponType", getExtras_crashType)
            params.put("pageNum", "")
            params.put("cityQuicklySend", quickDeliveryStatus)

            // Same rule as in SearchProduct: the suggestion id goes out only with the keyword it
            // was issued for. tid is then set again, replacing the empty value put earlier.
            if (params.optString("keyword").equals(prev_keyword)) {
                params.put("suggestId", suggestId)
            }
            params.put("tid", tid)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        client.postRequestJ("SearchProductCategory", URL.NEW_QUERY_PRODUCT_CATEGORY_LIST, params, activityKey, true)
    }

    /**
     * 按即时达筛选
     */
    private fun filterByQuickDeliveryStatus() {
        // The color is chosen from the old value before it is flipped. For example, false paints
        // the label red and then becomes true, and the search restarts from page 1 with the new
        // value.
        if (!quickDeliveryStatus) {
            findViewById<TextView>(R.id.tv_quick_delivery)
                    .setTextColor(resources.getColor(R.color.accent_red))
        } else {
            findViewById<TextView>(R.id.tv_quick_delivery)
                    .setTextColor(resources.getColor(R.color.text_content_title))
        }
        quickDeliveryStatus = !quickDeliveryStatus
        page = 1
        SearchProduct()
    }

    /**
     * 新版搜索商品品牌
     */
    fun SearchProductBrand() {
        // Starts the two-step chain: its reply fills the brands and then requests categories,
        // whose reply opens the brand popup.
        if (brandPopupWindow != null && brandPopupWindow!!.isShowing) {//判断是否可以更新数据
            LoadingDialog.getInstance().ShowLoading(this, brandPopupWindow!!.contentView, false)
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup, false)
        val params = JSONObject()
        try {
            params.put("option", "SearchProductBrand")
            if (!TextUtils.isEmpty(q_new)) {
                params.put("keyword", q_new)
            } else {
                params.put("keyword", q!!.toString() + "")
            }

            if (click_catalogId != "-1") {
                val catalogu = JSON.toJSONString(listOf(click_catalogId))
                params.put("category", JSONArray(catalogu))
            }

            val brandId = select_brandId!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var brandsStr = ""
            try {
                brandsStr = JSON.toJSON(brandId).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The brand list is sent only while the selection is still the brand passed in by the
            // intent; after the user changes brands, the request asks for all brands.
            if (ext_brandId == select_brandId) {
                params.put("brand", JSONArray(brandsStr))
            }

            params.put("attr", JSONArray())
            params.put("tid", tid)

            params.put("lat", Constants.locationBean.latitude.toString() + "")
            params.put("lon", Constants.locationBean.longitude.toString() + "")
            params.put("self", is_self.equals("1"))
            params.put("group", is_group.equals("1"))
            params.put("couponId", getExtras_couponId)//优惠券ID
            params.put("couponType", getExtras_crashType)

            params.put("province", Constants.locationBean.provinceId.toString() + "")
            params.put("city", Constants.locationBean.cityId.toString() + "")

            params.put("sort", sort)
            params.put("pageNum", "")
            params.put("cityQuicklySend", quickDeliveryStatus)

            if (params.optString("keyword").equals(prev_keyword)) {
                params.put("suggestId", suggestId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        client.postRequestJ("SearchProductBrand", URL.NEW_QUERY_PRODUCT_BRAND_LIST, params, activityKey, true)


    }

    //请求商品的公共属性
    private fun SearchAttrs(catalog: String) {
        // The catalog is sent both as an array of its comma-separated parts and as an integer. A
        // value that does not parse as an integer throws after "category" is set, the catch logs
        // it, and the request still goes out.
        val params = JSONObject()
        try {
            params.put("option", "SearchAttrs")
            val carr = catalog.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().toList()
            params.put("category", JSONArray(carr))
            params.put("catalog", Integer.valueOf(catalog).toInt())

        } catch (e: Exception) {
            e.printStackTrace()
        }

        client.postRequestJ("SearchAttrs", URL.HTTP_SearchAttrsPlusJ, params, activityKey)
    }

    //请求轮胎规格数据
    fun getTireSizes() {
        // Its reply fills tireList, which the tire size popup needs before it can open.
        val params = JSONObject()
        try {
            params.put("option", "getTireSizes")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        client.postRequestJ("getTireSizes", URL.HTTP_getTireSizesJ, params, activityKey, 1)
    }

    //查询购物车商品数量
    fun getShoppingcarNum() {
        // The count comes back as GetCartProductsCount and is applied in notifyDataChanged.
        ShoppingCartUtils.queryCartProductCount(client, activityKey)
    }

    /**
     * 重置分类
     */
    fun resetCateData(brandSelecteds: Map<String, Boolean>) {
        // Rebuilds categories for the brands ticked in the popup; its reply goes to
        // ResetSearchProductCategory. For example, brands A (uid 1) and B (uid 2) with the
        // selection {A: true, B: false} build "1,", which is sent as ["1"].
        LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup, false)

        val params = JSONObject()
        try {
            params.put("option", "SearchProductBrand")
            if (!TextUtils.isEmpty(q_new)) {
                params.put("keyword", q_new)
            } else {
                params.put("keyword", q!!.toString() + "")
            }
            params.put("attr", JSONArray())
            params.put("tid", tid)

            params.put("lat", Constants.locationBean.latitude.toString() + "")
            params.put("lon", Constants.locationBean.longitude.toString() + "")
            params.put("self", is_self.equals("1"))
            params.put("group", is_group.equals("1"))
            params.put("couponId", getExtras_couponId)//优惠券ID
            params.put("couponType", getExtras_crashType)

            params.put("province", Constants.locationBean.provinceId.toString() + "")
            params.put("city", Constants.locationBean.cityId.toString() + "")

            params.put("sort", sort)
            params.put("pageNum", "")
            params.put("cityQuicklySend", quickDeliveryStatus)

            if (params.optString("keyword").equals(prev_keyword)) {
                params.put("suggestId", suggestId)
            }

            var brandIds = ""

            for (i in arrayBrand.indices) {
                if (brandSelecteds.containsKey(arrayBrand[i].brandName) &&
                        brandSelecteds[arrayBrand[i].brandName]!!) {
                    brandIds = brandIds + arrayBrand[i].uid + ","
                }
            }
            val brandsStr = JSON.toJSON(brandIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()).toString()

            params.put("brand", JSONArray(brandsStr))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        client.postRequestJ("ResetSearchProductCategory", URL.NEW_QUERY_PRODUCT_CATEGORY_LIST, params, activityKey, true)

    }


    /**
     * 重置品牌数据
     */
    fun resetBrandData(cateId: String) {
        // Rebuilds brands for the chosen category; its reply goes to ResetSearchProductBrand. As
        // in SearchProductBrand, the brand list is sent only while the selection matches the
        // intent's brand.
        LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup, false)

        val params = JSONObject()

        try {
            params.put("option", "SearchProductBrand")
            if (!TextUtils.isEmpty(q_new)) {
                params.put("keyword", q_new)
            } else {
                params.put("keyword", q!!.toString() + "")
            }
            if (cateId != "-1" || cateId != "10000") {
                val catalogu = JSON.toJSONString(listOf(cateId))
                params.put("category", JSONArray(catalogu))
            }

            params.put("attr", JSONArray())
            params.put("tid", tid)

            params.put("lat", Constants.locationBean.latitude.toString() + "")
            params.put("lon", Constants.locationBean.longitude.toString() + "")

            val brandId = select_brandId!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var brandsStr = ""
            try {
                brandsStr = JSON.toJSON(brandId).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (ext_brandId == select_brandId) {
                params.put("brand", JSONArray(brandsStr))
            }

            params.put("self", is_self.equals("1"))
            params.put("group", is_group.equals("1"))
            params.put("couponId", getExtras_couponId)//优惠券ID
            params.put("couponType", getExtras_crashType)

            params.put("province", Constants.locationBean.provinceId.toString() + "")
            params.put("city", Constants.locationBean.cityId.toString() + "")

            params.put("sort", sort)
            params.put("pageNum", "")
            params.put("cityQuicklySend", quickDeliveryStatus)

            if (params.optString("keyword").equals(prev_keyword)) {
                params.put("suggestId", suggestId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        client.postRequestJ("ResetSearchProductBrand", URL.NEW_QUERY_PRODUCT_BRAND_LIST, params, activityKey, true)

    }

    //展开品牌和分类视图
    private fun showBrandAndCatalogPopup() {

        // The popup is built once; its dismiss callback paints the header gray when neither a
        // brand nor a catalog is selected and red otherwise.
        if (brandPopupWindow == null)
            brandPopupWindow = ProductListBrandPopupWindow(this) {
                if (TextUtils.isEmpty(select_brandId) && TextUtils.isEmpty(click_catalogId)) {
                    findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.light_deep_gray))
                    findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.light_deep_gray))
                    tv_line.setTextColor(resources.getColor(R.color.light_deep_gray))
                    (findViewById<ImageView>(R.id.iv_brand))
                            .setImageDrawable(resources.getDrawable(R.drawable.popup_black_down))
                } else {
                    findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.accent_red))
                    findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.accent_red))
                    tv_line.setTextColor(resources.getColor(R.color.accent_red))
                    (findViewById<ImageView>(R.id.iv_brand))
                            .setImageDrawable(resources.getDrawable(R.drawable.popup_red_down))
                }
            }
        // Each call pushes the latest brands, selections, categories and listeners into the reused
        // popup and shows it only if it is not already open.
        with(brandPopupWindow!!) {
            this.setList(arrayBrand, this@ProductListActivity.brands_select, this@ProductListActivity.cataLogs, click_catalogId)
            setOnSureClicklistener(BrandSureListener(this@ProductListActivity))
            setOnBrandClicklistener(BrandClickListener(this@ProductListActivity))
            setOnCateClicklistener(CateClickListener(this@ProductListActivity))
            setOnResetClicklistener(BrandResetClickListener(this@ProductListActivity))
            if (!this.isShowing) {
                ScreenUtil.showAttrsPopup(brandPopupWindow, ll_bar)
            }
        }
    }

    private fun showCatalogPopup() {
    }

    private fun showProductListHeadPopup() {
        // The popup's dismiss callback points the arrow down again; the arrow is turned up before
        // the showing check so that it matches an open popup.
        if (productListHeadPopup == null) {
            productListHeadPopup = ProductListFilterPopup(this) {
                tv_complex.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        resources.getDrawable(R.drawable.popup_red_down), null)
            }
        }
        tv_complex.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.popup_red_up), null)
        if (productListHeadPopup!!.isShowing) {
            return
        }
        // Each choice dismisses the popup, relabels the header, stores the sort code and restarts
        // from page 1. Codes 2 and 3 both show the price label but send different sort values.
        productListHeadPopup!!.setOrderClickListener { type ->
            productListHeadPopup!!.dismiss()
            when (type) {
                -1 //default
                -> {
                    tv_complex.setText("综合")
                    sort = defaultOrderType
                    page = 1
                    this.SearchProduct()
                }
                1 //sales sort
                -> {
                    tv_complex.setText("销量")
                    sort = 1
                    page = 1
                    this@ProductListActivity.SearchProduct()
                }
                2 //price sort
                -> {
                    tv_complex.setText("价格")
                    sort = 2
                    page = 1
                    this@ProductListActivity.SearchProduct()
                }
                3 //price sort
                -> {
                    tv_complex.setText("价格")
                    sort = 3
                    page = 1
                    this@ProductListActivity.SearchProduct()
                }
                4 //promotion sort
                -> {
                    tv_complex.setText("促销")
                    sort = 4
                    page = 1
                    this@ProductListActivity.SearchProduct()
                }
            }
        }
        if (productListHeadPopup != null) {
            if (!productListHeadPopup!!.isShowing) {
                ScreenUtil.showAttrsPopup(productListHeadPopup, tv_complex)
            }
        }
    }


    private fun selectCar() {
        // The arrow starts black and turns red only when a vehicle is already selected.
        iv_car_arrow.setImageDrawable(resources.getDrawable(R.drawable.popup_black_up))
        tv_car_vehicle_title.setTextColor(resources.getColor(R.color.light_deep_gray))
        if (tid != "") {
            iv_car_arrow.setImageDrawable(resources.getDrawable(R.drawable.popup_red_up))
            tv_car_vehicle_title.setTextColor(resources.getColor(R.color.accent_red))
        }
        if (carPopupWindow == null) {
            carPopupWindow = ProductListCarPopupWindow(this, contentView as ViewGroup)
        }

        // The popup is reset and handed a fresh confirm listener on every call before it is shown
        // under the bar.
        carPopupWindow!!.initSearchBrand()

        carPopupWindow!!.setOnSureClickListener(CarSelectListener(this@ProductListActivity))

        if (!carPopupWindow!!.isShowing)
            ScreenUtil.showAttrsPopup(carPopupWindow, ll_bar)
    }


    private fun showFilterPopup() {
        // The backdrop view is made visible while the popup is open. The popup's dismiss callback
        // hides the backdrop again and paints the filter icon red when any of the four option
        // flags is "1".
        findViewById<View>(R.id.right_popup).setVisibility(View.VISIBLE)
        if (filterPopupWindow == null) {
            filterPopupWindow = FilterPopupWindow(this) {
                if (is_self != "1" && is_group != "1" && is_post != "1" && is_stock != "1") {
                    findViewById<ImageView>(R.id.iv_filter).setImageDrawable(resources.getDrawable(R.drawable.icon_filter))
                    findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.light_deep_gray))
                } else {
                    findViewById<ImageView>(R.id.iv_filter).setImageDrawable(resources.getDrawable(R.drawable.icon_filter_red))
                    findViewById<TextView>(R.id.tv_filter).setTextColor(resources.getColor(R.color.accent_red))
                }
                findViewById<View>(R.id.right_popup).setVisibility(View.GONE)
            }
        }
        // Pushes the current flags into the reused popup so that it reopens with the same ticks.
        filterPopupWindow!!.setStatus(is_self, is_post, is_group, is_stock)
        filterPopupWindow!!.setOnSureClicklistener(FilterSureListener(this@ProductListActivity))
        if (filterPopupWindow != null) {
            if (!filterPopupWindow!!.isShowing) {
                ScreenUtil.showRightPopup(this, filterPopupWindow, container)
            }
        }
    }

    fun initChooseTireScalePopup(listener: OnPopupShowListener, dismissListener: PopupWindow.OnDismissListener) {
        // Returns silently until the tire size reply has filled tireList.
        if (tireList.size == 0) {
            return
        }
        showChooseTireScalePopup(tireList, listener, dismissListener)
    }

    /**
     * 规格弹框
     */
    fun showChooseTireScalePopup(tireLists: List<PickTireSize>, listener: OnPopupShowListener, dismissListener: PopupWindow.OnDismissListener) {

        // The popup is created once, with the first dismiss listener passed in; later calls reuse
        // it and ignore their own dismiss listener. Each call reloads the size lists together with
        // the current width, ratio and diameter.
        if (tireLists.isEmpty()) {
            return
        }

        if (chooseTireScalePopup == null) {
            chooseTireScalePopup = ChooseTireScalePopup(this, dismissListener)
        }
        chooseTireScalePopup!!.setList(tireLists, tireWidth, ratio, diameter)
        chooseTireScalePopup!!.setOnSureClicklistener(TireScaleSureListener(this))
        if (!chooseTireScalePopup!!.isShowing) {
            ScreenUtil.showAttrsPopup(chooseTireScalePopup, ll_attribute, listener)
        }
    }


    private fun showAttributePopup(list: List<ChildAttrItem>, listener: OnPopupShowListener, dismissListener: PopupWindow.OnDismissListener) {
        // Like the tire size popup, it is created once with the first dismiss listener. It
        // receives extMap_item itself, so ticks made in the popup land in the map that
        // SearchProduct reads.
        if (attributePopupWindow == null) {
            attributePopupWindow = ProductListAttributePopup(this, dismissListener)
        }
        attributePopupWindow!!.setList(list, extMap_item)
        attributePopupWindow!!.setOnSureClicklistener(AttributeSureListener(this@ProductListActivity))
        if (!attributePopupWindow!!.isShowing) {
            ScreenUtil.showAttrsPopup(attributePopupWindow, ll_attribute, listener)
        }
    }

    fun addSearchView(tag: String) {
        // The search box is always swapped for the chip area. For the "全部" label or an empty
        // label, no chip is added and the area is left empty.
        ll_search_bac.removeAllViews()
        ll_search_bac.visibility = View.VISIBLE
        et_Search.setVisibility(View.GONE)
        if ("全部" == tag || TextUtils.isEmpty(tag)) {
        } else {
            val view = inflater.inflate(R.layout.item_pruduct_list_searchbac, null)
            val txt_searchtag = view.findViewById<TextView>(R.id.txt_searchtag)
            txt_searchtag.text = tag.toString() + ""
            // Removing the chip clears the catalog and attributes, drops the brand only if it is
            // still the intent's brand, recolors the header, refetches attributes and restarts the
            // search at page 1.
            view.setOnClickListener(View.OnClickListener {
                ll_search_bac.removeAllViews()
                ll_search_bac.visibility = View.GONE
                et_Search.setVisibility(View.VISIBLE)
                click_catalogId = ""
                if (ext_brandId == select_brandId) {
                    select_brandId = ""//取消品牌筛选
                }
                ext_brandId = ""
                this@ProductListActivity.clearAttr()
                refreshCatalogViewStatus()
                LoadingDialog.getInstance().ShowLoading(this@ProductListActivity, contentView as ViewGroup, false)
                this@ProductListActivity.GetCatalogAttributes("")
                page = 1
                this@ProductListActivity.SearchProduct()
            })
            ll_search_bac.addView(view)
        }
    }

    fun clearAttr() {
        // Empties tire size values and attribute ticks; it does not touch brand or catalog.
        clearTire()
        extMap_item.clear()
    }

    fun clearTire() {
        tireWidth = ""
        ratio = ""
        diameter = ""
    }

    /**
     * refresh brand catalog view color
     */
    fun refreshCatalogViewStatus() {
        // Red marks an active catalog, gray marks none; only click_catalogId is checked here, not
        // the brand.
        if (!TextUtils.isEmpty(click_catalogId)) {
            findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.accent_red))
            findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.accent_red))
            tv_line.setTextColor(resources.getColor(R.color.accent_red))
            (findViewById<ImageView>(R.id.iv_brand)).apply {
                setImageDrawable(resources.getDrawable(R.drawable.popup_red_down))
            }
        } else {
            findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.light_deep_gray))
            findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.light_deep_gray))
            tv_line.setTextColor(resources.getColor(R.color.light_deep_gray))
            (findViewById<ImageView>(R.id.iv_brand)).apply {
                setImageDrawable(resources.getDrawable(R.drawable.popup_black_down))
            }


        }
    }

    //轮播图
    fun GetBanner(G_data: JSONArray) {
        // Copies each banner entry's fields into a Banner, replacing the previous list, and then
        // hands the result to setBanner.
        listBanner.clear()
        val listSize = G_data.length()
        for (i in 0 until listSize) {
            val jsonObject = G_data.optJSONObject(i)
            val info = Banner()
            info.description = jsonObject.optString("Description")
            info.imageUrl = jsonObject.optString("ImageUrl")
            info.uid = jsonObject.optString("UID")
            info.toUrl = jsonObject.optString("ToUrl")
            info.title = jsonObject.optString("Title")
            listBanner.add(info)
        }
        setBanner(listBanner)
    }

    private fun setBanner(list_adv: List<Banner>?) {
        if (list_adv == null) {
            return
        }

        // Only image URLs go to the adapter; the full Banner list is kept for the click handler.
        val img_paths = ArrayList<String>()
        for (i in list_adv.indices) {
            img_paths.add(list_adv[i].imageUrl)
        }

        // Slides advance every 2000 ms.
        viewPager.setPlayDelay(2000)
        viewPager.setAdapter(BannerImageAdapter(img_paths))
        viewPager.setHintGravity(1)
        viewPager.setHintMode(1)


        //设置监听
        viewPager.setOnBannerClickListener {
            // The click position indexes the same list the images came from, so each slide opens
            // the matching URL and title.
            startActivity(Intent(this, FastEntryActivity::class.java).putExtra("url", list_adv[it].toUrl).putExtra("title", list_adv[it].title).putExtra("postion", ""))
        }
    }


    override fun notifyDataChanged(notify: JSONObject) {
        // Every reply arrives here. Its "body" is a JSON string that is parsed first, and "method"
        // picks the branch. A missing object or a parse failure throws and is only logged, so that
        // reply changes nothing after the point of failure.
        super.notifyDataChanged(notify)

        try {
            val body = JSONObject(notify.optString("body"))
            val method = notify.optString("method")
            LogUtils.i("method=" + method)
            when (method) {
                "GetCartProductsCount" -> {
                    val count = body.optInt("Data")
                    shopCartNum = count
                    LogUtils.i("count=" + count)
                    // The app-wide count is updated only when it is positive; at zero the badge is
                    // just hidden.
                    if (count > 0) {
                        LesvinAppApplication.setShoppingcarNum(count)
                        tv_product_list_cart.setVisibility(View.VISIBLE)
                    } else {
                        tv_product_list_cart.setVisibility(View.GONE)
                    }
                }
                "getTireSizes" -> tireList = JSON.parseArray(body.optJSONObject("data").optJSONArray("tireSizes").toString(), PickTireSize::class.java) as ArrayList<PickTireSize>
                "AddProductToCart" -> {
                    // On success the local count is incremented instead of asking the server
                    // again. A failure shows the server's message, taken from data.errorMsg or
                    // from the body's message when data is absent.
                    val data = body.optJSONObject("data")
                    if (data != null) {
                        val success = data.optBoolean("success")
                        if (success) {
                            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                            shopCartNum++
                            LesvinAppApplication.setShoppingcarNum(shopCartNum)
                            tv_product_list_cart.setVisibility(View.VISIBLE)
                        } else {
                            showTopLine(data.optString("errorMsg"))
                        }
                    } else {
                        showTopLine(body.optString("message"))
                    }
                }
                "GetKeyWord" -> {
                    // The trimmed reply becomes q_new only when it is non-empty and differs from
                    // q. For example, q "shoos" with reply "shoes" searches "shoes" and shows the
                    // hint; otherwise q_new is cleared and q is searched.
                    val data = body.optString("data")
                    val trim = data.trim { it <= ' ' }
                    if (!TextUtils.isEmpty(trim) && trim != q) {
                        q_new = trim
                        getData()
                        et_Search.text = trim
                        showSearchHint(true)
                    } else {
                        q_new = ""
                        getData()
                        showSearchHint(false)
                    }
                }

                "GetProductsList_Branner" -> {
                    // With no banners, the banner area is hidden and the sticky layout is scrolled
                    // back to the top so no gap is left.
                    val data = body.optJSONArray("Data")
                    if (data != null && data.length() > 0) {
                        rl_viewpager.setVisibility(View.VISIBLE)
                        GetBanner(data)
                    } else {
                        rl_viewpager.setVisibility(View.GONE)
                        stickyNavLayout.scrollTo(0, 0)
                    }

                }

                "SearchProductBrand" -> {
                    // Replaces the brand list and, when a brand or catalog is selected, marks
                    // selected brands by name and paints the header red. It then always requests
                    // categories, the second step of the chain.
                    LoadingDialog.getInstance().DissLoading(this)
                    arrayBrand.clear()
                    val brand = body.optJSONObject("data").optJSONArray("results")
                    if (brand != null && brand.length() > 0) {
                        arrayBrand.clear()
                        arrayBrand = JSON.parseArray(brand.toString(), BrandNew::class.java) as ArrayList<BrandNew>
                    }
                    if (TextUtils.isEmpty(select_brandId) && TextUtils.isEmpty(click_catalogId)) {
                        findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.light_deep_gray))
                        findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.light_deep_gray))
                        tv_line.setTextColor(resources.getColor(R.color.light_deep_gray))
                        (findViewById<ImageView>(R.id.iv_brand)).apply {
                            setImageDrawable(resources.getDrawable(R.drawable.popup_black_up))
                        }
                    } else {
                        var i = 0
                        val size = arrayBrand.size
                        while (i < size) {
                            if (select_brandId!!.split(",").contains(arrayBrand[i].uid)) {
                                brands_select[arrayBrand[i].brandName] = true
                            }
                            i++
                        }

                        findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.accent_red))
                        findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.accent_red))
                        tv_line.setTextColor(resources.getColor(R.color.accent_red))
                        (findViewById<ImageView>(R.id.iv_brand)).setImageDrawable(resources.getDrawable(R.drawable.popup_red_up))
                    }

                    SearchProductCategory()
                }

                "SearchProductCategory" -> {
                    // Only this reply opens the brand popup. It also wipes attribute state,
                    // because categories may have changed.
                    LoadingDialog.getInstance().DissLoading(this)
                    val catageList = body.optJSONObject("data").optJSONArray("results")
                    if (catageList != null) {
                        attributeSelectList.clear()
                        attributeSelectViews.clear()
                        this.clearAttr()
                        cataLogs.clear()
                        cataLogs = JSON.parseArray(catageList.toString(), CataLogJNew::class.java) as ArrayList<CataLogJNew>
                        showBrandAndCatalogPopup()
                    }

                }
                "ResetSearchProductCategory" -> {
                    // Updates the open popup in place; brandPopupWindow must already exist, since
                    // only that popup's reset triggers this request.
                    LoadingDialog.getInstance().DissLoading(this)//重置分类返回
                    val catageList = body.optJSONObject("data").optJSONArray("results")
                    if (catageList != null) {
                        attributeSelectList.clear()
                        attributeSelectViews.clear()
                        this.clearAttr()
                        cataLogs.clear()
                        cataLogs = JSON.parseArray(catageList.toString(), CataLogJNew::class.java) as ArrayList<CataLogJNew>
                        brandPopupWindow!!.resetCataLogsList(cataLogs)
                    }

                }
                "ResetSearchProductBrand" -> {
                    // Like the brand reply, but it hands the list to the open popup instead of
                    // marking selections or chaining a category request.
                    LoadingDialog.getInstance().DissLoading(this)//重置品牌返回
                    arrayBrand.clear()
                    val brand = body.optJSONObject("data").optJSONArray("results")
                    if (brand != null && brand.length() > 0) {
                        arrayBrand.clear()
                        arrayBrand = JSON.parseArray(brand.toString(), BrandNew::class.java) as ArrayList<BrandNew>
                    }
                    brandPopupWindow!!.resetBrandList(arrayBrand)
                }
                "SearchAttrs" -> {
                    // Rows are rebuilt from scratch. Catalog "301" gets an extra tire size row in
                    // front, which the row click routes to the tire popup.
                    groupAttrItems!!.clear()
                    if (click_catalogId == "301") {
                        val groupAttrItem = GroupAttrItem()
                        groupAttrItem.attributeName = "规格"
                        groupAttrItems!!.add(groupAttrItem)
                    }
                    val data = body.optJSONArray("data")
                    if (data != null && data.length() > 0) {

                        val dataCount = data.length()
                        for (i in 0 until dataCount) {
                            val `object` = data.optJSONObject(i)
                            val groupAttrItem = GroupAttrItem()
                            groupAttrItem.attributeName = `object`.optString("attrName")
                            val items = `object`.optJSONArray("items")
                            val selectChildAttrItemses = ArrayList<SelectChildAttrItems>()
                            var childAttrItems: MutableList<ChildAttrItem>? = null
                            if (items != null) {
                                val childCount = items.length()
                                for (j in 0 until childCount) {
                                    val tempObject = items.optJSONObject(j)
                                    val tempItem = ChildAttrItem()
                                    tempItem.key = tempObject.optString("attributeId")
                                    // Each value's uid comes from its parent row's id, while key
                                    // and value come from the item itself.
                                    tempItem.uid = `object`.optString("id")
                                    tempItem.value = tempObject.optString("attributeValue")

                                    // Values are grouped three to a SelectChildAttrItems. For
                                    // example, 7 values start new groups at j = 0, 3 and 6, giving
                                    // groups of 3, 3 and 1.
                                    if (j % 3 == 0) {
                                        val items_item = SelectChildAttrItems()
                                        childAttrItems = ArrayList()
                                        items_item.childAttrItems = childAttrItems
                                        selectChildAttrItemses.add(items_item)
                                    }
                                    childAttrItems!!.add(tempItem)
                                }
                            }
                            groupAttrItem.items = selectChildAttrItemses
                            groupAttrItems!!.add(groupAttrItem)
                        }
                        // The attribute strip is shown only when at least one row exists;
                        // otherwise it is hidden.
                        if (groupAttrItems != null && groupAttrItems!!.size > 0) {
                            horizontal_category.setVisibility(View.VISIBLE)//筛选视图
                            ll_attribute.setVisibility(View.VISIBLE)
                            attrSingleAdapter.notifyDatasetChanged()
                        } else {
                            horizontal_category.setVisibility(View.GONE)
                        }
                    } else {
                        horizontal_category.setVisibility(View.GONE)
                    }
                }

                "SearchCarBrand" -> {
                    // Each brand string is split on " - ". For example, "X - Name" goes under key
                    // "X" with name "Name". An entry without the separator throws, and the rest of
                    // the map is left unbuilt.
                    val SearchCarBrand = body.optJSONArray("data")
                    carBrandMap.clear()
                    //拆分汽车品牌
                    val count = SearchCarBrand.length()
                    for (i in 0 until count) {
                        val searchCarBrand = SearchCarBrand.optJSONObject(i)
                        val brand = CarBrand.Brand()
                        val list: MutableList<CarBrand.Brand>
                        val tempBrand = searchCarBrand.optString("brand")
                        val letter = tempBrand.split(" - ")[0]
                        val name = tempBrand.split(" - ")[1]
                        brand.logoUrl = searchCarBrand.optString("logoUrl")
                        brand.brandName = name
                        if (carBrandMap.containsKey(letter)) {
                            carBrandMap[letter]!!.add(brand)
                        } else {
                            list = ArrayList()
                            list.add(brand)
                            carBrandMap.put(letter, list as ArrayList<CarBrand.Brand>)
                        }
                    }
                    selectCar()

                }
                "SearchUserProduct" -> {

                    // Load-more is finished first. A non-empty page replaces the list on page 1 or
                    // appends otherwise, then increments page. An empty page 1 shows the empty
                    // view; a later empty page stops load-more.
                    refreshLayout.finishLoadMore()
                    refreshLayout.setNoMoreData(false)
                    mEmptyViewLayoutManager!!.removeEmpty(fl_data)
                    val data = body.optJSONObject("data")
                    val list = JSON.parseArray(data.optString("results"), NewSearUserProductModel::class.java)

                    total = data.optInt("total")
                    if (list != null && list.size > 0) {
                        if (page == 1) {
                            searchUserProductModels.clear()
                        }
                        page++
                        searchUserProductModels.addAll(list)
                    } else if (page == 1) {
                        searchUserProductModels.clear()
                        mEmptyViewLayoutManager!!.setEmpty(fl_data)
                    } else {
                        refreshLayout.setNoMoreData(true)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only a failed product search is handled here. It stops the load-more spinner and reports a
     * monitoring event with the keyword that was searched; every other failure goes straight to
     * the base handler.
     */
    override fun handleErrorMessage(msg: Message): Int {
        try {
            val notify = msg.obj as JSONObject
            val body = JSONObject(notify.optString("body"))
            // The method name is taken from the body when the body has one, and from the outer
            // message otherwise.
            val method = if (TextUtils.isEmpty(body.optString("method"))) notify.optString("method") else body.optString("method")
            if ("SearchUserProduct" == method) {
                refreshLayout.finishLoadMore()
            } else {
                return super.handleErrorMessage(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return super.handleErrorMessage(msg)
        }
        try {
            // The reported keyword follows the same rule as the request: q_new when it is set, q
            // otherwise.
            val reportMonitorEvent = AppUtil.getDTCommonData()
            if (!TextUtils.isEmpty(q_new)) {
                reportMonitorEvent.put("keyword", q_new)
            } else {
                reportMonitorEvent.put("keyword", q)
            }
            AppUtil.reportMonitorEvent("search_product", reportMonitorEvent.toString())
        } catch (e: Exception) {
        }

        return super.handleErrorMessage(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a reply from the keyword dialog with result 5600 is acted on. It clears the brand,
        // catalog and attributes, resets the header and paging, takes the new keyword, and reruns
        // initData so the keyword is corrected again.
        if (SEARCH_REQUEST_CODE == requestCode && 5600 == resultCode) {
            clearAttr()
            select_brandId = ""//取消品牌筛选
            click_catalogId = ""
            findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.light_deep_gray))
            findViewById<TextView>(R.id.tv_brand).setTextColor(resources.getColor(R.color.light_deep_gray))
            tv_line.setTextColor(resources.getColor(R.color.light_deep_gray))
            (findViewById<ImageView>(R.id.iv_brand)).apply {
                setImageDrawable(resources.getDrawable(R.drawable.popup_black_down))
            }
            page = 1
            if (data != null && data.extras!!.containsKey("keyword")) {
                q = data.getStringExtra("keyword")
                et_Search.setText(q)
                ll_search_bac.visibility = View.GONE
                et_Search.setVisibility(View.VISIBLE)
            }
            // An empty catalogId from the dialog also hides the attribute strip, since no catalog
            // means no attribute rows.
            if (data != null && data.extras!!.containsKey("catalogId") && TextUtils.isEmpty(data.getStringExtra("catalogId"))) {//不选分类，筛选视图如果是展开也隐藏
                horizontal_category.visibility = View.GONE
            }
            initData()
        }
    }

    override fun onDestroy() {
        // Popups are dismissed before super.onDestroy so none stays attached to the window of the
        // finishing activity.
        attributePopupWindow?.dismiss()
        brandPopupWindow?.dismiss()
        filterPopupWindow?.dismiss()
        carPopupWindow?.dismiss()
        productListHeadPopup?.dismiss()
        chooseTireScalePopup?.dismiss()
        super.onDestroy()
        attributePopupWindow = null
        brandPopupWindow = null
    }

    /**
     * Passed to ScreenUtil.showAttrsPopup together with the attribute and tire size popups, so
     * callers can react when a popup appears.
     */
    interface OnPopupShowListener {
        fun onPopupShow()
    }
}
