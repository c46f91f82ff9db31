/*
 * Collects the return courier company and tracking number for one after-sale record received from
 * the list screen. loadData requests the return address details, choosing the endpoint by service
 * type: type 99 uses GetOrderRefundById with modelType 4, and other types use GetPayoutOrderById
 * with the type id as modelType. notifyDataChanged fills the recipient, phone, seller note and
 * address from either reply. Submitting posts UserDelivery, and on success the screen sets result
 * 1000 and finishes, which makes the list screen reload.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.Customer;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写物流
 */
public class AfterSaleOrderSubmitActivity extends BaseActivity {

	EditText ed_complany, ed_bianhao;
	TextView tv_address_name,tv_address_tel,tv_address_detail,tv_returnRemark;

	Customer customer;

	public AfterSaleOrderSubmitActivity() {
		this.activity_LayoutId = R.layout.aftersaleordersubmit_lay2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("填写物流");
		// The record under "customer" is used by loadData to pick the endpoint and by submitClcik
		// for payoutOrderId.
		customer = (Customer) getIntent().getExtras().get("customer");

		ed_complany = (EditText) findViewById(R.id.et_company);
		ed_bianhao = (EditText) findViewById(R.id.et_orderno);

		tv_address_name = (TextView)findViewById(R.id.tv_address_name);
		tv_address_tel =(TextView)findViewById(R.id.tv_address_tel);
		tv_address_detail=(TextView)findViewById(R.id.tv_address_detail);
		tv_returnRemark = (TextView)findViewById(R.id.tv_returnRemark);

	}

	@Override
	protected void loadData() {
		super.loadData();
		// Type 99 is sent through a separate refund query keyed by "UID"; every other type goes
		// through the payout query keyed by "payoutOrderId".
		if("99".equals(customer.getServiceTypeId())){
			RequestParams params = new RequestParams();
			params.put("option","GetOrderRefundById");
			params.put("modelType","4");
			params.put("UID",customer.getUID());
			client.postRequest("GetOrderRefundById", URL.HTTP_URL_Logistics_fillout2, params, getActivityKey());
		}else{
			RequestParams params = new RequestParams();
			params.put("option","GetPayoutOrderById");
			params.put("modelType",customer.getServiceTypeId());
			params.put("payoutOrderId",customer.getUID());
			client.postRequest("GetPayoutOrderById", URL.HTTP_URL_Logistics_fillout, params, getActivityKey());
		}

	}

	/**
	 * Delegates to submitClcik with the same view.
	 */
	public void submit(View view) {
		submitClcik(view);

	}

	public void submitClcik(View v) {
		// Both the company and the tracking number must be non-empty; otherwise only a toast is
		// shown and nothing is sent.
		if (ed_complany.getText().toString().length() == 0 || TextUtils.isEmpty(ed_bianhao.getText().toString())) {
			Toast("请完善信息");
			return;
		}
		LoadingDialog.getInstance().DissLoading(this);

		RequestParams params = new RequestParams();
		params.put("option", "UserDelivery");
		// The record's UID is sent as payoutOrderId for every service type, unlike the lookup in
		// loadData.
		params.put("payoutOrderId", customer.getUID());
		params.put("returnCode", ed_bianhao.getText().toString());
		params.put("returnDeliveryComp", ed_complany.getText().toString());
		client.postRequest("UserDelivery", URL.HTTP_URL_UserDelivery, params, getActivityKey());
	}

	@Override
	public int handleErrorMessage(Message msg) {
		// Calls DissLoading on the shared LoadingDialog before deferring to the base error
		// handling.
		LoadingDialog.getInstance().DissLoading(this);
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject result) {
		try {
			JSONObject body = new JSONObject(result.optString("body"));
			String method = result.optString("method");
			if ("UserDelivery".equals(method)) {
				LoadingDialog.getInstance().DissLoading(this);
				Toast("物流信息已提交");
				// Result code 1000 is what AfterSaleOrderListActivity2.onActivityResult checks
				// before reloading its list.
				setResult(1000);
				finish();
			}else if("GetOrderRefundById".equals(method)){
				JSONObject data = body.optJSONObject("Data");
				JSONObject returnAddressInfo = data.optJSONObject("ReturnAddressInfo");
				String addressName = returnAddressInfo.optString("Consignee");//收货人
				// An empty field still sets the label, so no stale text from an earlier reply
				// remains.
				if(!TextUtils.isEmpty(addressName)){
					tv_address_name.setText("退货收货人："+addressName);
				}else{
					tv_address_name.setText("退货收货人：");
				}

				String addressTel= returnAddressInfo.optString("PhoneNum");//收货人电话
				if(!TextUtils.isEmpty(addressTel)){
					tv_address_tel.setText("联系方式："+addressTel);
				}else{
					tv_address_tel.setText("联系方式：");
				}

				// The refund reply keeps the seller note inside PayoutOrderModel, while the payout
				// reply below has it directly under Data.
				String returnRemark = data.optJSONObject("PayoutOrderModel").optString("ReturnRemark");//卖家留言
				if(!TextUtils.isEmpty(returnRemark)){
					tv_returnRemark.setText("卖家留言："+returnRemark);
				}else{
					tv_returnRemark.setText("卖家留言：");
				}


				String ContactAddress = returnAddressInfo.optString("Contacts");


				// The address is built by joining the province, city, town and street AreaName
				// values and then Contacts, with no separators.
				tv_address_detail.setText("退货地址：" + returnAddressInfo.optJSONObject("ProvinceModel").optString("AreaName")+
						returnAddressInfo.optJSONObject("CityModel").optString("AreaName")+
						returnAddressInfo.optJSONObject("TownModel").optString("AreaName")+
						returnAddressInfo.optJSONObject("StreetModel").optString("AreaName")+
						ContactAddress);
			}else if("GetPayoutOrderById".equals(method)){
				JSONObject data = body.optJSONObject("Data");
				JSONObject returnAddressInfo = data.optJSONObject("ReturnAddressInfo");


				String addressName = returnAddressInfo.optString("Consignee");//收货人
				if(!TextUtils.isEmpty(addressName)){
					tv_address_name.setText("退货收货人："+addressName);
				}else{
					tv_address_name.setText("退货收货人：");
				}

				String addressTel= returnAddressInfo.optString("PhoneNum");//收货人电话
				if(!TextUtils.isEmpty(addressTel)){
					tv_address_tel.setText("联系方式："+addressTel);
				}else{
					tv_address_tel.setText("联系方式：");
				}

				String returnRemark = data.optString("ReturnRemark");//卖家留言
				if(!TextUtils.isEmpty(returnRemark)){
					tv_returnRemark.setText("卖家留言："+returnRemark);
				}else{
					tv_returnRemark.setText("卖家留言：");
				}


				String ContactAddress = returnAddressInfo.optString("Contacts");


				tv_address_detail.setText("退货地址：" + returnAddressInfo.optJSONObject("ProvinceModel").optString("AreaName")+
						returnAddressInfo.optJSONObject("CityModel").optString("AreaName")+
						returnAddressInfo.optJSONObject("TownModel").optString("AreaName")+
						returnAddressInfo.optJSONObject("StreetModel").optString("AreaName")+
						ContactAddress);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base handler runs after every reply, including when parsing threw.
		super.notifyDataChanged(result);
	}

	@Override
	protected void rightButton(View rightButton) {

	}
}
