/*
 * Sets up a full-width dialog pinned to the top of the screen that shows the activity_capture
 * layout, dims the content behind it and opens the soft keyboard when shown. Touching outside the
 * dialog cancels it.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class AllOrderSearchDialog extends Dialog {
	private Context context;
	private RelativeLayout allOrderSearchLeft;
	private EditText allOderSearchMiddle;
	private TextView allOderSeacrchRight;
	private String Title;
	public AllOrderSearchDialog(Context context,Handler myHandler,String title) {
		super(context,R.style.dialog);
		this.context=context;
		this.setContentView(R.layout.activity_capture);
		this.setCanceledOnTouchOutside(true);
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		// Gravity, width and alpha take effect when the edited attributes are passed back through
		// setAttributes.
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.gravity = Gravity.TOP;
		wl.width= MassageUtils.getSceenWidth();
		wl.alpha=1.0f;
		this.getWindow().setAttributes(wl);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		initSearchDialog();
	}

	private void initSearchDialog() {
		// SOFT_INPUT_STATE_VISIBLE raises the keyboard when the window gains focus, and
		// ADJUST_RESIZE shrinks the window so the content stays above the keyboard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}


}
