/*
 * Builds and shows a short on-screen message made of an optional icon, a main text and an optional
 * extra line, through one of three paths. THToastBuilder collects the settings, and build() runs
 * the constructor. The constructor records a static new-path flag and, when that path can't be
 * used, prepares either a system Toast or, if notifications are off, a Snackbar in the Activity,
 * caching it in a static field. show() either hands a ToastParams to the strategy set up by
 * init(Application) or shows the cached Toast or Snackbar, and it can also schedule a dismiss
 * callback on a timer. The cache, the flag and the init state are static and shared by every
 * instance, so each build affects the next show.
 */
package com.dortemex.android.lib.uikit.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.config.IToastStrategy;
import com.dortemex.android.lib.uikit.toast.config.IToastStyle;
import com.dortemex.android.lib.uikit.toast.strategy.ToastStrategy;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.lang.reflect.Field;

public class THToast {
    /**
     * Set only by init; together with the strategy and style it decides whether isInit() is true.
     */
    private static Application mApplication;
    private String mToastText;
    private String mToastIcon;
    private String mToastAdditionalText;
    private int mDuration;
    private int mGravity;
    private int mXOffset;
    private int mYOffset;
    private THToastDismissListener mDismissListener;
    /**
     * Static, so every constructor call overwrites it and the most recently built THToast decides
     * which path show() takes for all instances.
     */
    private static boolean mUseNewToast;
    /**
     * Toast and Snackbar cached by the last old-path preparation; they stay until replaced or
     * cleared by clearToast, so a later build that prepares nothing leaves the earlier one in
     * place for show() to reuse.
     */
    private static Toast mToast;
    private static Snackbar mSnack;
    private static IToastStrategy mToastStrategy;
    private static IToastStyle<?> mToastStyle;

    private THToast(Context context, String toastText, String toastAdditionalText, String toastIcon, int duration, int gravity, int xOffset, int yOffset, THToastDismissListener dismissListener,boolean useToastFrame) {
        this.mToastText = toastText;
        this.mToastAdditionalText = toastAdditionalText;
        this.mToastIcon = toastIcon;
        this.mDuration = duration;
        this.mGravity = gravity;
        this.mXOffset = xOffset;
        this.mYOffset = yOffset;
        this.mDismissListener = dismissListener;
        // The old Toast or Snackbar is prepared here at build time, so its view is inflated before
        // show(); when the new path is active and init has run, nothing is created.
        THToast.mUseNewToast = useToastFrame;
        if (!mUseNewToast || !isInit()){
            initOldToast(context);
        }
    }

    /**
     * Must be called before the new path can work; until all three static fields are set, isInit()
     * stays false and every toast falls back to the old path.
     */
    public static void init(Application application) {
        mApplication = application;
        mToastStrategy = new ToastStrategy();
        mToastStrategy.registerStrategy(application);
        mToastStyle =new ToastStyle();
    }

    public static void setCanSetSnackBarTheme(boolean canSetSnackBarTheme) {
        mCanSetSnackBarTheme = canSetSnackBarTheme;
    }

    /**
     * Reads only static state, so the answer is the same for every instance.
     */
    public boolean isInit(){
        return mApplication!=null&&mToastStrategy!=null&&mToastStyle!=null;
    }

    public static void clearToast(){
        mToast=null;
        mSnack=null;
    }

    /**
     * When true, initSnackBar applies the THSnackbar theme to the Activity before inflating the
     * toast view.
     */
    private static boolean mCanSetSnackBarTheme;

    private static boolean isHooKdHandler = false;

    public void show() {
        // The new path needs both the flag and a completed init; otherwise the cached Toast is
        // tried first and the Snackbar only if no Toast is cached, so a Toast left by an earlier
        // call wins over a newer Snackbar until clearToast resets both.
        if (mUseNewToast&&isInit()){
            ToastParams params=new ToastParams();
            params.text=mToastText;
            params.additionalText=mToastAdditionalText;
            params.icon=mToastIcon;
            params.strategy=mToastStrategy;
            params.style=mToastStyle;
            params.duration=mDuration;
            params.gravity=mGravity;
            params.xOffset=mXOffset;
            params.yOffset=mYOffset;
            // strategy and style are the shared instances created by init, so every new-path toast
            // goes through the same strategy object.
            params.strategy.showToast(params);
            Log.i("THToast","show: use new toast!");
        }else {
            // If neither is cached, for example because the text was empty on the first call,
            // nothing is shown but the dismiss callback below is still scheduled.
            if (mToast != null) {
                showToast(mToast);
                Log.i("THToast","show: use old toast!");
            } else if (mSnack != null) {
                mSnack.show();
                Log.i("THToast","show: use old snackbar!");
            }
        }
        if (mDismissListener != null) {
            // new Handler() binds to the calling thread's Looper, so show() must run on a thread
            // that has one, normally the main thread, or the constructor throws.
            final Handler handler = new Handler();
            // The delay is fixed and not tied to the real dismissal: mDuration 1
            // (Toast.LENGTH_LONG) gives 3500 ms, and any other value, such as 0, gives 2000 ms.
            int duration = ((mDuration==1) ? 3500:2000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDismissListener.onDismiss();
                }
            }, duration);
        }
    }

    /**
     * Forwards every message to the wrapped Handler and catches any Exception it throws, so a
     * failure inside the Toast's internal handler does not reach the looper.
     */
    public static class SafelyHandlerWrapper extends Handler {
        private Handler impl;

        SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (Exception e) {
                //忽略被包装Handler抛出的异常
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //用不抛异常的Handler包装Toast内部的mHandler
    private static void hook(Toast toast) {
        try {
            // Reads the Toast's private mTN object and its mHandler field by reflection; if a
            // field is missing or access fails, the exception is printed and the Toast is shown
            // without the wrapper.
            Field sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // The instanceof check keeps a handler from being wrapped twice when the same cached
            // Toast is shown again.
            if (!(preHandler instanceof SafelyHandlerWrapper)) {
                sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOldToast(Context context) {
        // Returning here leaves mToast and mSnack as they were.
        if (context == null || THUiKitCheckUtil.checkNull(mToastText)) {
            // 文案为空，不显示
            return;
        }
        // With notifications enabled a system Toast is built; otherwise a Snackbar inside the
        // Activity is built.
        if (isNotifyEnable(context)) {
            initToast(context);
        } else {
            initSnackBar(context);
        }
    }

    private void initToast(Context context) {
        // The application context is used for both the view and the Toast, so the cached Toast
        // keeps no reference to the calling Activity.
        View toast = initView(context.getApplicationContext());

        // makeText gets an empty string because setView replaces the default layout with the
        // inflated one; gravity and offsets then come from the builder.
        mToast = Toast.makeText(context.getApplicationContext(), "", mDuration);
        mToast.setView(toast);
        mToast.setGravity(mGravity, mXOffset, mYOffset);
    }

    private void initSnackBar(Context context) {
        // Only an Activity can host the Snackbar; for any other context mSnack is left unchanged.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (isActivityDestroyed(activity)) {
                return;
            }
            // Same mapping as the dismiss delay: 1 gives LENGTH_LONG, anything else LENGTH_SHORT.
            int duration = ((1 == mDuration) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
            mSnack = Snackbar.make(activity.findViewById(android.R.id.content), "", duration);
            if (mCanSetSnackBarTheme) {
                // The theme is set before initView inflates the view, so the inflated view picks
                // it up.
                context.setTheme(R.style.THSnackbar);
            }
            View toast = initView(context);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout)mSnack.getView();
            // The cast relies on the Snackbar being attached to the content FrameLayout found
            // through android.R.id.content.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)snackbarLayout.getLayoutParams();
            layoutParams.gravity = mGravity;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Zero padding and a transparent background let the inflated view's own rounded
            // background be the visible box, wrapped to its content and placed at mGravity.
            snackbarLayout.setPadding(0, 0, 0, 0);
            snackbarLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            snackbarLayout.setLayoutParams(layoutParams);
            snackbarLayout.addView(toast);
        }
    }

    private boolean isNotifyEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    private View initView(Context context) {
        // Inflated with a null parent, so its root layout params don't depend on the Toast or
        // Snackbar container.
        View view = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_toast, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_utlt_toast);
        THTextView tvIcon = view.findViewById(R.id.tv_utlt_toast_icon);
        THTextView tvText = view.findViewById(android.R.id.message);
        THTextView tvAdditionalText = view.findViewById(R.id.tv_utlt_toast_text_extend);

        // Each of the three text views is shown only when its string passes checkNotNull and is
        // set to GONE otherwise, so missing parts take no space.
        if (THUiKitCheckUtil.checkNotNull(mToastIcon)) {
            tvIcon.setText(mToastIcon);
            tvIcon.setVisibility(View.VISIBLE);
        } else {
            tvIcon.setVisibility(View.GONE);
        }
        if (THUiKitCheckUtil.checkNotNull(mToastText)) {
            tvText.setText(mToastText);
            tvText.setVisibility(View.VISIBLE);
        } else {
            tvText.setVisibility(View.GONE);
        }
        if (THUiKitCheckUtil.checkNotNull(mToastAdditionalText)) {
            tvAdditionalText.setText(mToastAdditionalText);
            tvAdditionalText.setVisibility(View.VISIBLE);
        } else {
            tvAdditionalText.setVisibility(View.GONE);
        }
        // The background drawable is built from 8dp converted to pixels and the black60 color.
        linearLayout.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(8.0f), context.getResources().getColor(R.color.black60), 0, 0));
        return view;
    }


    /**
     * Activity是否已经销毁
     * @param context 上下文
     * @return Activity正在结束或已销毁时返回true
     */
    private boolean isActivityDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            // A finishing Activity counts as destroyed, so no Snackbar is attached to it.
            if (activity.isFinishing()) {
                return true;
            }
            return isActivityDestroyedInMr1(activity);
        }
        return false;
    }

    private static boolean isActivityDestroyedInMr1(Activity activity) {
        return activity.isDestroyed();
    }

    private static void showToast(final Toast toast) {
        // The null check, the Android 7.x hook and show() all run inside the runnable given to
        // Platform.get().execute, not directly on the caller's stack.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    //Android 7.x 上hook每个Toast内部的Handler
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        hook(toast);
                        isHooKdHandler = true;
                    }
                    toast.show();
                }
            }
        });
    }

    public interface THToastDismissListener {
        void onDismiss();
    }

    /**
     * Starts a builder with the given context and main text; every other setting keeps the
     * defaults below.
     */
    public static THToastBuilder builder(Context context, String text) {
        return new THToastBuilder(context, text);
    }

    public static class THToastBuilder {
        private Context context;
        private String toastText;
        private String toastIcon;
        private String toastAdditionalText;
        /**
         * Defaults are short duration, centered, no offset, no dismiss callback and useToastFrame
         * false, so without useToastFrame(true) the old path is used.
         */
        private int duration = Toast.LENGTH_SHORT;
        private int gravity = Gravity.CENTER;
        private int xOffset = 0;
        private int yOffset = 0;
        private THToastDismissListener dismissListener;
        private boolean useToastFrame;

        private THToastBuilder(Context context, String text) {
            this.context = context;
            this.toastText = text;
        }

        public THToastBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public THToastBuilder toastText(String text) {
            this.toastText = text;
            return this;
        }

        public THToastBuilder toastIcon(String icon) {
            this.toastIcon = icon;
            return this;
        }

        public THToastBuilder toastAdditionalText(String additionalText) {
            this.toastAdditionalText = additionalText;
            return this;
        }

        public THToastBuilder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public THToastBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public THToastBuilder xOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public THToastBuilder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public THToastBuilder dismissListener(THToastDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public THToastBuilder useToastFrame(boolean useToastFrame){
            this.useToastFrame = useToastFrame;
            return this;
        }

        public THToast build() {
            // Each call constructs a new THToast, and its constructor may replace the shared
            // cached Toast or Snackbar and the new-path flag.
            return new THToast(context, toastText, toastAdditionalText, toastIcon, duration, gravity, xOffset, yOffset, dismissListener,useToastFrame);
        }
    }
}
