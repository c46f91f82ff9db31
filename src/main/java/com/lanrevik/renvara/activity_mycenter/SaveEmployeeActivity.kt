/*
 * Shows a form for adding a new employee or editing an existing one, then sends it to the server.
 * initView picks add or edit mode from two intent extras, and loadData requests the full role
 * list. notifyDataChanged handles each response by its method tag: a role list may lead to a
 * request for the employee's account info, and once the needed data is in, updateUI builds one
 * checkbox row per role and fills in the fields. startSave checks the input before save builds the
 * add or edit request. A successful response closes the screen. fullRoleInfoList and accountInfo
 * must be set before updateUI runs, and progressUtil is shared by every request.
 */
package com.lanrevik.renvara.activity_mycenter

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.children

import com.bigkoo.pickerview.TimePickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.dialog.BottomSheetTipDialog
import com.lanrevik.renvara.dialog.LoadingDialogKt
import com.lanrevik.renvara.model.AccountInfo
import com.lanrevik.renvara.model.AccountRole
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.UIUtils
import com.lanrevik.renvara.utils.ViewBgUtil
import com.lanrevik.renvara.utils.getDp
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * One activity serves both modes. Add mode is chosen when neither id extra is present.
 */
class SaveEmployeeActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys for the ids of the employee being edited. Both stay null when adding.
         */
        const val EXTRA_IDENTITY_ID = "identity_id"
        const val EXTRA_EMPLOY_ID = "employ_id"

        /**
         * Tags passed as the first argument of each postRequestJ call. notifyDataChanged compares
         * the result's "method" field against them to route each response.
         */
        const val METHOD_QUERY_ROLE_LIST = "query_role_list"
        const val METHOD_ADD_EMPLOYEE = "add_employee"
        const val METHOD_EDIT_EMPLOYEE = "edit_employee"
        const val METHOD_QUERY_INFO = "query_info"
    }

    /**
     * Loading dialog shared by all requests. loadData or save creates it, and every response
     * branch in notifyDataChanged dismisses it.
     */
    var progressUtil: LoadingDialogKt? = null

    /**
     * Every role the server offers, whether or not the employee holds it. updateUI builds one
     * checkbox row per entry.
     */
    var fullRoleInfoList: List<AccountRole>? = null

    var identityId: String? = null
    var employeeId: String? = null

    /**
     * Stays null in add mode. In edit mode it is filled from the query_info response and supplies
     * the checked roles and the prefilled fields.
     */
    var accountInfo: AccountInfo? = null

    /**
     * Set in the initializer so the layout id is ready before BaseActivity's onCreate runs.
     */
    init {
        activity_LayoutId = R.layout.activity_save_employee
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.white_text_color),
            0
        )
        StatusBarUtil.setLightMode(this)
        cancelFullProgressView()
    }

    override fun initView() {
        super.initView()
        identityId = intent.getStringExtra(EXTRA_IDENTITY_ID)
        employeeId = intent.getStringExtra(EXTRA_EMPLOY_ID)
        // Edit mode is shown if either extra is non-empty. Later steps look only at employeeId:
        // with an identityId but no employeeId, the role list goes straight to updateUI and save
        // posts an add request.
        if (TextUtils.isEmpty(employeeId) && TextUtils.isEmpty(identityId)) {
            findViewById<TextView>(R.id.tv_title).text = "新增员工"
            findViewById<LinearLayout>(R.id.ll_update).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_save).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_title).text = "编辑员工"
            findViewById<LinearLayout>(R.id.ll_update).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_save).visibility = View.GONE
            ViewBgUtil.setShapeBg(
                findViewById<TextView>(R.id.btn_off),
                resources.getColor(R.color.red),
                20.getDp()
            )
            ViewBgUtil.setShapeBg(
                findViewById<TextView>(R.id.btn_update),
                resources.getColor(R.color.red),
                20.getDp()
            )
            // Marking the employee as having left calls save(true) after confirmation. This skips
            // startSave's phone, name and role checks and sends status -1.
            findViewById<TextView>(R.id.btn_off).setOnClickListener {
                if (UIUtils.isClickValid()) {
                    val dialog = TwoBtnDialog(
                        this,
                        "提示",
                        "离职后员工将不再显示，请确认是否离职？",
                        "取消",
                        "确定"
                    )
                    dialog.setRightBtnClickListener {
                        dialog.dismiss()
                        save(true)
                    }
                    dialog.show()
                }
            }
            findViewById<TextView>(R.id.btn_update).setOnClickListener {
                startSave()
            }
        }
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        initPickDateWidget()

        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            startSave()
        }
        ViewBgUtil.setShapeBg(
            findViewById<TextView>(R.id.btn_save),
            resources.getColor(R.color.red),
            22.getDp()
        )
    }

    private fun initPickDateWidget() {
        val start = Calendar.getInstance()
        // Only the year is moved back, so month and day keep today's values. Opened on the 15th of
        // March, the earliest date on offer is the 15th of March 1900.
        start.set(Calendar.YEAR, 1900)

        // year, month, day only
        val type = booleanArrayOf(true, true, true, false, false, false)
        findViewById<EditText>(R.id.et_birthday).setOnClickListener {
            if (!UIUtils.isClickValid()) {
                return@setOnClickListener
            }
            // Hides the keyboard, since the field acts as a button that opens the date picker.
            hideKeyboard(findViewById<EditText>(R.id.et_birthday))
            val selectDate = Calendar.getInstance()
            val dateStr = findViewById<EditText>(R.id.et_birthday).text.toString()
            // The field is normally filled by the picker callback below in the same yyyy-MM-dd
            // pattern, so the parse restores the date chosen earlier as the picker's starting
            // point. An empty field starts at today.
            if (dateStr.isNotEmpty()) {
                val some_date_str = dateStr
                val parser = SimpleDateFormat("yyyy-MM-dd");
                val some_date = parser.parse(some_date_str);
                if (some_date != null) {
                    selectDate.time = some_date
                }
            }
            val pvTime = TimePickerView.Builder(
                this,
                { date, v ->//选中事件回调
                    val selectDateStr = SimpleDateFormat("yyyy-MM-dd").format(date)
                    findViewById<EditText>(R.id.et_birthday).setText(selectDateStr)
                }
            )
            pvTime.setCancelText("取消")
            pvTime.setCancelColor(Color.parseColor("#667080"))
                .setType(type)
                .isCenterLabel(false)
                .setTitleText("请选择时间")
                .setTitleColor(Color.parseColor("#111F36"))
                .setTitleSize(16)
                .setSubmitText("确定")
                .setSubmitColor(Color.parseColor("#111F36"))
                .setLineSpacingMultiplier(2.2f)
                .setSubCalSize(14)
                .setDate(selectDate)
                .setRangDate(start, Calendar.getInstance())
            val pickView = pvTime.build()
            pickView.show()
        }
    }

    override fun loadData() {
        super.loadData()
        // When offline, this returns before creating the dialog, so progressUtil stays null and
        // save creates one on demand.
        if (!MassageUtils.isNetworkConnected(this)) {
            showTopLine(getString(R.string.no_network))
            cancelFullProgressView()
            return
        }
        progressUtil = LoadingDialogKt.newInstance()
        progressUtil!!.setD_FgTag("loading")
            .setD_DimAmount(0.0f)
            .setD_OutCancel(false)
        progressUtil!!.show(supportFragmentManager)
        // Sends the first request with an empty JSON body. Its response arrives in
        // notifyDataChanged under METHOD_QUERY_ROLE_LIST.
        client.postRequestJ(
            METHOD_QUERY_ROLE_LIST, URL.HTTP_QUERY_ROLE_LIST,
            JSONObject(), getActivityKey(), false
        )
    }

    override fun handleErrorMessage(msg: Message): Int {
        // Closes the loading dialog so it does not stay up after a failed request.
        progressUtil!!.dismiss()
        return super.handleErrorMessage(msg)
    }

    override fun notifyDataChanged(result: JSONObject?) {
        super.notifyDataChanged(result)
        // The result's "body" field is a JSON string, so it is parsed a second time before "data"
        // is read from it.
        val bodyJson = JSONObject(result?.optString("body"))
        val method = result?.optString("method")
        when (method) {
            METHOD_QUERY_ROLE_LIST -> {
                val roleList = bodyJson.getString("data")
                fullRoleInfoList = Gson().fromJson(
                    roleList,
                    object : TypeToken<List<AccountRole>>() {}.type
                )
                // An empty or missing role list leaves the role area empty and only shows a toast.
                // The dialog is closed in this case too.
                if (fullRoleInfoList.isNullOrEmpty()) {
                    progressUtil!!.dismiss()
                    Toast("服务器数据错误")
                } else {
                    // In add mode the form can be built at once. In edit mode the dialog stays up
                    // while the account info is fetched, and updateUI runs only after that second
                    // response.
                    if (TextUtils.isEmpty(employeeId)) {
                        progressUtil!!.dismiss()
                        updateUI()
                    } else {
                        val request = JSONObject()
                        request.put("identityId", identityId)
                        request.put("employId", employeeId)
                        client.postRequestJ(
                            METHOD_QUERY_INFO,
                            URL.HTTP_ACCOUNT_INFO_BY_ID,
                            request,
                            getActivityKey(),
                            false
                        )

                    }
                }
            }
            METHOD_QUERY_INFO -> {
                val data = bodyJson.getString("data")
                accountInfo = Gson().fromJson(
                    data,
                    object : TypeToken<AccountInfo>() {}.type
                )
                progressUtil!!.dismiss()
                // A null parse result leaves the form unfilled and shows a toast.
                if (accountInfo != null) {
                    updateUI()
                } else {
                    Toast("服务器数据错误")
                }
            }
            METHOD_ADD_EMPLOYEE -> {
                progressUtil!!.dismiss()
                // Only a true "data" value shows the success toast and closes the screen. False or
                // missing just closes the dialog and leaves the form as it was.
                val data = bodyJson.optBoolean("data")
                if (data) {
                    Toast.makeText(LesvinAppApplication.getApplication(), "添加成功", Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }
            }
            METHOD_EDIT_EMPLOYEE -> {
                progressUtil!!.dismiss()
                val data = bodyJson.optBoolean("data")
                if (data) {
                    Toast.makeText(LesvinAppApplication.getApplication(), "修改成功", Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }
            }
        }
    }


    private fun updateUI() {
        // takeIf turns an empty role list into null, so it is handled the same as having no roles.
        val roleList = accountInfo?.employInfo?.roleList?.takeIf { it.isNotEmpty() }

        val color = Color.parseColor("#ebebeb")
        for (roleInfo in fullRoleInfoList!!) {
            val ll = LinearLayout(this)
            ll.orientation = LinearLayout.HORIZONTAL
            ll.gravity = Gravity.CENTER_VERTICAL
            ll.setPadding(10.getDp(), 0, 0, 0)

            //创建
            val roleCheck = CheckBox(this)
            roleCheck.text = roleInfo.roleName
            // The role id is stored as the checkbox tag. startSave and save read it back as a
            // String to build the roleId array.
            roleCheck.tag = roleInfo.roleId
            roleCheck.setTextColor(resources.getColor(R.color.text_normal_color))
            roleCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            roleCheck.setPadding(6.getDp(), 16.getDp(), 0, 16.getDp())
            // A role is pre-checked when any of the employee's roles has the same roleId.
            if (roleList != null) {
                for (userRole in roleList) {
                    if (roleInfo.roleId == userRole.roleId) {
                        roleCheck.isChecked = true
                    }
                }
            }
            ll.addView(roleCheck)
            val roleDesc = ImageView(this)
            roleDesc.setPadding(5.getDp(), 10.getDp(), 10.getDp(), 10.getDp())
            roleDesc.setImageResource(R.drawable.question)
            ll.addView(roleDesc)
            roleDesc.setOnClickListener {
                showRoleDesc(roleInfo.roleDesc)
            }

            //添加到View
            findViewById<LinearLayout>(R.id.ll_role).addView(ll)

            //创建分割线
            val v = View(this)
            v.setBackgroundColor(color)
            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                )
            findViewById<LinearLayout>(R.id.ll_role).addView(v, params)
        }
        // Present only when editing. The phone field is locked, so the mobile sent by save is
        // always the server's value.
        val accountInfoIdentityInfo = accountInfo?.identityInfo
        if (accountInfoIdentityInfo != null) {
            findViewById<EditText>(R.id.et_phone).setText(accountInfoIdentityInfo.mobile)
            findViewById<EditText>(R.id.et_phone).isEnabled = false
            findViewById<EditText>(R.id.et_name).setText(accountInfoIdentityInfo.identityName)
            val birthDay = accountInfoIdentityInfo.birthDay
            if (!birthDay.isNullOrEmpty()) {
                findViewById<EditText>(R.id.et_birthday).setText(birthDay)
            }
            // A sex value of 0 selects rb_male, and any other value selects rb_female. save uses
            // the same mapping in reverse.
            if (accountInfoIdentityInfo.sex == 0) {
                findViewById<RadioButton>(R.id.rb_male).isChecked = true
                findViewById<RadioButton>(R.id.rb_female).isChecked = false
            } else {
                findViewById<RadioButton>(R.id.rb_male).isChecked = false
                findViewById<RadioButton>(R.id.rb_female).isChecked = true
            }
        }
    }

    private fun startSave() {
        // trim removes only leading and trailing spaces. " 13800000000 " passes with 11
        // characters, but inner spaces count towards the length.
        if (11 != findViewById<EditText>(R.id.et_phone).text.toString().trim().length) {
            Toast("请输入11位手机号")
            return
        }
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        // After trimming, the name must be 2 to 50 characters long, limits included.
        if (name.length < 2 || name.length > 50) {
            Toast("员工姓名2-50个字符")
            return
        }
        val roleIdsArray = JSONArray()
        val checkLl = findViewById<LinearLayout>(R.id.ll_role)
        for (checkView in checkLl.children) {
            if (checkView is ViewGroup) {
                // Relies on the row layout built in updateUI, where the checkbox is added first.
                val check = checkView.getChildAt(0) as CheckBox
                if (check.isChecked) {
                    roleIdsArray.put((check.tag as String))
                }
            }
        }
        // At least one role must be checked before anything is sent.
        if (roleIdsArray.length() < 1) {
            Toast("请选择员工岗位")
            return
        }
        save(false)
    }

    private fun save(isOff: Boolean) {
        // Reuses the dialog created in loadData(), or creates it when loadData() returned before
        // doing so; it is dismissed in notifyDataChanged() or handleErrorMessage().
        if (progressUtil == null) {
            progressUtil = LoadingDialogKt.newInstance()
            progressUtil!!.setD_FgTag("loading")
                .setD_DimAmount(0.0f)
                .setD_OutCancel(false)
        }
        progressUtil!!.show(supportFragmentManager)
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        // checkedRadioButtonId is -1 when no button is checked. In that case the guard below
        // leaves "sex" out of the request.
        val checkId = findViewById<RadioGroup>(R.id.rg_gender).checkedRadioButtonId
        val request = JSONObject()
        val identityInfoJson = JSONObject()
        identityInfoJson.put("identityName", name)
        identityInfoJson.put("mobile", phone)
        identityInfoJson.put("birthDay", findViewById<EditText>(R.id.et_birthday).text.toString())
        if (checkId > 0) {
            identityInfoJson.put(
                "sex",
                if (findViewById<RadioGroup>(R.id.rg_gender).findViewById<RadioButton>(checkId).text != "男") 1 else 0
            )
        }
        val employInfoJson = JSONObject()
        // -1 is sent only when the employee leaves. Saving from either the add or the update
        // button sends 1.
        if (isOff) {
            employInfoJson.put("status", -1)
        } else {
            employInfoJson.put("status", 1)
        }

        // The checked roles are collected again here because save(true) is reached from the leave
        // dialog without going through startSave.
        val roleIdsArray = JSONArray()
        val checkLl = findViewById<LinearLayout>(R.id.ll_role)
        for (checkView in checkLl.children) {
            if (checkView is ViewGroup) {
                val check = checkView.getChildAt(0) as CheckBox
                if (check.isChecked) {
                    roleIdsArray.put((check.tag as String))
                }
            }
        }
        employInfoJson.put("roleId", roleIdsArray)

        // Adding ties the employee to the current user's uid through shopId. Editing instead names
        // the identity and employee records to change.
        if (TextUtils.isEmpty(employeeId)) {
            employInfoJson.put("shopId", LesvinAppApplication.getUsers().uid)
            request.put("identityInfo", identityInfoJson)
            request.put("employInfo", employInfoJson)
            client.postRequestJ(
                METHOD_ADD_EMPLOYEE, URL.HTTP_ADD_EMPLOYEE,
                request, getActivityKey(), false
            )
        } else {
            identityInfoJson.put("identityId", identityId)
            employInfoJson.put("employId", employeeId)
            request.put("identityInfo", identityInfoJson)
            request.put("employInfo", employInfoJson)
            client.postRequestJ(
                METHOD_EDIT_EMPLOYEE, URL.HTTP_EDIT_EMPLOYEE,
                request, getActivityKey(), false
            )
        }
    }

    private fun showRoleDesc(content: String?) {
        // A role with no description opens no dialog, so tapping its question icon does nothing.
        if (content.isNullOrEmpty()) {
            return
        }
        val dialog = BottomSheetTipDialog.newInstance()
        dialog.setContent(content)
        dialog.show(supportFragmentManager, "TipDialog")
    }
}
