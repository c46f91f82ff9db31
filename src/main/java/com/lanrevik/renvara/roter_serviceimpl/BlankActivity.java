/*
 * Acts as an invisible go-between for pages that must return a result. It reads the target route
 * and request code from its extras, opens that route through Router, and turns the returned data
 * into the next navigation. RouterMapping.start sends a route here whenever its bundle carries a
 * "requestCode", and onActivityResult switches on the PageCallback codes. The activity finishes
 * after any result, when it has no route, or when it resumes after being stopped.
 */
package com.lanrevik.renvara.roter_serviceimpl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarel.router.Router;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartShopActivity;
import com.lanrevik.renvara.activity_main.CaptureDescActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.model.CarPartFitConditionModel;

public class BlankActivity extends AppCompatActivity {
    /**
     * Passed to Router.openUri. It stays 0 when the extra is missing, and 0 falls to the default
     * branch of onActivityResult.
     */
    int requestCode;
    /**
     * Set once onStop has run, so a later onResume finishes the activity. The first onResume after
     * onCreate sees false, which keeps the activity alive while the routed page opens.
     */
    boolean onStop;
    String routeUrl;
    /**
     * The VIN result cases pick cartype "allcar" for "1" and "baoyangjian" for anything else. It
     * defaults to "1", so a route that never sets the extra yields "allcar".
     */
    String vin_formType;
    public BlankActivity() {
        requestCode = 0;
        vin_formType = "1";
        onStop = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() can be null when the activity starts with no extras, so each read checks for
        // null first.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("requestCode")) {
            this.requestCode = getIntent().getExtras().getInt("requestCode");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("routeUrl")) {
            this.routeUrl = getIntent().getExtras().getString("routeUrl");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("vin_formType")) {
            this.vin_formType = getIntent().getExtras().getString("vin_formType");
        }
        // With no route there is nothing to wait for, so the activity closes at once.
        if (TextUtils.isEmpty(this.routeUrl)) {
            finish();
        } else {
            // The whole extras bundle is forwarded to the target page, including routeUrl and
            // requestCode.
            Router.getInstance().openUri(this, this.routeUrl, getIntent().getExtras(), Integer.valueOf(this.requestCode));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.onStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.onStop) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never checked. Each case acts only on whether data is present, and every
        // branch finishes the activity.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The voice page returns its text under "text". The OCR case below reads
                    // "recogSult" instead, but it builds the same bundle.
                    String tmpResult = data.getStringExtra("text");
                    Bundle b = new Bundle();
                    b.putString("text", tmpResult);
                    if ("1".equals(this.vin_formType)) {
                        b.putString("cartype", "allcar");
                    } else {
                        b.putString("cartype", "baoyangjian");
                    }
                    // Example: data "text"=V with vin_formType "2" opens preSuffix +
                    // "/vehicleSearch" with text V and cartype "baoyangjian".
                    RouterMapping.start(this, RouterMapping.preSuffix + RouterMapping.SearchVINSecondActivity, b);
                }
                finish();
                return;
            case 2:
                if (data != null) {
                    String tmpResult = data.getStringExtra("recogSult");
                    Bundle b = new Bundle();
                    b.putString("text", tmpResult);
                    if ("1".equals(this.vin_formType)) {
                        b.putString("cartype", "allcar");
                    } else {
                        b.putString("cartype", "baoyangjian");
                    }
                    RouterMapping.start(this, RouterMapping.preSuffix + RouterMapping.SearchVINSecondActivity, b);
                }
                finish();
                return;
            case 3:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            String content = bundle.getString("result_string");
                            if (!TextUtils.isEmpty(content)) {
                                boolean hasHttpPrefix = false;
                                // The loop keeps scanning after a match; any one matching host is
                                // enough.
                                for (String host : URL.getH5Host()) {
                                    if (isHostOf(content, host)) {
                                        hasHttpPrefix = true;
                                    }
                                }
                                // A scanned link whose host is a known page host or the host of
                                // HTTP_QR_PAY opens in FastEntryActivity. Any other non-empty
                                // text, including non-http content, goes to CaptureDescActivity as
                                // raw scan data.
                                if (hasHttpPrefix || isHostOf(content, URL.HTTP_QR_PAY)) {
                                    startActivity(new Intent(this, FastEntryActivity.class).putExtra("url", content).putExtra("title", "").putExtra("postion", ""));
                                } else {
                                    startActivity(new Intent(this, CaptureDescActivity.class).putExtra("scanData", content));
                                }
                            }
                        } else if (bundle.getInt("result_type") == 2) {
                            // A `result_type` of 2 is a failure. Only `option_type` "Picture" gets
                            // the "pick a correct image" message.
                            if (TextUtils.isEmpty(bundle.getString("option_type")) || !"Picture".equals(bundle.getString("option_type"))) {
                                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, "请选择正确图片", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                finish();
                return;
            case 4:
                if (data != null) {
                    String tmpResult = data.getStringExtra("text");
                    CarPartFitConditionModel conditionModel = new CarPartFitConditionModel();
                    conditionModel.setChannel("TUHU");
                    conditionModel.setFrom("oesearch");
                    // The OE search text is handed to the shop page together with a condition
                    // model whose channel and source are fixed.
                    CarPartShopActivity.startActivityForResultFromOESearch(this, tmpResult, conditionModel);
                }
                finish();
                return;
            default:
                finish();
                return;
        }
    }

    public static boolean isHostOf(String content, String expected) {
        // Empty inputs, or any backslash in content, return false before any parsing.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(expected) || content.contains("\\")) {
            return false;
        }
        Uri contentUri = Uri.parse(content.trim());
        String scheme = contentUri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String ref = expected.contains("://") ? expected : "http://" + expected;
        String expectedHost = Uri.parse(ref).getHost();
        String contentHost = contentUri.getHost();
        // If either host is null, as for a URI without an authority, the result is false.
        return contentHost != null && expectedHost != null && contentHost.equalsIgnoreCase(expectedHost);
    }
}
