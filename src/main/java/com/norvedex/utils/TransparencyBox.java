/*
 * Shows a transparent, non-dismissable activity that hosts one of two modal progress dialogs,
 * driven entirely by static state. Static callers set message, type and max, then post work to the
 * front of the main looper's queue. That work refreshes the live instance, or starts the activity,
 * whose onCreate reads the same statics. hide sets type to 0 and finishes the instance only if
 * type is still 0 when its posted work runs. Outside touches and the back key are swallowed.
 */
package com.norvedex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norvedex.core.model.AipApplication;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class TransparencyBox extends Activity {

	/**
	 * The live instance: set in onCreate and cleared in onDestroy. Static callers check it to
	 * choose between refreshing the dialogs and launching the activity.
	 */
	static TransparencyBox box;
	private ProgressDialog pd;
	private ProgressDialog updatefirmwareProgressDialog;
	static String message = "";
	static int type;// 1 显示进度条，2 显示等待提示，其他，销毁界面
	static int	max;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		box = this;
		showProgess();
		Log.e("TransparencyBox", "onCreate");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A touch counts as outside when it passes the decor view's edges by more than the scaled
	 * window touch slop. For example, with a slop of 16 and a width of 720, x = 740 is outside and
	 * x = 730 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
			|| (x > (decorView.getWidth()+slop))
			|| (y > (decorView.getHeight()+slop));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the box on screen until hide is called.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		box = null;
		if(pd != null){
			pd.dismiss();
			pd = null;
		}
		if(updatefirmwareProgressDialog != null){
			updatefirmwareProgressDialog.dismiss();
			updatefirmwareProgressDialog = null;
		}
		Log.e("TransparencyBox", "onDestroy");
	}

	/**
	 * Types 1 and 2 each dismiss the other dialog before showing their own, so only one is
	 * visible. max is applied only when pd is first created and is nonzero.
	 */
	void showProgess(){
		if(type == 1){
			if(updatefirmwareProgressDialog != null)
			{
				updatefirmwareProgressDialog.dismiss();
			}
			if(pd == null)
			{
				pd = new ProgressDialog(this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				if(max!=0) {
					pd.setMax(max);
				}
				pd.setCancelable(false);
			}
			pd.setMessage(message);
			pd.show();
		}else if(type == 2){
			if(pd != null){
				pd.dismiss();
			}

			if(this.updatefirmwareProgressDialog == null)
			{
				this.updatefirmwareProgressDialog = new ProgressDialog(this);
				this.updatefirmwareProgressDialog.setCancelable(false);
			}
			this.updatefirmwareProgressDialog.setMessage(message);
			this.updatefirmwareProgressDialog.show();
		}else{
			hide();
		}
	}
	/**
	 * Re-shows type 1 with the current message, then sets progress directly if pd exists. Because
	 * show is posted, a call made before the activity exists updates nothing.
	 */
	public static void setValue(final int value){

		showBlockProgess(message);
		TransparencyBox current = box;
		if (current != null) {
			ProgressDialog dialog = current.pd;
			if (dialog != null) {
				dialog.setProgress(value);
			}
		}
	}
	public static void setMax(final int maxx){
		max = maxx;
		showBlockProgess(message);
		TransparencyBox current = box;
		if(current != null) {
			ProgressDialog dialog = current.pd;
			if (dialog != null) {
				dialog.setMax(maxx);
			}
		}
	}
	public static void showBlockProgess(String msg){
		message = msg;
		type = 1;
		show();
	}

	public static void showProgess(String msg){
		message = msg;
		type = 2;
		show();
	}

	static void show(){
		// postAtFrontOfQueue runs this ahead of pending main-thread work. The intent is started
		// from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				if(box != null){
					box.showProgess();
				}else{
					Intent intent = new Intent(AipApplication.getInstance(), TransparencyBox.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AipApplication.getInstance().startActivity(intent);
				}
				Log.e("TransparencyBox", "----------------------------------type = " + type + " message = " + message);
			}
		});

	}

	public static void hide(){
		type = 0;
		max = 0;
		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				// Rechecking type skips finish when a show call has changed type after hide posted
				// this.
				if(box != null && type == 0){
					box.finish();
					Log.e("TransparencyBox", "----------------------------------hide");
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushAutoTrackHelper.onNewIntent(this,intent);
	}
}
