/*
 * Shows a message dialog with a confirm button and an optional cancel button the moment it is
 * constructed. Each button reports to the listener and then closes the dialog. A status of 1 makes
 * it non-cancellable, so only the buttons close it.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class UpdaDialog {
	Context context;
	Dialog dialog;
	boolean showBtn;
	int status=-1;
	public OnDialogClickListener listener;
	/**
	 * Both status and showBtn must be stored before init is called, because init reads both
	 * fields.
	 */
	public UpdaDialog(Context context,String msg,OnDialogClickListener listener
			,boolean showBtn,int status) {
		super();
		this.context = context;
		this.listener = listener;
		this.showBtn =showBtn;
		this.status = status;
		init(context,msg);
	}
	public void init(Context context, String msg){
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_lay);
		// For any other status the dialog keeps its default cancelable state. Closing it with the
		// back key then calls neither listener method.
		if (status == 1){
			dialog.setCancelable(false);
		}
		TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
		tvMsg.setText(msg);
		Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
		Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancle);
		if (showBtn) {
			btnCancle.setVisibility(View.VISIBLE);
		} else {
			btnCancle.setVisibility(View.GONE);
		}
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogSureClick();
				}
				// Closes the dialog whether or not a listener was given, then drops the reference.
				dialog.dismiss();
				dialog = null;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogCancleClick();
				}
				dialog.dismiss();
				dialog = null;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.show();
	}
	public interface OnDialogClickListener {
		void onDialogSureClick();
		void onDialogCancleClick();
	}
}
