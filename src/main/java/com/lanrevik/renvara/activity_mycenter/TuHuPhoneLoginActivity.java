/*
 * Phone-and-password login screen protected by an image captcha and a privacy-consent check.
 * loadData and taps on the captcha image request a captcha, and notifyDataChanged routes each
 * server reply by its "method" name, keeping codeKey and showing the decoded image.
 * loginMendianClcik sends the phone, password, typed code and that codeKey. On success the tokens
 * are saved and StoreManagementActivity opens for a store choice, whose qplShopId drives a
 * user-info request that ends with result 666 and finish. handleErrorMessage reveals the captcha
 * row for certain error codes, and onActivityResult links the screens through requests 666 and
 * REQUEST_CODE_CHOOSE_STORE.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvara.push.core.PushCore;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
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
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.lanrevik.renvara.view.AgreeWithPrivacyView;
import com.lanrevik.renvara.view.custom_view.SafeEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class TuHuPhoneLoginActivity extends BaseActivity  {

    /**
     * Trimmed phone captured when login is submitted, later sent by getUserToken and passed to
     * UserInfoUtils.resetUserInfo.
     */
    private String curPhone;
    /**
     * Key returned with the latest captcha image; every GetVerifyCode reply replaces it, so a
     * refreshed image always sends its own key on login.
     */
    private String codeKey;
    private Button btnLogin;
    TextView tv_num,tv_password,tv_code;
    EditText et_name,et_yanzm;
    SafeEditText et_password;
    View v_code,v_num,v_password;
    RelativeLayout relative_code;
    ImageView iv_code_change,iv_yanzm;
    String uid="";
    private AgreeWithPrivacyView privacyView;

    /**
     * Only sets the layout resource field declared by the base activity; nothing else is
     * initialised here.
     */
    public TuHuPhoneLoginActivity() {
        activity_LayoutId = R.layout.tuhu_phone_login_lay;
    }

    /**
     * Click handler taking the tapped View; it finishes without setting a result here.
     */
    public void Close(View view){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        // Restores the start-page privacy flag after recreation; getBoolean returns false when the
        // key was never saved.
        if (savedInstanceState != null) {
            LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage = savedInstanceState.getBoolean("extra_not_agree_on_start_page");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a true flag is written, so a false flag and a missing key both restore as false in
        // onCreate.
        if (LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage) {
            outState.putBoolean("extra_not_agree_on_start_page", true);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        contentView.setBackgroundColor(getResources().getColor(R.color.txt_white));
        iv_yanzm = findViewById(R.id.iv_yanzm);
        relative_code = findViewById(R.id.relative_code);
        v_num = findViewById(R.id.v_num);
        v_password = findViewById(R.id.v_password);
        v_code = findViewById(R.id.v_code);
        et_name = findViewById(R.id.et_name);
        et_password = findViewById(R.id.et_password);
        et_yanzm = findViewById(R.id.et_yanzm);
        tv_num = findViewById(R.id.tv_num);
        tv_password = findViewById(R.id.tv_password);
        tv_code = findViewById(R.id.tv_code);
        // Floating-label behaviour: focus turns the underline red and dip2px(2) tall and shows
        // tv_num. Losing focus turns the underline gray at 1 px and hides the label. It puts the
        // hint back only when the field is still empty, because togetherRun cleared it.
        et_name.setOnFocusChangeListener((v, hasFocus) -> {
                int len =et_name.getText().length();
                if (hasFocus){
                    v_num.setBackgroundResource(R.color.txt_red2);
                    tv_num.setVisibility(View.VISIBLE);
                    EditText et = et_name;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_num.getLayoutParams();
                    lp.height = MassageUtils.dip2px(2);
                    v_num.setLayoutParams(lp);
                    // The label slides in only for an empty field; with text already present it
                    // just appears, without animation.
                    if (len <=0){
                        togetherRun(v,tv_num);
                    }
                    // The keyboard is requested only when the input method manager reports this
                    // field as active.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null && inputMethodManager.isActive(et)) {
                        inputMethodManager.showSoftInput(et, 0);
                    }
                }else {
                    if (len <=0){
                        et_name.setHint(R.string.login_hint_phone);
                    }
                    v_num.setBackgroundResource(R.color.txt_light_gray);
                    tv_num.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_num.getLayoutParams();
                    lp.height = 1;
                    v_num.setLayoutParams(lp);
                }
            });
        // Same floating-label pattern for the password field, without the keyboard request.
        et_password.setOnFocusChangeListener((v, hasFocus) -> {
                int len =et_password.getText().length();
                if ( hasFocus){
                    v_password.setBackgroundColor(Color.RED);
                    tv_password.setVisibility(View.VISIBLE);
                    v_password.setBackgroundResource(R.color.txt_red2);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_password.getLayoutParams();
                    lp.height = MassageUtils.dip2px(2);
                    v_password.setLayoutParams(lp);
                    if (len <=0){
                        togetherRun(v,tv_password);
                    }
                }else {
                    if (len <=0){
                        et_password.setHint(R.string.login_hint_password);
                    }
                    tv_password.setVisibility(View.INVISIBLE);
                    v_password.setBackgroundResource(R.color.txt_light_gray);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_password.getLayoutParams();
                    lp.height = 1;
                    v_password.setLayoutParams(lp);
                }

            });
        // Same pattern for the captcha field, except that its hint is restored from a literal
        // rather than a string resource.
        et_yanzm.setOnFocusChangeListener((v, hasFocus) -> {
               if ( hasFocus){
                   v_code.setBackgroundColor(Color.RED);
                   tv_code.setVisibility(View.VISIBLE);
                   v_code.setBackgroundResource(R.color.txt_red2);
                   LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_code.getLayoutParams();
                   lp.height = MassageUtils.dip2px(2);
                   v_code.setLayoutParams(lp);
                   if (et_yanzm.getText().length() <=0){
                       togetherRun(v,tv_code);
                   }
               }else {
                   if (et_yanzm.getText().length() <=0){
                       et_yanzm.setHint("验证码");
                   }
                   v_code.setBackgroundResource(R.color.txt_light_gray);
                   LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v_code.getLayoutParams();
                   lp.height = 1;
                   v_code.setLayoutParams(lp);
                   tv_code.setVisibility(View.INVISIBLE);
               }

           });
        // Tapping the image fetches a fresh captcha, and its reply also replaces codeKey.
        iv_yanzm.setOnClickListener(v -> {
            getVerifyCodeAction();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Rejects an insertion only when the inserted text is exactly one space or one newline:
        // returning "" drops it, and null keeps it. Typing "a" then a space yields "a", but
        // pasting "a b" is kept whole because that source is not equal to " ".
        InputFilter blankFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")||source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
         // setFilters replaces the field's filter array, so this filter is the only one on the
         // captcha field.
         et_yanzm.setFilters(new InputFilter[]{blankFilter});
        btnLogin = findViewById(R.id.btn_login);
        setTestBehaviorForBtnLogin();
      privacyView = findViewById(R.id.privacyView);
      // Checking the privacy box starts the third-party libraries; unchecking does nothing here.
      privacyView.setOnStatusChangeListener(checked -> {
            if (checked) {
                LesvinAppApplication.getApplication().initThirdPartLibs();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        RequestParams params = new RequestParams();
        // Requests the first captcha when the screen loads; codeKey stays null until that reply
        // arrives.
        getVerifyCodeAction();

    }
    private void getVerifyCodeAction(){
        // Shows a loading overlay that notifyDataChanged dismisses when a reply arrives.
        LoadingDialog.getInstance().ShowLoading(TuHuPhoneLoginActivity.this, contentView, false);
        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", MassageUtils.getUUID(this));
            params.put("channel", "qplAPPAndroid");
            // Tagged "GetVerifyCode" so notifyDataChanged can route the reply, which carries
            // codeImg and codeKey.
            client.postRequestJ("GetVerifyCode", URL.HTTP_URL_GET_VERIFY_CODE, params, getActivityKey(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Clears the field's hint, then slides the label from below up to its resting place over 2000
     * ms at constant speed.
     */
    private void togetherRun(View view,View tv_num){
        EditText et = (EditText) view;
        et.setHint("");
        // The start offset is dip2px(8) plus half the field's height. If dip2px(8) returns 24 and
        // the field is 100 px tall, the label starts 24 + 50 = 74 px down and moves to 0.
        ObjectAnimator tranlationY = ObjectAnimator.ofFloat(tv_num, "translationY", MassageUtils.dip2px(8) + (view.getBottom() - view.getTop())/2, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(tranlationY);
        animatorSet.start();
    }

    /**
     * Login button handler. Checks run in this order: privacy consent, phone, password, captcha.
     * It stops at the first failure with a shake animation and a toast. The password is not
     * trimmed, so spaces alone pass, while the phone and the code need non-blank text.
     */
    public void loginMendianClcik(View view) {
        if (!privacyView.isAgree()) {
            Toast(getString(R.string.agree_privacy));
            return;
        }
        if (et_name.getText().toString().trim().length()==0){
            et_name.startAnimation(shake);
            Toast("请输入手机号");
            return;
        }
        if (et_password.getText().toString().length() == 0) {
            et_password.startAnimation(shake);
            Toast("请输入密码");
            return;
        }
        if (et_yanzm.getText().toString().trim().length()==0){
            et_yanzm.startAnimation(shake);
            Toast("请输入验证码");
            return;
        }
        // curPhone keeps the trimmed phone for the later token and user-info steps.
        curPhone = et_name.getText().toString().trim();
        String pwd = et_password.getText().toString();
        String randCode = et_yanzm.getText().toString().trim();
        LoadingDialog.getInstance().ShowLoading(TuHuPhoneLoginActivity.this, contentView, false);
        JSONObject params = new JSONObject();
        try {
            params.put("phone", et_name.getText().toString());
            params.put("password", pwd);
            // codeKey ties the typed code to the image last shown. If no captcha reply has arrived
            // yet it is null, and JSONObject.put with a null value leaves the key out.
            params.put("codeKey", codeKey);
            params.put("deviceId", MassageUtils.getUUID(this));
            params.put("code", randCode);
            params.put("channel", "qplAPPAndroid");

            // The reply is routed as "LoginByVerify", which saves the tokens and opens store
            // selection.
            client.postRequestJ("LoginByVerify", URL.HTTP_URL_VERIFY_PASSWORD_LOGIN, params, getActivityKey(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a LoginByDm request: phone, username and key are added only when non-empty, push
     * parameters are appended, and the store is put on the application context before sending. The
     * request call sits outside the try, so it is still sent if building the body fails partway.
     */
    private void getUserToken( String safeCode,Store store) {
        LoadingDialog.getInstance().ShowLoading(TuHuPhoneLoginActivity.this, contentView, false);
        JSONObject params = new JSONObject();
        try {
            params.put("option", "LoginByDm");
            if (!TextUtils.isEmpty(curPhone)){
                params.put("phone", curPhone);
            }
            if (!android.text.TextUtils.isEmpty(store.UserName)){
                params.put("username", store.UserName);
            }
            if (!TextUtils.isEmpty(safeCode)) {
                params.put("key", safeCode);
            }
            PushCore.addPushParams(params);
            LesvinAppApplication.getContext().store = store;
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("LoginByDm", URL.HTTP_LoginByDmJ, params, getActivityKey());
    }

    /**
     * Requests user info for the chosen shop. onActivityResult calls it once store selection
     * returns RESULT_OK, and its reply is routed as "LoginUserInfo".
     */
    private void getUserInfo(String qplShopId) {
        LoadingDialog.getInstance().ShowLoading(TuHuPhoneLoginActivity.this, contentView, false);
        JSONObject params = new JSONObject();
        try {
            params.put("option", "UserInfoAsync");
            params.put("qplShopId", qplShopId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("LoginUserInfo", URL.HTTP_LoginUserInfoJ, params, getActivityKey(), true);
    }

    @Override
    public void notifyDataChanged(JSONObject jo) {
        // Dismissing first means the overlay closes on every reply, even one whose body fails to
        // parse.
        LoadingDialog.getInstance().DissLoading(this);
        try {
            // The reply's body is itself a JSON string and is parsed again here; a parse failure
            // skips the switch but still reaches super.notifyDataChanged.
            JSONObject data = new JSONObject(jo.optString("body"));
            String fun = jo.optString("method", "");
            switch (fun) {
                case "LoginUserInfo":
                    getLoginUserInfo(data);
                    break;
                    // Password and captcha logins are handled the same way: save both tokens,
                    // record the login type, and open store selection with the trimmed phone and
                    // the copied login context.
                    case "LoginByPass":
                        String result = data.optString("data");
                        LoginResult loginResult = new Gson().fromJson(result, LoginResult.class);
                        AppUtil.saveToken(this, loginResult.getToken(), loginResult.getTokenV2());
                        AppUtil.saveNewLoginType(this, "THShop_pwd");
                        UIUtils.loginOnNewVersion(this);
                        Intent intent = new Intent(this, StoreManagementActivity.class);
                        intent.putExtra("loginType", "THShop_pwd");
                        intent.putExtra("phone", et_name.getText().toString().trim());
                        LoginNavigation.copyLoginContext(this, intent);
                        // Store selection's RESULT_OK reply carries qplShopId, and login continues
                        // in onActivityResult.
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE_STORE);
                        break;
                    case "LoginByVerify":
                        String loginTokenInfo = data.optString("data");
                        LoginResult loginResult2 = new Gson().fromJson(loginTokenInfo, LoginResult.class);
                        AppUtil.saveToken(this, loginResult2.getToken(), loginResult2.getTokenV2());
                        AppUtil.saveNewLoginType(this, "THShop_pwd");
                        UIUtils.loginOnNewVersion(this);
                        Intent intent2 = new Intent(this, StoreManagementActivity.class);
                        intent2.putExtra("loginType", "THShop_pwd");
                        intent2.putExtra("phone", et_name.getText().toString().trim());
                        LoginNavigation.copyLoginContext(this, intent2);
                        startActivityForResult(intent2, REQUEST_CODE_CHOOSE_STORE);
                        break;
                    case "GetVerifyCode":
                        JSONObject dataObj = data.optJSONObject("data");
                        String code_url = dataObj.optString("codeImg");
                        // Kept for the next login request so the server can match the typed code
                        // to this image.
                        codeKey = dataObj.optString("codeKey");
                        // the image arrives as a data URI; decode the base64 part after the comma
                        String[] bg = code_url.split(",");
                        byte[] decode = Base64.decode(bg[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        iv_yanzm.setImageBitmap(bitmap);

                        break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the routing above for every reply that parses, including unmatched method
        // names.
        super.notifyDataChanged(jo);
    }
    /**
     * Request code for store selection, distinct from the 666 used when switching login methods.
     */
    public static final int REQUEST_CODE_CHOOSE_STORE = 10001;

    // 判断用户是否需要补录人员
    private void getLoginUserInfo(JSONObject data) {

        try {
            // Rebuilds the stored user info from the reply, tagged "phone_password" with the
            // trimmed phone, then queues location work.
            UserInfos userInfos = UserInfoUtils.resetUserInfo(this, data, "phone_password", curPhone);
            LocationService.enqueueWork(this,new Intent(this, LocationService.class));
                // When AuthorCheckUtil.first returns true, the screen stays open and no success is
                // reported. Otherwise the account service is notified and result 666 lets the
                // caller close too.
                if (AuthorCheckUtil.first(this, userInfos)) {
                    return;
                }
                RouterServiceManager.getAccountService().notifyLoginSuccess();
                setResult(666);
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // An unparsable body leaves an empty object, so errorCode becomes "" and none of the
        // captcha branches match.
        JSONObject jo = (JSONObject) msg.obj;
        JSONObject body = new JSONObject();
        try {
            body = new JSONObject(jo.optString("body"));
        } catch (JSONException ignored) { }
        String errorCode = body.optString("ErrorCode");
        // ErrorCode "3", "98" and "99" reveal the captcha row and its underline, then return 1
        // without calling super, so the base handling is skipped. "98" and "99" also show a toast.
        if (errorCode.equals("3")) {
            relative_code.setVisibility(View.VISIBLE);
            v_code.setVisibility(View.VISIBLE);
            return 1;
        }else if (errorCode.equals("98")) {
            Toast("请输入正确验证码");
            relative_code.setVisibility(View.VISIBLE);
            v_code.setVisibility(View.VISIBLE);
            return 1;
        } else if (errorCode.equals("99")) {

            Toast("你尝试的次数太多，请稍后再试");
            relative_code.setVisibility(View.VISIBLE);
            v_code.setVisibility(View.VISIBLE);
            return 1;
        }
        try {
             String fun = jo.optString("method");
            if (TextUtils.isEmpty(fun)) {
                fun = jo.optString("method");
            }
            // Failed LoginByPass replies are reported unless their code is 10024 or 10028, and
            // failed LoginByDm replies report "change_shop". Any error while reporting is ignored.
            if ("LoginByPass".equals(fun)) {
                int codeNum = jo.optInt("code");
                if (codeNum != 10024 && codeNum != 10028) {
                    JSONObject properties = new JSONObject();
                    properties.put("account_type", 2);
                    AppUtil.reportMonitorEvent("Login_New", properties.toString());
                }
            } else if ("LoginByDm".equals(fun)) {
                AppUtil.reportMonitorEvent("change_shop");
            }
        } catch (Exception ignored) { }
        // Every other error falls through to the base handler.
        return super.handleErrorMessage(msg);
    }

    /**
     * 切换到其它登录方式
     */
    public void switchWay(View view){
        // The tapped view's tag chooses the target screen; an empty or missing tag does nothing.
        String tag = (String) view.getTag();
        if (TextUtils.isEmpty(tag)){
            return;
        }
        Intent intent = new Intent();
        // The login context is copied before the target class is chosen, so both targets receive
        // it.
        LoginNavigation.copyLoginContext(this, intent);
        switch (tag){
            case "phone":
                intent.setClass(this, TuHuPhoneLoginActivity.class);
                break;
            case "authCode":
                intent.setClass(this, TuHuAuthCodeLoginActivity.class);
                break;
        }
        // Started with request 666, so onActivityResult closes this screen when the chosen login
        // screen returns.
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the switched-to login screen closes this one, and result 666 is passed
        // on so the caller also sees success.
        if (requestCode == 666) {
            if (resultCode == 666) {
                setResult(666);
                finish();
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_STORE && resultCode == RESULT_OK) {
            // The qplShopId from the store screen goes to getUserInfo, whose reply completes the
            // login.
            String qplShopId = data.getStringExtra("qplShopId");
            getUserInfo(qplShopId);
        }
    }

    private void setTestBehaviorForBtnLogin() {

    }
}
