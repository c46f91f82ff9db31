/*
 * Application subclass that stores itself as a static singleton when it starts, initializes the
 * card reader, and offers two static ways to shut the app down. ExitApp asks for confirmation on a
 * Back press. When confirmed, it runs the same teardown that ExipApp runs directly: close the
 * reader if it is connected, cancel notification 0, finish the activity, stop the package's
 * processes, and stop the stored upload service. The reader instance is obtained once, when the
 * class loads.
 */
package com.norvedex.core.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norvedex.utils.APKUtil;
import com.landicorp.mpos.allinpay.reader.AIPReader;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class AipApplication extends Application {

	/**
	 * Null until onCreate runs. The exit paths read the package name from it, so they need
	 * onCreate to have run first.
	 */
	private static AipApplication m_appInstance = null;

	/**
	 * Created during class loading from the factory for that key. Both exit paths share it.
	 */
	static AIPReaderInterface aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	
	public static AipApplication getInstance() {
		return m_appInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		m_appInstance = this;
		init();
	}

	public static boolean ExitApp(int keyCode, KeyEvent event, final Activity activity) {
		// Only the first Back event shows the dialog. Repeated events and other keys do nothing.
		// The method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			final AlertDialog dialog = new AlertDialog.Builder(activity)
					.create();
			dialog.setTitle("系统提示");
			dialog.setMessage("确定要退出吗?");
			DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog1, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// The reader is closed only when it reports a connection. The close
							// callback does nothing, so the teardown below does not wait for it.
							if(aipReader.isConnected()){
								aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
									@Override
									public void closeSucc() {
									}
								});
							}
							NotificationManager nm;
							nm = (NotificationManager) activity
									.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
							nm.cancel(0);
							String str = AipApplication.getInstance()
									.getPackageName();
							ActivityManager activityManager = (ActivityManager) activity
									.getSystemService(android.content.Context.ACTIVITY_SERVICE);
							activity.finish();
							// Picks restartPackage when APKUtil.getVerCode returns below 8, and
							// killBackgroundProcesses otherwise.
							if (APKUtil.getVerCode(activity) < 8) {
								activityManager.restartPackage(activity
										.getPackageName());
							} else {
								activityManager
										.killBackgroundProcesses(str);
							}

							// Clearing the static field after stopSelf keeps a later exit from
							// stopping the same service again.
							if (AipGlobalParams.tcUploadService != null) {
								AipGlobalParams.tcUploadService.stopSelf();
								AipGlobalParams.tcUploadService= null;
							}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.cancel();
							break;
						default:
							break;
					}
					// Runs after the switch, for every button.
					SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
				}
			};

			// Both buttons share one listener, which tells them apart by the which value.
			dialog.setButton("确定", o);
			dialog.setButton2("取消", o);
			dialog.show();
		}
		return false;
	}
	
	/**
	 * Runs the same teardown as a confirmed ExitApp, in the same order, but with no dialog.
	 */
	public static void ExipApp(Activity activity) {
		if(aipReader.isConnected()){
			aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
				@Override
				public void closeSucc() {
				}
			});
		}
		NotificationManager nm;
		nm = (NotificationManager) activity
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
		String str = AipApplication.getInstance()
				.getPackageName();
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		activity.finish();
		if (APKUtil.getVerCode(activity) < 8) {
			activityManager.restartPackage(activity
					.getPackageName());
		} else {
			activityManager
					.killBackgroundProcesses(str);
		}
		if (AipGlobalParams.tcUploadService != null) {
			AipGlobalParams.tcUploadService.stopSelf();
			AipGlobalParams.tcUploadService= null;
		}
		
	}

	/**
	 * Called from onCreate after the instance is stored, so the reader is initialized with a ready
	 * Application.
	 */
	public void init() {
		AIPReader.getInstance().init(this);
	}
}
