/*
 * Static UI helpers: sizing a view to an even share of screen width, posting a custom-layout
 * notification with an optional success or failure sound, masking phone numbers for employee
 * logins, applying activity transition animations, swapping two views with animations, and hiding
 * the soft keyboard. ShowPayNotification keeps its NotificationManager in a static field that a
 * delayed task cancels and clears. ShowNotification uses a local manager and is not dismissed
 * automatically. Both post with notification id 0, so each one replaces the one shown before it.
 */
package com.dortemex.mpos.charge.pos.utils;

import com.dortemex.android.lib.util.DensityUtils;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.mpos.R;

public class CustomUtils {

	/**
	 * Set by ShowPayNotification and cleared by its 5-second cancel task; null outside that
	 * window.
	 */
	private static NotificationManager notificationManager;

	/**
	 *
	 *
	 * 设置View的宽度
	 *
	 * @param mcontext
	 * @param imgView
	 * @param NumberOfView
	 * @param margin
	 */
	public static void initViewWidth(Context mcontext, View imgView, int NumberOfView, int margin) {

		// The view must already have layout params. Width is (screen width minus the margin
		// converted from dp to px) divided by NumberOfView with integer division; e.g. a 1080 px
		// screen, 30 dp at 3x density (90 px) and 3 views gives 330 px each. A NumberOfView of 0
		// throws ArithmeticException.
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int px = DensityUtils.dp2px(mcontext, margin);

		layoutParams.width = (ScreenUtils.getScreenWidth(mcontext) - px) / NumberOfView;

		imgView.setLayoutParams(layoutParams);
	}

	/**
	 * 显示通知栏
	 *
	 * @param context
	 * @param notify     通知内容
	 * @param isAllow    true为支付成功 false为支付失败
	 */
	public static void ShowPayNotification(Context context, String notify, boolean isAllow) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		// Sets icon, ticker text and timestamp; the visible body comes from the custom layout
		// assigned to contentView below.
		Notification notification = new Notification(R.mipmap.icon, notify, when);
		// 获取RemoteVIews
		RemoteViews nrv = new RemoteViews(context.getPackageName(), R.layout.sdk_notification);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		String uri = new StringBuilder(ContentResolver.SCHEME_ANDROID_RESOURCE).append("://").append(context.getPackageName()).append("/").append(isAllow ? R.raw.success : R.raw.fail).toString();
		notification.sound = Uri.parse(uri);

		// 获取定义好的布局里面的TextView
		nrv.setTextViewText(R.id.notify_name, notify);
		notification.contentView = nrv;
		Intent notificationIntent = new Intent(context, context.getClass());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The PendingIntent wraps an empty Intent; the PushAutoTrackHelper calls before and after
		// it pass the same arguments to the analytics SDK's tracking hooks.
		Intent playIntent = new Intent();
		PushAutoTrackHelper.hookIntentGetActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mPlayIntent = PendingIntent.getActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PushAutoTrackHelper.hookPendingIntentGetActivity(mPlayIntent, context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = mPlayIntent;
		NotificationManager notificationManager = CustomUtils.notificationManager;
		notificationManager.notify(0, notification);
		PushAutoTrackHelper.onNotify(notificationManager, 0, notification);
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one. After 5000 ms the task cancels id 0 and clears the static manager. If a second call
		// came in meanwhile, the first task cancels the newer notification and the second task
		// then finds null and does nothing.
		Handler handler = new Handler();// hander让通知显示一段时间后消失
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (CustomUtils.notificationManager != null) {
					CustomUtils.notificationManager.cancel(0);
					CustomUtils.notificationManager = null;
				}
			}
		}, 5000);
	}

	/**
	 * Same layout and tap behavior as ShowPayNotification, but with no sound and no timed
	 * dismissal; exceptions are printed, not thrown. It also uses id 0, so it replaces a pay
	 * notification and can be removed by a pending pay cancel task.
	 */
	public static void ShowNotification(Context context, String notify) {
		try {
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.mipmap.icon, notify, when);
			// 获取RemoteVIews
			RemoteViews nrv = new RemoteViews(context.getPackageName(), R.layout.sdk_notification);
			// 获取定义好的布局里面的TextView

			nrv.setTextViewText(R.id.notify_name, notify);
			notification.contentView = nrv;
			Intent notificationIntent = new Intent(context, context.getClass());
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Intent playIntent = new Intent();
			PushAutoTrackHelper.hookIntentGetActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent mPlayIntent = PendingIntent.getActivity(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PushAutoTrackHelper.hookPendingIntentGetActivity(mPlayIntent, context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = mPlayIntent;
			notificationManager.notify(0, notification);
			PushAutoTrackHelper.onNotify(notificationManager, 0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Replaces characters 3 to 6 with four asterisks only for an employee login with isHidePhone
	 * on and a number that StringUtil.checkPhone accepts; e.g. an accepted 13812345678 becomes
	 * 138****5678. Otherwise the input is returned unchanged.
	 */
	public static String filterPhone(String phone) {
		if (Constant.isHidePhone && Constant.isEmployeeLogin && StringUtil.checkPhone(phone)) {
			StringBuilder stringBuilder = new StringBuilder(phone);
			phone = stringBuilder.replace(3, 7, "****").toString();
		}
		return phone;
	}


	/**
	 * @方法名称:openTransparent
	 * @功能描述: 打开平移效果--全透明
	 * @param activity
	 */
	public static void openTransparent(Activity activity) {
		// An embedded activity sets the transition on its parent, and a top-level one sets it on
		// itself; every transition helper below follows this rule. Call right after startActivity
		// or finish so the transition applies to that change.
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/**
	 * @方法名称:finishTransparent
	 * @功能描述:关闭平移效果--全透明
	 * @param activity
	 */
	public static void finishTransparent(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	/**
	 * @方法名称:alphaOpenTransparent
	 * @功能描述: 放大缩小---全透明
	 * @param activity
	 */
	public static void alphaOpenTransparent(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
		} else {
			activity.overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
		}
	}

	/**
	 * @方法名称:alphaFinishTransparent
	 * @功能描述:渐渐消失---全透明
	 * @param activity
	 */
	public static void alphaFinishTransparent(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.alpha_in2, R.anim.alpha_out);
		} else {
			activity.overridePendingTransition(R.anim.alpha_in2, R.anim.alpha_out);
		}
	}

	/**
	 * @方法名称:openFromBottomTransparent
	 * @功能描述:从底部进入---全透明
	 * @param activity
	 */
	public static void openFromBottomTransparent(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_top_out);
		} else {
			activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_top_out);
		}
	}

	/**
	 * @方法名称: openFromTopTransparent
	 * @功能描述:从顶部往下进入---全透明
	 * @param activity
	 */
	public static void openFromTopTransparent(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.slide_in_from_top, R.anim.activity_top_out);
		} else {
			activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.activity_top_out);
		}
	}

	/**
	 * @方法名称: openFromTopTransparent2
	 * @功能描述:从顶部往下进入---全透明2
	 * @param activity
	 */
	public static void openFromTopTransparent2(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		} else {
			activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		}
	}

	/**
	 * @方法名称: finishFromBottomTransparent2
	 * @功能描述:从底部消失---全透明2
	 * @param activity
	 */
	public static void finishFromBottomTransparent2(Activity activity) {
		if (activity.getParent() != null) {
			activity.getParent().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		} else {
			activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		}
	}


	/**
	 * @方法名: endAnim
	 * @功能描述: 平移进入一个view,另外一个平移出去(参数一) (参数二)
	 * @param context
	 */
	public static void endAnim(Context context, View view1, View view2) {
		// Hides view1 and shows view2 at once, then starts an exit animation on view1 and an entry
		// animation on view2; doAnim follows the same steps with different animation resources.
		view1.setVisibility(View.GONE);

		view1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));

		view2.setVisibility(View.VISIBLE);
		view2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	}


	// 切换主布局
	public static void doAnim(Context context, View view1, View view2) {
		view1.setVisibility(View.GONE);
		view1.startAnimation(AnimationUtils.loadAnimation( context, R.anim.push_left_out ));
		view2.setVisibility(View.VISIBLE);
		view2.startAnimation( AnimationUtils.loadAnimation( context, R.anim.push_right_in ) );
	}

	// 隐藏弹出输入键盘方法
	public static void hideInputWindow(InputMethodManager inputManager, Activity activity) {
		// Acts only when the input method is active and a view has focus, because the focused view
		// supplies the window token; otherwise it does nothing.
		if (inputManager.isActive() && activity.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		}
	}

	public static void hideInput(Context context , View view) {
		// Unlike hideInputWindow, this neither checks focus nor passes HIDE_NOT_ALWAYS; the given
		// view only supplies the window token.
		InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( view.getWindowToken(), 0 ); //隐藏键盘
	}
}
