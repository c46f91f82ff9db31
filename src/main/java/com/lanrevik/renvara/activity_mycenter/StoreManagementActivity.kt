/*
 * Lists the stores the signed-in account may use, lets the user filter them by name, and sends the
 * chosen store to the server to get tokens and user data. onResume posts the store-list request.
 * notifyDataChanged then routes each response by its "method" tag. A list response fills storeList
 * and the filtered realStoreList that StoreAdapter draws. A choose-store response saves tokens,
 * then either hands the shop id back to the caller or asks for user info. A "LoginUserInfo"
 * response saves that info, then either finishes a root login or opens a certification screen.
 * actionStatus and chosenQplId are set on each item click and read at every later step, and
 * completingRootLogin blocks new choices while a root login is in progress.
 */
package com.lanrevik.renvara.activity_mycenter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.brivomex.UserInfos
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.valralio.imageloader.ImageLoadManager
import com.valralio.imageloader.ImageLoadOption
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.dialog.LoadingDialogKt
import com.lanrevik.renvara.eventbus.ChangeShopEvent
import com.lanrevik.renvara.model.StoreInfo
import com.lanrevik.renvara.roter_serviceimpl.RouterServiceManager
import com.lanrevik.renvara.service.LocationService
import com.lanrevik.renvara.utils.AppUtil
import com.lanrevik.renvara.utils.AuthorCheckUtil
import com.lanrevik.renvara.utils.ClearLoginInfo
import com.lanrevik.renvara.utils.LoginNavigation
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.UIUtils
import com.lanrevik.renvara.utils.UserInfoUtils
import com.lanrevik.renvara.utils.ViewBgUtil
import com.lanrevik.renvara.widgets.TextDrawable
import com.lanrevik.renvara.widgets.dialog.SimpleDialog
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class StoreManagementActivity : BaseActivity() {

    /**
     * The four action values are matched against each store's operation code. The METHOD_ values
     * tag requests and come back as the "method" field of each response.
     */
    companion object {
        //进入门店
        const val ACTION_GET_INTO = "GetInto"

        //未通过，去审核
        const val ACTION_GO_EXAMINE = "GoExamine"

        //待审核，更新审核资料
        const val ACTION_UPDATE_CHECK = "UpdateCheck"

        //未认证，去认证
        const val ACTION_GO_CHECK = "GoCheck"
        /**
         * Used both as the result extra returned to the caller and as the shop id key in the
         * user-info request.
         */
        const val EXTRA_QPL_SHOP_ID = "qplShopId"
        const val METHOD_GET_STORE_LIST = "get_store_list"
        const val METHOD_CHOOSE_STORE = "choose_store"
        const val EXTRA_LOGIN_TYPE = "loginType"
        const val EXTRA_LOGIN_PHONE = "phone"
        /**
         * Only LOGIN_TYPE_MD and LOGIN_TYPE_THREE_PARTS are ever sent to the server. The code and
         * password variants only pick the save mode in saveLoginUserInfo.
         */
        const val LOGIN_TYPE_MD = "THShop"        //门店登录
        const val LOGIN_TYPE_THREE_PARTS = "QPLShop"     //第三方登录
        const val LOGIN_TYPE_MD_CODE = "THShop_code"     //验证码登录
        const val LOGIN_TYPE_MD_PWD = "THShop_pwd"     //密码登录
    }

    lateinit var listView: ListView

    lateinit var adapter: StoreAdapter
    /**
     * storeList holds the full server list, and realStoreList the filtered rows on screen. The
     * adapter keeps a reference to realStoreList itself, so clearing and refilling it in place
     * changes what the list shows.
     */
    var storeList: List<StoreInfo> = ArrayList()
    var realStoreList: MutableList<StoreInfo> = ArrayList()
    var progressUtil: LoadingDialogKt? = null

    /**
     * 门店名称搜索关键字
     */
    var shopNameLike: String? = null

    /**
     * Set on every item click before chooseStore runs. Later read for the user-info request, the
     * result intent, and the UID check in completeRootLogin.
     */
    var chosenQplId: String? = null
    /**
     * True only while a root login entered through ACTION_GET_INTO is in progress. Cleared on
     * error, on a missing tokenV2, or when completeRootLogin starts.
     */
    private var completingRootLogin = false

    /**
     * 操作
     */
    var actionStatus = ACTION_GET_INTO
    /**
     * loginType and phone are read from the launching intent in loadData, and passed on when user
     * info is saved.
     */
    var loginType: String? = null
    var phone: String? = null
    var noStore: Boolean = false

    init {
        // Assigned in the initializer, so the inherited layout id is already set when onCreate is
        // called.
        activity_LayoutId = R.layout.activity_store_management
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white_text_color), 0)
        StatusBarUtil.setLightMode(this)
        cancelFullProgressView()
        progressUtil = LoadingDialogKt.newInstance()
        // No dimming and no cancel on outside touch, so the user cannot dismiss the spinner while
        // a request is pending.
        progressUtil!!.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false)
        progressUtil!!.show(supportFragmentManager)
        //设置背景
        ViewBgUtil.setShapeBg(findViewById<LinearLayout>(R.id.ll_search_content), Color.parseColor("#f5f6f7"), UIUtils.dip2px(this@StoreManagementActivity, 16).toInt())

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from a screen such as store
        // registration.
        queryData()
    }


    override fun initView() {
        super.initView()
        findViewById<ListView>(R.id.lv_store)!!.divider = ColorDrawable(Color.TRANSPARENT)
        // Transparent dividers 12dp high act as gaps between the item cards.
        findViewById<ListView>(R.id.lv_store)!!.dividerHeight = UIUtils.dip2px(this@StoreManagementActivity, 12).toInt()
        adapter = StoreAdapter()
        findViewById<ListView>(R.id.lv_store)!!.adapter = adapter

        // The empty view appears whenever the adapter count is zero, for example when a search
        // matches no store.
        findViewById<ListView>(R.id.lv_store)!!.emptyView = findViewById<LinearLayout>(R.id.no_data_view)

        //返回
        findViewById<LinearLayout>(R.id.ll_back)!!.setOnClickListener { finish() }

        //跳转审核或者进入门店
        findViewById<ListView>(R.id.lv_store)!!.setOnItemClickListener { _, _, position, _ ->

            // 防连点
            if(completingRootLogin || isFinishing) return@setOnItemClickListener
            // position indexes realStoreList because that is the list the adapter draws, so a
            // click on a filtered row maps to the right store.
            if (storeList.isNotEmpty()) {
                val storeInfo = realStoreList[position]
                // Stores flagged qplCooperator cannot be entered here. A dialog offers an external
                // download page instead.
                if (storeInfo.qplCooperator) {
                    showQplInquiryDownloadDialog()
                    return@setOnItemClickListener
                }
                val operation = storeInfo.operation
                val code = operation.code
                // Stored before the request so the response handlers can read which store was
                // chosen.
                chosenQplId = storeInfo!!.qplShopId
                // All four action codes record actionStatus and call chooseStore alike; the
                // difference only shows when the responses are handled. Any code not listed here
                // does nothing on click.
                when (code) {
                    ACTION_GET_INTO -> {//进入门店
                        actionStatus = ACTION_GET_INTO
                        chooseStore(storeInfo!!.qplShopId)

                    }
                    ACTION_GO_EXAMINE -> {//去审核/审核不通过
                        actionStatus = ACTION_GO_EXAMINE
                        chooseStore(storeInfo!!.qplShopId)
                    }
                    ACTION_UPDATE_CHECK -> {//更新资料，待审核
                        actionStatus = ACTION_UPDATE_CHECK
                        chooseStore(storeInfo!!.qplShopId)
                    }
                    ACTION_GO_CHECK -> {//未认证，去认证
                        actionStatus = ACTION_GO_CHECK
                        chooseStore(storeInfo!!.qplShopId)
                    }
                    "NoGetInto" -> {//无权进入
                        Toast(operation.describe)
                    }
                }
            }

        }

        findViewById<LinearLayout>(R.id.ll_register_store)!!.setOnClickListener {
            startActivity(Intent(this, Stores_CertificationActivity::class.java).putExtra(Stores_CertificationActivity.EXT_CERTIFICATION_TYPE, "insert"))
        }

        // Filtering runs only on the keyboard's search action. Returning false lets the editor's
        // default handling continue.
        findViewById<EditText>(R.id.et_shop_name)!!.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this@StoreManagementActivity.shopNameLike = findViewById<EditText>(R.id.et_shop_name)!!.text!!.toString().trim()
                getSearchData()
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.et_shop_name)!!
                        .windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            false
        }

        // Typing only updates shopNameLike and the clear button. The list is filtered again on
        // search, on clear, or when the store list reloads.
        findViewById<EditText>(R.id.et_shop_name)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<LinearLayout>(R.id.ll_del)!!.visibility = View.INVISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_del)!!.visibility = View.VISIBLE
                }
                shopNameLike = s.toString().trim()
            }
        })

        // Clearing resets the keyword to empty, so getSearchData shows the full list again.
        findViewById<LinearLayout>(R.id.ll_del)!!.setOnClickListener {
            shopNameLike = ""
            findViewById<EditText>(R.id.et_shop_name).text = Editable.Factory.getInstance().newEditable("")
            getSearchData()
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.et_shop_name)!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun showQplInquiryDownloadDialog() {
        val dialog = SimpleDialog(
                this,
                getString(R.string.qpl_inquiry_download_title),
                getString(R.string.qpl_inquiry_download_message),
                getString(R.string.qpl_inquiry_download_button)
        )
        dialog.setBtnClickListener {
            // If no app can open the link, the dialog stays open and a toast explains why.
            try {
                val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://mobile.partsapp.example/x_app")
                )
                startActivity(intent)
                dialog.dismiss()
            } catch (e: ActivityNotFoundException) {
                Toast(getString(R.string.qpl_inquiry_browser_unavailable))
            }
        }
        dialog.show()
    }

    override fun loadData() {
        super.loadData()
        // With no network this returns before reading the extras, so loginType keeps its null
        // default and later requests send LOGIN_TYPE_MD.
        if (!MassageUtils.isNetworkConnected(this)) {
            showTopLine(getString(R.string.no_network))
            cancelFullProgressView()
            return
        }
        loginType = intent.getStringExtra(EXTRA_LOGIN_TYPE)
        phone = intent.getStringExtra(EXTRA_LOGIN_PHONE)
        // The register-store entry is shown only for third-party login.
        if (loginType == LOGIN_TYPE_THREE_PARTS) {
            findViewById<LinearLayout>(R.id.ll_register_store).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_register_store).visibility = View.GONE
        }
    }
    private fun queryData() {
        // The dialog is dismissed when the METHOD_GET_STORE_LIST response arrives or in
        // handleErrorMessage.
        progressUtil!!.show(supportFragmentManager)

        val params = JSONObject()
        params.put(EXTRA_LOGIN_TYPE, getLoginTypeParams())
        client.postRequestJ(
                METHOD_GET_STORE_LIST,
                URL.HTTP_GET_STORE_LIST,
                params,
                activityKey,
                false
        )

    }

    private fun getLoginTypeParams(): String {
        // Any other value maps to LOGIN_TYPE_MD. This includes null, "THShop_code" and
        // "THShop_pwd".
        if(loginType == LOGIN_TYPE_THREE_PARTS){
            return LOGIN_TYPE_THREE_PARTS
        }
        return LOGIN_TYPE_MD
    }

    override fun notifyDataChanged(result: JSONObject?) {
        super.notifyDataChanged(result)

        // The payload arrives as a JSON string under "body" and is parsed again here. Each branch
        // below reads its fields from it.
        val body = JSONObject(result?.optString("body"))
        when (result?.optString("method")) {
            METHOD_GET_STORE_LIST -> {
                progressUtil!!.dismiss()
                val string = body.getString("data")
                storeList = Gson().fromJson(string, object : TypeToken<List<StoreInfo>>() {}.type)
                // An empty list leaves only a logout choice. Third-party logins also get an option
                // to create a new store.
                if(storeList.isEmpty()){
                    if(loginType == LOGIN_TYPE_THREE_PARTS){
                        val twoBtnDialog = TwoBtnDialog(this, null, getString(R.string.no_store_tip), "退出登录", "创建新店", false)
                        twoBtnDialog.setLeftBtnClickListener {
                            ClearLoginInfo.getInstance().clearLogin(this)
                            LoginNavigation.openLogin(this)
                        }
                        twoBtnDialog.setRightBtnClickListener {
                            startActivity(Intent(this, Stores_CertificationActivity::class.java).putExtra(Stores_CertificationActivity.EXT_CERTIFICATION_TYPE, "insert"))
                            twoBtnDialog.dismiss()
                        }
                        twoBtnDialog.show()
                    }else{
                        val simpleDialog = SimpleDialog(this, null, getString(R.string.no_store_tip), "退出登录", false)
                        simpleDialog.setCanceledOnTouchOutside(false)
                        simpleDialog.setBtnClickListener {
                            ClearLoginInfo.getInstance().clearLogin(this)
                            LoginNavigation.openLogin(this)
                        }
                        simpleDialog.show()
                    }
                    noStore = true
                }else{
                    // When a keyword is active, the fresh list is filtered again, so a reload does
                    // not undo the user's search.
                    if (shopNameLike.isNullOrEmpty()) {
                        realStoreList.clear()
                        realStoreList.addAll(storeList)
                    } else {
                        getSearchData()
                    }
                    adapter.setData(realStoreList)
                    adapter.notifyDataSetChanged()
                }
            }
            METHOD_CHOOSE_STORE -> {// 获取到token后，调用LoginUserInfo获取用户信息
                val data = body.optJSONObject("data")
                val token = data.optString("token")
                val tokenV2 = data.optString("tokenV2")
                // Without tokenV2 nothing is saved. The root-login guard is cleared so the user
                // can choose again.
                if (tokenV2.isNullOrEmpty()) {
                    completingRootLogin = false
                    progressUtil!!.dismiss()
                    Toast("服务器出错, tokenV2为空")
                    return
                }
                AppUtil.saveToken(this@StoreManagementActivity, token, tokenV2)
                if (actionStatus == ACTION_GET_INTO) {
                    // A root login entered with GET_INTO fetches user info without showing the
                    // spinner again, since the one from chooseStore is still up. Every other
                    // GET_INTO returns the shop id to the caller and closes.
                    if (LoginNavigation.isRootLogin(this)) {
                        getUserInfo(false)
                        return
                    }
                    progressUtil!!.dismiss()
                    val intent = Intent()
                    intent.putExtra(EXTRA_QPL_SHOP_ID, chosenQplId)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    // The other three actions always fetch user info with the spinner shown.
                    getUserInfo()
                }
            }

            "LoginUserInfo" -> {
                // This handles responses from either endpoint chosen in getUserInfo, because both
                // requests use the same tag.
                progressUtil!!.dismiss()
                if (LoginNavigation.isRootLogin(this)
                    && actionStatus == ACTION_GET_INTO
                ) {
                    // completeRootLogin saves the data itself, so this branch returns before the
                    // save and event below.
                    completeRootLogin(body)
                    return
                }
                saveLoginUserInfo(body)
                // 通知更改店铺
                EventBus.getDefault().post(ChangeShopEvent())

                // GET_INTO has no case here: that path either finished the activity earlier or
                // went through completeRootLogin.
                when (actionStatus) {
                    ACTION_GO_EXAMINE -> {
                        //去审核
                        startActivity(Intent(this, ShopCertificateActivity::class.java))
                    }
                    ACTION_UPDATE_CHECK -> {
                        //更新资料，待审核
                        startActivity(Intent(this, ShopCertificateActivity::class.java))
                    }
                    ACTION_GO_CHECK -> {
                        //未认证，去认证
                        startActivity(Intent(this, Stores_CertificationActivity::class.java))
                    }
                }
            }

        }
    }

    private fun getSearchData() {
        // Matching is a case-insensitive substring test on qplShopName. For example, keyword "ab"
        // matches "Cab Store" because "CAB STORE" contains "AB".
        realStoreList.clear()
        if (shopNameLike.isNullOrEmpty()) {
            realStoreList.addAll(storeList)
        } else {
            storeList.forEach {
                if (it.qplShopName.uppercase().contains(shopNameLike!!.uppercase())) {
                    realStoreList.add(it)
                }
            }
        }
        adapter.setData(realStoreList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Rows come from whatever list setData last received. getCount returns 0 while that list is
     * null.
     */
    inner class StoreAdapter : BaseAdapter() {

        var list: List<StoreInfo>? = null

        fun setData(storeList: List<StoreInfo>) {
            this.list = storeList
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return list?.size ?: 0
        }

        override fun getItem(position: Int) {
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            // View holder pattern: a new row gets its views looked up once and stored in its tag,
            // and a recycled row reads them back from the tag.
            if (convertView == null) {
                holder = Holder()
                // Inflated with a null parent, so layout params from the item root are not applied
                // against the ListView.
                view = LayoutInflater.from(this@StoreManagementActivity).inflate(R.layout.store_item_layout, null)
                //设置背景
                ViewBgUtil.setShapeBg(view.findViewById(R.id.ll_wrapper), Color.parseColor("#ffffff"), UIUtils.dip2px(this@StoreManagementActivity, 8).toInt())
                holder!!.ivStore = view.findViewById(R.id.iv_store)
                holder!!.tvName = view.findViewById(R.id.tv_name)
                holder!!.tvStoreType = view.findViewById(R.id.tv_store_type)
                view.tag = holder
            } else {
                //复用convertView
                view = convertView
                // holder is one adapter-wide field, reassigned on each call to point at the
                // current row's views.
                holder = view.tag as Holder
            }

            val shopInfo = list!![pos]
            //店铺logo
            ImageLoadManager.Companion.getInstance().loadImage(
                    this@StoreManagementActivity.activity,
                    ImageLoadOption.Builder(holder!!.ivStore!!)//目标控件
                            .url(shopInfo!!.images)
                            .placeHolder(R.drawable.moren_icon)
                            .errorHolder(R.drawable.moren_icon)
                            .corner(true)
                            .corner_radius(MassageUtils.dip2px(8f))
                            .cornerType(ImageLoadOption.CornerType.ALL)
                            .build()
            )

            //背景色
            val color = getLabelColor(shopInfo.statusCode)
            // With no status name the plain shop name is shown. Otherwise a colored label drawable
            // is placed before the name.
            if (TextUtils.isEmpty(shopInfo!!.statusDisplayName)) {
                holder!!.tvName!!.text = shopInfo.qplShopName
            } else {
                setLabel(shopInfo!!.statusDisplayName, shopInfo!!.qplShopName, color.first, color.second, holder!!.tvName!!)
            }

            holder!!.tvStoreType.text = shopInfo.qplShopTypeDisplayName
            // Recycled rows may have been row 0 before, so the padding is set to GONE explicitly
            // for every other position.
            if (pos == 0) {
                view.findViewById<View>(R.id.vw_top_padding)?.visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.vw_top_padding)?.visibility = View.GONE
            }

            return view
        }

        /**
         * 显示文本标签样式
         */
        private fun setLabel(labelText: String, content: String, textColor: Int, bgColor: Int, tvText: TextView) {
            // Width is the label length times h, with h being 14dp in pixels, and the font is 80%
            // of h. At h = 42px a three-character label is 126px wide with a 33px font.
            val h = UIUtils.dip2px(this@StoreManagementActivity, 14).toInt()
            val drawable = TextDrawable.builder()
                    .beginConfig().width(labelText.length * h).height(h).textColor(textColor).fontSize((h * 0.8).toInt()).endConfig()
                    .buildRoundRect(labelText, bgColor, 6)
            // Bounds are set from the drawable's minimum size; without them the ImageSpan has no
            // size to draw.
            drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
            setTextStyle(content, drawable, tvText)
        }

        /**
         * 设置span
         */
        private fun setTextStyle(content: String, drawable: Drawable?, tv: TextView) {
            // The first of the two leading spaces is replaced by the label image. The second
            // separates the label from the name.
            val ss = SpannableString("  $content")
            if (drawable != null) {
                ss.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                ss.setSpan("", 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            tv.text = ss
        }

        inner class Holder {
            /**
             * Set once in getView when a row is first inflated, then reused for that row.
             */
            lateinit var ivStore: ImageView
            lateinit var tvName: TextView
            lateinit var tvStoreType: TextView
        }

        var holder: Holder? = null
    }

    /**
     * 后台返回
     */
    override fun handleErrorMessage(msg: Message?): Int {
        // A failed request clears the root-login guard and hides the spinner, so the user can pick
        // a store again.
        completingRootLogin = false
        progressUtil!!.dismiss()
        return super.handleErrorMessage(msg)
    }


    private fun chooseStore(chosenQplId: String?) {
        // A root login already in progress ignores further choices. Other flows set the flag to
        // false and are not blocked.
        if(completingRootLogin) return
        completingRootLogin = LoginNavigation.isRootLogin(this) && actionStatus == ACTION_GET_INTO
        progressUtil!!.show(supportFragmentManager)
        val jsonObj = JSONObject()
        jsonObj.put("loginType", getLoginTypeParams())
        // The parameter shadows the field of the same name, but the click handler passes the same
        // shop id.
        jsonObj.put("qplShopId", chosenQplId)
        client.postRequestJ(
                METHOD_CHOOSE_STORE, URL.HTTP_CHOOSE_STORE,
                jsonObj, activityKey, false

        )
    }

    private fun getUserInfo(showLoading: Boolean = true) {
        if (showLoading) {
            progressUtil!!.show(supportFragmentManager)
        }
        val jsonObject = JSONObject()
        // An exception while building the JSON is only logged, and the request is still sent.
        try {
            jsonObject.put("option", "LoginUserInfo")
            jsonObject.put(EXTRA_QPL_SHOP_ID, chosenQplId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Root login with GET_INTO fetches the login user info; every other case fetches shop
        // details. Both responses come back tagged "LoginUserInfo".
        client.postRequestJ(
                "LoginUserInfo",
                if (LoginNavigation.isRootLogin(this) && actionStatus == ACTION_GET_INTO) URL.HTTP_LoginUserInfoJ else URL.HTTP_SHOP_DETAIL,
                jsonObject,
                activityKey,
                true
        )
    }
    /***
     * 标签颜色
     */
    private fun getLabelColor(status:String):Pair<Int,Int>{
        // The first value of each pair is the text color and the second the background. For
        // example, "WaitCheck" gets the orange pair, "Locking" the red one, and any other status,
        // including unknown ones, the green default.
        val endColor = Pair(Color.parseColor("#1DB270"), Color.parseColor("#DEF4EA"))
        return when (status) {
            "CheckFail","WaitCheck","Forbid","NoCheck" -> {
                //orange
                Pair(Color.parseColor("#FF8A00"), Color.parseColor("#FFF0E0"))
            }
            "Locking" -> {
                //red
                Pair(Color.parseColor("#EF4034"), Color.parseColor("#FDE3E2"))
            }
            else -> {
                endColor
            }
        }
    }

    private fun completeRootLogin(body: JSONObject) {
        // Cleared first, so every early return below lets the user choose a store again.
        completingRootLogin = false
        if (isFinishing || isDestroyed) {
            return
        }
        val userInfo = saveLoginUserInfo(body)
        // The saved user must be non-null, carry a UID equal to the chosen shop id and a non-empty
        // IsCheck, and be the same instance the application now returns as its user.
        if (userInfo == null
            || userInfo.UID.isNullOrEmpty()
            || userInfo.UID != chosenQplId
            || userInfo.IsCheck.isNullOrEmpty()
            || LesvinAppApplication.getUsers() !== userInfo
        ) {
            Toast("门店信息加载失败，请重新选择门店")
            return
        }
        LocationService.enqueueWork(this, Intent(this, LocationService::class.java))
        // When AuthorCheckUtil.first returns true, the login steps below are skipped.
        if (AuthorCheckUtil.first(this, userInfo)) {
            return
        }
        RouterServiceManager.getAccountService().notifyLoginSuccess()
        // The broadcast is limited to this app's own package.
        sendBroadcast(Intent("android.intent.action.loginsuccess").setPackage(packageName))
        LoginNavigation.completeLogin(this)
    }

    private fun saveLoginUserInfo(body: JSONObject): UserInfos? {
        return try {
            // The login type selects the mode string passed along with the phone number. Any
            // exception becomes null, which completeRootLogin treats as a failed load.
            UserInfoUtils.resetUserInfo(
                this, body, when (loginType) {
                    LOGIN_TYPE_MD_CODE -> "phone_authcode"
                    LOGIN_TYPE_MD_PWD -> "phone_password"
                    else -> "not_dm"
                }, phone
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
