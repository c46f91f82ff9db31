/*
 * Shows a static about screen: the constructor picks the layout before BaseActivity uses it,
 * onCreate drops the full-screen progress view, and initView sets the title.
 */
package com.lanrevik.renvara.activity_setting;

import android.os.Bundle;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;

public class AboutActivity extends BaseActivity {
    public AboutActivity() {
        activity_LayoutId = R.layout.about_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("关于优品通");
    }
}
