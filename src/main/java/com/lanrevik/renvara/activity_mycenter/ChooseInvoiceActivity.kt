/*
 * Lets the user pick and edit either a common (type 1) or VAT (type 2) invoice header, and returns
 * the choice to the caller with result code 1001. loadData requests the invoice detail, and
 * notifyDataChanged routes each reply by its "method" tag. The detail is parsed into detailModel
 * and triggers the edit check, whose reply fills both forms through updateInvoiceUI and stores
 * commonDto and vatDto. Confirm validates the visible form, then either returns the stored record
 * unchanged or goes through saveInfo, which saves or adds a record and returns a ZSFPBean once the
 * server replies. taxType, set by selectLabel, decides which form each later step reads.
 */
package com.lanrevik.renvara.activity_mycenter

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import com.lanrevik.renvara.URL
import com.lanrevik.renvara.activity_search.dialog.NotSupportChangeHeaderDialog
import com.lanrevik.renvara.model.ZSFPBean
import com.lanrevik.renvara.model.invoice.InvoiceDetailModel
import com.lanrevik.renvara.model.invoice.InvoiceDetailNewModel
import com.lanrevik.renvara.model.invoice.InvoiceDto
import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.utils.MassageUtils
import com.lanrevik.renvara.utils.RequestParams
import com.lanrevik.renvara.utils.UIUtils
import com.lanrevik.renvara.utils.ViewBgUtil

import kotlinx.android.synthetic.main.activity_choose_invoice.*

import org.json.JSONObject

/**
 * 选择发票页面
 */
class ChooseInvoiceActivity : BaseActivity() {

    /**
     * Set only in updateInvoiceUI, from the last entry of the detail list whose type is not 2. It
     * stays null until that reply arrives, and isModified, confirm and saveInfo treat null as
     * having no stored common record.
     */
    private var commonDto: InvoiceDetailNewModel.InvoiceDtoList? = null //本组详情里的普通发票数据
    /**
     * Set the same way from entries whose invoice type is 2. Its uid is sent in the VAT save
     * request and copied into the result bean.
     */
    private var vatDto: InvoiceDetailNewModel.InvoiceDtoList? = null //本组详情里的专用发票数据
    /**
     * Filled from the EXTRA_BUSINESS_IMAGE extra when the common header result comes back in
     * onActivityResult.
     */
    private var commonImageUrl: String? = null  //普通发票图片
    /**
     * Filled the same way from the VAT header result, and sent as "businessImag" when a VAT record
     * is saved.
     */
    private var vatImageUrl: String? = null   //专票图片
    /**
     * Starts at 2 so the VAT form shows first. selectLabel is its only writer, while
     * validateParams, isModified, saveInfo and every result bean read it.
     */
    private var taxType: Int = 2      //选中的发票类型   1：普通发票   2 ：专用发票

    /**
     * Only adds the page title on top of the base setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("选择发票")
    }

    /**
     * An init block runs during construction, so activity_LayoutId is already assigned before any
     * lifecycle method such as onCreate runs.
     */
    init {
        activity_LayoutId = R.layout.activity_choose_invoice
    }

    /**
     * Styles the cancel and confirm buttons through ViewBgUtil.setShapeBg, using colors and dp
     * sizes converted to pixels. It then attaches the click listeners and applies the default
     * taxType so that exactly one form panel is visible.
     */
    override fun initView() {
        super.initView()
        //设置按钮颜色
        ViewBgUtil.setShapeBg(tv_cancel, resources.getColor(R.color.white), resources.getColor(R.color.accent_red), UIUtils.dip2px(this, 1).toInt(), UIUtils.dip2px(this, 20).toInt())
        ViewBgUtil.setShapeBg(tv_confirm, resources.getColor(R.color.accent_red), UIUtils.dip2px(this, 20).toInt())

        setListeners()
        selectLabel(taxType)    //设置默认展示的发票类型(2:增值税；1：普通发票)
    }

    /**
     * Starts the load chain. When offline it shows the no-network notice, cancels the full
     * progress view and sends nothing. Otherwise it posts an empty JSON body tagged
     * MEATOD_HTTP_INVOICE_DETAIL, and the reply arrives in notifyDataChanged. It is called again
     * after the common header result returns.
     */
    override fun loadData() {
        super.loadData()
        if (!MassageUtils.isNetworkConnected(this)) {
            showTopLine(getString(R.string.no_network))
            cancelFullProgressView()
            return
        }
        client.postRequestJ(MEATOD_HTTP_INVOICE_DETAIL, URL.HTTP_INVOICE_DETAIL, JSONObject(), activityKey, false)
    }

    private fun setListeners() {
        tv_avt_invoice.setOnClickListener {
            selectLabel(TYPE_VAT)
        }

        tv_common_invoice.setOnClickListener {
            selectLabel(TYPE_COMMON)
        }

        // confirm runs only when UIUtils.isClickValid returns true, so rejected taps do nothing.
        tv_confirm.setOnClickListener { if (UIUtils.isClickValid()) confirm() }

        tv_cancel.setOnClickListener {
            cancel()
        }
    }

    /**
     * 通过企业名称找不到相关信息的提示
     */
    private fun showUnSupportChangeHeaderDialog() {
        // Builds the dialog with R.style.dialog, and its button only dismisses it.
        val notSupportChangeHeaderDialog = NotSupportChangeHeaderDialog(this, R.style.dialog)
        notSupportChangeHeaderDialog.setBtnClickListener { notSupportChangeHeaderDialog.dismiss() }
        notSupportChangeHeaderDialog.show()
    }

    /**
     * 确定
     */
    private fun confirm() {
        // A failed check stops here, because validateParams has already shown its toast. When
        // isModified returns false, the selected dto is non-null (isModified returns true whenever
        // it is null), so the !! reads below hold.
        if (validateParams()) {
            if (isModified()) {   //有修改过数据的就调用保存接口
                saveInfo()
            } else {   //未修改直接返回信息
                // The result is built from the stored record rather than the form, because the
                // compared form fields match it. Common results carry uid, title and company name.
                // VAT results add tax code, bank, account, phone and address.
                var zsfpBean: ZSFPBean = ZSFPBean()
                zsfpBean.InvoiceType = taxType.toString()  //返回发票类型
                if (taxType == TYPE_COMMON) { //通用发票
                    zsfpBean.setUID(commonDto!!.uid)
                    zsfpBean.setTitle(commonDto!!.title)
                    zsfpBean.setCompanyName(commonDto!!.companyName)
                } else {
                    zsfpBean.setUID(vatDto!!.uid)   //增值发票
                    zsfpBean.setTitle(vatDto!!.title)
                    zsfpBean.setCompanyName(vatDto!!.companyName)
                    zsfpBean.setTaxCode(vatDto!!.taxCode)
                    zsfpBean.setBank(vatDto!!.bank)
                    zsfpBean.setBankAccount(vatDto!!.bankAccount)
                    zsfpBean.setRegPhone(vatDto!!.regPhone)
                    zsfpBean.setRegAddress(vatDto!!.regAddress)
                }
                var bundle: Bundle = Bundle()
                bundle.putString("is_select", "2")
                bundle.putSerializable("ZSFPBean", zsfpBean)
                // The extras go onto the activity's own launch intent, which is then passed to
                // setResult. is_select "2" marks a chosen invoice, while cancel sends "1".
                intent.putExtras(bundle)
                setResult(1001, intent)
                finish()
            }
        }
    }

    /**
     * 是否修改过数据
     */
    private fun isModified(): Boolean {
        //判断是否有修改数据
        if (taxType == TYPE_COMMON && commonDto != null) {
            // Only the selected type's fields are compared, each after trimming, and any
            // difference from the stored value counts as a change. Example: stored companyName "A
            // Co" and a field holding " A Co " trims to "A Co", so it counts as unchanged. Empty
            // text against a null stored value counts as changed.
            if (et_common_tax_head.text.toString().trim() != commonDto!!.companyName) {
                return true
            }
            if (et_common_tax_no.text.toString().trim() != commonDto!!.taxCode) {
                return true
            }
        } else if (taxType == TYPE_VAT && vatDto != null) {
            // The VAT check covers six fields, and the first mismatch returns true without looking
            // at the rest.
            if (tv_vat_head.text.toString().trim() != vatDto!!.companyName) {
                return true
            }
            if (tv_vat_no.text.toString().trim() != vatDto!!.taxCode) {
                return true
            }
            if (et_vat_address.text.toString().trim() != vatDto!!.regAddress) {
                return true
            }
            if (et_vat_phone.text.toString().trim() != vatDto!!.regPhone) {
                return true
            }
            if (et_vat_bank_name.text.toString().trim() != vatDto!!.bank) {
                return true
            }
            if (et_vat_bank_account.text.toString().trim() != vatDto!!.bankAccount) {
                return true
            }
        } else {   // 增票和普票对象未返回，无法判断，当成有修改处理
            // Also reached when the selected type's record is null, which sends saveInfo down the
            // add-invoice path.
            return true
        }
        return false
    }

    /**
     * 取消
     */
    private fun cancel() {
        // Sends result code 1001 with is_select "1" and no bean, using a fresh Intent, then closes
        // the page.
        var intent: Intent = Intent()
        var bundle: Bundle = Bundle()
        bundle.putString("is_select", "1")
        intent.putExtras(bundle)
        setResult(1001, intent)
        finish()
    }

    /**
     * 选择发票类型
     *
     */
    private fun selectLabel(labelType: Int) {
        // taxType is updated before the panels change so that every later read follows what is
        // shown. Any value other than TYPE_VAT selects the common panel.
        taxType = labelType
        when (labelType) {
            TYPE_VAT -> {
                labelChecked(tv_avt_invoice)
                labelUnchecked(tv_common_invoice)
                ll_common_detail.visibility = View.GONE
                ll_vat_detail.visibility = View.VISIBLE
            }
            else -> {
                labelChecked(tv_common_invoice)
                labelUnchecked(tv_avt_invoice)
                ll_common_detail.visibility = View.VISIBLE
                ll_vat_detail.visibility = View.GONE
            }

        }
    }

    /**
     * label选中状态
     *
     * @param tv 发票类型
     */
    private fun labelChecked(tv: TextView) {
        // Selected style is an accent_red shape with white text, and labelUnchecked applies the
        // reverse colors with a 1 dp size.
        ViewBgUtil.setShapeBg(tv, tv.resources.getColor(R.color.accent_red), 0)
        tv.setTextColor(tv.resources.getColor(R.color.white))
    }

    /**
     * label未选中状态
     *
     * @param tv 发票类型
     */
    private fun labelUnchecked(tv: TextView) {
        tv.setTextColor(resources.getColor(R.color.accent_red))
        ViewBgUtil.setShapeBg(tv, resources.getColor(R.color.white), resources.getColor(R.color.accent_red), UIUtils.dip2px(this, 1).toInt(), 0)

    }

    override fun notifyDataChanged(result: JSONObject?) {
        super.notifyDataChanged(result)
        // Each reply carries its payload as a JSON string under "body" and its request tag under
        // "method", and the tag picks the branch below.
        val body = JSONObject(result?.optString("body"))
        when (result?.optString("method")) {
            MEATOD_HTTP_INVOICE_DETAIL -> {
                // Parses body.data into the detail model and then chains the edit-check request.
                // The forms are filled only after that second reply, because updateInvoiceUI is
                // reached only from that branch, so detailModel is set before it is read.
                val model = Gson().fromJson<InvoiceDetailNewModel>(body.getString("data"), object : TypeToken<InvoiceDetailNewModel>() {

                }.type)
                detailModel = model
                client.postRequestJ(METHOD_CHECK_USER_EDIT, URL.CHECK_USER_EDIT, JSONObject(), activityKey)

            }

            // Reply to the VAT save sent by saveInfo. The loading dialog is closed, and the bean
            // is built from the trimmed form fields passed through MassageUtils.trans_brackets.
            // Both title and company name come from the header field.
            METHOD_POST_SAVE_VAT_INVOICE -> {
                LoadingDialog.getInstance().DissLoading(this)

                val zsfpBean: ZSFPBean = ZSFPBean()
                zsfpBean.InvoiceType = taxType.toString()  //增值发票


                val name = tv_vat_head.text.toString().trim()
                val tfn = tv_vat_no.text.toString().trim()
                val address = et_vat_address.text.toString().trim()
                val phone = et_vat_phone.text.toString().trim()
                val bankName = et_vat_bank_name.text.toString().trim()
                val bankAccount = et_vat_bank_account.text.toString().trim()

                // vatDto is non-null here because saveInfo sends this request only when vatDto !=
                // null.
                zsfpBean.setUID(vatDto!!.uid)   //增值发票
                zsfpBean.setTitle(MassageUtils.trans_brackets(name))
                zsfpBean.setCompanyName(MassageUtils.trans_brackets(name))
                zsfpBean.setTaxCode(MassageUtils.trans_brackets(tfn))
                zsfpBean.setBank(MassageUtils.trans_brackets(bankName))
                zsfpBean.setBankAccount(MassageUtils.trans_brackets(bankAccount))
                zsfpBean.setRegPhone(MassageUtils.trans_brackets(phone))
                zsfpBean.setRegAddress(MassageUtils.trans_brackets(address))

                var bundle: Bundle = Bundle()
                bundle.putString("is_select", "2")
                bundle.putSerializable("ZSFPBean", zsfpBean)
                intent.putExtras(bundle)
                setResult(1001, intent)
                finish()
            }

            // Builds a result for either type from the current form, where the common branch sets
            // only uid and title. A new local Intent is used here instead of the launch intent.
            METHOD_CHANGE_USER_INVOICE -> {
                LoadingDialog.getInstance().DissLoading(this)

                val zsfpBean: ZSFPBean = ZSFPBean()
                zsfpBean.InvoiceType = taxType.toString()
                if (taxType == TYPE_COMMON) {    //通用发票
                    zsfpBean.setUID(commonDto!!.uid)
                    zsfpBean.setTitle(et_common_tax_head.text.toString().trim())
                } else {
                    zsfpBean.setUID(vatDto!!.uid)   //增值发票
                    zsfpBean.setTitle(
                        MassageUtils.trans_brackets(
                            tv_vat_head.text.toString().trim()
                        )
                    )
                    zsfpBean.setCompanyName(
                        MassageUtils.trans_brackets(
                            tv_vat_head.text.toString().trim()
                        )
                    )
                    zsfpBean.setTaxCode(
                        MassageUtils.trans_brackets(
                            tv_vat_no.text.toString().trim()
                        )
                    )
                    zsfpBean.setBank(
                        MassageUtils.trans_brackets(
                            et_vat_bank_name.text.toString().trim()
                        )
                    )
                    zsfpBean.setBankAccount(
                        MassageUtils.trans_brackets(
                            et_vat_bank_account.text.toString().trim()
                        )
                    )
                    zsfpBean.setRegPhone(
                        MassageUtils.trans_brackets(
                            et_vat_phone.text.toString().trim()
                        )
                    )
                    zsfpBean.setRegAddress(
                        MassageUtils.trans_brackets(
                            et_vat_address.text.toString().trim()
                        )
                    )
                }
                val intent = Intent()
                var bundle: Bundle = Bundle()
                bundle.putString("is_select", "2")
                bundle.putSerializable("ZSFPBean", zsfpBean)
                intent.putExtras(bundle)
                setResult(1001, intent)
                finish()
            }

            // After a record is added, the details are requested again so that the result can be
            // built from the reloaded server record rather than from the form.
            METHOD_ADD_INVOICE -> {
                val params = JSONObject()
                client.postRequestJ(
                    METHOD_RELOAD_INVOICE_DETAIL,
                    URL.GET_INVOICE_DETAIL,
                    params,
                    activityKey
                )
            }

            METHOD_RELOAD_INVOICE_DETAIL -> {
                LoadingDialog.getInstance().DissLoading(this)
                val model = Gson().fromJson<InvoiceDetailModel>(body.getString("data"), object : TypeToken<InvoiceDetailModel>() {

                }.type)
                var invoiceDto: InvoiceDto? = null
                var vatInvoiceDto: InvoiceDto? = null
                // Splits the reloaded list by invoice type: 2 goes to vatInvoiceDto and any other
                // value to invoiceDto, and when several entries share a type the last one wins.
                // Example: types [1, 2] set invoiceDto to entry 0 and vatInvoiceDto to entry 1.
                if (model.invoiceDtoList != null && model.invoiceDtoList.size > 0) {
                    for (i in 0 until model.invoiceDtoList.size) {
                        val temp = model.invoiceDtoList[i] as InvoiceDto
                        if (temp.getInvoiceType() == 2) {
                            vatInvoiceDto = temp
                        } else {
                            invoiceDto = temp
                        }
                    }
                }
                val zsfpBean: ZSFPBean = ZSFPBean()
                zsfpBean.InvoiceType = taxType.toString()

                // If the reloaded list has no record of the selected type, a toast appears and the
                // page stays open without setting a result.
                if (taxType == 1) { //通用发票
                    if (invoiceDto == null) {
                        Toast("数据出错")
                        return
                    }
                    zsfpBean.setUID(invoiceDto.getUid())
                    zsfpBean.setTitle(invoiceDto.getTitle())
                } else {
                    if (vatInvoiceDto == null) {
                        Toast("数据出错")
                        return
                    }
                    zsfpBean.setUID(vatInvoiceDto.getUid())   //增值发票
                    zsfpBean.setTitle(vatInvoiceDto.getTitle())
                    zsfpBean.setCompanyName(vatInvoiceDto.getCompanyName())
                    zsfpBean.setTaxCode(vatInvoiceDto.getTaxCode())
                    zsfpBean.setBank(vatInvoiceDto.getBank())
                    zsfpBean.setBankAccount(vatInvoiceDto.getBankAccount())
                    zsfpBean.setRegPhone(vatInvoiceDto.getRegPhone())
                    zsfpBean.setRegAddress(vatInvoiceDto.getRegAddress())
                }
                val bundle = Bundle()
                bundle.putString("is_select", "2")
                bundle.putSerializable("ZSFPBean", zsfpBean)
                intent.putExtras(bundle)
                setResult(1001, intent)
                finish()
            }

            METHOD_CHECK_USER_EDIT -> {
                // editFlag changes only when the reply reports success, and it takes 0 when data
                // is absent. The forms are filled either way.
                if (body.optBoolean("success")) {
                    editFlag = body.optInt("data", 0)
                }
                updateInvoiceUI()
            }
        }

    }


    /**
     * Closes any loading dialog shown by saveInfo before the base class handles the error, so a
     * failed request does not leave it showing.
     */
    override fun handleErrorMessage(msg: Message?): Int {
        LoadingDialog.getInstance().DissLoading(this)
        return super.handleErrorMessage(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Header result for the VAT form, where a null intent is ignored. Otherwise the
            // company_name and EXTRA_TAX_CODE extras replace the VAT header and tax number, and
            // the image extra is kept for the next VAT save.
            REQUEST_CODE_UPDATE_HEADER -> {   //抬头爆料带入
                if (data == null) {
                    return
                }
                val companyName: String? = data?.getExtras()?.getString("company_name")
                val tax = data?.getExtras()?.getString("EXTRA_TAX_CODE")
                vatImageUrl = data?.getExtras()?.getString("EXTRA_BUSINESS_IMAGE")
                tv_vat_head.text = companyName
                tv_vat_no.text = tax
            }
            // Same handling for the common form, which then calls loadData to rerun the detail and
            // edit-check chain.
            REQUEST_CODE_UPDATE_COMMON_HEADER -> {  //普票抬头爆料带入
                if (data == null) {
                    return
                }
                val companyName: String? = data?.getExtras()?.getString("company_name")
                val tax = data?.getExtras()?.getString("EXTRA_TAX_CODE")
                commonImageUrl = data?.getExtras()?.getString("EXTRA_BUSINESS_IMAGE")
                et_common_tax_head.text = companyName
                et_common_tax_no.setText(tax)
                loadData()
            }
        }
    }


    //发票详情对象
    private lateinit var detailModel: InvoiceDetailNewModel

    private var editFlag = 0 //用户是否编辑该项发票


    /**
     * 加载用户的所有发票信息
     */
    private fun updateInvoiceUI() {
        // Walks the detail list and fills both forms. Entries of type 2 go to vatDto and the VAT
        // form, and all others go to commonDto and the common form. A null or empty list leaves
        // both records null and the forms untouched.
        if (detailModel.getInvoiceDtoList() != null) {
            if (detailModel.getInvoiceDtoList() .size > 0) {
                for (i in 0 until detailModel.getInvoiceDtoList().size) {
                    val temp =
                        detailModel.getInvoiceDtoList().get(i) as InvoiceDetailNewModel.InvoiceDtoList

                    if (temp.getInvoiceType() == 2) {
                        vatDto = temp
                        initVATDetail(vatDto)
                    } else {
                        commonDto = temp
                        initCommonTaxDetail(commonDto)
                    }
                }
            }
        }
    }

    /**
     * 加载通用发票
     *
     * @param data
     */
    private fun initCommonTaxDetail(data: InvoiceDetailNewModel.InvoiceDtoList?) {
        // A null record sets both fields to empty text rather than keeping earlier values.
        et_common_tax_head.setText(if (data == null) "" else data.companyName)
        et_common_tax_no.setText(if (data == null) "" else data.taxCode)
    }

    /**
     * 加载增值发票
     *
     * @param data
     */
    private fun initVATDetail(data: InvoiceDetailNewModel.InvoiceDtoList?) {
        // Fills all six VAT fields from one record, with the same null handling.
        tv_vat_head.setText(if (data == null) "" else data.companyName)
        tv_vat_no.setText(if (data == null) "" else data.taxCode)
        et_vat_address.setText(if (data == null) "" else data.regAddress)
        et_vat_phone.setText(if (data == null) "" else data.regPhone)
        et_vat_bank_name.setText(if (data == null) "" else data.bank)
        et_vat_bank_account.setText(if (data == null) "" else data.bankAccount)
    }

    /**
     * 校验参数
     */
    private fun validateParams(): Boolean {
        // Checks only the selected type's fields, trimming each value, and the first failure shows
        // its toast and returns false. Every VAT field must be non-empty and at most 100
        // characters, so a 101-character trimmed header is rejected while 100 characters pass.
        if (taxType == 2) {
            if (TextUtils.isEmpty(tv_vat_head.text.toString().trim())) {
                Toast("发票抬头不能为空")
                return false
            }
            if (TextUtils.isEmpty(tv_vat_no.text.toString().trim())) {
                Toast("税号不能为空")
                return false
            }
            if (tv_vat_head.text.toString().trim().length > 100) {
                Toast("发票抬头不能超过100个字符")
                return false
            }
            if (tv_vat_no.text.toString().trim().length > 100) {
                Toast("非法的税号")
                return false
            }

            if (TextUtils.isEmpty(et_vat_address.text.toString().trim())) {
                Toast("注册地扯不能为空")
                return false
            }
            if (et_vat_address.text.toString().trim().length > 100) {
                Toast("注册地址信息不能超过100个字符")
                return false
            }
            if (TextUtils.isEmpty(et_vat_phone.text.toString().trim())) {
                Toast("注册电话不能为空")
                return false
            }
            if (et_vat_phone.text.toString().trim().length > 100) {
                Toast("非法的电话号码")
                return false
            }
            if (TextUtils.isEmpty(et_vat_bank_name.text.toString().trim())) {
                Toast("开户银行不能为空")
                return false
            }
            if (et_vat_bank_name.text.toString().trim().length > 100) {
                Toast("开户银行不能超过100个字符")
                return false
            }
            if (TextUtils.isEmpty(et_vat_bank_account.text.toString().trim())) {
                Toast("银行帐号不能为空")
                return false
            }
            if (et_vat_bank_account.text.toString().trim().length > 100) {
                Toast("非法的银行帐号")
                return false
            }
        } else {
            // The common form needs only the header and tax number, under the same empty and
            // 100-character rules.
            if (TextUtils.isEmpty(et_common_tax_head.text.toString().trim())) {
                Toast("发票抬头不能为空")
                return false
            }
            if (TextUtils.isEmpty(et_common_tax_no.text.toString().trim())) {
                Toast("税号不能为空")
                return false
            }

            if (et_common_tax_head.text.toString().trim().length > 100) {
                Toast("发票抬头不能超过100个字符")
                return false
            }
            if (et_common_tax_no.text.toString().trim().length > 100) {
                Toast("非法的税号")
                return false
            }
        }
        return true
    }

    /**
     * 保存发票信息
     */
    private fun saveInfo() {
        // params is the body used only by the add request. It repeats the tax number under both
        // "taxCode" and "TaxCode", and the header under both companyName and title.
        val params = RequestParams()
        params.put("invoiceType", taxType.toString())  //1 普通发票 2 增值发票
        params.put("details", "")


        if (taxType == 1) { //通用发票
            val company_name = et_common_tax_head.text.toString().trim()
            val tax_no = et_common_tax_no.text.toString().trim()
            params.put("companyName", MassageUtils.trans_brackets(company_name))
            params.put("title", MassageUtils.trans_brackets(company_name))
            params.put("taxCode", MassageUtils.trans_brackets(tax_no))
            params.put("TaxCode", MassageUtils.trans_brackets(tax_no))
        } else { //增值税发票
            val name = tv_vat_head.text.toString().trim()
            val tfn = tv_vat_no.text.toString().trim()
            val address = et_vat_address.text.toString().trim()
            val phone = et_vat_phone.text.toString().trim()
            val bankName = et_vat_bank_name.text.toString().trim()
            val bankAccount = et_vat_bank_account.text.toString().trim()
            params.put("companyName", MassageUtils.trans_brackets(name))
            params.put("title", MassageUtils.trans_brackets(name))
            params.put("TaxCode", MassageUtils.trans_brackets(tfn))
            params.put("taxCode", MassageUtils.trans_brackets(tfn))
            params.put("regAddress", MassageUtils.trans_brackets(address))
            params.put("regPhone", MassageUtils.trans_brackets(phone))
            params.put("Bank", MassageUtils.trans_brackets(bankName))
            params.put("bankAccount", MassageUtils.trans_brackets(bankAccount))
        }
        // The loading dialog is shown before branching. It is closed in the save and reload reply
        // branches and in handleErrorMessage.
        LoadingDialog.getInstance().ShowLoading(this, contentView as ViewGroup?, false)
        // param is the JSON body for the VAT save and is filled only for type 2. It carries the
        // stored VAT uid and the current user's uid from LesvinAppApplication.getUsers().
        val param = JSONObject()
        if (taxType == 2) {
            val name = tv_vat_head.text.toString().trim()
            val tfn = tv_vat_no.text.toString().trim()
            val address = et_vat_address.text.toString().trim()
            val phone = et_vat_phone.text.toString().trim()
            val bankName = et_vat_bank_name.text.toString().trim()
            val bankAccount = et_vat_bank_account.text.toString().trim()
            param.put("bank", MassageUtils.trans_brackets(bankName))
            param.put("bankAccount", MassageUtils.trans_brackets(bankAccount))
            param.put("businessImag", vatImageUrl)
            param.put("channel", 1)
            param.put("companyName", MassageUtils.trans_brackets(name))
            param.put("regAddress", MassageUtils.trans_brackets(address))
            param.put("regPhone", MassageUtils.trans_brackets(phone))
            param.put("taxCode", MassageUtils.trans_brackets(tfn))
            param.put("uid", vatDto?.uid)
            param.put("userId", LesvinAppApplication.getUsers().getUID())
        }

        // There are three outcomes. A VAT choice with a stored VAT record is saved on the server,
        // and a common choice with a stored record returns at once without a request. Anything
        // else means the selected record is null, since taxType is only ever 1 or 2, and it is
        // added through AddUserInvoice.
        if (taxType == 2 && vatDto != null) //选中的增值发票
        {
            client.postRequestJ(
                METHOD_POST_SAVE_VAT_INVOICE,
                URL.HTTP_SAVE_VAT_INVOICE,
                param,
                activityKey,
                false
            )
        } else if (taxType == 1 && commonDto != null) {
            var zsfpBean: ZSFPBean = ZSFPBean()
            zsfpBean.InvoiceType = taxType.toString()  //返回发票类型
            zsfpBean.setUID(commonDto!!.uid)
            // This result carries only the uid and the trimmed header as company name, and it
            // skips trans_brackets.
            zsfpBean.setCompanyName(et_common_tax_head.text.toString().trim())
            var intent: Intent = Intent()
            var bundle: Bundle = Bundle()
            bundle.putString("is_select", "2")
            bundle.putSerializable("ZSFPBean", zsfpBean)
            intent.putExtras(bundle)
            setResult(1001, intent)
            finish()
        } else {
            client.postRequest(METHOD_ADD_INVOICE, URL.HTTP_URL_AddUserInvoice, params, activityKey)
        }
    }

    /**
     * The METHOD_ and MEATOD_ strings are the tags sent with each request and matched against
     * "method" in notifyDataChanged. The request codes are matched in onActivityResult, and
     * TYPE_COMMON and TYPE_VAT match the invoiceType numbers sent in saveInfo and read back from
     * the detail lists.
     */
    companion object {
        private const val METHOD_CHANGE_USER_INVOICE = "ChangeUserInvoice"
        private const val METHOD_ADD_INVOICE = "AddUserInvoice"
        private const val METHOD_GET_INVOICE_DETAIL = "GET_INVOICE_DETAIL"
        private const val METHOD_RELOAD_INVOICE_DETAIL = "RELOAD_INVOICE_DETAIL"
        private const val METHOD_CHECK_USER_EDIT = "CHECK_USER_EDIT"  //是否可以重新编辑
        private const val METHOD_POST_SAVE_VAT_INVOICE = "METHOD_POST_SAVE_VAT_INVOICE"

        private const val MEATOD_HTTP_INVOICE_DETAIL = "HTTP_INVOICE_DETAIL"
        private const val REQUEST_CODE_UPDATE_HEADER = 10001
        private const val REQUEST_CODE_UPDATE_COMMON_HEADER = 10002
        private const val TYPE_COMMON = 1
        private const val TYPE_VAT = 2
    }
}
