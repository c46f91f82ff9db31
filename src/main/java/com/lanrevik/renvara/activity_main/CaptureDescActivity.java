/*
 * Shows the outcome of a scan whose text arrives as the "scanData" intent extra, and lets the user
 * follow the scanned person. loadData checks the text: if it contains "UID" and the user is logged
 * in and is not customer type "2", it takes the id after the first colon into uid and requests
 * that user's info. notifyDataChanged fills the name and mobile card from that reply, and also
 * handles the reply to the follow request. guanzhuClcik sends the follow request with the same
 * uid, so it depends on loadData having run first. If the user is not logged in, a login screen is
 * opened and onActivityResult decides what comes next.
 */
package com.lanrevik.renvara.activity_main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivomex.UserInfos;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.activity_search.CaptureActivityNew;
import com.lanrevik.renvara.model.SalesStores;
import com.lanrevik.renvara.model.ShopDetailInfo;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureDescActivity extends BaseActivity {
    LinearLayout linear_mingpai, linear_product;
    TextView tv_ShopName, tv_Mobile,tv_code;
    UserInfos userInfos = null;
    String scanData = "";
    /**
     * The layout id is assigned in the constructor so it is already set when super.onCreate runs.
     */
    public  CaptureDescActivity(){
        activity_LayoutId = R.layout.capture_scan_lay;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }
    /**
     * Stays empty until loadData parses an id; guanzhuClcik sends whatever it holds as managerId.
     */
    String uid = "";
    public void guanzhuClcik(View v){
        // This dialog is dismissed only in the AddUserManager branch of notifyDataChanged.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        RequestParams params = new RequestParams();
        params.put("option", "AddUserManager");
        params.put("managerId", ""+uid);

        client.postRequest("AddUserManager", URL.HTTP_URL_AddUserManager, params, getActivityKey());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 matches the login request started in loadData. A completed login (the login
        // screens return 666) reopens the scanner instead of this screen.
        if (requestCode == 1000 && resultCode == 666) {
            startActivity(new Intent(this,CaptureActivityNew.class));
            finish();
        } else if (requestCode == 1000) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Expects the starting intent to carry extras; a null scanData string leaves the screen
        // unchanged.
        scanData = getIntent().getExtras().getString("scanData");
        if (scanData!=null){
            if (scanData.contains("UID")){
                if (LesvinAppApplication.getUsers()!=null){
                    // Customer type "2" is refused here, so no lookup is sent and only the refusal
                    // message shows.
                    if (LesvinAppApplication.getUsers().getCustomerType().equals("2")){
                        linear_product.setVisibility(View.VISIBLE);
                        tv_code.setText("您当前是销售，不能添加相同角色!");
                        linear_mingpai.setVisibility(View.GONE);
                    }else {
                        // the id follows the first colon of the scanned text
                        uid = scanData.substring(scanData.indexOf(":") + 1, scanData.length());
                        // For "UID:123", indexOf gives 3 and uid becomes "123". With no colon,
                        // indexOf is -1 and uid is the whole text. Only a trailing colon leaves it
                        // empty and shows the not-found message.
                        if (TextUtils.isEmpty(uid)){
                            linear_product.setVisibility(View.VISIBLE);
                            tv_code.setText("暂无 "+scanData+" 相关信息");
                            return;
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("option", "GetUserInfoById");
                            object.put("qplShopId", uid);
                            object.put("ver", "1.1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        client.postRequestJ("GetUserInfoById", URL.HTTP_URL_GetUserInfoByIdJ, object, getActivityKey(), true);
                    }

                }else{
                    // Not logged in, so no lookup is made now; the reply to code 1000 either
                    // reopens the scanner or closes this screen.
                    startActivityForResult(new Intent(CaptureDescActivity.this,LoginActivity.class),1000);
                }
            }else{
                // Text without "UID" is not looked up and only shows the not-found message with
                // the raw scan text.
                linear_product.setVisibility(View.VISIBLE);
                tv_code.setText("暂无 "+scanData+" 相关信息");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("扫描结果");
        linear_mingpai = (LinearLayout) findViewById(R.id.linear_mingpai);
        linear_product = (LinearLayout) findViewById(R.id.linear_product);
        tv_ShopName = (TextView) findViewById(R.id.tv_ShopName);
        tv_Mobile = (TextView) findViewById(R.id.tv_Mobile);
        tv_code = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    public int handleErrorMessage(Message msg) {

        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject result) {
        try {
            // The body comes as a JSON string inside the result; if it does not parse, the catch
            // below skips both branches.
            JSONObject body = new JSONObject(result.optString("body"));
            String method = result.optString("method", "");
            if ("GetUserInfoById".equals(method)) {
                //会员信息
                ShopDetailInfo shopDetailInfo = JSON.parseObject(body.optString("data"), ShopDetailInfo.class);
                // A reply with no data or no base info shows the not-found message. super is
                // called before returning because this path skips the call at the end.
                if (shopDetailInfo == null || shopDetailInfo.getBaseInfo() == null) {
                    linear_product.setVisibility(View.VISIBLE);
                    tv_code.setText("暂无 "+scanData+" 相关信息");
                    super.notifyDataChanged(result);
                    return;
                }
                shopDetailInfo.getStatusInfo();
                ShopDetailInfo.CompanyInfo companyInfo = shopDetailInfo.getCompanyInfo();
                ShopDetailInfo.BaseInfo baseInfo = shopDetailInfo.getBaseInfo();

                SalesStores salesStores = new SalesStores();
                if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getCompanyName())){
                    salesStores.setCompanyName(companyInfo.getCompanyName());
                }
                salesStores.setShopName(baseInfo.getShopName());
                salesStores.setMobile(baseInfo.getMobile());
                salesStores.setUID(shopDetailInfo.getQplShopId());

                linear_mingpai.setVisibility(View.VISIBLE);
                tv_ShopName.setText(salesStores.getShopName());
                tv_Mobile.setText(salesStores.getMobile());
            } else if ("AddUserManager".equals(method)) {
                // Closes the dialog opened by guanzhuClcik, then shows the success toast and
                // leaves the screen.
                LoadingDialog.getInstance().DissLoading(CaptureDescActivity.this);
                Toast.makeText(CaptureDescActivity.this,"关注成功!",Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every other reply, including one whose body failed to parse, is still handed to the base
        // class.
        super.notifyDataChanged(result);
    }
}
