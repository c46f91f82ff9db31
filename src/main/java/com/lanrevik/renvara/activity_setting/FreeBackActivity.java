/*
 * Collects feedback on a screen whose layout is chosen in the constructor; the submit handler
 * shows a success toast and closes the screen. notifyDataChanged also closes the screen when a
 * response for the method AddComplaint arrives, then always hands the data on to BaseActivity.
 */
package com.lanrevik.renvara.activity_setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeBackActivity extends BaseActivity {
    EditText ed_feedback;

    public FreeBackActivity() {
        activity_LayoutId = R.layout.feedback_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("意见反馈");
        ed_feedback = findViewById(R.id.ed_feedback);
    }

    public void submitClick(View view) {
        Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public int handleErrorMessage(Message msg) {

        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject data) {
        try {
            // The body is parsed before the method check, so a body that is not valid JSON throws
            // and skips the toast and finish; the super call after the catch still runs.
            new JSONObject(data.optString("body"));
            if ("AddComplaint".equals(data.optString("method"))) {
                Toast("提交成功!");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyDataChanged(data);
    }
}
