/*
 * Runs a payment cashier screen on top of H5ResponseActivity and turns the payment SDK's response
 * into a result for the caller. The order id, total price, source tag and inquiry URL come from
 * the launch intent's "data" bundle or from saved state. The source tag picks the title and
 * decides whether a success page is shown. onResp takes each response, uses onRespOnece to drop
 * duplicates, and sends success (and failure, for the EW_PAGE source) to success. success notifies
 * the static listener, may open PayedSuccessActivity, and then finishes. Leaving through mBack
 * reports the current resultType to the same listener.
 */
package com.lanrevik.renvara.tuhupaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lanrevik.renvara.activity_mycenter.PayedSuccessActivity;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.utils.LogUtils;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

public class QplTuhuPaySdkActivity extends H5ResponseActivity {
    /**
     * Holds the outcome sent to the listener. It starts as cancelled, so leaving before any
     * response arrives reports a cancel. It is not written in onSaveInstanceState, so a recreated
     * screen starts again at "1".
     */
    String resultType = "1";//0：成功  1：取消支付  2：支付异常
    String orderIds = "";//订单号
    String totalPrice = "";//总金额
    /**
     * Source tag. "h5" and EW_PAGE both mean the caller is told only through the listener and no
     * success page is opened. It becomes null when the saved state or data bundle lacks the key.
     */
    String from = "";
    String InquiryDetail_URL = "";

    /**
     * Value of from that selects the first title and also sends a failed payment through success.
     */
    public final static String EW_PAGE = "EW_PAGE";
    public static final String EXTRA_RESULT_TYPE = "resultType";
    public static final String EXTRA_PAY_INSTRUCTION_ID = "payInstructionId";

    /**
     * Static, so only one listener exists at a time. onDestroy clears it once the screen finishes
     * (not when it is recreated), so it has to be set again before each launch.
     */
    private static IPayResultListener payResultListener;   //支付结果监听

    public interface IPayResultListener {
        void payResult(Bundle bundle);
    }

    @Override
    public void initView() {
        super.initView();
        // Hides the base screen's order-details control when it exists.
        if(seeTheOrderDetails!=null)
            seeTheOrderDetails.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated screen keeps its values
        // instead of re-reading the launch extras. A missing key yields null.
        if(savedInstanceState!=null){
            orderIds = savedInstanceState.getString("orderIds");
            totalPrice = savedInstanceState.getString("totalPrice");
            from = savedInstanceState.getString("from");
            InquiryDetail_URL = savedInstanceState.getString("InquiryDetail_URL");
        }else{
            if(getIntent().getExtras()!=null){
                Bundle bundle = getIntent().getExtras().getBundle("data");
               if (bundle!=null){
                   LogUtils.i("bundle="+bundle.toString());
                   orderIds = bundle.getString("orderIds");
                   totalPrice = bundle.getString("totalPrice");
                   from = bundle.getString("from");
                   InquiryDetail_URL = bundle.getString("InquiryDetail_URL");
               }
            }
        }
        // equals is called on the constant, so a null from falls to the second title without an
        // exception.
        if(EW_PAGE.equals(from)){
            setTitle("途虎收银台");
        }else{
            setTitle("汽配龙收银台");
        }
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE,this);
    }

    @Override
    protected void mBack() {
        // Only the h5 and EW_PAGE sources get a back-press report. The bundle carries just the
        // current resultType, e.g. "1" when no response came or "2" after a failure.
        if (!TextUtils.isEmpty(from) && (from.equals("h5")||EW_PAGE.equals(from))) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_RESULT_TYPE, resultType);
            if (payResultListener != null) {
                payResultListener.payResult(bundle);
            }
        }
    }

    /**
     * Set while a response is handled so that repeated callbacks are ignored. Failure and cancel
     * clear it to allow another attempt. Success leaves it set because the screen then finishes.
     */
    boolean onRespOnece = false;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            orderIds = savedInstanceState.getString("orderIds");
            totalPrice = savedInstanceState.getString("totalPrice");
            from = savedInstanceState.getString("from");
            InquiryDetail_URL = savedInstanceState.getString("InquiryDetail_URL");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the four order fields are kept, so resultType and onRespOnece return to their
        // defaults after recreation.
        outState.putString("orderIds", orderIds);
        outState.putString("totalPrice", totalPrice);
        outState.putString("from", from);
        outState.putString("InquiryDetail_URL",InquiryDetail_URL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    @Override
    protected void onResp(PayType payType, Bundle bundle) {
        //已在处理响应时忽略重复响应
        if (onRespOnece) {
            return;
        }
        onRespOnece = true;
        // Codes are 1 for success, -1 for failure and -2 for cancel. Any other code leaves
        // onRespOnece true, so every later response is dropped.
        switch (payType.code) {
            case 1:
                resultType = "0";
                success(1, payType, bundle);
                break;
            case -1:
                resultType = "2";
                // Cleared so the user can try again after a failure.
                onRespOnece = false;
                // For EW_PAGE, a failure still goes through success with paycode -1, which
                // notifies the listener with resultType "2" and finishes. Other sources only see a
                // toast and stay on the screen.
                if (EW_PAGE.equals(from)) {
                    success(-1, payType, bundle);
                } else {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case -2:
                Toast.makeText(this, "用户已取消", Toast.LENGTH_SHORT).show();
                resultType = "1";
                onRespOnece = false;
                break;
        }
    }

    /**
     * paycode is 1 or -1 and is passed on to the success page. Values in the response bundle
     * override the launch values key by key, so any key the response omits keeps what onCreate
     * loaded.
     */
    private void success(int paycode, PayType payType, Bundle bundle) {
        Intent intent = new Intent(QplTuhuPaySdkActivity.this, PayedSuccessActivity.class);
        if(bundle!=null){
            if(bundle.containsKey("orderIds")){
                orderIds = bundle.getString("orderIds");
            }
            if(bundle.containsKey("totalPrice")){
                totalPrice = bundle.getString("totalPrice");
            }
            if(bundle.containsKey("from")){
                from = bundle.getString("from");
            }
            if(bundle.containsKey("InquiryDetail_URL")){
                InquiryDetail_URL = bundle.getString("InquiryDetail_URL");
            }
        }
        intent.putExtra("uid", orderIds);
        intent.putExtra("from", from);
        intent.putExtra("money", totalPrice);
        intent.putExtra("InquiryDetail_URL", InquiryDetail_URL);
        intent.putExtra("paycode", paycode);
        Bundle b = new Bundle();
        b.putString(EXTRA_RESULT_TYPE, resultType);
        // The listener is told before any page change, with the outcome and the SDK's payment
        // instruction id.
        b.putString(EXTRA_PAY_INSTRUCTION_ID, payType.payInstructionId);
        if (payResultListener != null) {
            payResultListener.payResult(b);
        }
        if (TextUtils.isEmpty(from) || !(from.equals("h5")||EW_PAGE.equals(from))) {
            //from 不是 h5 和 EW_PAGE 时跳转到支付成功页
            if (payType != null&& !TextUtils.isEmpty(payType.name)) {
                // Maps the SDK's payment name to the label shown on the success page, e.g.
                // "LOAN_CREDIT" gives the credit-limit label. Unknown or empty names get the
                // generic online-payment label.
                switch (payType.name) {
                    case "ALIPAY_APP":
                        intent.putExtra("payway", "支付宝支付");
                        break;
                    case "WX_APP":
                        intent.putExtra("payway", "微信支付");
                        break;
                    case "UNION_APP":
                        intent.putExtra("payway", "银联支付");
                        break;
                    case "ALIPAY_APP_SHEBEI":
                        intent.putExtra("payway", "支付宝赊呗支付");
                        break;
                    case "ONENET_PAY":
                        intent.putExtra("payway", "一网通银行卡支付");
                        break;
                    case "LOAN_EQUIPMENT":
                        intent.putExtra("payway", "设备分期支付");
                        break;
                    case "LOAN_CREDIT":
                        intent.putExtra("payway", "额度支付");
                        break;
                    default:
                        intent.putExtra("payway", "在线支付");
                        break;
                }
            } else {
                intent.putExtra("payway", "在线支付");
            }
            startActivity(intent);
        }
        // The screen finishes whether or not the success page was opened, e.g. an h5 source gets
        // only the listener callback.
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            payResultListener = null;
        }
    }

    public static void setPayResultListener(IPayResultListener payResultListener) {
        // Replaces any listener set earlier. Passing null stops all reports.
        QplTuhuPaySdkActivity.payResultListener = payResultListener;
    }
}
