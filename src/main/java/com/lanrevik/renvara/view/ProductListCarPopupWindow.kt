/*
 * Drives a three-step car filter popup: brand, then series, then displacement, year and sales
 * name. Each step builds a JSONObject with a "vehicleCategoryEnum" and sends it through
 * searchCarBrandHandle, whose Success branch fills the matching list and refreshes its adapter.
 * The three adapters are all built with the same vehicleCategoryParam object, and every click
 * handler changes it in place, so clearing downstream keys when an upstream step changes keeps
 * later requests consistent. Headers switch panels by calling hideAllList and hideAllTips, then
 * showing one panel and tip. A finished choice reaches the caller through getAllParams and
 * OnSureClickListener.onSure.
 */
package com.lanrevik.renvara.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.adapter.ProductListCarBrandAdapter
import com.lanrevik.renvara.adapter.ProductListCarNameAdapter
import com.lanrevik.renvara.adapter.ProductListCarVehicleAdapter
import com.lanrevik.renvara.model.productlist.CarBrand
import com.lanrevik.renvara.model.productlist.CarName
import com.lanrevik.renvara.model.productlist.CarNianAndPailiang
import com.lanrevik.renvara.model.productlist.CarVehicle
import com.lanrevik.renvara.utils.Callback
import com.lanrevik.renvara.utils.GsonParseUtil
import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.utils.RequestResultCallBack
import com.lanrevik.renvara.utils.RequestUtil
import com.lanrevik.renvara.utils.UIUtils
import com.lanrevik.renvara.utils.ViewBgUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *描述:商品列表车型类型选择框
 */
class ProductListCarPopupWindow(val context: Context, contentView: ViewGroup) : PopupWindow(context) {

    /**弹窗布局*/
    val contentView_2: ViewGroup = LayoutInflater.from(context).inflate(R.layout.popup_product_list_car, null) as ViewGroup
    /**品牌列表数据*/
    var list: ArrayList<Any>? = arrayListOf<Any>()
    /**车系列表数据*/
    var vehicleList: ArrayList<Any>? = arrayListOf<Any>()
    /**年份排量数据*/
    var nianAndPailiangList: ArrayList<CarNianAndPailiang>? = arrayListOf<CarNianAndPailiang>()
    /**年份车款数据*/
    var pailiangAndNameList: ArrayList<Any>? = arrayListOf<Any>()
    /**车型筛选参数*/
    var vehicleCategoryParam = JSONObject()
    /**点击回调*/
    private var onSureClickListener: OnSureClickListener? = null
    /**点击确定的回调*/
    interface OnSureClickListener {
        /**
         * Called from getAllParams with a space-joined label; carModel is null when the chosen
         * series returned no displacement data.
         */
        fun onSure(carName:String, carModel: CarName?)
        /**
         * Fired only by selectAllBrand, after every filter key has been removed.
         */
        fun onSelectAll()
        /**
         * Fired from the overridden dismiss, so it follows onSure when getAllParams closes the
         * popup; selectAllBrand calls super.dismiss and skips it.
         */
        fun onDismiss()
    }

  //region----------------------------------------弹出框相关控件------------------------------------------------------------//
    var ll_car_window: LinearLayout? = null//弹出框
    /**
     * Four-column brand grid, filled from list, which mixes letter header Strings with
     * CarBrand.Brand items.
     */
    var recycler_view: RecyclerView? = null//列表数据容器
    //品牌
    var rl_brand: RelativeLayout? = null//品牌元素总布局
    var ll_car_brand_list_container: LinearLayout? = null//品牌列表数据容器
    var car_brand_tip: View? = null//品牌选中状态辅助控件
    var tv_car_brand_title: TextView? = null//显示品牌名称
    /**
     * Receives its letters from setList, with "#" prepended; touches scroll recycler_view to the
     * matching header.
     */
    var letter_side_view: LetterSideView? = null//品牌右侧字母列表
    //车系
    var rl_serial: RelativeLayout? = null//车系总布局
    /**
     * Panel holding the series list; the brand click shows it before the series data arrives.
     */
    var ll_car_vehicle_container: LinearLayout? = null//车系列表总布局
    var car_vehicle_tip: View? = null//车系选中状态辅助控件
    var car_vehicle_title: TextView? = null//显示车系名称
    var vehicle_recycler_view: RecyclerView? = null//车系列表数据容器
    //车名
    var rl_vehicle: RelativeLayout? = null//车名元素总布局
    /**
     * Panel for displacement chips and the year and sales-name list; rl_vehicle only opens it once
     * both of its lists have data.
     */
    var ll_car_name_container: LinearLayout? = null//年份车名列表容器
    var car_name_tip: View? = null//车名选中状态辅助控件
    var tv_car_name_title: TextView? = null//显示车名名称
    /**
     * Holds one TextView chip per nianAndPailiangList entry, in the same order; setNianUi depends
     * on that order.
     */
    var ll_pailiang_container: LinearLayout? = null//排量数据容器
    /**
     * Shows pailiangAndNameList, where year Strings are followed by any CarName rows inserted
     * under them.
     */
    var name_recycle_view: RecyclerView? = null//车名列表数据
  //endregion--------------------------------------end-------------------------------------------------------------------//
    /**品牌列表Adapter*/
    var adapter: ProductListCarBrandAdapter? = null//品牌adapter
    /** 车系adapter*/
    var vehicleAdapter: ProductListCarVehicleAdapter? = null
    /** 车名adapter*/
    var carNameAdapter: ProductListCarNameAdapter? = null
    //按首字母分组的品牌数据
    var map:HashMap<String, ArrayList<CarBrand.Brand>>? = null

    /**
     * Binds the views, builds the three adapters and their click handlers, and configures the
     * popup window; no data is loaded here, so brands arrive only after initSearchBrand sends the
     * "None" request.
     */
    init {
        ll_car_window = contentView_2.findViewById(R.id.ll_car_window)
        recycler_view = contentView_2.findViewById(R.id.recycler_view_car_brand)
        //品牌容器
        rl_brand = contentView_2.findViewById(R.id.rl_brand)
        ll_car_brand_list_container = contentView_2.findViewById(R.id.ll_car_brand_list_container)
        car_brand_tip = contentView_2.findViewById(R.id.car_brand_tip)
        tv_car_brand_title = contentView_2.findViewById(R.id.tv_car_brand_title)
        letter_side_view = contentView_2.findViewById(R.id.letter_side_view)
        //车系容器
        rl_serial = contentView_2.findViewById(R.id.rl_serial)
        ll_car_vehicle_container = contentView_2.findViewById(R.id.ll_car_vehicel_container)
        car_vehicle_tip = contentView_2.findViewById(R.id.car_vehicle_tip)
        car_vehicle_title = contentView_2.findViewById(R.id.car_vehicle_title)
        vehicle_recycler_view = contentView_2.findViewById(R.id.recycler_view_car_vehicle)
        //车名容器
        rl_vehicle = contentView_2.findViewById(R.id.rl_vehicle)
        ll_car_name_container = contentView_2.findViewById(R.id.ll_car_name_container)
        car_name_tip = contentView_2.findViewById(R.id.car_name_tip)
        tv_car_name_title = contentView_2.findViewById(R.id.tv_car_name_title)
        ll_pailiang_container = contentView_2.findViewById(R.id.ll_pailiang_container)
        name_recycle_view = contentView_2.findViewById(R.id.recycler_view_car_name)
        //初始化所有选中控件辅助背景
        ViewBgUtil.setShapeBg(car_brand_tip, Color.parseColor("#FFF03744"), UIUtils.dip2px(context, 2).toInt())
        ViewBgUtil.setShapeBg(car_vehicle_tip, Color.parseColor("#FFF03744"), UIUtils.dip2px(context, 2).toInt())
        ViewBgUtil.setShapeBg(car_name_tip, Color.parseColor("#FFF03744"), UIUtils.dip2px(context, 2).toInt())
        //品牌列表初始化
        adapter = ProductListCarBrandAdapter(context, list, vehicleCategoryParam)
        // Brand tap: stores the brand's full "letter - name" string, resets the series,
        // displacement, year and tid state, and requests series with "ByBrand". The ByBrand
        // response refills vehicleList and calls setVehicleList.
        adapter!!.setOnClick { view, pos ->
            val carBrand = list!![pos]
            //点击“全部品牌”
            if (carBrand is CarBrand.Brand && carBrand.getBrandName() == "全部品牌") {
                selectAllBrand()//取消所有筛选条件
                return@setOnClick
            }

            val preBrand = vehicleCategoryParam?.optString("brand")
            val carModel = JSONObject()//准备给接口传的车型枚举参数
            carModel.put("vehicleCategoryEnum", "ByBrand")

            carBrand as CarBrand.Brand
            //设置品牌值和显示
            vehicleCategoryParam.put("brand", carBrand.getBrand())
            carModel.put("vehicleCategoryParam", vehicleCategoryParam)
            tv_car_brand_title!!.text = carBrand.getBrandName()
            //重要，更新数据，改变点击位置
            adapter!!.notifyDataSetChanged()
            //控制选择框，品牌修改，车系也要改变
            hideAllList()
            hideAllTips()
            //车系数据初始化
            vehicleList?.clear()
            vehicleAdapter?.notifyDataSetChanged()

            //控制选中状态
            car_vehicle_tip!!.visibility = View.VISIBLE
            car_vehicle_title!!.setTextColor(Color.parseColor("#FFF03744"))
            ll_car_vehicle_container!!.visibility = View.VISIBLE

            //品牌名称改变 必须把参数里面车型和排量都置为空
            vehicleCategoryParam?.remove("vehicleId")
            vehicleCategoryParam?.remove("paiLiang")
            vehicleCategoryParam?.remove("nian")
            vehicleCategoryParam?.remove("tid")
            // 品牌改变 清空车名选中数据
            carNameAdapter?.resetPrevChosenCarName()
            // 顶部显示数据还原
            car_vehicle_title!!.text = "车系"
            //调用接口 筛选
            searchCarBrandHandle(carModel)
        }
        //grid_layout_manager
        val layoutManager = GridLayoutManager(context, 4)
        // A Brand takes one of four spans and any other item, a letter header String, takes all
        // four, so each letter group starts on its own full-width row.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (list!![position] is CarBrand.Brand){
                    return 1
                }
                return 4
            }
        }
        recycler_view!!.layoutManager = layoutManager
        recycler_view!!.adapter = adapter
        //车系
        vehicleAdapter = ProductListCarVehicleAdapter(context, vehicleList, vehicleCategoryParam)
        // Series tap: stores vehicleId, wipes the displacement chips and year lists, opens the
        // name panel and requests "ByCheXing", whose response rebuilds nianAndPailiangList and the
        // chips.
        vehicleAdapter!!.setOnClick { view, position ->
            val carVehicle = vehicleList!![position] as CarVehicle.Vehicle
            val preVehicleId = vehicleCategoryParam?.optString("vehicleId")
            //准备给接口传的车型枚举参数
            val carModel = JSONObject()
            carModel.put("vehicleCategoryEnum", "ByCheXing")
            //设置车系参数
            vehicleCategoryParam.put("vehicleId", carVehicle.getVehicleId())
            carModel.put("vehicleCategoryParam", vehicleCategoryParam)
            //设置数据、ui
            car_vehicle_title!!.text = carVehicle.getCarName()
            vehicleAdapter!!.notifyDataSetChanged()
            //隐藏选择框
            hideAllTips()
            hideAllList()
            //初始化排量数据
            pailiangAndNameList?.clear()
            nianAndPailiangList?.clear()
            carNameAdapter?.notifyDataSetChanged()
            ll_pailiang_container!!.removeAllViews()
            //选中状态修改
            car_name_tip!!.visibility = View.VISIBLE
            tv_car_name_title!!.setTextColor(Color.parseColor("#FFF03744"))
            ll_car_name_container!!.visibility = View.VISIBLE
            //车型修改必须清空年份和排量参数
            vehicleCategoryParam?.remove("paiLiang")
            vehicleCategoryParam?.remove("nian")
            //调用接口开始筛选，和品牌一样
            searchCarBrandHandle(carModel)
        }
        //车系列表adapter
        vehicle_recycler_view!!.adapter = vehicleAdapter
        vehicle_recycler_view!!.layoutManager = LinearLayoutManager(context)
        //车型 -> 排量
        carNameAdapter = ProductListCarNameAdapter(context, pailiangAndNameList, vehicleCategoryParam)
        carNameAdapter!!.setOnClick(object : ProductListCarNameAdapter.ClickInterface{
            // Final step: a sales-name row fixes "tid" and marks the choice; getAllParams then
            // reports it and dismisses the popup.
            override fun onVehicleClick(view: View?, position: Int) {
                val car = pailiangAndNameList!![position] as CarName
                val salesName = car.getSalesName()
                vehicleCategoryParam.put("tid", car.getTid())
                // The chosen key joins sales name and year, e.g. "X" and "2020" give "X2020", so
                // the same name under two years stays distinct.
                carNameAdapter?.setPrevChosenCarName(car.getSalesName()+car.getNian())
                carNameAdapter!!.notifyDataSetChanged()
                //已选完全部条件，回传给主页筛选
                getAllParams(car)
            }

            // Tapping a year toggles its car names. For example, with ["2021","2020"], tapping
            // position 1 fails the position+1 < size check (2 < 2), so "ByNianChan" is requested
            // and the returned cars are inserted at index 2.
            override fun onNianClick(view: View?,position: Int) {
                val nian = pailiangAndNameList!![position]
                // The year is stored even when the tap only collapses it, because the ByNianChan
                // response looks up this value to find where to insert.
                vehicleCategoryParam.put("nian", nian)
                carNameAdapter!!.notifyDataSetChanged()
                //下一项是车名说明该年份已展开，点击则收起
                if (position+1 < pailiangAndNameList!!.size){
                    if (pailiangAndNameList?.get(position+1) is CarName){
                        delVehicle(position)//手动处理
                        return
                    }
                }
                //查询该年份对应的车名
                val carModel = JSONObject()
                carModel.put("vehicleCategoryEnum", "ByNianChan")
                carModel.put("vehicleCategoryParam", vehicleCategoryParam)
                searchCarBrandHandle(carModel)
            }

        })
        //车名列表adapter
        name_recycle_view!!.adapter = carNameAdapter
        name_recycle_view!!.layoutManager = LinearLayoutManager(context)
        //点击弹窗空白处关闭
        ll_car_window!!.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //**********弹窗点击事件***************//
        initClickListener()

        // Full width and content height; focusable with outside touches off, so dismissing relies
        // on the ll_car_window tap or on code.
        this.contentView = contentView_2
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //点击右侧字母，品牌列表滚动到对应位置
        letter_side_view?.setOnLetterTouchedChangeListener(object:LetterSideView.OnLetterTouchedChangeListener {
            // Finds the list index of the String equal to the touched letter; if several match,
            // the last one wins. A letter with no header, such as the "#" that setList adds only
            // to the side view, leaves scrollPos at 0 and scrolls to the top.
            override fun onTouchedLetterChange(letterTouched: String?) {
                var scrollPos = 0
                for (i in 0 until list!!.size){
                    if (list!!.get(i).equals(letterTouched)) {
                        scrollPos = i
                    }
                }
                recycler_view!!.scrollToPosition(scrollPos)
            }

        })
    }
    //***********************************************弹出框控制加载**********************************************************//

    /**
     * 接口获取品牌返回数据后调用
     */
    fun setList(map:HashMap<String, ArrayList<CarBrand.Brand>>) {
        // Groups and side letters follow the map's iteration order. The list is refilled in place
        // because the brand adapter and span lookup both hold this same instance.
        this.map = map
        list?.clear()
        val titleList = arrayListOf<String>()
        for (title in map.keys) {
            list!!.add(title)
            titleList.add(title)
            val carBrands = map.get(title)
            for (brand in carBrands!!) {
                list!!.add(brand)
            }
        }
        //添加“全部品牌”选项
        val carBrand = CarBrand.Brand()
        carBrand.setLogoUrl("")
        // Uses the same "letter - name" form as server brands, which searchCarBrandHandle and
        // getAllParams split on " - ".
        carBrand.setBrand("A - 全部品牌")
        carBrand.setBrandName("全部品牌")
        // Index 1 puts the entry right after the first header, e.g. ["A", a1, ...] becomes ["A",
        // 全部品牌, a1, ...], inside the first full-width group.
        list!!.add(1, carBrand)
        titleList.add(0, "#")
        //设置侧拉控件的原始数据
        letter_side_view!!.setAlphabet(titleList)
        //品牌列表adapter
        adapter!!.notifyDataSetChanged()

    }
    /**
     * 选择全部品牌时重置所有选中状态并关闭弹窗
     */
    fun selectAllBrand(){
        // Resets to the brand step and empties all four lists. Because "brand" is removed, the
        // next initSearchBrand fetches brands again. The caller is told through onSelectAll.
        hideAllList()
        hideAllTips()
        car_brand_tip!!.visibility = View.VISIBLE
        tv_car_brand_title!!.text = "品牌"
        car_vehicle_title!!.text = "车系"
        tv_car_brand_title!!.setTextColor(Color.parseColor("#FFF03744"))
        //品牌数据更改，要清除所有选中状态
        list?.clear()
        vehicleList?.clear()
        nianAndPailiangList?.clear()
        pailiangAndNameList?.clear()
        //清空数据
        vehicleCategoryParam.remove("brand")
        vehicleCategoryParam.remove("vehicleId")
        vehicleCategoryParam.remove("paiLiang")
        vehicleCategoryParam.remove("nian")
        vehicleCategoryParam.remove("tid")
        carNameAdapter?.resetPrevChosenCarName()
        onSureClickListener?.onSelectAll()
        // super.dismiss skips the overridden dismiss, so onDismiss is not fired on this path.
        super.dismiss()
    }

    /**
     * 车系数据返回后显示车系列表
     */
    fun setVehicleList(){
        // Called from the ByBrand response; tips are left as the brand tap set them, so only the
        // visible panel changes.
        hideAllList()
        ll_car_vehicle_container!!.visibility = View.VISIBLE
        vehicleAdapter!!.notifyDataSetChanged()
    }

    //*************************************************排量UI的初始化  -----开始***************************************//
    /**
     * 初始化滑动排量文本区域
     */
    @Throws(JSONException::class)
    fun initPailiangScrollView(callBack: Callback<Int>) {
        //初始化排量布局
        ll_pailiang_container!!.removeAllViews()
        //逐个添加排量选项
        for (i in 0 until nianAndPailiangList!!.size) {
            // One chip per displacement; each click listener captures its index i and passes it to
            // the callback, which ByCheXing wires to setNianUi.
            val carNameModel = nianAndPailiangList!![i]
            val tvPailiang = TextView(context)
            tvPailiang.text = carNameModel.getPaiLiang()
            tvPailiang.setPadding(UIUtils.dip2px(context, 12).toInt(), 0, UIUtils.dip2px(context, 12).toInt(), 0)
            tvPailiang.gravity = Gravity.CENTER_VERTICAL
            tvPailiang.setOnClickListener { v ->
                callBack.callback(i)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            //设置参数
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(context, 28).toInt())
            layoutParams.gravity = Gravity.CENTER
            layoutParams.setMargins(UIUtils.dip2px(context, 6).toInt(), 0, UIUtils.dip2px(context, 6).toInt(), 0)
            //选中和未选中
            if (!carNameModel.getChosen()) {
                tvPailiang.setTextColor(Color.parseColor("#FF666666"))
                ViewBgUtil.setShapeBg(tvPailiang, Color.parseColor("#FFF7F7F7"), UIUtils.dip2px(context, 28).toInt())
            } else {
                tvPailiang.setTextColor(Color.parseColor("#FFF03744"))
                ViewBgUtil.setShapeBg(tvPailiang, Color.parseColor("#FCF7F8"), Color.parseColor("#FFF03744"), 1, UIUtils.dip2px(context, 28).toInt())
                //排量有默认选中项则给个默认年份，马上可以刷新年份数据
                vehicleCategoryParam?.put("paiLiang", carNameModel.getPaiLiang())
                // Years were sorted in descending order in ByCheXing, so this is the largest:
                // ["2019","2021","2020"] becomes ["2021","2020","2019"] and "2021" is sent. The
                // ByNianChan response finds it in pailiangAndNameList, which the caller fills
                // after this method returns.
                vehicleCategoryParam?.put("nian", carNameModel.getNians()[0])
                val carModel = JSONObject()
                carModel.put("vehicleCategoryEnum", "ByNianChan")
                carModel.put("vehicleCategoryParam", vehicleCategoryParam)
                //年份控制车款数据
                searchCarBrandHandle(carModel)
            }
            ll_pailiang_container!!.addView(tvPailiang, layoutParams)
        }
    }

    /**
     * 排量ui控制
     */
    fun setNianUi(j: Int) {
        //找到当前选中的排量
        var prePos = 0
        // Finds the currently chosen chip (the last flagged one, or 0 if none). Tapping the
        // already chosen chip changes nothing.
        for (i in 0 until nianAndPailiangList!!.size) {
            val nianAndPailiang = nianAndPailiangList!![i]
            if (nianAndPailiang.getChosen()) {
                prePos = i
            }
        }
        if (prePos != j) {
            var i = 0
            while (i < nianAndPailiangList!!.size) {
                val nianAndPailiang = nianAndPailiangList!![i]
                // Chip i is assumed to be the TextView added for entry i by
                // initPailiangScrollView.
                val tvLeft = ll_pailiang_container!!.getChildAt(i) as TextView
                if (j == i) {
                    nianAndPailiang.setChosen(true)
                    val nians = nianAndPailiang.getNians()
                    // The year list is replaced with this displacement's years, which also drops
                    // any car rows expanded under the old ones.
                    pailiangAndNameList!!.clear()
                    pailiangAndNameList!!.addAll(nians)
                    tvLeft.setTextColor(Color.parseColor("#FFF03744"))
                    ViewBgUtil.setShapeBg(tvLeft, Color.parseColor("#FCF7F8"), Color.parseColor("#FFF03744"), 1, UIUtils.dip2px(context, 28).toInt())
                    //排量有默认选中项则给个默认年份，马上可以刷新年份数据
                    vehicleCategoryParam?.put("paiLiang", nianAndPailiang.getPaiLiang())
                    // As on first load, the first year is seeded so its car names are fetched
                    // immediately.
                    vehicleCategoryParam?.put("nian", nianAndPailiang.getNians()[0])
                    val carModel = JSONObject()
                    carModel.put("vehicleCategoryEnum", "ByNianChan")
                    carModel.put("vehicleCategoryParam", vehicleCategoryParam)
                    //修改了筛选数据选项 开始筛选
                    searchCarBrandHandle(carModel)
                } else {
                    nianAndPailiang.setChosen(false)
                    tvLeft.setTextColor(Color.parseColor("#FF666666"))
                    ViewBgUtil.setShapeBg(tvLeft, Color.parseColor("#FFF7F7F7"), UIUtils.dip2px(context, 28).toInt())
                }
                i++
            }
            //刷新年份车款列表
            carNameAdapter!!.notifyDataSetChanged()
        }
    }
    //***************************排量ui---结束*************************************//

    /**
     * 查询接口调用后解析 结果
     */
    fun searchCarBrandHandle(params: JSONObject) {
        // The loading dialog is anchored to the popup content and hidden in both Success and Fail.
        // The response branch is picked by the same "vehicleCategoryEnum" value the caller put
        // into params.
        LoadingDialog.getInstance().ShowLoading(context, contentView_2, false)
        RequestUtil.getInstance().requestJ("popupGetBrand", params, "", URL.QUERY_PRODUCT_LIST_CAR_BRAND, object : RequestResultCallBack {
            override fun Success(json: String?) {
                LoadingDialog.getInstance().DissLoading(context)
                // The response carries "body" as a string that is parsed again as JSON; every
                // branch reads its "data" array.
                val data = JSONObject(json)
                val dataJson = JSONObject(data.optString("body"))
                when (params.getString("vehicleCategoryEnum")) {
                    "None" -> {
                        //选择品牌
                        val brand: JSONArray = dataJson.optJSONArray("data")
                        val map: HashMap<String, ArrayList<CarBrand.Brand>> = HashMap();
                        for (i in 0 until brand.length()) {
                            val obj = brand.optJSONObject(i)
                            //品牌处理
                            val carsBrand = CarBrand.Brand()
                            val brandName = obj.optString("brand")
                            // Splits "letter - name": "B - Sample" gives group key "B" and display
                            // name "Sample", while the full string is kept as the brand value sent
                            // later.
                            val brandFirstAlpha = brandName.split(" - ")[0]
                            val brandSurName = brandName.split(" - ")[1]
                            val logoUrl = obj.optString("logoUrl")
                            carsBrand.setLogoUrl(logoUrl)
                            carsBrand.setBrandName(brandSurName)
                            carsBrand.setBrand(brandName)
                            // Brands are grouped under their letter in arrival order; setList
                            // flattens the groups into headers and items.
                            if (map.containsKey(brandFirstAlpha)) {
                                map.get(brandFirstAlpha)!!.add(carsBrand)
                            } else {
                                val list_brand = arrayListOf<CarBrand.Brand>()
                                list_brand.add(carsBrand)
                                map.put(brandFirstAlpha, list_brand)
                            }
                        }
                        setList(map)
                    }
                    "ByBrand" -> {
                        vehicleList!!.clear()//清除数据
                        val list_str = dataJson.optJSONArray("data").toString()
                        val list: List<CarVehicle> =
                                GsonParseUtil.parseArray(list_str, CarVehicle::class.java)
                        // Each CarVehicle adds its getBrandType header and then its cars, giving
                        // the flat header-plus-Vehicle list that getAllParams walks backwards.
                        for (carVehicle in list){
                            vehicleList!!.add(carVehicle.getBrandType())
                            vehicleList!!.addAll(carVehicle.getCars())
                        }
                        setVehicleList()
                    }
                    "ByCheXing" -> {
                        //车型点击 进入下一步选择排量
                        val list_str = dataJson.optJSONArray("data").toString()
                        val nianPailiang: List<CarNianAndPailiang> =
                                GsonParseUtil.parseArray(list_str, CarNianAndPailiang::class.java)
                        // With data, years are sorted, the first displacement is chosen, chips are
                        // built and its years listed. With no data, getAllParams(null) reports
                        // brand and series only and dismisses the popup, and the lists are then
                        // cleared.
                        if (nianPailiang.isNotEmpty()){
                            //年份降序排列，默认选中第一个排量
                            for (i in 0 until nianPailiang.size) {
                                val model = nianPailiang[i]
                                val nians = model.getNians()
                                if(nians.size>1){
                                    // Sorted numerically with toInt, so "2021" comes before "2019"
                                    // regardless of text order.
                                    nians.sortByDescending { it.toInt() }
                                }
                                if (i==0){
                                    model.setChosen(true)
                                }else{
                                    model.setChosen(false)
                                }
                            }
                            this@ProductListCarPopupWindow.nianAndPailiangList!!.clear()
                            this@ProductListCarPopupWindow.nianAndPailiangList!!.addAll(nianPailiang)
                            // Chip taps route to setNianUi with the tapped index.
                            this@ProductListCarPopupWindow.initPailiangScrollView(object :Callback<Int> {
                                override fun callback(j: Int?) {
                                    //点击排量
                                    setNianUi(j!!)
                                }
                            })
                            //处理年份车款逻辑
                            pailiangAndNameList!!.clear()
                            // Starts the year list with the first displacement's years, matching
                            // the chip marked as chosen above.
                            pailiangAndNameList!!.addAll(nianPailiang[0].getNians())
                            carNameAdapter?.notifyDataSetChanged()
                        }else{
                            //排量为空证明没有年款，直接回传当前条件
                            getAllParams(null)
                            //没有车型显示，清空数据
                            nianAndPailiangList!!.clear()
                            pailiangAndNameList!!.clear()
                            carNameAdapter?.notifyDataSetChanged()
                            hideAllTips()
                            hideAllList()
                            //选中状态修改
                            car_vehicle_tip!!.visibility = View.VISIBLE
                            car_vehicle_title!!.setTextColor(Color.parseColor("#FFF03744"))
                            ll_car_vehicle_container!!.visibility = View.VISIBLE
                        }
                    }
                    "ByNianChan" -> {
                        //把年份对应的车名插入到该年份之后
                        val list_str = dataJson.optJSONArray("data").toString()
                        val carNameList =
                                GsonParseUtil.parseArray(list_str, CarName::class.java)
                        // cur ends at the last index equal to the stored year and stays 0 if none
                        // matches. With ["2021","2020"] and nian "2020", cur is 1 and the cars go
                        // in from index 2.
                        val nian = vehicleCategoryParam.get("nian") as String
                        var cur = 0
                        for (i in 0 until pailiangAndNameList!!.size){
                            if (pailiangAndNameList!![i].equals(nian)){
                                cur = i
                            }
                        }
                        pailiangAndNameList!!.addAll(cur+1, carNameList)
                        carNameAdapter!!.notifyDataSetChanged()
                    }
                    else -> {
                    }
                }
            }

            // Only the dialog is hidden; lists that were cleared before the request stay empty.
            override fun Fail(json: String?) {
                LoadingDialog.getInstance().DissLoading(context)
            }

        })
    }
//************************************************排量UI的初始化  -----结束***************************************//
    /**
     * 未选择品牌时显示品牌列表并加载品牌数据
     */
    fun initSearchBrand() {
        // Acts only while no brand is stored: it opens the brand panel and requests all brands
        // with "None". With a brand already chosen, the panels keep their last state.
        val model = vehicleCategoryParam.optString("brand")
        if (model == null || model == "") {
            hideAllList()
            hideAllTips()
            car_brand_tip!!.visibility = View.VISIBLE
            tv_car_brand_title!!.text = "品牌"
            tv_car_brand_title!!.setTextColor(Color.parseColor("#FFF03744"))
            ll_car_brand_list_container!!.visibility = View.VISIBLE
            //所有车型品牌
            val carModel = JSONObject()
            try {
                carModel.put("vehicleCategoryEnum", "None")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            searchCarBrandHandle(carModel)
        }
    }

    /**
     * 隐藏所有筛选列表
     */
    fun hideAllList() {
        // Callers pair this with hideAllTips and then reveal one panel, so only one step list is
        // visible at a time.
        ll_car_brand_list_container!!.visibility = View.GONE
        ll_car_vehicle_container!!.visibility = View.GONE
        ll_car_name_container!!.visibility = View.GONE
    }

    /**
     * 隐藏所有 各个选项的选中状态
     */
    fun hideAllTips() {
        // Resets all three headers to the plain style; the caller then re-highlights the active
        // one.
        car_brand_tip!!.visibility = View.GONE
        car_vehicle_tip!!.visibility = View.GONE
        car_name_tip!!.visibility = View.GONE
        //标题颜色
        tv_car_brand_title!!.setTextColor(Color.parseColor("#FF333333"))
        car_vehicle_title!!.setTextColor(Color.parseColor("#FF333333"))
        tv_car_name_title!!.setTextColor(Color.parseColor("#FF333333"))
    }
    /**
     * 获取当前选择的条件，回传给主页筛选
     * @param nameModel 如果有值说明是从车名一步选择 返回的，否则不需要处理,只是更新数据接收者主页面的UI
     */
    @Throws(JSONException::class)
    fun getAllParams(nameModel: CarName?) {
        //品牌
        var pinPai = vehicleCategoryParam.getString("brand")
        // getString throws JSONException for a missing key, so "vehicleId" must already be set.
        // Both callers, the sales-name tap and the empty ByCheXing response, come after a series
        // tap has stored it.
        var chexi = vehicleCategoryParam.getString("vehicleId")
        // "B - Sample" becomes "Sample" for the label.
        var fullPinPai = pinPai!!.split(" - ")[1]
        var fullChexi = "" //车系名称需要倒推
        val mRecordPos:MutableList<Int> =  arrayListOf()//车系分类标题的position
        var index = 0 //默认0
        //倒推车系名字，同时获取车系分类标题和车系位置
        for (i in 0 until vehicleList!!.size){
            // Records the header positions and finds the chosen vehicle's name and index; Vehicle
            // rows are matched by vehicleId.
            if (vehicleList!![i] is String){
                mRecordPos.add(i)
                continue
            }
            //匹配当前选中的车系
            val carVehicle = vehicleList!![i] as CarVehicle.Vehicle
            if (carVehicle.getVehicleId().equals(chexi)){
                fullChexi = carVehicle.getCarName()
                index = i
            }
            continue
        }
        //选中车系之前最近的分类标题位置
        var vehicleIndex = 0
        // Headers are recorded in ascending order, so the last one below index is the nearest
        // group title: headers at 0 and 4 with the vehicle at 6 give 4.
        for (i in 0 until mRecordPos.size){
            if (mRecordPos[i]<index){
                vehicleIndex = mRecordPos[i]
            }
        }
        var carNameVxe = vehicleList!![vehicleIndex] as String
        //返回主页的UI数据
        if (onSureClickListener!= null){
            // The label joins brand, series and, when present, sales name with spaces, e.g.
            // "Sample SeriesX SalesY".
            if (nameModel!=null){
                onSureClickListener?.onSure(fullPinPai + " " + fullChexi + " " + nameModel.getSalesName(), nameModel)
            }else{
                //没有车型
                onSureClickListener?.onSure(fullPinPai + " " + fullChexi, nameModel)
            }
        }
        // Goes through the overridden dismiss, so onDismiss follows onSure.
        dismiss()
    }

    /**
     * 点击事件初始化-选择品牌/车系/车名 的点击事件
     */
    fun initClickListener(){
        //点击品牌
        rl_brand!!.setOnClickListener {
            // The brand header always reopens the brand panel without refetching; the list keeps
            // its last loaded contents.
            hideAllList()
            hideAllTips()
            car_brand_tip!!.visibility = View.VISIBLE
            tv_car_brand_title!!.setTextColor(Color.parseColor("#FFF03744"))
            ll_car_brand_list_container!!.visibility = View.VISIBLE
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //点击车系
        var prevBrand: String? = "" //先判断有无品牌数据，没有则不展开车系
        // The series header opens only once a brand is stored; otherwise the tap is only tracked.
        rl_serial!!.setOnClickListener {
            prevBrand = vehicleCategoryParam?.optString("brand")
            if (prevBrand!=null&&!prevBrand.equals("")){
                hideAllList()
                hideAllTips()
                car_vehicle_tip!!.visibility = View.VISIBLE
                car_vehicle_title!!.setTextColor(Color.parseColor("#FFF03744"))
                ll_car_vehicle_container!!.visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //点击车名
        var prevChexing: String? = "" //先判断有无车型数据，没有则不展开车名
        // The name header also needs both displacement and year data, which an empty ByCheXing
        // response leaves cleared.
        rl_vehicle!!.setOnClickListener {
            prevChexing = vehicleCategoryParam?.optString("vehicleId")
            if (prevChexing!=null&&!prevChexing.equals("")){
                if (pailiangAndNameList!!.size>0&&nianAndPailiangList!!.size>0){
                    hideAllList()
                    hideAllTips()
                    car_name_tip!!.visibility = View.VISIBLE
                    tv_car_name_title!!.setTextColor(Color.parseColor("#FFF03744"))
                    ll_car_name_container!!.visibility = View.VISIBLE
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 收起指定年份下已展开的车名数据
     */
    fun delVehicle(prevPositon:Int){
        // Collapses the car rows under the year at prevPositon. For ["2021", carA, carB, "2020"]
        // and prevPositon 0, the year positions are [0,3] and the bound is 3, so indices 1 and 2
        // are dropped, leaving ["2021","2020"].
        val mRecordPos: MutableList<Int> = arrayListOf() //所有年份的position
        val mReservedData: MutableList<Any> = arrayListOf() //保留的数据
        for (i in 0 until pailiangAndNameList!!.size) {
            if (pailiangAndNameList!![i] is String) {
                mRecordPos.add(i)
                continue
            }
        }
        //下一个年份的位置，没有则到列表末尾
        val targetIndex: Int  = mRecordPos.indexOf(prevPositon) + 1
        // If prevPositon is the last year, everything after it up to the end of the list is
        // removed.
        var preVehile = if (targetIndex<mRecordPos.size){mRecordPos[targetIndex]}else{pailiangAndNameList!!.size}
        //去掉两个年份之间的车名，其他的全部保留
        for (i in 0 until pailiangAndNameList!!.size){
            if ((i >prevPositon && i<preVehile)){
                continue
            }
            mReservedData.add(pailiangAndNameList!![i])
        }
        // The list is rebuilt in place because carNameAdapter holds this same instance.
        pailiangAndNameList!!.clear()
        pailiangAndNameList!!.addAll(mReservedData)
        carNameAdapter!!.notifyDataSetChanged()
    }

    /**点击监听，点击确定的回调*/
    fun setOnSureClickListener(listener: OnSureClickListener?) {
        // Passing null clears the listener, and every callback site uses safe calls.
        this.onSureClickListener = listener
    }

    /**
     * Every dismiss through this override notifies onDismiss first, including outside taps and
     * getAllParams.
     */
    override fun dismiss() {
        if (onSureClickListener != null) {
            onSureClickListener?.onDismiss()
        }
        super.dismiss()
    }

}
