/*
 * Shows a searchable, paged list of employees loaded from the server, and opens
 * SaveEmployeeActivity to add a new employee or edit a tapped one. The initial load on resume, a
 * search tap and the pull gestures each set pageIndex and keywords and then call queryData, which
 * posts a JSON request tagged METHOD_QUERY_EMPLOYEE_LIST. notifyDataChanged handles responses with
 * that tag: it parses the body with Gson, replaces or appends to employeeList, and decides from
 * hasNext whether pull-up paging stays enabled. handleErrorMessage closes the loading state and
 * rolls back a failed page step, and EmployeeAdapter draws rows straight from employeeList.
 */
package com.lanrevik.renvara.activity_mycenter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.jaeger.library.StatusBarUtil
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.dialog.LoadingDialogKt
import com.lanrevik.renvara.model.Employee
import com.lanrevik.renvara.model.EmployeeListResult
import com.lanrevik.renvara.utils.getDp
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.UIUtils
import com.lanrevik.renvara.utils.ViewBgUtil
import com.lanrevik.renvara.view.FlowLayout
import kotlinx.android.synthetic.main.activity_employee_management.*
import kotlinx.android.synthetic.main.employee_item.view.*
import org.json.JSONObject

class EmployeeManagementActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView>{
     lateinit var adapter: EmployeeAdapter
    lateinit var listView: ListView
    private var footView: View? = null
    var progressUtil: LoadingDialogKt? = null
    var employeeList = mutableListOf<Employee>()
    /**
     * One-based page counter shared by every request path: set to 1 on resume, on search and on
     * pull-down, incremented on pull-up and decremented on failure. notifyDataChanged compares it
     * with 1 to decide between replacing and appending.
     */
    var pageIndex = 1
    val pageSize = 20
    /**
     * Last trimmed search text. Pull gestures reuse it, so text typed into the field counts only
     * after a search tap or the next onResume.
     */
    var keywords:String = ""
    init {
        // Set in init so the layout id is already in place during construction, before onCreate
        // runs.
        activity_LayoutId = R.layout.activity_employee_management
    }
    companion object{
        /**
         * Tags the outgoing request, and notifyDataChanged matches the same value in the
         * response's "method" field to route it.
         */
        const val METHOD_QUERY_EMPLOYEE_LIST:String = "query_employee_list"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, resources.getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView()
        progressUtil = LoadingDialogKt.newInstance()
        // The loading dialog has no dimming and cannot be cancelled by touching outside it, so it
        // stays until a response or an error dismisses it.
        progressUtil!!.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false)
    }

    override fun initView() {
        super.initView()
        ptrListView.setOnRefreshListener(this)
        listView = ptrListView.refreshableView
        // Pulling stays off until the first response sets the mode from hasNext.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setDivider(ColorDrawable(Color.TRANSPARENT))
        // A transparent divider 12 dp high works as spacing between the cards.
        listView.dividerHeight = UIUtils.dip2px(this, 12).toInt()
        adapter = EmployeeAdapter()
        listView.adapter = adapter
        ViewBgUtil.setShapeBg(et_keywords,Color.parseColor("#F4F5F7"),UIUtils.dip2px(this,16).toInt())
        ViewBgUtil.setShapeBg(tv_search,Color.parseColor("#D9D9D9"),UIUtils.dip2px(this,16).toInt())
        // The search button turns red while the keyword field has focus and returns to grey when
        // focus leaves.
        et_keywords.onFocusChangeListener = View.OnFocusChangeListener{v,hasFoucs ->
            if(hasFoucs){
                ViewBgUtil.setShapeBg(tv_search,Color.parseColor("#FF270A"),UIUtils.dip2px(this,16).toInt())
            }else{
                ViewBgUtil.setShapeBg(tv_search,Color.parseColor("#D9D9D9"),UIUtils.dip2px(this,16).toInt())
            }
        }
        tv_search.setOnClickListener {
            if (UIUtils.isClickValid()){
                progressUtil!!.show(supportFragmentManager)
                keywords = et_keywords.text.toString().trim()
                // A new search restarts at page 1, so its response replaces the list instead of
                // appending to it.
                pageIndex = 1
                if (keywords.isNotEmpty()){
                 queryData(keywords,pageIndex)
                }else{
                    queryData(keywords,pageIndex)
                }
            }
        }
        ll_back.setOnClickListener {
                    finish()
        }
        tv_add.setOnClickListener {
            startActivity(Intent(this,SaveEmployeeActivity::class.java))
        }
        listView.setOnItemClickListener { parent, view, position, id ->
            // The pull-to-refresh header occupies the first list position
            if (position-1 in employeeList.indices){
                val employee = employeeList[position-1]
                // Only taps on rows pass the two ids, while the add button opens the same screen
                // without extras.
                var intent = Intent(this,SaveEmployeeActivity::class.java)
                intent.putExtra("identity_id",employee.identityId)
                intent.putExtra("employ_id",employee.employId)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // When offline, a notice is shown and no request is sent, so the list keeps its current
        // contents.
        if (!MassageUtils.isNetworkConnected(this)) {
            showTopLine(getString(R.string.no_network))
            cancelFullProgressView()
            return
        }

        // Runs on every resume, including the return from SaveEmployeeActivity, so the list
        // reloads from page 1 with the current field text.
        pageIndex = 1
        progressUtil!!.show(supportFragmentManager)
        keywords = et_keywords.text.toString().trim()

        queryData(keywords,pageIndex)
    }

   /**
    * The pageIndex parameter shadows the field, so callers must update the field first and then
    * pass it in.
    */
   private fun queryData(keywords:String,pageIndex:Int){
       val json = JSONObject().apply {
           put("searchKey", keywords)
           put("pageIndex", pageIndex)
           // Every page uses the same size so page boundaries line up
           put("pageSize", pageSize)
       }
       // The reply arrives in notifyDataChanged, carrying the method tag passed here.
       client.postRequestJ(
          METHOD_QUERY_EMPLOYEE_LIST,
           URL.HTTP_GET_EMPLOYEE_LIST,
           json,
           activityKey,
           false
       )
   }
    override fun notifyDataChanged(result: JSONObject?) {
        super.notifyDataChanged(result)
        progressUtil!!.dismiss()
        // The "body" entry holds JSON as a string, so it is parsed before the method is checked.
        val json = JSONObject(result?.optString("body"))
        when(result?.optString("method")){
            METHOD_QUERY_EMPLOYEE_LIST ->{
                ptrListView.onRefreshComplete()
                val string = json.getString("data")
                // Page 1 replaces the list and later pages append to it. For example, a first page
                // of 20 rows followed by a pull-up that returns 5 rows for page 2 leaves 25
                // entries.
                if (pageIndex==1){
                    employeeList.clear()
                }
                val result:EmployeeListResult = Gson().fromJson(string,object:TypeToken<EmployeeListResult>() {}.type)
                result.results?.apply {
                    if (this.isNotEmpty()){
                        employeeList.addAll(this)
                    }
                }
                // The placeholder appears only when the accumulated list is empty, which in
                // practice means page 1 returned nothing.
                if (employeeList.size == 0) {
                    ptrListView.visibility = View.GONE
                    no_data_view.visibility = View.VISIBLE

                } else {
                    ptrListView.visibility = View.VISIBLE
                    no_data_view.visibility = View.GONE
                    adapter.setData(employeeList)
                    adapter.notifyDataSetChanged()
                    // The footer is removed before it may be added again, so it appears at most
                    // once. With more pages, both pull directions are enabled. On the last page, a
                    // "no more" footer is added and only pull-down refresh remains.
                    listView.removeFooterView(footView)
                    if (result.hasNext) {
                        ptrListView.setMode(PullToRefreshBase.Mode.BOTH)
                    } else {
                        if (footView == null) {
                            footView = layoutInflater.inflate(R.layout.list_no_more, null)
                        }
                        listView.addFooterView(footView)
                        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    }
                }
            }

        }
    }

    override fun handleErrorMessage(msg: Message?): Int {
        progressUtil!!.dismiss()
        ptrListView.onRefreshComplete()
        // Steps back over a page that failed, so the next pull-up asks for the same page again.
        // For example, if page 3 fails, the counter returns to 2, and the next pull-up requests 3
        // again.
        if (pageIndex > 1) pageIndex--
        return super.handleErrorMessage(msg)
    }
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        pageIndex = 1
        queryData(keywords,pageIndex)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // The counter is advanced before the request, and handleErrorMessage undoes this if the
        // request fails.
        pageIndex++
        queryData(keywords,pageIndex)
    }
    inner class EmployeeAdapter : BaseAdapter(){
        /**
         * Holds the holder of whichever row was bound most recently, and getView replaces it on
         * every call.
         */
        var holder:Holder?=null
        var list:List<Employee>? = null
        /**
         * Keeps a reference to the caller's list rather than a copy, then refreshes the views.
         */
        fun setData(employeeList: List<Employee>){
            this.list = employeeList
            this.notifyDataSetChanged()
        }
        override fun getCount(): Int {
            // Returns 0 until setData is first called.
            return list?.size ?: 0
        }

        override fun getItem(position: Int) {

        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view:View
            // A fresh row is inflated once, its child views are cached in a Holder and the holder
            // is stored in the view tag. Recycled rows read the holder back from the tag instead
            // of looking the views up again.
            if (convertView==null){
                holder = Holder()
                view = LayoutInflater.from(this@EmployeeManagementActivity).inflate(R.layout.employee_item,null)
                ViewBgUtil.setShapeBg(view.ll_wrapper,Color.parseColor("#ffffff"),UIUtils.dip2px(this@EmployeeManagementActivity,8).toInt())
                holder?.apply {
                    tvName = view.tv_name
                    tvBirthDay = view.tv_birthday
                    tvPhone = view.tv_phone
                    tvCreatedDate = view.tv_create_date
                    tvStatus = view.tv_status
                    flRowList = view.fl_row_list
                }
                view.tag = holder
            }else{
               view = convertView
               holder = convertView.tag as Holder
            }
            // Reads the activity's employeeList, the same list passed to setData. Adapter
            // positions exclude the pull-to-refresh header, so no offset applies here.
            val employee = employeeList[position]
            holder!!.apply {
                if (TextUtils.isEmpty(employee.employName)){
                    tvName.text = "--"
                }else{
                    tvName.text = employee.employName
                }
                tvPhone.text = "电话: ${employee.mobile}"
                if (TextUtils.isEmpty(employee.birthDay)){
                    tvBirthDay.text = "生日: -- "
                }else{
                    tvBirthDay.text = "生日: ${employee.birthDay}"
                }
                // Status 1 is drawn as green text on pale green, and any other status as grey on
                // light grey. The label text comes from statusName in both cases.
                if (employee.status == 1) {
                    tvStatus.setTextColor(Color.parseColor("#1DB270"))
                    ViewBgUtil.setShapeBg(tvStatus,Color.parseColor("#DEF4EA"),0)
                } else {
                    tvStatus.setTextColor(Color.parseColor("#969CA6"))
                    ViewBgUtil.setShapeBg(tvStatus,Color.parseColor("#F4F5F7"),0)
                }
                tvStatus.text = employee.statusName
                if(TextUtils.isEmpty(employee.registerDate)){
                    tvCreatedDate.text = "创建时间: --"
                }else{
                    tvCreatedDate.text = "创建时间: ${employee.registerDate}"
                }

                // Recycled rows still hold the role chips of their previous employee, so these are
                // cleared before new chips are added.
                flRowList.removeAllViews()
                if (employee.roleList != null && employee.roleList!!.isNotEmpty()) {
                    // All chips share one params object with 4 dp of right and top margin, which
                    // spaces them inside the flow layout.
                    val margin: Int = getDp(4)
                    val params: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    params.rightMargin = margin
                    params.topMargin = margin
                    val bgColor = Color.parseColor("#FFF0E0")
                    val textColor = Color.parseColor("#FF8A00")
                    for (role in employee.roleList!!) {
                        val tv = TextView(this@EmployeeManagementActivity)
                        tv.text = role.roleName
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        tv.includeFontPadding = false
                        ViewBgUtil.setShapeBg(tv, bgColor, getDp(2))
                        tv.setTextColor(textColor)
                        // Padding is uneven on purpose: 4 dp left, 2 dp top, 3 dp right and 1 dp
                        // bottom, with font padding turned off.
                        tv.setPadding(getDp(4), getDp(2), getDp(3), getDp(1))
                        flRowList.addView(tv, params)
                    }
                }
            }
            return view
        }
        inner class Holder{
            lateinit var tvName:TextView
            lateinit var tvBirthDay:TextView
            lateinit var tvPhone:TextView
            lateinit var tvCreatedDate:TextView
            lateinit var tvStatus:TextView
            lateinit var tvRole1:TextView
            lateinit var tvRole2:TextView
            lateinit var flRowList:FlowLayout
        }
    }
}
