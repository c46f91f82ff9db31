/*
 * Builds and immediately shows a centred two-button dialog with the whiteDialog style and the
 * gdialog_lay_left layout. The caller supplies the title, message and both button labels; the
 * title and labels are held in fields that init reads, while msg is passed straight through. A
 * confirm or cancel tap calls the matching listener method, then dismisses the dialog and clears
 * the reference.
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

public class GDialogContextLeft {
	Context context;
	public OnGDialogClickListener listener;
	Dialog dialog;
	private String title;
	private String txt_cancel;
	private String txt_sure;


	public GDialogContextLeft(Context context, String title, String msg, String txt_cancle, String txt_sure, OnGDialogClickListener listener) {
		this.context=context;
		this.listener = listener;
		this.title=title;
		this.txt_cancel=txt_cancle;
		this.txt_sure=txt_sure;
		init(context, msg);
	}

	public void init(Context context, String msg) {
		dialog = new Dialog(context, R.style.whiteDialog);
		dialog.setContentView(R.layout.gdialog_lay_left);
		// Back presses and touches outside close the dialog without calling either listener
		// method, because only the buttons are wired to the listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Width is 0.88 times the screen width cast to int, so a 720 px screen gives 633 px.
		lParams.width = (int) (MassageUtils.getSceenWidth() * 0.88);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		TextView tv_coupons = (TextView) dialog.findViewById(R.id.tv_coupons);

		Button button = (Button) dialog.findViewById(R.id.btn_submit);
		Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		button.setText(txt_sure);
		btn_cancle.setText(txt_cancel);
		tv_coupons.setText(title);
		tv_msg.setText(msg);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
				listener.onDialogSureClick();
				}
				// Guards the dismiss call for taps that arrive after the reference below has been
				// set to null.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = null;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDialogCancelClick();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = null;
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		dialog.show();
	}
	/**
	 * Callbacks from the two buttons; each runs before the dialog is dismissed.
	 */
	public interface OnGDialogClickListener {
		void onDialogSureClick();
//		取消按钮的回调
		void onDialogCancelClick();
	}

}
