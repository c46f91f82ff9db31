/*
 * Runs a login screen that signs a user in with a phone number and an SMS verification code, then
 * makes them pick a store before the login completes. Asking for a code posts GetValidateCodeDm,
 * and its reply starts a 60-second countdown on the send button. Logging in posts LoginBySms; on
 * success the tokens are saved and StoreManagementActivity opens for a result. The chosen store id
 * then drives a LoginUserInfo request, whose reply stores the user, enqueues location work and
 * finishes with result 666. Replies come back through notifyDataChanged or handleErrorMessage and
 * are routed by their "method" string, and curPhone carries the phone number between these steps.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.LoginResult;
import com.lanrevik.renvara.model.Store;
import com.lanrevik.renvara.roter_serviceimpl.RouterServiceManager;
import com.lanrevik.renvara.service.LocationService;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.lanrevik.renvara.view.AgreeWithPrivacyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TuHuAuthCodeLoginActivity extends BaseActivity {

	EditText ed_name, ed_yanzm;
	/**
	 * Created in initView, started only when the code-sent reply arrives, and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	/**
	 * Registration opens for a result only when this intent extra equals exactly "need_to_login".
	 */
	String need_to_login;
	Button btn_yanzm;
	/**
	 * Set from the trimmed phone text when the login request is built, and passed to resetUserInfo
	 * once the user info arrives.
	 */
	private String curPhone;//记录当前登录手机号，切换门店时需要用到。
	private List<Store> dmStores = new ArrayList<>();
	TextView tv_num, tv_code;
	View v_num, v_code;
	private AgreeWithPrivacyView privacyView;

	/**
	 * onActivityResult reacts to this request only when the result code is RESULTCODE_CLOSE.
	 */
	public static final int REQUEST_CODE_CHOOSE_STORE = 10001;

	/**
	 * Has the same value as Activity.RESULT_OK, so a store screen that finishes with RESULT_OK
	 * triggers the user-info request.
	 */
	public static final int RESULTCODE_CLOSE = -1;

	public TuHuAuthCodeLoginActivity() {
		this.activity_LayoutId = R.layout.tuhu_authcode_login_lay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isShowCheckNet = false;
		cancelFullProgressView();
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
		StatusBarUtil.setLightMode(this);

		// onSaveInstanceState writes the key only when the flag is true; getBoolean then returns
		// false for a missing key, so the flag is restored exactly.
		if(null != savedInstanceState) {
			LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage = savedInstanceState.getBoolean("extra_not_agree_on_start_page");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage) {
			outState.putBoolean("extra_not_agree_on_start_page", true);
		}
	}

	/**
	 * 短信验证码登录
	 *
	 * @param v
	 */
	public void loginMendianClcik(View v) {
		// Checks run in order: privacy consent, then a non-empty phone, then at least 4 code
		// characters. A code of "123" is rejected here, while the phone format is checked only
		// when a code is requested.
		if (!privacyView.isAgree()) {
			Toast(getString(R.string.agree_privacy));
			return;
		}
		if (ed_name.getText().toString().length() == 0) {
			ed_name.startAnimation(shake);
			Toast("请输入手机号");
			return;
		}
		if (ed_yanzm.getText().toString().length() < 4) {
			Toast("请输入验证码");
			ed_yanzm.startAnimation(shake);
			return;
		}
		MassageUtils.hideSoftInput(ed_yanzm);

		LoadingDialog.getInstance().ShowLoading(this, contentView, false);
		JSONObject object = new JSONObject();
		try {
			object.put("phone", ed_name.getText().toString());
			object.put("validateCode", ed_yanzm.getText().toString());
			curPhone = ed_name.getText().toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The "LoginBySms" tag is the method name that notifyDataChanged and handleErrorMessage
		// match on.
		client.postRequestJ("LoginBySms", URL.HTTP_LoginBySmsNew, object, getActivityKey(), false);
	}

	/**
	 * Called from onActivityResult with the store id chosen on the store screen; the reply is
	 * tagged "LoginUserInfo" and handled by getLoginUserInfo.
	 */
	private void getUserInfo(String qplShopId) {
		LoadingDialog.getInstance().ShowLoading(this, contentView, false);
		JSONObject object = new JSONObject();
		try {
			object.put("option", "LoginUserInfo");
			object.put("qplShopId", qplShopId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.postRequestJ("LoginUserInfo", URL.HTTP_LoginUserInfoJ, object, getActivityKey(), true);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("登录");
        contentView.setBackgroundColor(getResources().getColor(R.color.txt_white));
        time = new TimeCount(60 * 1000, 1000);
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("need_to_login")) {
			need_to_login = getIntent().getStringExtra("need_to_login");
		}

        tv_num = (TextView) findViewById(R.id.tv_num);
		tv_code = (TextView) findViewById(R.id.tv_code);
		v_num = (View) findViewById(R.id.v_num);
        v_code = (View) findViewById(R.id.v_code);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // On focus, the floating label shows and the underline becomes 2dp red. On blur, the label
        // hides and the underline returns to gray.
        ed_name.setOnFocusChangeListener((view, hasFocus) -> {
			int last = ed_name.getText().length();
			if (hasFocus) {
				tv_num.setVisibility(View.VISIBLE);//聚焦时显示的部分
				v_num.setBackgroundResource(R.color.txt_red2);

				LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) v_num.getLayoutParams();
				linearParams2.height = MassageUtils.dip2px(2);
				v_num.setLayoutParams(linearParams2);

				// The label slides in only when the field is empty. togetherRun clears the hint,
				// so the blur branch restores it under the same empty condition.
				if(last <= 0) {
					togetherRun(view, tv_num);
				}
			} else {
				//没有内容时，失去焦点时恢复到初始状态
				if(last <= 0) {
					ed_name.setHint(R.string.login_hint_phone);//没输入手机号时显示的外部
				}
				tv_num.setVisibility(View.INVISIBLE);
				v_num.setBackgroundResource(R.color.txt_light_gray);

				LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) v_num.getLayoutParams();
				// The unfocused height is 1 raw pixel, while the focused height is converted from
				// 2dp.
				linearParams2.height = 1;
				v_num.setLayoutParams(linearParams2);
			}
		});

        ed_yanzm = (EditText) findViewById(R.id.ed_yanzm);

        // Same floating-label and underline behaviour as the phone field, applied to the code
        // field's own label and underline.
        ed_yanzm.setOnFocusChangeListener((view, hasFocus) -> {
			int last = ed_yanzm.getText().length();
			if (hasFocus) {
				tv_code.setVisibility(View.VISIBLE);
                v_code.setBackgroundResource(R.color.txt_red2);

                LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) v_code.getLayoutParams();
                linearParams2.height = MassageUtils.dip2px(2);
                v_code.setLayoutParams(linearParams2);

                if(last <= 0) {
					togetherRun(view, tv_code);
				}
			} else {
				if(last <= 0) {
					ed_yanzm.setHint(R.string.login_hint_auth_code);
				}
				tv_code.setVisibility(View.INVISIBLE);
                v_code.setBackgroundResource(R.color.txt_light_gray);

                LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) v_code.getLayoutParams();
                linearParams2.height = 1;
                v_code.setLayoutParams(linearParams2);

            }
		});
        btn_yanzm = (Button) findViewById(R.id.btn_yanzm);
        btn_yanzm.setOnClickListener(new SingleOnClickListener() {
			@Override
			public void onSingleClick(View v) {
				if (!privacyView.isAgree()) {
					Toast(getString(R.string.agree_privacy));
					return;
				}
				if (ed_name.getText().toString().length() == 0) {
					ed_name.startAnimation(shake);
					Toast("请输入手机号");
					return;
				}
				// The trimmed text must start with "1" and the untrimmed text must be exactly 11
				// characters, so 13812345678 passes and 2381234567 fails.
				if (!ed_name.getText().toString().trim().startsWith("1") || ed_name.getText().toString().length() != 11) {
					Toast("请输入正确的手机号码");
					return;
				}

				LoadingDialog.getInstance().ShowLoading(TuHuAuthCodeLoginActivity.this, contentView, false);
				JSONObject object = new JSONObject();
				try {
					object.put("option", "GetValidateCodeDm");
					object.put("phone", ed_name.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The reply tagged "GetValidateCodeDm" is what focuses the code field and starts
				// the countdown.
				client.postRequestJ("GetValidateCodeDm", URL.HTTP_URL_GetValidateCodeDmJ, object, getActivityKey());
			}
		});
        privacyView = (AgreeWithPrivacyView) findViewById(R.id.privacyView);
        // Third-party libraries are initialised when consent is checked; unchecking it does
        // nothing here.
        privacyView.setOnStatusChangeListener(status -> {
			if (status) {
				LesvinAppApplication.getApplication().initThirdPartLibs();
			}
		});
    }

	/**
	 * 非常规接口错误结果处理
	 *
	 * @param message
	 */
	@Override
	public int handleErrorMessage(Message message) {
		LoadingDialog.getInstance().DissLoading(this);
		try {
			// The method name is read from the body first, with the top-level object as fallback.
			// Any exception, such as a missing body, is swallowed so that super.handleErrorMessage
			// still runs.
			JSONObject obj = (JSONObject) message.obj;
			JSONObject object = obj.optJSONObject("body");
			String s = object.optString("method");
			if (TextUtils.isEmpty(s)) {
				s = obj.optString("method");
			}

			if ("LoginBySms".equals(s)) {
				int code = object.optInt("code");
				// Every LoginBySms error except codes 10024 and 10028 reports a Login_New event
				// with account_type 3.
				if (code != 10024 && code != 10028) {
					JSONObject object1 = new JSONObject();
					object1.put("account_type", 3);
					AppUtil.reportMonitorEvent("Login_New", object1.toString());
				}
			} else if ("LoginByDm".equals(s)) {
				AppUtil.reportMonitorEvent("change_shop");
			}

		} catch (Exception e) {

		}

		return super.handleErrorMessage(message);
	}

	/**
	 * Clears the hint and slides the label from below to its resting place over 2000 ms at
	 * constant speed. The start offset is 8dp plus half the field height (integer division); with
	 * 8dp at 16px and a 40px field, that is 16 + 20 = 36px.
	 */
	private void togetherRun(View etView, View view) {
		((EditText)etView).setHint("");
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				"translationY",
				new float[]{MassageUtils.dip2px(8) + (etView.getBottom() - etView.getTop()) / 2 , 0});
		AnimatorSet set = new AnimatorSet();

		set.setDuration(2000);
		set.setInterpolator(new LinearInterpolator());
		set.playTogether(animator);
		set.start();
	}

	/**
	 * 正常情况返回结果处理
	 *
	 * @param json
	 */
	@Override
	public void notifyDataChanged(JSONObject json) {
		LoadingDialog.getInstance().DissLoading(this);
		try {
			// The body is parsed from a string; a malformed body throws before the switch, so no
			// case runs, but super.notifyDataChanged is still called.
			JSONObject object = new JSONObject(json.optString("body"));
			String method = json.optString("method", "");
			switch (method) {
				case "GetValidateCodeDm":
					Toast("验证码已发送");
					ed_yanzm.requestFocus();
					// Starting the countdown makes the send button unclickable until the timer's
					// onFinish runs.
					time.start();
					break;

				case "LoginBySms":
					String data = object.optString("data");
					// The data field is mapped onto LoginResult, and both of its tokens are saved
					// before the store screen opens.
					LoginResult loginResult = new Gson().fromJson(data,LoginResult.class);
					AppUtil.saveToken(this,loginResult.getToken(),loginResult.getTokenV2());
					AppUtil.saveNewLoginType(this, "THShop_code");
					UIUtils.loginOnNewVersion(this);
					Intent intent = new Intent(this, StoreManagementActivity.class);
					intent.putExtra("loginType", "THShop_code");
					intent.putExtra("phone", ed_name.getText().toString().trim());

					LoginNavigation.copyLoginContext(this, intent);
					// The chosen store comes back through onActivityResult under
					// REQUEST_CODE_CHOOSE_STORE.
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_STORE);

					break;
				case "LoginUserInfo":
					getLoginUserInfo(object);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.notifyDataChanged(json);
	}

	/*
	* 登录成功需要跳转的逻辑
	*
	* */
	private void getLoginUserInfo(JSONObject object){
		try {
			// The user info is stored with the "phone_authcode" login type and the phone captured
			// when login was clicked.
			UserInfos infos = UserInfoUtils.resetUserInfo(this, object, "phone_authcode", curPhone);
			//登录成功后顺便请求一次坐标上报的接口
			LocationService.enqueueWork(this, new Intent(this, LocationService.class));

			// When this check returns true, the method stops before the login-success notice and
			// leaves the screen open.
			if(AuthorCheckUtil.first(this, infos)) {
				return;
			}

			RouterServiceManager.getAccountService().notifyLoginSuccess();
			// Result 666 means login succeeded; onActivityResult here uses the same code to pass
			// success back up.
			setResult(666);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 注册
	 *
	 * @param view
	 */
	public void RegistMendianClcik(View view) {
		Intent intent = new Intent(this, RegistActivity.class);
		if (!TextUtils.isEmpty(need_to_login) && need_to_login.equals("need_to_login")) {
			intent.putExtra("need_to_login", need_to_login);
			startActivityForResult(intent, 666);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 666 comes from registration or switchWay. Any result closes this screen, and
		// only 666 is passed on as success.
		if(requestCode == 666){
			if(resultCode == 666){
				setResult(666);
				finish();
			}
			else{
				finish();
			}
		} else if (requestCode == REQUEST_CODE_CHOOSE_STORE) {
			if (resultCode == RESULTCODE_CLOSE) {
				// The selected store id comes as the "qplShopId" extra from the store screen.
				String checkQplShopId = data.getStringExtra("qplShopId");//选中门店的id
				getUserInfo(checkQplShopId);
			}
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and handled by Close, which finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			Close(null);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

	public void Close(View view) {
		finish();
	}

	/**
	 * 1/ 用户进入登陆页面后，系统默认展示“手机号、验证码登陆”方式
	 * 2/ 用户可以点击“手机号登陆”链接，跳转“手机号、密码” 登陆页面
	 *
	 * @param view
	 */
	public void switchWay(View view) {
		// The tag "phone" opens the password login screen, and "authCode" opens another instance
		// of this screen; an empty tag does nothing.
		String targetWay = (String) view.getTag();
		if (TextUtils.isEmpty(targetWay)) {
			return;
		}
		Intent intent = new Intent();
		LoginNavigation.copyLoginContext(this, intent);

		switch (targetWay) {
			case "phone":
				intent.setClass(this, TuHuPhoneLoginActivity.class);
				break;

			case "authCode":
				intent.setClass(this, TuHuAuthCodeLoginActivity.class);
				break;

			default:
				break;

		}
		// Opened with request 666, so whatever the other screen returns also closes this one in
		// onActivityResult.
		startActivityForResult(intent, 666);
	}

	/**
	 * Locks the send button while ticking and unlocks it with a resend label when time runs out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_yanzm.setText("重新验证");
			btn_yanzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape3));
			btn_yanzm.setTextColor(getResources().getColor(R.color.yanzma_txt));
			btn_yanzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_yanzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape5));
			btn_yanzm.setTextColor(getResources().getColor(R.color.yanzma));
			btn_yanzm.setClickable(false);
			// Whole seconds are shown by truncation, so 59999 ms displays as "59秒".
			btn_yanzm.setText((millisUntilFinished / 1000) + "秒");

		}
	}

	@Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching btn_yanzm after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
