/*
 * Shows the success page after a shop settlement is submitted. Its button handler opens
 * MainActivity with the "contentkey" extra set to "000".
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;

/**
 * 类描述：店铺入驻提交成功
 */

public class SalessetledComlete extends BaseActivity {
	public SalessetledComlete() {
		activity_LayoutId = R.layout.sale_settled;
	}
	@Override
	protected void initView() {
		super.initView();
		setTitleText("提交成功");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();

	}

	@Override
	protected void leftButton(View result) {
		super.leftButton(result);
	}

	/**
	 * Starts MainActivity without calling finish on this screen.
	 */
	public void loginMendianClcik(View result) {

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("contentkey", "000");
		startActivity(intent);
	}
}
