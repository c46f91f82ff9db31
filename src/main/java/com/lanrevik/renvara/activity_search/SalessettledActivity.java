/*
 * Collects a shop settlement application (phone, SMS code, password, shop details and a
 * province-city-town-street area) and posts it as Register2. The code button requests an SMS code
 * for an 11-character number starting with 1; once the server answers, a 60-second TimeCount locks
 * that button. The area picker's result is displayed from names saved in SharedPreferences under
 * Constants.city_info, while the submission reads the matching IDs from the same store. Both
 * responses return through notifyDataChanged, keyed by method name, and a successful registration
 * opens SalessetledComlete and closes this form.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.AddressChooseCity_1Activity;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：店铺入驻页面
 */
public class SalessettledActivity extends BaseActivity implements
		View.OnClickListener {
	/* 获取短信验证码按钮 */
	private Button btn_yanzm;
	/* 表单输入框 */
	private EditText et_mobile, et_code, et_password, et_confirm_password,
			et_company_name, et_company_adress, et_company_photo, et_contant,
			et_range;
	/*省市区街道点击区域*/
	private TextView tv_arme;
	/* 验证码计时器 */
	TimeCount time;
	private ImageView iv_head;
	private TextView tv_customer_phone;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
		// ADJUST_PAN pans the window so the focused field stays above the soft keyboard, instead
		// of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public SalessettledActivity() {
		activity_LayoutId = R.layout.sales_settled_lay;
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps onTick and onFinish from touching the button after the activity
		// is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText(getIntent().getStringExtra("title"));
		// 60000 ms in total with 1000 ms ticks, so the button shows whole seconds left, counting
		// down from about 60, and re-enables in onFinish.
		time = new TimeCount(60000, 1000);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_mobile.requestFocus();
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_company_adress = (EditText) findViewById(R.id.et_company_adress);
		et_company_photo = (EditText) findViewById(R.id.et_company_photo);
		et_contant = (EditText) findViewById(R.id.et_contant);
		et_range = (EditText) findViewById(R.id.et_range);
		tv_arme = (TextView) findViewById(R.id.tv_arme);
		btn_yanzm = (Button) findViewById(R.id.btn_yanzm);
		btn_yanzm.setOnClickListener(this);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_customer_phone = (TextView) findViewById(R.id.tv_customer_phone);
		tv_customer_phone.setText("客服热线:"+ Constants.CUSTOMER_PHONE);
		RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) iv_head.getLayoutParams();
		// The header height scales with screen width at a ratio of 40/750. For example, a screen
		// 1080 px wide gives 43200 / 750 = 57 px by integer division.
		headLayoutParams.height = MassageUtils.getSceenWidth() * 40 / 750;
	}

	/* 省市区街道选择点击事件 */
	public void chooseCityClick(View view) {
		// onActivityResult handles request code 1 only when the result code is also 1.
		startActivityForResult(new Intent(SalessettledActivity.this,
				AddressChooseCity_1Activity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {// 省市区街道选择-返回
			// Only display names are read here, through the name_* keys. The th* ID keys sent by
			// relative_next_step are read at submit time from the same store.
			tv_arme.setText(MassageUtils.getFromSP(
					SalessettledActivity.this, Constants.city_info, Constants.name_provinceId)+ 
					"-"+
					MassageUtils.getFromSP(
							SalessettledActivity.this, Constants.city_info, Constants.name_cityId)+
							"-"+
							MassageUtils.getFromSP(
									SalessettledActivity.this, Constants.city_info, Constants.name_townId)+
									"-"+
									MassageUtils.getFromSP(
											SalessettledActivity.this, Constants.city_info, Constants.name_streetId));

		}
	}

	public void relative_next_step(View view) {
		// Fields are checked in order, and only the first empty one shakes. Trimming makes
		// whitespace-only input count as empty, though the request below sends the text untrimmed.
		if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
			et_mobile.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
			et_code.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
			et_code.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			et_password.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_confirm_password.getText().toString()
				.trim())) {
			et_confirm_password.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_company_name.getText().toString()
				.trim())) {
			et_company_name.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_company_adress.getText().toString()
				.trim())) {
			et_company_adress.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_company_photo.getText().toString()
				.trim())) {
			et_company_photo.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_contant.getText().toString().trim())) {
			et_contant.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(et_range.getText().toString().trim())) {
			et_range.startAnimation(shake);
			return;
		} else if (TextUtils.isEmpty(tv_arme.getText().toString().trim())) {
			// Only the picker result fills this text, so an empty value means no area has been
			// chosen.
			Toast("请完善全部信息");
			return;
		}else if (!et_password.getText().toString().equals(et_confirm_password.getText().toString())) {
			Toast("两次输入密码不一致");
			return;
		}
		LoadingDialog.getInstance().ShowLoading(SalessettledActivity.this, contentView,
				false);

		RequestParams params = new RequestParams();
		params.put("option", "Register2");
		params.put("phone", et_mobile.getText().toString());
		params.put("pwd", et_password.getText().toString());
		params.put("vcodevalidateCode", et_code.getText().toString());
		params.put("shopName", et_company_name.getText().toString());
		params.put("address", et_company_adress.getText().toString());
		params.put("mobile", et_company_photo.getText().toString());
		params.put("Contact", et_contant.getText().toString());
		params.put("provinceId", MassageUtils.getFromSP(
				SalessettledActivity.this, Constants.city_info, Constants.thProvinceId));
		params.put("cityId", MassageUtils.getFromSP(
				SalessettledActivity.this, Constants.city_info, Constants.thCityId));
		params.put("TownId", MassageUtils.getFromSP(
				SalessettledActivity.this, Constants.city_info, Constants.thTownId));
		params.put("StreetId", MassageUtils.getFromSP(
				SalessettledActivity.this, Constants.city_info, Constants.thStreetId));
		params.put("notes", et_range.getText().toString());
		// The reply comes back to notifyDataChanged under the tag "Register2".
		client.postRequest("Register2", URL.HTTP_URL_Register2J, params,getActivityKey());

	}

	@Override
	public void onClick(View v) {
		// initView binds this listener only to btn_yanzm. The untrimmed number must start with "1"
		// and have exactly 11 characters. An entry of 10 characters, or one with a leading space,
		// gets the format toast.
		if (TextUtils.isEmpty(et_mobile.getText().toString())) {
			et_mobile.startAnimation(shake);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		} else if (et_mobile.getText().toString().startsWith("1")
				&& et_mobile.getText().toString().length() == 11) {
			LoadingDialog.getInstance().ShowLoading(SalessettledActivity.this,
					contentView, false);

			RequestParams params = new RequestParams();
			params.put("option", "GetValidateCode2");
			params.put("mobiles", et_mobile.getText().toString());
			client.postRequest("GetValidateCode2", URL.HTTP_URL_GetValidateCode2,
					params,getActivityKey());
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		} else {
			Toast.makeText(this, "手机格式不正确!", Toast.LENGTH_LONG).show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

	}

	@Override
	public void notifyDataChanged(JSONObject result) {
		super.notifyDataChanged(result);
		// The loading dialog is dismissed for every response, including one that then fails to
		// parse.
		LoadingDialog.getInstance().DissLoading(SalessettledActivity.this);
		try {
			JSONObject body = new JSONObject(result.optString("body"));
			String method = result.optString("method", "");
			if ("GetValidateCode2".equals(method)) {
				// The countdown starts only after the server has answered GetValidateCode2 and its
				// body has parsed as JSON.
				time.start();
				Toast.makeText(this, "验证码已发送!", Toast.LENGTH_LONG).show();
			} else if ("Register2".equals(method)){
				// getJSONObject throws when "data" is missing. The exception is caught below, where
				// an error is shown. On success the form closes so Back does not return to it.
				JSONObject data = body.getJSONObject("data");
				if (data.optBoolean("success")) {
					startActivity(new Intent(SalessettledActivity.this,SalessetledComlete.class));
					finish();
				}else {
					if (!TextUtils.isEmpty(data.optString("errorMsg"))) {
						showTopLine(data.optString("errorMsg"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only a Register2 parse failure shows a message. A code reply whose body is not JSON
			// just logs, and no countdown starts.
			if ("Register2".equals(result.optString("method", ""))) {
				showTopLine("注册失败,请稍后重试");
			}
		}
	}

	/**
	 * Drives the code button: each tick disables it and shows the seconds left, and onFinish
	 * restores its text, style and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时时间尽时调用
			btn_yanzm.setText("重新验证");
			btn_yanzm.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape3));
			btn_yanzm.setTextColor(getResources().getColor(R.color.yanzma_txt));
			btn_yanzm.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_yanzm.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape5));
			btn_yanzm.setTextColor(getResources().getColor(R.color.yanzma));
			btn_yanzm.setClickable(false);
			// Integer division truncates, so 45900 ms left shows as 45.
			btn_yanzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
