/*
 * Applies reflection-based workarounds to activity and process internals. On API 26 and later it
 * clears the requested orientation of a translucent or floating activity. On devices whose
 * manufacturer or brand equals a fixed string, it installs a handler hook and replaces the process
 * Instrumentation with an InstrumentationProxy. hookOrientation asks isTranslucentOrFloating first
 * and only then calls fixOrientation. Every reflective step swallows its exceptions, so a failed
 * lookup leaves things unchanged, and hookInstrumentation reads a preference flag before any
 * device check.
 */
package com.dortemex.android.lib.util.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.reflect.InstrumentationProxy;
import com.dortemex.android.lib.util.reflect.ThHandlerHooker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 对activity进行hook的工具类
 */
public class ActivityHookUtil {

    private final static String TAG = "ActivityHookUtil";

    /**
     * 在系统版本为 8.0 以上时，activity 如果是半透明或者
     * 是悬浮窗模式，会因为屏幕旋转而崩溃
     * 通过反射修复此bug
     *
     * @param activity
     */
    public static void hookOrientation (Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                isTranslucentOrFloating(activity)) {
            fixOrientation(activity);
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private static void fixOrientation (Activity activity) {
        try {
            // Edits the activity's own ActivityInfo through the hidden mActivityInfo field;
            // UNSPECIFIED removes the fixed orientation, and a missing field only prints a trace.
            Field field =
                    Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info =
                    (ActivityInfo) field.get(activity);
            info.screenOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isTranslucentOrFloating (
            Activity activity) {
        boolean result = false;
        try {
            // Reads the activity's theme with the internal Window styleable array, the attribute
            // set the hidden static ActivityInfo.isTranslucentOrFloating expects, which is why
            // invoke gets a null receiver.
            Field field = Class.forName(
                    "com.android.internal.R$styleable").getDeclaredField(
                    "Window");
            field.setAccessible(true);
            TypedArray ta = activity.obtainStyledAttributes((int[]) field.get(null));
            @SuppressLint("SoonBlockedPrivateApi") Method m = ActivityInfo.class.getDeclaredMethod(
                    "isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure falls through with result still false, so hookOrientation leaves
        // the orientation alone.
        return result;
    }

    /**
     * 用于兼容小米手机的bug
     */
    @SuppressLint("PrivateApi")
    public static void hookInstrumentation(Application myApplication){
        // The flag defaults to true, so the hooks run unless function_fix_mi_bug has been stored
        // as false.
        boolean isHook = PreferenceUtil.getBoolean(myApplication,
                "function_fix_mi_bug",
                true);
        Log.i(TAG,"isHook = " + isHook);
        if (!isHook) {
            return;
        }
        // All three build strings must be non-empty before the equals and contains calls below; an
        // empty one ends the method with no hook installed.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return;
        }
        if (TextUtils.isEmpty(Build.BRAND)) {
            return;
        }
        if (TextUtils.isEmpty(Build.MODEL)) {
            return;
        }

        Log.i(TAG,"manufacturer = " + Build.MANUFACTURER +
                " model = " + Build.MODEL +
                "brand = " + Build.BRAND);

        // Runs on API 29 and above when MANUFACTURER or BRAND equals the checked string exactly,
        // case included; on API 29 itself both this block and the next can run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.MANUFACTURER.equals("Xiaomi") || Build.BRAND.equals("Xiaomi")) {
                ThHandlerHooker.doHook(myApplication);
                Log.i("ApplicationException","is hook success = " + ThHandlerHooker.isHookSucceed());
            }
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // 这里使用的代码是为了解决小米10.0 手机的bug  为了不影响到其他的手机，只给小米这个品牌做适配
            if (Build.MANUFACTURER.equals("Xiaomi") || Build.BRAND.equals("Xiaomi")) {
                // Models match by substring, so a model name with extra text around one of these
                // fragments, such as one containing "Mi 10", still qualifies.
                if (Build.MODEL.contains("MI CC")
                        || Build.MODEL.contains("Mi 10")
                        || Build.MODEL.contains("Redmi K30")
                        || Build.MODEL.contains("MIX 2")
                        || Build.MODEL.contains("Mi9")
                        || Build.MODEL.contains("Mi 11")
                        || Build.MODEL.contains("MI 8")
                        || Build.MODEL.contains("Redmi Note 8")
                        || Build.MODEL.equals("")) {
                    try {
                        // Gets the process-wide ActivityThread from its static
                        // currentActivityThread, wraps the Instrumentation it holds and writes the
                        // proxy back into the same field; any reflection failure keeps the
                        // original instance.
                        Class activityThread = Class.forName("android.app.ActivityThread");
                        Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
                        currentActivityThread.setAccessible(true);
                        Object obj = currentActivityThread.invoke(null);
                        Field field = activityThread.getDeclaredField("mInstrumentation");
                        field.setAccessible(true);
                        Instrumentation mInstrumentation = (Instrumentation) field.get(obj);
                        // 在这里设置一个我们自己的代理对象
                        InstrumentationProxy customInstrumentation = new InstrumentationProxy(mInstrumentation);
                        field.set(obj, customInstrumentation);
                        Log.i(TAG,"has go in MyApplication attachContext method");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
