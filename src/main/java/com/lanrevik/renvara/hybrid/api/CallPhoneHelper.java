/*
 * Dials a phone number chosen from a JSON list sent by the web page. callPhone parses {"phone":
 * [...]}. With one entry it dials at once; otherwise it builds a dialog with a header and one
 * clickable row per number. Every dial goes through call, which asks for the CALL_PHONE permission
 * before opening the dialer. Results and failures are reported through the HybridCallbackAdapter.
 */
package com.lanrevik.renvara.hybrid.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.hybrid.EWActivity;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.widgets.dialog.MessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拨打电话API帮助类
 */
public class CallPhoneHelper {

    private Context context;
    private HybridCallbackAdapter callbackAdapter;

    public CallPhoneHelper(Context context, HybridCallbackAdapter adapter) {
        this.context = context;
        this.callbackAdapter = adapter;
    }

    /**
     * 调用拨打电话
     */
    public void callPhone(String params) {
        // A null or empty string is rejected before any JSON parsing.
        if (TextUtils.isEmpty(params)) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
            return;
        }

        // The context must be an EWActivity, because the permission request and startActivity run
        // on that activity.
        if (!(context instanceof EWActivity)) {
            callbackAdapter.errorCallback(HybridUtils.getSystemError());
            return;
        }
        EWActivity activity = (EWActivity) context;
        try {
            JSONObject json = new JSONObject(params);
            JSONArray phoneJson = json.getJSONArray("phone");
            // Only exactly one entry skips the dialog. An empty array also takes the dialog branch
            // and shows just the header with no rows.
            if (phoneJson.length() == 1) {
                call(activity, phoneJson.getString(0));
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(context);

                LinearLayout linearLayout = new LinearLayout(context);
                // The margins are converted from dp to pixels once and reused for the header,
                // every row and every divider.
                int leftMargin = (int) UIUtils.dip2px(context, 16);
                int topMargin = (int) UIUtils.dip2px(context, 10);

                linearLayout.setOrientation(LinearLayout.VERTICAL);

                TextView textView = new TextView(context);
                textView.setText("请选择手机号");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setTextColor(Color.parseColor("#333333"));
                LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                headParams.leftMargin = leftMargin;
                headParams.topMargin = topMargin;
                headParams.bottomMargin = (int) UIUtils.dip2px(context, 20);
                linearLayout.addView(textView, headParams);

                for (int i = 0; i < phoneJson.length(); i++) {
                    TextView textView2 = new TextView(context);
                    String phoneNum = phoneJson.getString(i);
                    textView2.setText(phoneNum);
                    textView2.setTextColor(Color.parseColor("#808080"));
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

                    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    contentParams.leftMargin = leftMargin;
                    contentParams.topMargin = topMargin;
                    contentParams.bottomMargin = topMargin;
                    textView2.getPaint().setFakeBoldText(true);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dial starts before the dialog is dismissed. If the builder has
                            // no dialog, a system error is reported even though the dial request
                            // has already been made.
                            call(activity, phoneNum);

                            if (builder.getMessageBoxDialog() != null) {
                                builder.getMessageBoxDialog().dismiss();
                            } else {
                                callbackAdapter.errorCallback(HybridUtils.getSystemError());
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

                    linearLayout.addView(textView2, contentParams);

                    // A 1px divider goes between rows but not after the last one. For example,
                    // three numbers give rows 0, 1 and 2 with dividers after 0 and 1.
                    if (i != phoneJson.length() - 1) {
                        View view = new View(activity);
                        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        view.setBackgroundColor(Color.parseColor("#ebebeb"));
                        viewParams.leftMargin = leftMargin;
                        linearLayout.addView(view, viewParams);
                    }
                }

                builder.customView(linearLayout).build().show();
            }
        } catch (Exception e) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
        }
    }

    /**
     * 拨打电话
     */
    private void call(EWActivity activity, String phoneNumber) {
        Uri uri = Uri.parse("tel:"+phoneNumber);

        // The dialer opens only after the permission is granted. A denial sends a no-permission
        // error instead.
        PermissionUtil.requestPermission(
                activity,
                new String[]{Manifest.permission.CALL_PHONE},
                new PermissionUtil.PermissionListener() {
                    @Override
                    public void onGrant() {
                        Intent intent=new Intent(Intent.ACTION_DIAL, uri);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        callbackAdapter.errorCallback(HybridUtils.getNoPermissionError());
                    }
                });
    }
}
