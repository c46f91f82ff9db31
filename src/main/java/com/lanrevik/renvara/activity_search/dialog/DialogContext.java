/*
 * Builds and immediately shows a centred message dialog with a confirm button and an optional
 * cancel button whose label the caller supplies. The constructor stores listener, showBtn and
 * disappear before it calls init, which reads them. A tap on either button runs the matching
 * listener method, dismisses the dialog and clears its reference, so further taps are ignored.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class DialogContext{
	Context context;
	public OnDialogClickListener listener;
	Dialog dialog;
	boolean showBtn;
	boolean disappear;
	public DialogContext(Context context, String msg, OnDialogClickListener listener, boolean _showBtn,boolean _disappear,String cancle_txt) {
		this.context=context;
		this.listener = listener;
		this.showBtn=_showBtn;
		this.disappear=_disappear;
		init(context, msg,cancle_txt);
	}

	public void init(Context context, String msg,String cancle_txt) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_lay);
		// Only a false disappear makes the dialog ignore back presses; true keeps the Dialog
		// default.
		if (!disappear){  dialog.setCancelable(disappear);}
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Example: 88% of a 1440 px wide screen is 1267 px after truncation.
		lParams.width = (int) (MassageUtils.getSceenWidth() * 0.88);


		Button button = (Button) dialog.findViewById(R.id.btn_submit);
		Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		if (showBtn)
		btn_cancle.setVisibility(View.VISIBLE);
		else btn_cancle.setVisibility(View.GONE);
		// The label is applied whether or not the cancel button is shown.
		btn_cancle.setText(cancle_txt);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check turns any tap after the first dismissal into a no-op.
				if (dialog == null) return;
				if (listener != null) {
				listener.onDialogSureClick();
				}
				dialog.dismiss();
				dialog = null;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null) return;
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
