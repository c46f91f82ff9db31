/*
 * A themed dialog with three buttons from the cameraload_dilag layout, each forwarding its click
 * to a single OnDialogListeren together with the clicked view, so the listener tells the buttons
 * apart by that view. The buttons do not dismiss the dialog themselves; the listener must do that
 * through the dialog it receives.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class CamreaDialog extends Dialog {
	Button photo_make;
	Button photo_album;
	Button photo_cancel;
	private OnDialogListeren onListeren = null;

	public CamreaDialog(Context context, int theme) {
		super(context, theme);

	}

	/**
	 * Views and click handlers are created here when the dialog is first created by show or
	 * create, not in the constructor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameraload_dilag);

		photo_make = (Button) findViewById(R.id.photo_make);
		photo_album = (Button) findViewById(R.id.photo_album);
		photo_cancel = (Button) findViewById(R.id.photo_cancel);

		photo_make.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onListeren != null) {
					onListeren.OnClick(CamreaDialog.this, v,-1,false,null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		photo_album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onListeren != null) {
					onListeren.OnClick(CamreaDialog.this, v,-1,false,null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		photo_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onListeren != null) {
					onListeren.OnClick(CamreaDialog.this, v,-1,false,null);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * The handlers read this field at click time, so the listener can be set before or after the
	 * dialog is shown.
	 */
	public void setOnDialogListeren(OnDialogListeren l) {

		onListeren = l;
	}
}
