/*
 * Builds and immediately shows a centred dialog with the dialog_authentication_lay layout, a
 * message, a confirm button and an optional cancel button. The constructor stores the listener and
 * showBtn before it calls init, which reads showBtn to decide whether the cancel button is
 * visible. Either button notifies the listener first, then dismisses the dialog and clears the
 * dialog field.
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

public class AuthenticationDialog {
	Context context;
	public OnDialogClickListener listener;
	Dialog dialog;
	boolean showBtn;

	public AuthenticationDialog(Context context, String msg, OnDialogClickListener listener, boolean _showBtn) {
		this.context=context;
		this.listener = listener;
		this.showBtn=_showBtn;
		init(context, msg);
	}

	public void init(Context mContext, String msg) {
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.dialog_authentication_lay);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		tv_msg.setText(msg);
		Button button = (Button) dialog.findViewById(R.id.btn_submit);
		Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The dialog takes 88% of the screen width, truncated to whole pixels: a 720 px screen
		// gives 633 px.
		lParams.width = (int) (MassageUtils.getSceenWidth() * 0.88);
		// The hidden cancel button is set to GONE rather than INVISIBLE, so it also takes no room
		// in the layout.
		if (showBtn)
		btn_cancle.setVisibility(View.VISIBLE);
		else btn_cancle.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; with none set, a tap only closes the dialog.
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
