/*
 * Shows an account's details read-only, together with every role the server lists, with the
 * account's own roles ticked. loadData checks the network and then requests the full role list.
 * notifyDataChanged dispatches on the response's method tag, and only after a non-empty role list
 * arrives does it request the account info for the userId taken from the intent. That second
 * response fills accountInfo and calls updateUI, which fills the fixed fields and builds one row
 * per role. Both requests are sent with activityKey, and the METHOD_ constants tie each response
 * back to its stage.
 */
package com.lanrevik.renvara.activity_mycenter

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.dialog.BottomSheetTipDialog
import com.lanrevik.renvara.model.AccountInfo
import com.lanrevik.renvara.model.AccountRole
import com.lanrevik.renvara.utils.getDp
import com.lanrevik.renvara.utils.MassageUtils
import kotlinx.android.synthetic.main.activity_account_info_layout.*

import org.json.JSONObject

class AccountInfoActivity : BaseActivity() {
    init {
        activity_LayoutId = R.layout.activity_account_info_layout
    }

    /**
     * Set from the first response. updateUI dereferences it with !!, which relies on the info
     * request being sent only after this list was found non-empty.
     */
    var fullRoleInfoList: List<AccountRole>? = null
    /**
     * Set from the second response. If it is null or lacks identityInfo, updateUI shows an error
     * toast instead of filling the fields.
     */
    var accountInfo: AccountInfo? = null
    /**
     * Read in initView from the EXTRA_USERID extra, empty when absent, and sent as identityId in
     * the account info request.
     */
    lateinit var userId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.white_text_color),
            0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        super.initView()
        tv_title.text = "帐号信息"
        userId = intent.getStringExtra(EXTRA_USERID) ?: ""
        // This return only ends initView: the screen stays open and the back listener below is not
        // attached.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "参数异常，请登录重试", Toast.LENGTH_SHORT).show()
            return
        }

        ll_back.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun loadData() {
        super.loadData()
        // Without a network, a notice is shown, the progress view is cancelled and no request is
        // sent.
        if (!MassageUtils.isNetworkConnected(this)) {
            showTopLine(getString(R.string.no_network))
            cancelFullProgressView()
            return
        }

        // Only the role list is requested here; the account info request is chained from its
        // response in notifyDataChanged.
        client.postRequestJ(
            METHOD_QUERY_ROLE_LIST,
            URL.HTTP_QUERY_ROLE_LIST,
            JSONObject(),
            activityKey,
            false
        )
    }

    override fun notifyDataChanged(obj: JSONObject?) {
        super.notifyDataChanged(obj)
        // The response's body field holds JSON text, which is parsed a second time to reach its
        // data field.
        val body = obj?.optString("body")
        val decodeData = JSONObject(body)

        val method = obj?.optString("method")
        // The method string is compared with the same constants that were passed as the first
        // argument of postRequestJ, which picks the stage of the two-request chain this response
        // completes.
        if (method == METHOD_QUERY_ROLE_LIST) {
            val dataArrayStr = decodeData.getString("data")
            // An anonymous TypeToken subclass keeps the generic List<AccountRole> type, so Gson
            // builds AccountRole elements.
            val typeToken = object : TypeToken<List<AccountRole>>() {}.type
            fullRoleInfoList = Gson().fromJson(dataArrayStr, typeToken)

            // A null or empty list stops the chain here, so the account info is never requested
            // and updateUI never runs.
            if (fullRoleInfoList == null || fullRoleInfoList.isNullOrEmpty()) {
                Toast("服务器数据错误")
                return
            }

            val jsonObject = JSONObject()
            jsonObject.put("identityId", userId)
            client.postRequestJ(
                METHOD_QUERY_INFO,
                URL.HTTP_ACCOUNT_INFO,
                jsonObject,
                activityKey,
                false
            )
        } else if (method == METHOD_QUERY_INFO) {
            val dataEntryStr = decodeData.getString("data")
            val typeToken = object : TypeToken<AccountInfo>() {}.type
            accountInfo = Gson().fromJson(dataEntryStr, typeToken)
            updateUI()
        }
    }

    companion object {
        const val EXTRA_USERID = "userId"
        const val METHOD_QUERY_ROLE_LIST = "query_role_list"
        const val METHOD_QUERY_INFO = "query_info"
    }

    private fun updateUI() {
        if (accountInfo != null && accountInfo?.identityInfo != null) {
            val employInfo = accountInfo!!.employInfo
            val identityInfo = accountInfo!!.identityInfo
            et_phone.setText(identityInfo.mobile)
            et_phone.isEnabled = false

            et_name.setText(identityInfo.identityName)
            et_name.isEnabled = false

            tv_birthday.setText(identityInfo.birthDay)

            // Sex 0 ticks male, 1 ticks female, and any other value leaves both unticked. Both
            // buttons are then made unclickable so the choice stays read-only.
            when (identityInfo.sex) {
                0 -> {
                    rb_male.isChecked = true
                    rb_female.isChecked = false
                }
                1 -> {
                    rb_male.isChecked = false
                    rb_female.isChecked = true
                }
                else -> {
                    rb_male.isChecked = false
                    rb_female.isChecked = false
                }
            }

            rb_male.isClickable = false
            rb_female.isClickable = false

            // roleList stays null when the account has no roles, which leaves every checkbox
            // unticked.
            var roleList: List<AccountRole>? = null
            if (employInfo.roleList != null && employInfo.roleList.isNotEmpty()) {
                roleList = employInfo.roleList
            }
            val dividingColor = Color.parseColor("#ebebeb")

            // Builds one row per role in the server's order, each followed by a 1-pixel full-width
            // divider. Rows are appended to ll_role without clearing it, so a second call adds a
            // second set of rows.
            fullRoleInfoList!!.forEach {
                val linearLayout = LinearLayout(this@AccountInfoActivity)
                linearLayout.orientation = LinearLayout.HORIZONTAL
                linearLayout.gravity = Gravity.CENTER_VERTICAL
                linearLayout.setPadding(getDp(10), 0, 0, 0)

                val ck = CheckBox(this@AccountInfoActivity)
                ck.text = it.roleName
                // The role id is kept as the checkbox tag.
                ck.tag = it.roleId
                ck.setTextColor(resources.getColor(R.color.text_normal_color))
                ck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                ck.setPadding(getDp(6), getDp(16), 0, getDp(16))
                // The checkbox cannot be clicked, so only server data decides whether it is
                // ticked.
                ck.isClickable = false

                // A role is ticked when any of the account's roles has the same roleId. For
                // example, full-list ids 1, 2 and 3 with account roles 2 and 3 tick the second and
                // third rows.
                if (roleList != null) {
                    roleList.forEach { item ->
                        if (it.roleId == item.roleId) {
                            ck.isChecked = true
                        }
                    }
                }
                linearLayout.addView(ck)
                val imageView = ImageView(this@AccountInfoActivity)
                imageView.setPadding(getDp(5), getDp(10), getDp(10), getDp(10))
                imageView.setImageResource(R.drawable.question)
                linearLayout.addView(imageView)

                // Each icon captures its own role, so tapping it shows that role's description.
                imageView.setOnClickListener { view ->
                    showRoleDesc(it.roleDesc)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                ll_role.addView(linearLayout)
                val divide = View(this@AccountInfoActivity)
                divide.setBackgroundColor(dividingColor)
                val dParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1
                )
                ll_role.addView(divide, dParam)
            }
        } else {
            Toast("服务器数据出错")
            return
        }
    }

    private fun showRoleDesc(roleDesc: String?) {
        // A role with no description opens nothing; otherwise a new bottom sheet is created and
        // shown under the tag TipDialog on each tap.
        if (roleDesc.isNullOrEmpty()) return
        var bottomSheetTipDialog = BottomSheetTipDialog.newInstance()
        bottomSheetTipDialog.setContent(roleDesc)
        bottomSheetTipDialog.show(supportFragmentManager, "TipDialog")
    }
}
