/*
 * Builds and immediately shows a centred message dialog with a confirm button and an optional
 * cancel button, and reports the user's choice through OnDialogClickListener. The constructor
 * stores the flags before it calls init, so showBtn and action must be set before init runs. Each
 * button calls the listener, dismisses the dialog and clears the reference, so later taps see the
 * dialog as already handled.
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

public class ActionDialog {
	Context context;
	public OnDialogClickListener listener;
	Dialog dialog;
	boolean showBtn;
	/**
	 * Only the value 1 makes the dialog ignore back presses; any other value keeps the Dialog
	 * default.
	 */
	private int action;//当action为1时弹窗不可取消

	public ActionDialog(Context context, String msg, OnDialogClickListener listener, boolean _showBtn,int action) {
		this.context=context;
		this.listener = listener;
		this.showBtn=_showBtn;
		this.action=action;
		init(context, msg);
	}

	public void init(Context context, String msg) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_lay);
		if (action==1){  dialog.setCancelable(false);}
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Width is 88% of the screen width, truncated to whole pixels: a 1080 px screen gives 950
		// px.
		lParams.width = (int) (MassageUtils.getSceenWidth() * 0.88);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);
		Button button = (Button) dialog.findViewById(R.id.btn_submit);
		Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		if (showBtn)
		btn_cancle.setVisibility(View.VISIBLE);
		else btn_cancle.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap clears dialog, so later taps return here and the listener fires at
				// most once per dialog.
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
