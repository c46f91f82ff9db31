/*
 * Collects invoice details for a list of selected orders and submits an invoice application for
 * them. initView reads the orders, the amounts and an index into
 * InvoiceCenterActivity.invoiceTypeModelList, binds the form, and shows either a mailing-address
 * chooser or an email field. loadData starts a chain of responses in notifyDataChanged: invoice
 * detail, then the edit flag, then form filling and checkApplyInfo, whose reply lists a
 * per-company breakdown. Submitting runs the checks in submit, then a confirmation dialog, then a
 * title and tax-code match check, and finally submitRequest. The fields vatDto, addressInfo and
 * billInfoJsonArray carry state between these asynchronous steps.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_search.dialog.NotSupportChangeHeaderDialog;
import com.lanrevik.renvara.bean.BillInfoObj;
import com.lanrevik.renvara.dialog.SimpleDialog;
import com.lanrevik.renvara.model.RecoedSimpleOrderInfo;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.model.invoice.InvoiceDetailNewModel;
import com.lanrevik.renvara.model.invoice.InvoiceTypeModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.ConfirmVATBillView;
import com.lanrevik.renvara.widgets.dialog.MessageDialog;
import com.lanrevik.renvara.widgets.dialog.MessageDialogViewWrapper;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: every clickable view registered in initView is routed through onClick
 * below.
 */
public class ConfirmBillInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys that callers must set: the serializable order list, the apply amount
	 * string and the non-oil amount string. Both amounts are later parsed as BigDecimal, so they
	 * must be numeric strings.
	 */
	public static final String EXTRA_ORDER_LIST = "order_list";
	public static final String EXTRA_APPLY_AMOUNT = "apply_amount";
	public static final String EXTRA_NO_OIL_AMOUNT = "non_oil_money";
	/**
	 * Tags attached to requests sent through client. notifyDataChanged and handleErrorMessage
	 * match the "method" field of each response against these strings to tell the responses apart.
	 */
	private static final String MEATOD_HTTP_INVOICE_DETAIL = "HTTP_INVOICE_DETAIL";
	private static final String MEATOD_CHECK_USER_EDIT = "CHECK_USER_EDIT";
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to separate the
	 * common-header editor (1003), the VAT-header editor (1001) and the address list (1002), so
	 * the three values must stay distinct.
	 */
	private static int REQUEST_CODE_UPDATE_COMMON_HEADER = 1003;
	private static int REQUEST_CODE_UPDATE_HEADER = 1001;
	private static final int REQUEST_CODE_GET_ADDRESS = 1002;


	EditText tvVATHead;
	EditText et_edit_email;
	EditText etVATNo;
	EditText etVATAddress;
	EditText etVATPhone;
	EditText etVATBankName;
	EditText etVATBankAccount;
	ConstraintLayout clAddress;
	TextView tvAddress;
	TextView tvChooseAddress;
	RelativeLayout llUserInfo;
	TextView tvUsername;
	TextView tvPhone;
	RelativeLayout rlAmount;
	TextView tvAmount;
	LinearLayout llTaxType;
	LinearLayout llBack;
	TextView tvTitle;
	TextView textview_invoice_type;
	ImageView ivNotSupport;
	TextView tvSubmit;
	/**
	 * Parsed invoice-detail response, read by updateInvoiceUI and initVATDetail. It stays null
	 * until that response arrives.
	 */
	private InvoiceDetailNewModel detailModel;
	private String applyAmount;
	private String nonOilMoney;
	private InvoiceTypeModel invoiceTypeModel;
	/**
	 * Index into InvoiceCenterActivity.invoiceTypeModelList, read from the "invice_index" extra
	 * with 0 as the default.
	 */
	private int selectInvoiceIndex;
	private List<RecoedSimpleOrderInfo> selectedList;
	ImageView iv_title_right_arrow;

	ImageView ivCommonRightArrow;
	ImageView ivRightArrow;
	TextView tv_choose_address;
	LinearLayout llVAT;
	LinearLayout llVATHeader;
	LinearLayout ll_bill_info_list;
	/**
	 * First entry of the detail response's invoice list. Once it is set, its iid goes into both
	 * the check request and the apply request, and it is serialized into the header editor's
	 * intent.
	 */
	private InvoiceDetailNewModel.InvoiceDtoList vatDto;
	// 从地址列表页返回的收票地址
	AddressInfo addressInfo = null;

	/**
	 * Result of the edit-permission request. It stays 0 unless that response reports success; a
	 * value of 0 together with a shop type other than 1 shows the not-supported icon.
	 */
	private int editFlag;
	final int TAX_TYPE_AVT = 1;

	/**
	 * The layout id is assigned in the constructor, so the field already holds it when onCreate
	 * runs.
	 */
	public ConfirmBillInfoActivity() {
		activity_LayoutId = R.layout.confirm_bill_info_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setColor(this, Color.parseColor("#f6f6f6"), 0);
		StatusBarUtil.setLightMode(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();
		// Without extras there is nothing to show, so only a toast appears and the method returns
		// before any view is bound.
		if (getIntent().getExtras() == null) {
			Toast(getString(R.string.data_error));
			return;
		}
        this.selectedList = (List<RecoedSimpleOrderInfo>) getIntent().getSerializableExtra(EXTRA_ORDER_LIST);
        this.selectInvoiceIndex = getIntent().getIntExtra("invice_index", 0);

        // The invoice type comes from a static list filled elsewhere. If that list is empty or the
        // index is out of range, get throws, a toast asks the user to reopen the page, and binding
        // stops here.
        try {
            this.invoiceTypeModel = InvoiceCenterActivity.invoiceTypeModelList.get(selectInvoiceIndex);
        } catch (Exception e) {
            ToastUtil.getInstance().showCommonToast(this, "数据刷新异常，请重新进入页面");
            return;
        }
		tvTitle = findViewById(com.baijiayun.livecore.R.id.tv_title);
		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);
		et_edit_email = (EditText) findViewById(R.id.et_edit_email);

		//快递方式为邮寄
		if (invoiceTypeModel.isPaper == 1) {
			tv_choose_address.setVisibility(View.VISIBLE);
			et_edit_email.setVisibility(View.GONE);
		} else {
			et_edit_email.setVisibility(View.VISIBLE);
			tv_choose_address.setVisibility(View.GONE);

		}


		applyAmount = getIntent().getStringExtra(EXTRA_APPLY_AMOUNT);
		nonOilMoney = getIntent().getStringExtra(EXTRA_NO_OIL_AMOUNT);
		tvTitle.getPaint().setFakeBoldText(true);
		llBack = findViewById(R.id.ll_back);
		ll_bill_info_list = (LinearLayout) findViewById(R.id.ll_bill_info_list);
		llBack.setOnClickListener(this);
		clAddress = findViewById(R.id.cl_address);
		tvChooseAddress = findViewById(R.id.tv_choose_address);
		llUserInfo = findViewById(R.id.ll_user_info);
		tvUsername = findViewById(R.id.tv_username);
		tvPhone = findViewById(R.id.tv_phone);
		tvAddress = findViewById(R.id.tv_address);
		ivCommonRightArrow = (ImageView) findViewById(R.id.iv_common_right_arrow);
		ivCommonRightArrow.setOnClickListener(this);
		clAddress.setOnClickListener(this);
		rlAmount = findViewById(R.id.rl_amount);
		tvAmount = findViewById(R.id.tv_amount);
		llTaxType = findViewById(R.id.ll_tax_type);
		textview_invoice_type = findViewById(R.id.textview_invoice_type);
		textview_invoice_type.setOnClickListener(this);
		setLabelSelected(textview_invoice_type);
		iv_title_right_arrow = findViewById(R.id.iv_title_right_arrow);

		llVAT = findViewById(R.id.ll_vat);
		textview_invoice_type.setText(invoiceTypeModel.invoiceTypeDesc);

		llVATHeader = findViewById(R.id.ll_vat_header);
		llVATHeader.setOnClickListener(this);
		tvVATHead = findViewById(R.id.et_vat__header);
		ivNotSupport = findViewById(R.id.iv_not_support);

		ivRightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
		ivRightArrow.setOnClickListener(this);
		etVATNo = findViewById(R.id.et_vat_no);
		etVATAddress = findViewById(R.id.et_vat_address);
		etVATPhone = findViewById(R.id.et_vat_card_phone);
		// Applies the filter on every edit of the registration phone field, so pasted text is
		// cleaned as well as typed text.
		etVATPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//只保留数字和“-”
				if (etVATPhone.getText() == null || TextUtils.isEmpty(etVATPhone.getText().toString())) {
					return;
				}
				// The setText call below fires this watcher again. At that point str equals the
				// field's text, so the nested call returns here instead of rebuilding the text
				// without end.
				if (etVATPhone.getText().toString().equals(str)) {
					return;
				}
				str = "";
				try {
					// Rebuilds the text from scratch, one character at a time. For example, "010
					// ab-12" keeps 0, 1, 0, -, 1 and 2 and becomes "010-12". The cursor is then
					// moved to the end of the result.
					for (int j = 0; j < etVATPhone.getText().toString().length(); j++) {
						try {
							String temp = etVATPhone.getText().toString().substring(j, j + 1);
							if (isEndWith(temp)) {
								str += temp;
							}
						} catch (Exception e8) {
							e8.printStackTrace();
						}
					}
					etVATPhone.setText(str);
					etVATPhone.setSelection(str.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etVATBankName = findViewById(R.id.et_vat_bank_name);
		etVATBankAccount = findViewById(R.id.et_vat_card_no);
		tvSubmit = findViewById(R.id.tv_submit);
		tvSubmit.getPaint().setFakeBoldText(true);
		tvSubmit.setOnClickListener(this);
		ViewBgUtil.setShapeBg(tvSubmit, Color.parseColor("#F03744"), (int) UIUtils.dip2px(this, 23));
		setPanelBg(clAddress, rlAmount, llTaxType, llVAT);
		setupAmount();

		// Only invoice type codes 3, 4 and 5 fetch the user's earlier email addresses as
		// suggestions.
		if (invoiceTypeModel.invoiceTypeCode == 3 ||
			invoiceTypeModel.invoiceTypeCode == 4 ||
			invoiceTypeModel.invoiceTypeCode == 5) {
			initEmailAddressData();
		}


	}

	/**
	 * 提交开票信息校验，返回结果用于展示开票明细
	 */
	public void checkApplyInfo() {
		// Returns without sending when UIUtils.isClickValid rejects the call. This also applies
		// when updateInvoiceUI calls this method rather than a tap.
		if (!UIUtils.isClickValid())
			return;
		JSONObject jsonParams = new JSONObject();
		try {
			//快递方式为邮寄填地址
				if (addressInfo != null) {
					jsonParams.put("provinceName", addressInfo.getProvince());
					jsonParams.put("cityName", addressInfo.getCity());
					jsonParams.put("townName", addressInfo.getTown());
					jsonParams.put("streetName", addressInfo.getStreet());
					jsonParams.put("contacts", addressInfo.getContacts());
					if (!TextUtils.isEmpty(addressInfo.getAddressRemark())) {
						jsonParams.put("address", addressInfo.getAddress() + " " + addressInfo.getAddressRemark());
					} else {
						jsonParams.put("address", addressInfo.getAddress());
					}
					jsonParams.put("phone", addressInfo.getPhone());
				}
				if (et_edit_email != null) {
					et_edit_email.getText();
				}


			jsonParams.put("plantformType", 1);
			jsonParams.put("invoiceType", String.valueOf(invoiceTypeModel.invoiceTypeCode));
			// The invoice amount is applyAmount plus nonOilMoney as BigDecimal, then formatted;
			// for example, "100.00" plus "20.50" gives 120.50 before formatting. A null or
			// non-numeric amount throws inside this try, ending in the generic toast with no
			// request. The deduction amount is sent unchanged.
			jsonParams.put("invoiceAmount", UIUtils.formatCashNumber(new BigDecimal(applyAmount).add(new BigDecimal(nonOilMoney))));
			jsonParams.put("deductionAmount", nonOilMoney);
			jsonParams.put("title", tvVATHead.getText().toString().trim());
			jsonParams.put("taxCode", etVATNo.getText().toString().trim());
			// iid and details=1 are included only after the detail response has supplied vatDto.
			if (vatDto != null) {
				jsonParams.put("iid", vatDto.getIid());
				jsonParams.put("details", 1);
			}
			jsonParams.put("bank", etVATBankName.getText().toString().trim());
			jsonParams.put("bankAccount", etVATBankAccount.getText().toString().trim());
			jsonParams.put("regAddress", etVATAddress.getText().toString().trim());
			jsonParams.put("regPhone", etVATPhone.getText().toString().trim());
			// An empty order list aborts the request with a toast instead of sending an empty
			// array.
			JSONArray orderNoArray = getOrderArrayParams();
			if (orderNoArray == null || orderNoArray.length() == 0) {
				Toast("参数异常，请重试");
				return;
			}
			jsonParams.put("orderNos", orderNoArray);
		} catch (Exception e) {
			Toast("参数异常，请重试");
			return;
		}
		showLoading();
		// The reply comes back through notifyDataChanged under the "checkApplyInfo" tag, which
		// matches MEATOD_CHECK_APPLY_INFO, and fills the breakdown list.
		client.postRequestJ("checkApplyInfo", URL.HTTP_URL_checkApplyInfo, jsonParams, getActivityKey());
	}

	/**
	 * Fetches the addresses to which earlier invoices were sent and turns the response's "data"
	 * array into strings for the suggestion popup. If "data" is missing, result is null, length
	 * throws into the catch, and no listeners are attached, so the field stays a plain input. A
	 * failed request is only logged.
	 */
	private void initEmailAddressData() {
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		object.put("userId", LesvinAppApplication.getUsers().getUID());
		object.put("channel", 1);
		RemoteService.getInstance()
			.postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(),
				Constants.MALL_Token,
				URL.HTTP_URL_QueryShopSuccessInvoiceEmailAddress, object.toJSONString(), new OutUseCallback() {
					@Override
					public void Success(JSONObject content, Map<String, Object> params) {
						try {
							JSONArray result = content.optJSONArray("data");
							final String[] strings = new String[result.length()];
							for (int i = 0; i < result.length(); i++) {
								strings[i] = result.getString(i);
							}
							// A focus gain and a click both open a fresh popup, because tapping a
							// field that already has focus does not fire the focus listener again.
							et_edit_email.setOnFocusChangeListener((v, hasFocus) -> {
								if (hasFocus) {
									showListPopulWindow(strings);
									et_edit_email.requestFocus();
								}
							});
							et_edit_email.setOnClickListener(v -> {
								showListPopulWindow(strings);
								et_edit_email.requestFocus();
								SensorsDataAutoTrackHelper.trackViewOnClick(v);
							});

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void Fail(Throwable error, Map<String, Object> params) {
						LogUtil.e(error.getMessage());
					}
				}, "queryShopSuccessInvoiceEmailAddress", getActivityKey());
	}

	//电话允许输入的字符
	private String[] phoneAbleStrArr = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "-",};

	/**
	 * Each candidate passed in is one character, so endsWith here amounts to equality with one
	 * allowed character. Letters, spaces and any other character return false.
	 */
	private boolean isEndWith(String temp) {
		for (int k = 0; k < phoneAbleStrArr.length; k++) {
			if (temp.endsWith(phoneAbleStrArr[k])) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Last text produced by the phone filter. onTextChanged compares against it so the watcher
	 * ignores its own setText.
	 */
	private String str = "";

	/**
	 * Asks the server whether the title and tax code belong together. A true "data" submits
	 * directly; false asks the user through sureSubmitDialog; a failed request still submits. The
	 * loading dialog shown here is hidden in both callbacks and in the catch.
	 */
	private void checkTaxDataContinue() {
		try {
			showLoading();
			com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
			object.put("userId", LesvinAppApplication.getUsers().getUID());
			object.put("channel", 1);
			object.put("invoiceTitle", tvVATHead.getText().toString().trim()); //抬头
			object.put("invoiceTaxCode", etVATNo.getText().toString().trim()); //税号

			RemoteService.getInstance()
				.postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(),
					Constants.MALL_Token,
					URL.HTTP_URL_CheckUserTitleAndTax, object.toJSONString(), new OutUseCallback() {
						@Override
						public void Success(JSONObject content, Map<String, Object> params) {
							hideLoading();
							LogUtil.e("1111"); // 如果不匹配弹出弹框：单位名称与税号不匹配，是否继续提交？
							if (content.optBoolean("data")) {
								submitRequest();
							} else {
								sureSubmitDialog();
							}

						}

						@Override
						public void Fail(Throwable error, Map<String, Object> params) {
							LogUtil.e(error.getMessage());
							hideLoading();
							submitRequest();
						}
					}, "queryShopSuccessInvoiceEmailAddress", getActivityKey());

		} catch (Exception ex) {
			hideLoading();
			ex.printStackTrace();
		}
	}

	/**
	 * The right button submits and then closes the dialog; the left button only closes it.
	 */
	private void sureSubmitDialog() {
		SimpleDialog dialog = new SimpleDialog(this, "提示", "单位名称与税号不匹配，是否继续提交？", "取消", "继续提交");
		dialog.setBtnClickListener(new SimpleDialog.OnBtnClickListener() {
			@Override
			public void onLeftClick() {
				dialog.dismiss();
			}

			@Override
			public void onRightClick() {
				submitRequest();
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Builds a new non-modal popup anchored to the email field on each call, so the field keeps
	 * taking input while the list is open. Choosing a row copies that address into the field and
	 * closes the popup.
	 */
	private void showListPopulWindow(String[] strings) {

		ListPopupWindow dropDownListPop = new ListPopupWindow(this);
		dropDownListPop.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, strings));
		dropDownListPop.setAnchorView(et_edit_email);
		dropDownListPop.setModal(false);
		dropDownListPop.setOnItemClickListener((parent, view, position, id) -> {
			String s = strings[position];
			et_edit_email.setText(s);
			dropDownListPop.dismiss();
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		});
		dropDownListPop.show();
	}

	/**
	 * Gives each panel a white background with 8dp rounded corners.
	 */
	public void setPanelBg(View... views) {
		for (View vv : views) {
			ViewBgUtil.setShapeBg(vv, getResources().getColor(R.color.white), (int) UIUtils.dip2px(this, 8));
		}
	}

	/**
	 * Appends "元" and colors every character except that last one red. For "12.50" the text is
	 * "12.50元" of length 6, so the span covers indices 0 to 5, which is "12.50". A null amount
	 * displays as "null元".
	 */
	public void setupAmount() {
		SpannableString spannableString = new SpannableString(applyAmount + "元");
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAmount.setText(spannableString);
	}

	private void submit() {
		// A paper invoice cannot proceed without a chosen mailing address.
		if (addressInfo == null && invoiceTypeModel.isPaper == 1) {
			Toast("收票地址不能为空");
			return;
		}
		// By Java precedence this reads getText()==null || (empty && isPaper != 1). An empty email
		// therefore blocks only non-paper invoices, and a paper invoice passes with the field
		// empty.
		if (et_edit_email.getText() == null || TextUtils.isEmpty(et_edit_email.getText().toString()) && invoiceTypeModel.isPaper != 1) {
			Toast("发票接收邮箱不能为空");
			return;
		}

		// With parentType 1, the title, tax code, registered address, phone, bank and account are
		// all required, each at most 100 characters. Any other parentType checks only the title
		// and tax code. The first failing check shows a toast and stops.
		if (invoiceTypeModel.parentType == 1) { //增票
			if (TextUtils.isEmpty(tvVATHead.getText().toString()) || TextUtils.isEmpty(etVATNo.getText().toString())) {
				Toast("抬头和税号不能为空");
				return;
			}
			if (tvVATHead.getText().toString().length() > 100) {
				Toast("发票抬头不能超过100个字符");
				return;
			}
			if (etVATNo.getText().toString().length() > 100) {
				Toast("非法的税号");
				return;
			}
			if (TextUtils.isEmpty(etVATAddress.getText().toString())) {
				Toast("注册地扯不能为空");
				return;
			}
			if (etVATAddress.getText().toString().length() > 100) {
				Toast("注册地址信息不能超过100个字符");
				return;
			}
			if (TextUtils.isEmpty(etVATPhone.getText().toString())) {
				Toast("注册电话不能为空");
				return;
			}
			if (etVATPhone.getText().toString().length() > 100) {
				Toast("非法的电话号码");
				return;
			}
			if (TextUtils.isEmpty(etVATBankName.getText().toString())) {
				Toast("开户银行不能为空");
				return;
			}
			if (etVATBankName.getText().toString().length() > 100) {
				Toast("开户银行不能超过100个字符");
				return;
			}
			if (TextUtils.isEmpty(etVATBankAccount.getText().toString())) {
				Toast("银行帐号不能为空");
				return;
			}
			if (etVATBankAccount.getText().toString().length() > 100) {
				Toast("非法的银行帐号");
				return;
			}

			// Passing validation only opens the confirmation. The request is sent later, after the
			// user confirms and the tax check runs.
			showConfirmVATBillDialog();
		} else { //普票
			if (TextUtils.isEmpty(tvVATHead.getText().toString()) || TextUtils.isEmpty(etVATNo.getText().toString())) {
				Toast("抬头和税号不能为空");
				return;
			}
			if (tvVATHead.getText().toString().length() > 100) {
				Toast("发票抬头不能超过100个字符");
				return;
			}
			if (etVATNo.getText().toString().length() > 100) {
				Toast("非法的税号");
				return;
			}
			try {
				showConfirmVATBillDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds the same fields as checkApplyInfo plus the email address and the breakdown saved by
	 * showBillInfoLayout. org.json's put removes the key when the value is null, so
	 * applyInvoiceDetails is left out if the breakdown reply never arrived.
	 */
	public void submitRequest() {
		if (!UIUtils.isClickValid())
			return;
		JSONObject jsonParams = new JSONObject();
		try {
			//快递方式为邮寄填地址，为电子发票填邮箱
				if (addressInfo != null) {
					jsonParams.put("provinceName", addressInfo.getProvince());
					jsonParams.put("cityName", addressInfo.getCity());
					jsonParams.put("townName", addressInfo.getTown());
					jsonParams.put("streetName", addressInfo.getStreet());
					jsonParams.put("contacts", addressInfo.getContacts());
					if (!TextUtils.isEmpty(addressInfo.getAddressRemark())) {
						jsonParams.put("address", addressInfo.getAddress() + " " + addressInfo.getAddressRemark());
					} else {
						jsonParams.put("address", addressInfo.getAddress());
					}
					jsonParams.put("phone", addressInfo.getPhone());
				}
				// The email is sent whenever the field exists, including for paper invoices where
				// it is hidden, and it may be an empty string.
				if (et_edit_email != null && et_edit_email.getText() != null) {
					jsonParams.put("emailAddress", et_edit_email.getText().toString());
				}


			jsonParams.put("plantformType", 1);
			jsonParams.put("invoiceType", String.valueOf(invoiceTypeModel.invoiceTypeCode));
			jsonParams.put("invoiceAmount", UIUtils.formatCashNumber(new BigDecimal(applyAmount).add(new BigDecimal(nonOilMoney))));
			jsonParams.put("deductionAmount", nonOilMoney);
			jsonParams.put("title", tvVATHead.getText().toString().trim());
			jsonParams.put("taxCode", etVATNo.getText().toString().trim());
			if (vatDto != null) {
				jsonParams.put("iid", vatDto.getIid());
				jsonParams.put("details", 1);
			}
			jsonParams.put("bank", etVATBankName.getText().toString().trim());
			jsonParams.put("bankAccount", etVATBankAccount.getText().toString().trim());
			jsonParams.put("regAddress", etVATAddress.getText().toString().trim());
			jsonParams.put("regPhone", etVATPhone.getText().toString().trim());
			jsonParams.put("applyInvoiceDetails",billInfoJsonArray);
			JSONArray orderNoArray = getOrderArrayParams();
			if (orderNoArray == null || orderNoArray.length() == 0) {
				Toast("参数异常，请重试");
				return;
			}
			jsonParams.put("orderNos", orderNoArray);
		} catch (Exception e) {
			Toast("参数异常，请重试");
			return;
		}
		showLoading();
		// The outcome is handled in notifyDataChanged under the APPLY_INVOICE branch, and failures
		// reach handleErrorMessage.
		client.postRequestJ(MEATOD_APPLY_INVOICE, URL.APPLY_INVOICE_NEW, jsonParams, getActivityKey());
	}


	/**
	 * Fills the confirmation view with the form values, all trimmed except the header. It shows
	 * the contact phone, address and name when an address was chosen, and the email otherwise. The
	 * right button runs the tax check and then hides the dialog; the left button only hides it.
	 */
	private void showConfirmVATBillDialog() {
		ConfirmVATBillView.ConfirmVATBillModel model = new ConfirmVATBillView.ConfirmVATBillModel();
		model.setAmount(applyAmount);
		model.setHeader(tvVATHead.getText().toString());
		model.setTaxNo(etVATNo.getText().toString().trim());
		model.setBank(etVATBankName.getText().toString().trim());
		model.setAccount(etVATBankAccount.getText().toString().trim());
		model.setRegisterAddress(etVATAddress.getText().toString().trim());
		model.setRegisterPhone(etVATPhone.getText().toString().trim());
		if (addressInfo != null) {
			model.setPhone(UIUtils.formatPhone(addressInfo.getPhone()));
			model.setAddress(tvAddress.getText().toString());
			model.setUsername(addressInfo.getContacts());
		} else {
			model.setEmailAddress(et_edit_email.getText().toString());
		}

		model.setInvoiceType(invoiceTypeModel.invoiceTypeDesc);
		final ConfirmVATBillView confirmVATBillView = new ConfirmVATBillView(this);
		confirmVATBillView.initView(model);

		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.customView(confirmVATBillView).noMargin();
		final MessageDialogViewWrapper dialog = builder.build();
		dialog.show();
		confirmVATBillView.setLeftClickListener(new Callback() {
			@Override
			public void callback(Object object) {
				dialog.hide();
			}
		});
		confirmVATBillView.setRightClickListener(new Callback() {
			@Override
			public void callback(Object object) {
				checkTaxDataContinue();
				dialog.hide();
			}
		});
	}


	/**
	 * Shows a loading overlay over contentView until hideLoading removes it.
	 */
	public void showLoading() {
		LoadingDialog.getInstance().ShowLoading(this, contentView, true);
	}

	public void hideLoading() {
		LoadingDialog.getInstance().DissLoading(this);
	}

	/**
	 * Opens the address list, passing the uid of any address chosen earlier. The picked address
	 * returns under REQUEST_CODE_GET_ADDRESS.
	 */
	public void chooseAddressClick(View view) {
		Intent intent = new Intent(this, ShippingAddressListActivity.class);
		intent.putExtra(ShippingAddressListActivity.EXT_CHANGE, false);
		if (addressInfo != null && !TextUtils.isEmpty(addressInfo.getUid())) {
			intent.putExtra(ShippingAddressListActivity.EXT_UID, addressInfo.getUid());
		}
		startActivityForResult(intent, REQUEST_CODE_GET_ADDRESS);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Without a network connection it shows a banner, ends the full-page progress view and
		// sends nothing.
		if (!MassageUtils.isNetworkConnected(this)) {
			showTopLine(getString(R.string.no_network));
			cancelFullProgressView();
			return;
		}
		JSONObject jsonParams = new JSONObject();
		// The order list must be non-empty; the order array is then built and checked the same way
		// as in the other requests.
		if (selectedList == null || selectedList.size() == 0) {
			Toast("非法的数据, 请重试");
			return;
		}
		try {
			JSONArray orderNoArray = getOrderArrayParams();
			if (orderNoArray == null || orderNoArray.length() == 0) {
				Toast("参数异常，请重试");
				return;
			}
			jsonParams.put("orderNos", orderNoArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject dataJsonParams = new JSONObject();

		// The response to this request starts the chain in notifyDataChanged: detail, then edit
		// flag, then form filling and checkApplyInfo.
		client.postRequestJ(MEATOD_HTTP_INVOICE_DETAIL, URL.HTTP_INVOICE_DETAIL, dataJsonParams, getActivityKey(), false);

	}

	/**
	 * Maps each selected order to an object with orderNo and orderType, keeping list order. A null
	 * selectedList throws, so callers check it first or catch the exception.
	 */
	public JSONArray getOrderArrayParams() throws JSONException {
		JSONArray array = new JSONArray();
		for (RecoedSimpleOrderInfo item : selectedList) {
			JSONObject oo = new JSONObject();
			oo.put("orderNo", item.getOrderNo());
			oo.put("orderType", item.getOrderType());
			array.put(oo);
		}
		return array;
	}

	/**
	 * Breakdown rows from the latest checkApplyInfo reply. submitRequest sends them as
	 * applyInvoiceDetails; the value is null until that reply arrives.
	 */
	private JSONArray billInfoJsonArray = null;

	/**
	 * Rebuilds the breakdown list from body.data: it clears the old rows, then inflates one row
	 * per entry. An entry whose canApply is false shows its error text and, on API 23 and above, a
	 * red actual price. Any parse failure stops the loop and keeps the rows added so far.
	 */
	private void showBillInfoLayout(JSONObject jMain) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			ll_bill_info_list.removeAllViews();
			billInfoJsonArray = jMain.getJSONObject("body")
				.getJSONArray("data");
			for (int i = 0; i < billInfoJsonArray.length(); i++) {
				BillInfoObj billInfoObj = com.alibaba.fastjson.JSON.parseObject(billInfoJsonArray.get(i).toString(), BillInfoObj.class);
				View view = inflater.inflate(R.layout.layout_bill_info, null, false);

				TextView tvCompanyName = view.findViewById(R.id.et_vat__header);
				tvCompanyName.setText(billInfoObj.getCompanyName());

				TextView tvVATPrice = view.findViewById(R.id.tv_vat_price);
				tvVATPrice.setText(billInfoObj.getInvoiceAmount());

				TextView tv_vat_dk_price = view.findViewById(R.id.tv_vat_dk_price);
				tv_vat_dk_price.setText(billInfoObj.getDeductionAmount());


				TextView tv_vat_real_price = view.findViewById(R.id.tv_vat_real_price);
				tv_vat_real_price.setText(billInfoObj.getActualAmount());

				if (!billInfoObj.isCanApply()) {
					TextView tv_error = view.findViewById(R.id.tv_error);
					tv_error.setVisibility(View.VISIBLE);
					tv_error.setText(billInfoObj.getErrorMsg());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						tv_vat_real_price.setTextColor(getColor(R.color.red600));
					}
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The first row gets a 12dp top margin and later rows get 3dp. With the 3dp bottom
				// margin of the row above, rows end up 6dp apart, with 12dp on each side.
				int moveInt = dpToPx(this, 12);
				if (i > 0) {
					moveInt = dpToPx(this, 3);
				}
				params.setMargins(dpToPx(this, 12), moveInt, dpToPx(this, 12), dpToPx(this, 3));
				ll_bill_info_list.addView(view, params);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts dp to pixels by truncating. For example, 3dp at density 2.75 is 8.25, which becomes
	 * 8.
	 */
	public int dpToPx(Context context, int dip) {
		Resources r = context.getResources();
		float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int) value;
	}


	private static final String MEATOD_APPLY_INVOICE = "APPLY_INVOICE";

	/**
	 * These int codes exist only to switch inside notifyDataChanged. Their values 0 to 3 must stay
	 * distinct.
	 */
	private static final int CHECK_USER_EDIT = 3;


	private static final int GET_INVOICE_DETAIL = 0;

	private static final int APPLY_INVOICE = 2;
	//查询开票金额
	private final String MEATOD_CHECK_APPLY_INFO = "checkApplyInfo";
	private static final int CHECK_APPLY_INFO = 1;

	@Override
	public void notifyDataChanged(JSONObject jMain) {
		super.notifyDataChanged(jMain);
		try {
			// The body arrives as a string and is parsed here. A method tag that is not recognized
			// leaves temp at -1, which matches no case.
			JSONObject jSon = new JSONObject(jMain.optString("body"));
			String method = jMain.optString("method");
			int temp = -1;
			switch (method) {
				case MEATOD_HTTP_INVOICE_DETAIL:
					temp = GET_INVOICE_DETAIL;
					break;
				case MEATOD_APPLY_INVOICE:
					temp = APPLY_INVOICE;
					break;
				case MEATOD_CHECK_APPLY_INFO:
					temp = CHECK_APPLY_INFO;
					break;
				case MEATOD_CHECK_USER_EDIT:
					temp = CHECK_USER_EDIT;
					break;
			}

			switch (temp) {
				case GET_INVOICE_DETAIL:
					// Stores the parsed detail and immediately asks for the edit flag. The form is
					// filled only when that second reply arrives.
					String detail = jSon.getString("data");
					Gson gson = new Gson();
					detailModel = gson.fromJson(detail, new TypeToken<InvoiceDetailNewModel>() {
					}.getType());
					client.postRequestJ(MEATOD_CHECK_USER_EDIT, URL.CHECK_USER_EDIT, new JSONObject(), getActivityKey());
					break;

				case CHECK_USER_EDIT:
					// editFlag changes only on a successful reply, but updateInvoiceUI runs either
					// way.
					if (jSon.optBoolean("success")) {
						editFlag = jSon.optInt("data", 0);
					}
					updateInvoiceUI();
					break;
				//checkApplyInfo
				case CHECK_APPLY_INFO:
					// The whole response is passed on, because showBillInfoLayout reads body.data
					// itself.
					showBillInfoLayout(jMain);
					break;
				case APPLY_INVOICE:
					boolean success = jSon.optBoolean("success");
					// A reply counts as a failure only when success is false and the code is not
					// 10000, so code 10000 takes the success branch. Failure shows the server
					// message and reports a monitor event chosen by parentType. Success posts
					// event 10001, opens the record page, sets result 5000 and finishes.
					if (!success && jSon.optInt("code") != 10000) {
						String msg = jSon.optString("message");
						if (!TextUtils.isEmpty(msg)) {
							Toast(msg);
						}
						if (invoiceTypeModel.parentType == 1) {
							AppUtil.reportMonitorEvent("invoice_zengpiao");
						} else {
							AppUtil.reportMonitorEvent("invoice_pupiao");
						}

					} else {
						Toast("开票申请成功");
						hideLoading();
						NormalEvent normalEvent = new NormalEvent();
						normalEvent.setWhat(10001);
						EventBus.getDefault().post(normalEvent);
						Intent intent = new Intent(this, BillZSFPRecordActivity.class);
						startActivity(intent);
						setResult(5000);
						finish();
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateInvoiceUI() {
		// Does nothing until the detail response exists. Only the first invoice entry is used: it
		// fills the form and triggers checkApplyInfo.
		if (detailModel == null) {
			return;
		}
		if (detailModel.getInvoiceDtoList() != null && detailModel.getInvoiceDtoList().size() > 0) {
			vatDto = detailModel.getInvoiceDtoList().get(0);
			initVATDetail(vatDto);
			checkApplyInfo();
		}
		// parentType 2 marks the four registration fields optional, and any other value marks them
		// required, while submit enforces them only for parentType 1.
		if (invoiceTypeModel.parentType == 2) {
			etVATAddress.setHint("非必填");
			etVATPhone.setHint("非必填");
			etVATBankName.setHint("非必填");
			etVATBankAccount.setHint("非必填");
		} else {
			etVATAddress.setHint("必填");
			etVATPhone.setHint("必填");
			etVATBankName.setHint("必填");
			etVATBankAccount.setHint("必填");
		}

	}

	private void initVATDetail(InvoiceDetailNewModel.InvoiceDtoList shop) {

		tvVATHead.setText(shop.getCompanyName());
		etVATNo.setText(shop.getTaxCode());
		// shopType 不为1且无编辑权限时，显示不可修改标识
		if (detailModel.getShopType() != 1 && editFlag == 0) {
			ivNotSupport.setVisibility(View.VISIBLE);

		} else {
			ivNotSupport.setVisibility(View.GONE);
		}
		etVATAddress.setText(shop.getRegAddress());
		etVATPhone.setText(shop.getRegPhone());
		etVATBankName.setText(shop.getBank());
		etVATBankAccount.setText(shop.getBankAccount());
	}

	@Override
	public int handleErrorMessage(Message msg) {
		JSONObject jsonObject = (JSONObject) msg.obj;
		JSONObject body = jsonObject.optJSONObject("body");
		String method = body.optString("method");
		// The server's ErrorMsg for the detail request is shown only when the current user has a
		// non-empty customer type.
		if (!TextUtils.isEmpty(LesvinAppApplication.getUsers().getCustomerType())) {
			String errorMsg = body.optString("ErrorMsg");
			switch (method) {
				case MEATOD_HTTP_INVOICE_DETAIL:
					if (!TextUtils.isEmpty(errorMsg)) {
						Toast(errorMsg);
					}
					break;
			}
		}
		// For a failed apply request, the monitor event here is chosen by invoiceTypeCode == 1,
		// whereas notifyDataChanged chooses it by parentType.
		if (MEATOD_APPLY_INVOICE.equals(method)) {
			if (invoiceTypeModel.invoiceTypeCode == 1) {
				AppUtil.reportMonitorEvent("invoice_zengpiao");
			} else {
				AppUtil.reportMonitorEvent("invoice_pupiao");
			}

		}
		return super.handleErrorMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				back();
				break;
			case R.id.cl_address:
				// The address panel opens the address list only for invoice type codes 1 and 2.
				if (invoiceTypeModel.invoiceTypeCode == 1 || invoiceTypeModel.invoiceTypeCode == 2) {
					chooseAddressClick(v);
				}
				break;
			case R.id.tv_submit:
				submit();
				break;
			case R.id.ll_vat_header:
			case R.id.iv_right_arrow:
			case R.id.iv_common_right_arrow:
				// All three header views open the header editor. parentType 2 uses editor type 1
				// with request 1003; any other parentType uses type 2 with 1001. vatDto is passed
				// as JSON, which Gson writes as "null" when it is unset.
				boolean common = invoiceTypeModel.parentType == 2;
				startActivityForResult(new Intent(this, UpdateInvoiceHeaderActivity.class)
						.putExtra(UpdateInvoiceHeaderActivity.EXTRA_TYPE, common ? 1 : 2)
						.putExtra(UpdateInvoiceHeaderActivity.EXTRA_INVOICE, new Gson().toJson(vatDto)),
						common ? REQUEST_CODE_UPDATE_COMMON_HEADER : REQUEST_CODE_UPDATE_HEADER);
				break;
		}
		// The click is tracked after the switch for every view, including ids no case matches.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void showUnSupportChangeHeaderDialog() {
		// Shows a one-button dialog that only closes itself.
		final NotSupportChangeHeaderDialog dialog = new NotSupportChangeHeaderDialog(this, R.style.dialog);
		dialog.setBtnClickListener(new NotSupportChangeHeaderDialog.ClickListener() {
			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void back() {
		// Hides the soft keyboard before finishing, so it does not stay open over the previous
		// page.
		hideKeyboard(llBack);
		finish();
	}


	public void setLabelSelected(TextView textView) {
		// The selected style is a pale red fill with a 1dp red border and 13dp corners; the
		// unselected style below is a grey fill without a border.
		ViewBgUtil.setShapeBg(textView, Color.parseColor("#1AF03744"), Color.parseColor("#FFF03744"), (int) UIUtils.dip2px(this, 1), (int) UIUtils.dip2px(this, 13));
		textView.setTextColor(Color.parseColor("#F03643"));
	}

	public void setLabelUnSelected(TextView textView) {
		ViewBgUtil.setShapeBg(textView, Color.parseColor("#B2F7F7F7"), (int) UIUtils.dip2px(this, 13));
		textView.setTextColor(Color.parseColor("#FF666666"));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// An address is taken only with RESULT_OK. Header results are applied for any result code
		// as long as an intent came back, and they are read from the "company_name" and
		// "EXTRA_TAX_CODE" extras.
		if (requestCode == REQUEST_CODE_GET_ADDRESS && resultCode == RESULT_OK) {
			addressInfo = (AddressInfo) intent.getExtras().getSerializable(ShippingAddressListActivity.EXT_ADDRESS);
			updateAddressUI();
		} else if (requestCode == REQUEST_CODE_UPDATE_HEADER) {
			if (intent == null) {
				return;
			}
			String companyName = intent.getExtras().getString("company_name");
			String companyTaxCode = intent.getExtras().getString("EXTRA_TAX_CODE");
			tvVATHead.setText(companyName);
			etVATNo.setText(companyTaxCode);
		} else if (requestCode == REQUEST_CODE_UPDATE_COMMON_HEADER) {
			if (intent == null) {
				return;
			}
			String companyName = intent.getExtras().getString("company_name");
			String companyTaxCode = intent.getExtras().getString("EXTRA_TAX_CODE");
			tvVATHead.setText(companyName);
			etVATNo.setText(companyTaxCode);
			// Reloading reruns the detail chain. If the new detail has entries, initVATDetail then
			// overwrites the header and tax code just set here with the first entry's values, and
			// checkApplyInfo runs again.
			loadData();
		}
	}

	/**
	 * Once an address exists, shows the contact row and hides the choose-address prompt.
	 */
	public void updateAddressUI() {
		if (addressInfo == null) {
			return;
		}
		tvAddress.setText(getFormatAddress(addressInfo));
		tvPhone.setText(addressInfo.getPhone());
		llUserInfo.setVisibility(View.VISIBLE);
		tvChooseAddress.setVisibility(View.GONE);
		tvUsername.setText(addressInfo.getContacts());
	}

	/**
	 * Joins the province with each later part that StringUtil.isEmptyStrict does not treat as
	 * empty, with no separators. For example, province "P", city "C", an empty street and address
	 * "A1" give "PCA1"; a null address gives "--".
	 */
	public String getFormatAddress(AddressInfo addressInfo) {
		if (addressInfo == null) {
			return "--";
		}
		StringBuilder stringBuilder = new StringBuilder(addressInfo.getProvince());
		if (!StringUtil.isEmptyStrict(addressInfo.getCity())) {
			stringBuilder.append(addressInfo.getCity());
		}
		if (!StringUtil.isEmptyStrict(addressInfo.getTown())) {
			stringBuilder.append(addressInfo.getTown());
		}
		if (!StringUtil.isEmptyStrict(addressInfo.getStreet())) {
			stringBuilder.append(addressInfo.getStreet());
		}
		if (!StringUtil.isEmptyStrict(addressInfo.getAddress())) {
			stringBuilder.append(addressInfo.getAddress());
		}
		if (!StringUtil.isEmptyStrict(addressInfo.getAddressRemark())) {
			stringBuilder.append(addressInfo.getAddressRemark());
		}
		return stringBuilder.toString();
	}


}
