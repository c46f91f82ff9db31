/*
 * Callbacks a screen gives LesvinHandler: data notification, dialog cancelling, and success and
 * error handling, where the success result steers the dialog rule.
 */
package com.lanrevik.renvara;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

public interface LesvinContext {
	String getActivityKey();
	Context getActivity();
	void finishAll();
	LesvinHandler getRoyaHandler();
	void notifyDataChanged(JSONObject jsonObject);
	void cancelDialog();
	int handleSuccessMessage(Message msg);
	int handleErrorMessage(Message msg);
}
