/*
 * Shows short messages to the user. When app notifications are enabled it uses a system Toast
 * built on the application context; otherwise it falls back to a Snackbar attached to an
 * Activity's content view or to a given view. The static mToast and mSnack hold the last message
 * so onCancel can hide it before the next plain message appears. Snackbar text longer than 30
 * characters is split into 30-character lines, then styled either as a centered, side-margined bar
 * or as an inflated success/failure layout. On API 24 and 25 each plain Toast gets a reflective
 * handler wrapper before it is shown.
 */
package com.dortemex.android.lib.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;

public class NotifyMsgHelper {

    /**
     * Last plain Toast created by the showInfo overloads that call onCancel. The result toasts
     * built in the isResult and no-text overloads are never stored here, so onCancel cannot cancel
     * them.
     */
    private static Toast mToast;
    /**
     * Last Snackbar from any fallback path. The fallback paths assign it without dismissing the
     * earlier one; only onCancel dismisses it.
     */
    private static Snackbar mSnack;
    /**
     * Set after the first Toast shown on API 24 or 25, even if the reflection in hook failed. Every
     * Toast shown on those versions is hooked.
     */
    private static boolean isHooKdHandler;

    /**
     * If the resource lookup throws, the id's decimal digits are shown as the message instead, so
     * a bad id still produces visible text.
     */
    public static void showInfo(Context mContext, int msgId, boolean isLong) {
        String message;
        try {
            message = mContext.getString(msgId);
        } catch (Exception e) {
            message = "" + msgId;
        }
        showInfo(mContext, message, isLong);
    }

    public static void showInfo(Context mContext, int msgId, boolean isLong, View view) {
        String message;
        try {
            message = mContext.getString(msgId);
        } catch (Exception e) {
            message = "" + msgId;
        }
        showInfo(mContext, message, isLong, view);
    }


    /**
     * Every showInfo overload uses this result to choose between a Toast (true) and a Snackbar
     * (false).
     */
    public static boolean isNotifyEnable(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    /**
     * Uses the short duration.
     */
    public static void showInfo(Context mContext, String msg) {
        showInfo(mContext, msg, false);
    }

    /**
     * 在木有通知权限的情况下, 展示message
     */
    public static void showInfo(Context mContext, String msg, boolean isLong) {
        // A null context, or a null or empty message, shows nothing at all.
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }

        if (isNotifyEnable(mContext)) {
            // The Toast is built on the application context, so it holds no reference to the
            // Activity passed in.
            Context context = mContext.getApplicationContext();
            // Cancels the previous Toast and dismisses the previous Snackbar, so the new message
            // replaces the old one.
            onCancel();
            mToast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            showToast(mToast);
        } else {
            // The Snackbar path needs an Activity. For any other context, createSnackBar returns
            // null and nothing is shown.
            mSnack = createSnackBar(mContext, msg, isLong, Gravity.CENTER);
            if (mSnack != null) {
                mSnack.show();
            }
        }
    }

    /**
     * Same flow as the String overload, but it reaches the CharSequence createSnackBar variant.
     */
    public static void showInfo(Context mContext, CharSequence msg, boolean isLong) {
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }

        if (isNotifyEnable(mContext)) {
            Context context = mContext.getApplicationContext();
            onCancel();
            mToast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            showToast(mToast);
        } else {
            mSnack = createSnackBar(mContext, msg, isLong, Gravity.CENTER);
            if (mSnack != null) {
                mSnack.show();
            }
        }
    }

    /**
     * 在木有通知权限的情况下, 展示message
     */
    public static void showInfo(Context mContext, String msg, boolean isLong, View view) {
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }

        if (isNotifyEnable(mContext)) {
            Context context = mContext.getApplicationContext();
            onCancel();
            mToast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            showToast(mToast);
        } else {
            mSnack = createSnackBar(mContext, msg, isLong, Gravity.CENTER, view);
            if (mSnack != null) {
                mSnack.show();
            }
        }
    }

    /**
     * The show is handed to Platform.get().execute, and the runnable null-checks the toast before
     * using it. The version check limits the hook to API 24 and 25 (N and N_MR1).
     */
    private static void showToast(final Toast toast) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    // Toast handler crashes on API 24/25 are swallowed by wrapping each Toast's TN handler
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // Wraps the handler of the toast parameter of this runnable.
                        hook(toast);
                        isHooKdHandler = true;
                    }
                    toast.show();
                }

            }
        });
    }

    /**
     * Reads Toast's private mTN field, then the mHandler field declared on that field's type. It
     * replaces this toast's handler with a wrapper that delegates to the old one. If any field is
     * missing or inaccessible, if the value is not a Handler, or if the wrapper cannot be built,
     * the exception is printed and the toast is shown unwrapped.
     */
    private static void hook(Toast toast) {
        try {
            Field sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);

            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards both dispatch entry points to the wrapped handler and discards any Exception they
     * throw; Errors still propagate. Its no-argument Handler constructor binds to the current
     * thread's Looper and throws when that thread has none, which hook's catch absorbs.
     */
    public static class SafelyHandlerWrapper extends Handler {

        /**
         * May be null if the toast's mHandler was null; the resulting NullPointerException is then
         * swallowed in each call.
         */
        private Handler impl;

        SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Running impl's own dispatch makes impl's callbacks and handleMessage execute for
                // messages routed through this wrapper.
                impl.dispatchMessage(msg);
            } catch (Exception e) {

            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {

            }
        }
    }

    /**
     *  创建Snackbar
     * @param context maybe Activity
     * @param text content
     * @param isLong  Show Long Time Or Short Time
     * @param gravity Top or Center or Bottom
     */
    public static Snackbar createSnackBar(Context context, CharSequence text, boolean isLong, int gravity) {
        return createSnackBar(context, text, isLong, gravity, true, null);
    }

    /**
     *  创建Snackbar
     * @param context maybe Activity
     * @param text content
     * @param isLong  Show Long Time Or Short Time
     * @param gravity Top or Center or Bottom
     */
    public static Snackbar createSnackBar(Context context, String text, boolean isLong, int gravity) {
        // String counterpart of the overload above.
        return createSnackBar(context, text, isLong, gravity, true, null);
    }


    /**
     *
     * Create Snackbar
     */
    public static Snackbar createSnackBar(Context context, String text, boolean isLong, int gravity, View view) {
        // Default-styled Snackbar anchored to the given view, or to the content view when view is
        // null.
        return createSnackBar(context, text, isLong, gravity, true, view);
    }

    /**
     * Returns null for a non-Activity context or for an Activity that is finishing or destroyed.
     * text must not be null, because its length is read before any check.
     */
    private static Snackbar createSnackBar(Context context, String text, boolean isLong, int gravity, boolean usedDefaultStyle, View view) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            int duration = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            // Line-splitting example: a 65-character text makes length 66 (65 % 30 > 0). The loop
            // then takes [0,30), [30,60) and [60,65), clamping the last end to text.length(). Each
            // piece, including the last, is followed by a newline. A 60-character text keeps
            // length 60 and yields two lines, and text of 30 characters or fewer is left
            // untouched.
            int mChar = 30;
            int length = text.length();
            if (length > mChar) {
                length = (length % mChar > 0 ? 1 : 0) + length;
                int start = 0;
                String val = "";
                while (start < length) {
                    int end = start + mChar;
                    val = val + text.substring(start, end < length ? end : text.length()) + "\n";
                    start = end;
                }
                text = val;
            }

            Snackbar snackbar;
            if (view != null) {
                snackbar = Snackbar.make(view, text, duration);
            } else {
                View dView = activity.findViewById(android.R.id.content);
                snackbar = Snackbar.make(dView, text, duration);
            }

            // Every caller in this class passes true, so the default styling is applied.
            if (usedDefaultStyle) {
                return createDefaultSnackBar(snackbar, context, gravity);
            }
            return snackbar;
        }
        return null;
    }

    /**
     * After splitting, the "" + val concatenation turns the text into a plain String. Any spans
     * survive only on text of 30 characters or fewer.
     */
    private static Snackbar createSnackBar(Context context, CharSequence text, boolean isLong, int gravity, boolean usedDefaultStyle, View view) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            int duration = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            int mChar = 30;
            int length = text.length();
            if (length > mChar) {
                length = (length % mChar > 0 ? 1 : 0) + length;
                int start = 0;
                CharSequence val = "";
                while (start < length) {
                    int end = start + mChar;
                    val = "" + val  + text.subSequence(start, end < length ? end : text.length()) + "\n";
                    start = end;
                }
                text = val;
            }

            Snackbar snackbar;
            if (view !=null) {
                snackbar = Snackbar.make(view, text, duration);
            } else {
                View dView = activity.findViewById(android.R.id.content);
                snackbar = Snackbar.make(dView, text, duration);
            }

            if (usedDefaultStyle) {
                return createDefaultSnackBar(snackbar, context, gravity);
            }
            return snackbar;
        }
        return null;
    }
    /**
     * Result Snackbar: it splits the text like the default variant, always uses the content view,
     * and replaces the body with the success/failure layout. The split text, with its newlines,
     * becomes the layout's message.
     */
    private static Snackbar createSnackBar(Context context, String text, boolean isLong, int gravity, boolean isResult) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            int duration = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
            int mChar = 30;
            int length = text.length();
            if (length > mChar) {
                length = (length % mChar > 0 ? 1 : 0) + length;
                int start = 0;
                String val = "";
                while (start < length) {
                    int end = start + mChar;
                    val = val + text.subSequence(start, end < length ? end : text.length()) + "\n";
                    start = end;
                }
                text = val;
            }

            View dView = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(dView, text, duration);
            return createCustomSnackBar(snackbar, context, gravity, text, isResult);
        }
        return null;
    }

    /**
     * Text-less result Snackbar: the empty message is hidden behind the scan layout inflated by
     * createCustomSnackBar.
     */
    private static Snackbar createSnackBar(Context context, boolean isLong, int gravity) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
            int duration = isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;

            View dView = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(dView, "", duration);
            return createCustomSnackBar(snackbar, context, gravity);
        }
        return null;
    }

    /**
     * Returns null only when snack is null. The cast to MarginLayoutParams covers both the
     * FrameLayout and CoordinatorLayout parent cases handled below.
     */
    private static Snackbar createDefaultSnackBar(final Snackbar snack, Context context, int gravity) {
        if (snack == null) {
            return null;
        }

        View view = snack.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = gravity;
        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).gravity = gravity;
        }
        // Example margin: on a 1080 px wide screen, padding = (int)(1080 * 0.17) = 183, leaving
        // about 714 px for the bar. The top margin is applied only when gravity equals exactly
        // Gravity.TOP, and the bottom margin only for exactly Gravity.BOTTOM; CENTER or combined
        // flags get no vertical margin.
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        int screenWidth = getScreenWidth(context);
        int padding = (int) (screenWidth * 0.34f / 2);
        lp.setMargins(padding, gravity == Gravity.TOP ? padding : 0, padding, gravity == Gravity.BOTTOM ? padding : 0);
        view.setLayoutParams(lp);


        // Text alignment exists from API 23; older versions center the text through gravity
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // A tap dismisses the bar if it is still shown, then reports the click to the analytics
        // auto-track helper.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snack.isShown()) {
                    snack.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return snack;
    }

    /**
     * The casts require the bar's view to be a SnackbarLayout whose parent gives
     * FrameLayout.LayoutParams.
     */
    private static Snackbar createCustomSnackBar(final Snackbar snack, Context context, int gravity, String msg, boolean isResult) {
        if (snack == null) {
            return null;
        }

        Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snack.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        // The built-in text is made INVISIBLE rather than removed, so it still takes layout space.
        // Padding is zeroed, and the inflated view is inserted at index 0, ahead of the built-in
        // children.
        tv.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = gravity;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        view.setPadding(0, 0, 0, 0);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_trade_success, null);
        if (v != null) {
            ImageView ivState = (ImageView) v.findViewById(R.id.iv_state);
            TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
            // Failure shows the fail icon and forces white text; success keeps the layout's own
            // text color.
            if (!isResult) {
                ivState.setImageResource(R.drawable.result_faile);
                tvMsg.setTextColor(0xffffffff);
            } else {
                ivState.setImageResource(R.drawable.result_success);
            }

            // An empty msg leaves the layout's default text in place.
            if (!TextUtils.isEmpty(msg)) {
                tvMsg.setText(msg);
            }
        }

        view.setLayoutParams(lp);
        view.addView(v, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snack.isShown()) {
                    snack.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return snack;
    }

    /**
     * Same structure as the result variant, but it inflates the scan layout and sets no icon or
     * text.
     */
    private static Snackbar createCustomSnackBar(final Snackbar snack, Context context, int gravity) {
        if (snack == null) {
            return null;
        }

        Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snack.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = gravity;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        view.setPadding(0, 0, 0, 0);
        View v = LayoutInflater.from(context).inflate(R.layout.view_toast_scan_success, null);

        view.setLayoutParams(lp);
        view.addView(v, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snack.isShown()) {
                    snack.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return snack;
    }

    /**
     * There is no null or empty check here, so mContext must be non-null. x and y offset only the
     * Toast; the Snackbar fallback uses gravity alone.
     */
    public static void showInfo(Context mContext, String msg, boolean isLong, int gravity, int x, int y) {
        if (isNotifyEnable(mContext)) {
            Context context = mContext.getApplicationContext();
            onCancel();
            if (isLong) {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            } else {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            mToast.setGravity(gravity, x, y);
            showToast(mToast);
        } else {
            mSnack = createSnackBar(mContext, msg, isLong, gravity);
            if (mSnack != null) {
                mSnack.show();
            }

        }

    }

    /**
     * isLong affects only the Snackbar fallback; the Toast is always set to LENGTH_LONG before
     * showing. This Toast bypasses showToast and mToast, so it is neither wrapped on API 24/25 nor
     * cancelled by onCancel.
     */
    public static void showInfo(Context mContext, String msg, boolean isLong, boolean isResult) {
        if (mContext == null ||TextUtils.isEmpty(msg)) {
            return;
        }

        if (isNotifyEnable(mContext)) {
            Toast resultToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            View v = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.toast_trade_success, null);
            // Centered both ways, with a 10 px vertical offset.
            resultToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 10);
            ImageView ivState = (ImageView) v.findViewById(R.id.iv_state);
            TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
            if (!isResult) {
                ivState.setImageResource(R.drawable.result_faile);
                tvMsg.setTextColor(0xffffffff);
            } else {
                ivState.setImageResource(R.drawable.result_success);
            }
            if (msg != null && msg.length() > 0) {
                tvMsg.setText(msg);
            }
            resultToast.setView(v);
            resultToast.setDuration(Toast.LENGTH_LONG);
            resultToast.show();
        } else {
            mSnack = createSnackBar(mContext, msg, isLong, Gravity.CENTER, isResult);
            if (mSnack != null) {
                mSnack.show();
            }
        }
    }

    /**
     * The Toast branch inflates the trade result layout with no icon or text set. The Snackbar
     * branch uses the scan layout instead, and mContext must be non-null.
     */
    public static void showInfo(Context mContext, boolean isLong) {
        if (isNotifyEnable(mContext) ) {
            Toast resultToast = Toast.makeText(mContext.getApplicationContext(), "", Toast.LENGTH_SHORT);
            View v = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.toast_trade_success, null);
            resultToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 10);
            resultToast.setView(v);
            resultToast.setDuration(Toast.LENGTH_LONG);
            resultToast.show();
        } else {
            mSnack = createSnackBar(mContext, isLong, Gravity.CENTER);
            if (mSnack != null) {
                mSnack.show();
            }
        }
    }

    /**
     * Hides whatever the two fields still reference; the fields are left set, so calling this
     * again is harmless.
     */
    public static void onCancel() {
        if (mToast != null) {
            mToast.cancel();
        }

        if (mSnack != null) {
            mSnack.dismiss();
        }
    }


    /**
     * Same as the offset overload, with x and y fixed at 0.
     */
    public static void showInfo(Context mContext, String msg, boolean isLong, int gravity) {
        if (isNotifyEnable(mContext) ) {
            Context context = mContext.getApplicationContext();
            onCancel();
            if (isLong) {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            } else {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            mToast.setGravity(gravity, 0, 0);
            showToast(mToast);
        } else {
            mSnack = createSnackBar(mContext, msg, isLong, gravity);
            if (mSnack != null) {
                mSnack.show();
            }

        }

    }

    /**
     * Drops both references without cancelling or dismissing, so anything on screen keeps showing,
     * but onCancel can no longer reach it.
     */
    public static void clearToast() {
        mToast = null;
        mSnack = null;
    }

    /**
     * A finishing Activity counts as destroyed, so no Snackbar is built for it. A non-Activity
     * context returns false.
     */
    public static boolean isActivityDestroyed(Context activity) {
        if (activity instanceof Activity) {
            Activity mActivity = (Activity) activity;
            if (mActivity.isFinishing()) {
                return true;
            }
            return isActivityDestroyedInMr1(mActivity);
        }
        return false;
    }

    private static boolean isActivityDestroyedInMr1(Activity mActivity) {
        // isDestroyed is available from API 17.
        return mActivity.isDestroyed();
    }

    /**
     * 取得屏幕宽度
     */
    @SuppressWarnings("deprecation")
    private static int getScreenWidth(Context context) {
        // Full width, in pixels, of the default display from the context's WindowManager; the
        // default Snackbar margins are derived from it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

}
