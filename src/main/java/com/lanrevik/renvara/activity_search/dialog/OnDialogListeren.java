/*
 * A callback for dialogs that report a clicked view along with a type, a flag and a payload.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.view.View;

public interface OnDialogListeren {
	public void setTextViewContent(Dialog arg0,View mTextViewContent);
	public void OnClick(Dialog dialog,View view, int type, boolean isConnect, Object object);
	
}
