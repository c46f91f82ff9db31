/*
 * Shows a quantity editor with minus, plus, confirm and cancel controls. onCreate binds the views,
 * and it runs only when the dialog is first shown. Minus, plus and confirm all forward to one
 * OnDialogListeren with the same arguments, so the listener has to tell them apart by the clicked
 * view. Cancel closes the dialog directly. showDialog shows the dialog first and then fills the
 * quantity field, because that field is null until onCreate has run.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class ShoppingcarDialog extends Dialog {
	/**
	 * The quantity field is public and also returned by getTv_num. It is null until the dialog has
	 * been shown once.
	 */
	public EditText tv_num;
	Button btn_sure, btn_cancel;
	ImageView iv_jian,iv_jia;


	public EditText getTv_num() {
		return tv_num;
	}

	public ShoppingcarDialog(Context context, int theme){
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shoppingcar_dialog);
		tv_num = (EditText) this.findViewById(R.id.tv_num);
		btn_sure = (Button) this.findViewById(R.id.btn_sure);
		iv_jian = (ImageView) this.findViewById(R.id.iv_jian);
		iv_jia = (ImageView) this.findViewById(R.id.iv_jia);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		// Cancel closes the dialog directly and never reaches the listener.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 绑定事件
		iv_jian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onListeren != null) {
					// Every forwarded click passes type -1, false and a null payload, so the view
					// is the only thing that tells the controls apart.
					onListeren.OnClick(ShoppingcarDialog.this,v, -1, false,null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		iv_jia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onListeren != null) {
					onListeren.OnClick(ShoppingcarDialog.this,v, -1, false,null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onListeren != null) {
					onListeren.OnClick(ShoppingcarDialog.this,v, -1, false,null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	private OnDialogListeren onListeren = null;
	public void setOnDialogListeren(OnDialogListeren l) {
		this.onListeren = l;
	}


	/**
	 * Calling show() first runs onCreate on the first showing, so tv_num exists before it is
	 * written. The caret then goes to the end of the number.
	 */
	public void showDialog(String num){
		this.show();
		this.tv_num.setText(""+num);
		tv_num.setSelection(tv_num.length());
	}
}
