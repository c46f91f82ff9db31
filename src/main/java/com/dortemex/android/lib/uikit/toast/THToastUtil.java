/*
 * Gives callers one shared entry point whose many overloads each build and show a THToast with a
 * preset mix of text, icon, extra text, duration, gravity and dismiss callback. Each call creates
 * a fresh builder, passes along the instance-wide useToastFrame setting, and calls show() right
 * away, so setUseToastFrame affects every later call. CharSequence overloads convert the text with
 * toString(). The success and failure variants read their icon text from string resources at call
 * time. clearToast forwards to THToast to drop the cached Toast and Snackbar.
 */
package com.dortemex.android.lib.uikit.toast;

import android.content.Context;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.R;

/**
 * Toast工具类
 */
public class THToastUtil {

    /**
     * Passed to every builder, where it overwrites THToast's static new-path flag on each call; it
     * is false until setUseToastFrame is called.
     */
    private boolean mUseToastFrame;

    /**
     * Holder class: the JVM creates the single instance the first time getInstance touches
     * Singleton, and class initialization runs that creation once even across threads.
     */
    private static class Singleton {
        private static final THToastUtil THToastUtil = new THToastUtil();
    }

    public static THToastUtil getInstance() {
        return THToastUtil.Singleton.THToastUtil;
    }

    public void setUseToastFrame(boolean useToastFrame) {
        // Applies only to calls made after it; toasts already built keep the path chosen when they
        // were built.
        mUseToastFrame=useToastFrame;
    }

    /******************************北极星Toast 开始*****************************************/
    /******************************短吐司 开始*****************************************/
    /**
     * 默认短吐示
     */
    public void showTHToast(Context context, CharSequence text) {
        // A null text throws NullPointerException at toString() before any builder is made;
        // duration stays LENGTH_SHORT and gravity CENTER.
        THToast.builder(context, text.toString()).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 默认短吐示
     */
    public void showTHToast(Context context, String text) {
        // The text reaches THToast unconverted; if checkNull rejects it, the old path prepares
        // nothing and show() reshows whatever Toast or Snackbar is still cached.
        THToast.builder(context, text).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的短吐示
     */
    public void showTHToast(Context context, CharSequence text, String icon) {
        // The icon is a plain string set as text on the icon view; a null icon, or one failing
        // checkNotNull, hides that view.
        THToast.builder(context, text.toString()).toastIcon(icon).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的短吐示
     */
    public void showTHToast(Context context, String text, String icon) {
        // Same layout as the CharSequence overload above, with the text passed through
        // unconverted.
        THToast.builder(context, text).toastIcon(icon).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的短吐示
     */
    public void showTHToast(Context context, CharSequence text, String icon, String additional) {
        // Icon and extra line are both optional; either one that fails checkNotNull is hidden, and
        // the rest stay in the layout.
        THToast.builder(context, text.toString()).toastIcon(icon).toastAdditionalText(additional).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的短吐示
     */
    public void showTHToast(Context context, String text, String icon, String additional) {
        // On the new path the same three strings are copied into ToastParams and drawn by the
        // strategy instead of the inflated layout.
        THToast.builder(context, text).toastIcon(icon).toastAdditionalText(additional).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长
     */
    public void showTHToast(Context context, CharSequence text, int duration) {
        // duration is passed through as is: 1 (Toast.LENGTH_LONG) gives a long Snackbar and a 3500
        // ms dismiss delay, and every other value gives a short Snackbar and 2000 ms; for the
        // system Toast it goes straight to Toast.makeText.
        THToast.builder(context, text.toString()).duration(duration).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长
     */
    public void showTHToast(Context context, String text, int duration) {
        // Same as above for a String text, which is not converted and may be null.
        THToast.builder(context, text).duration(duration).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长, gravity 吐示位置
     */
    public void showTHToast(Context context, CharSequence text, int duration, int gravity) {
        // gravity is a Gravity constant used by Toast.setGravity with zero offsets, or as the
        // FrameLayout gravity of the Snackbar view; for example, Gravity.BOTTOM puts the Snackbar
        // box at the bottom of the content area.
        THToast.builder(context, text.toString()).duration(duration).gravity(gravity).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长, gravity 吐示位置
     */
    public void showTHToast(Context context, String text, int duration, int gravity) {
        // Offsets can't be set through this class; they stay 0 in every overload.
        THToast.builder(context, text).duration(duration).gravity(gravity).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * 默认带成功图标的短吐示
     */
    public void showSuccessIconTHToast(Context context, String text) {
        // context.getResources() runs before the builder, so a null context throws here, whereas
        // the plain overloads pass a null context on to THToast, which then skips the old path.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带成功图标和附加文案的短吐示
     */
    public void showSuccessIconTHToast(Context context, String text, String additionalText) {
        // The success icon string is looked up again on every call; only the extra line differs
        // from the overload above.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * 默认带失败图标的短吐示
     */
    public void showFailIconTHToast(Context context, String text) {
        // Same as the success variant but with the failure icon resource.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带失败图标和附加文案的短吐示
     */
    public void showFailIconTHToast(Context context, String text, String additionalText) {
        // Failure icon plus extra line, with the default short duration and center gravity.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * dismissListener 有关闭回调
     */
    public void showTHToast(Context context, CharSequence text, THToast.THToastDismissListener dismissListener) {
        // The listener runs on a fixed timer started in show(), 2000 ms here because duration
        // stays LENGTH_SHORT, whether or not anything was actually shown.
        THToast.builder(context, text.toString()).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * dismissListener 有关闭回调
     */
    public void showTHToast(Context context, String text, THToast.THToastDismissListener dismissListener) {
        // The listener is invoked on the thread that called this method, through a Handler on that
        // thread's Looper.
        THToast.builder(context, text).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的短吐示, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, CharSequence text, String icon, THToast.THToastDismissListener dismissListener) {
        // Icon, short duration, callback after 2000 ms.
        THToast.builder(context, text.toString()).toastIcon(icon).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的短吐示, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, String text, String icon, THToast.THToastDismissListener dismissListener) {
        // Same as above, with the String text passed through unconverted.
        THToast.builder(context, text).toastIcon(icon).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的短吐示, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, CharSequence text, String icon, String additionalText, THToast.THToastDismissListener dismissListener) {
        // All optional parts at once; the callback timing doesn't depend on how many parts are
        // visible.
        THToast.builder(context, text.toString()).toastIcon(icon).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的短吐示, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, String text, String icon, String additionalText, THToast.THToastDismissListener dismissListener) {
        // String version of the overload above; a null text is not rejected here.
        THToast.builder(context, text).toastIcon(icon).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * duration 吐示时长, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, CharSequence text, int duration, THToast.THToastDismissListener dismissListener) {
        // The callback delay follows the given duration: passing Toast.LENGTH_LONG (1) gives 3500
        // ms, and passing 0 or any other value gives 2000 ms.
        THToast.builder(context, text.toString()).duration(duration).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, String text, int duration, THToast.THToastDismissListener dismissListener) {
        // Same timing rule as above for a String text.
        THToast.builder(context, text).duration(duration).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长, gravity 吐示位置, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, CharSequence text, int duration, int gravity, THToast.THToastDismissListener dismissListener) {
        // Gravity changes only placement; the callback still fires after 2000 or 3500 ms depending
        // on the duration.
        THToast.builder(context, text.toString()).duration(duration).gravity(gravity).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * duration 吐示时长, gravity 吐示位置, dismissListener 有关闭回调
     */
    public void showTHToast(Context context, String text, int duration, int gravity, THToast.THToastDismissListener dismissListener) {
        // String version of the overload above, with the same placement and timing.
        THToast.builder(context, text).duration(duration).gravity(gravity).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带成功图标的短吐示, dismissListener 有关闭回调
     */
    public void showSuccessIconTHToast(Context context, String text, THToast.THToastDismissListener dismissListener) {
        // Success icon with a callback after 2000 ms; the resource lookup still needs a non-null
        // context.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带成功图标和附加文案的短吐示, dismissListener 有关闭回调
     */
    public void showSuccessIconTHToast(Context context, String text, String additionalText, THToast.THToastDismissListener dismissListener) {
        // Builder setters are independent, so calling dismissListener before toastAdditionalText
        // gives the same toast as the usual order.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).dismissListener(dismissListener).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带失败图标的短吐示, dismissListener 有关闭回调
     */
    public void showFailIconTHToast(Context context, String text, THToast.THToastDismissListener dismissListener) {
        // Failure icon with a callback after 2000 ms.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带失败图标和附加文案的短吐示, dismissListener 有关闭回调
     */
    public void showFailIconTHToast(Context context, String text, String additionalText, THToast.THToastDismissListener dismissListener) {
        // Failure icon, extra line and callback, all at the default short duration.
        THToast.builder(context, text).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();

    }
    /******************************短吐司 结束*****************************************/


    /******************************长吐司 开始*****************************************/
    /**
     * 默认长吐示
     */
    public void showTHLongToast(Context context, CharSequence text) {
        // Long variants fix duration to Toast.LENGTH_LONG, which is 1, so the Snackbar fallback
        // uses LENGTH_LONG and any dismiss callback waits 3500 ms.
        THToast.builder(context, text.toString()).duration(Toast.LENGTH_LONG).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 默认长吐示
     */
    public void showTHLongToast(Context context, String text) {
        // String version; the text is passed through without conversion.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的长吐示
     */
    public void showTHLongToast(Context context, CharSequence text, String icon) {
        // Long duration with an icon; gravity stays CENTER.
        THToast.builder(context, text.toString()).duration(Toast.LENGTH_LONG).toastIcon(icon).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的长吐示
     */
    public void showTHLongToast(Context context, String text, String icon) {
        // Same as above with a String text.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(icon).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的长吐示
     */
    public void showTHLongToast(Context context, CharSequence text, String icon, String additionalText) {
        // Long duration with icon and extra line; each part is hidden if its string fails
        // checkNotNull.
        THToast.builder(context, text.toString()).duration(Toast.LENGTH_LONG).toastIcon(icon).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的长吐示
     */
    public void showTHLongToast(Context context, String text, String icon, String additionalText) {
        // String version of the overload above.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(icon).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * 默认带成功图标的长吐示
     */
    public void showSuccessIconTHLongToast(Context context, String text) {
        // Success icon at long duration, looked up from resources on every call.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带成功图标和附加文案的长吐示
     */
    public void showSuccessIconTHLongToast(Context context, String text, String additionalText) {
        // Success icon and extra line at long duration.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * 默认带失败图标的长吐示
     */
    public void showFailIconTHLongToast(Context context, String text) {
        // Failure icon at long duration, looked up from resources on every call.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带失败图标和附加文案的长吐示
     */
    public void showFailIconTHLongToast(Context context, String text, String additionalText) {
        // Failure icon and extra line at long duration.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).toastAdditionalText(additionalText).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * dismissListener 有关闭回调
     */
    public void showTHLongToast(Context context, CharSequence text, THToast.THToastDismissListener dismissListener) {
        // The callback fires 3500 ms after show(), matching the long duration rather than the real
        // dismissal.
        THToast.builder(context, text.toString()).duration(Toast.LENGTH_LONG).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * dismissListener 有关闭回调
     */
    public void showTHLongToast(Context context, String text, THToast.THToastDismissListener dismissListener) {
        // String version; the callback timing is the same 3500 ms.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的长吐示, dismissListener 有关闭回调
     */
    public void showTHLongToast(Context context, CharSequence text, String icon, THToast.THToastDismissListener dismissListener) {
        // Icon at long duration with a callback after 3500 ms.
        THToast.builder(context, text.toString()).duration(Toast.LENGTH_LONG).toastIcon(icon).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标的长吐示, dismissListener 有关闭回调
     */
    public void showTHLongToast(Context context, String text, String icon, THToast.THToastDismissListener dismissListener) {
        // String version of the overload above.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(icon).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的长吐示, dismissListener 有关闭回调
     */
    public void showTHLongToast(Context context, CharSequence text, String icon, String additionalText, THToast.THToastDismissListener dismissListener) {
        // All optional parts at long duration; the callback still waits a fixed 3500 ms.
        THToast.builder(context, text.toString()).duration(Toast.LENGTH_LONG).toastIcon(icon).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带图标和附加文案的长吐示, dismissListener 有关闭回调
     */
    public void showTHLongToast(Context context, String text, String icon, String additionalText, THToast.THToastDismissListener dismissListener) {
        // String version of the overload above.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(icon).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }


    /**
     * 带成功图标的长吐示, dismissListener 有关闭回调
     */
    public void showSuccessIconTHLongToast(Context context, String text, THToast.THToastDismissListener dismissListener) {
        // Success icon at long duration with a callback after 3500 ms.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带成功图标和附加文案的长吐示, dismissListener 有关闭回调
     */
    public void showSuccessIconTHLongToast(Context context, String text, String additionalText, THToast.THToastDismissListener dismissListener) {
        // Success icon, extra line and callback at long duration.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan)).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带失败图标的长吐示, dismissListener 有关闭回调
     */
    public void showFailIconTHLongToast(Context context, String text, THToast.THToastDismissListener dismissListener) {
        // Failure icon at long duration with a callback after 3500 ms.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();
    }

    /**
     * 带失败图标和附加文案的长吐示, dismissListener 有关闭回调
     */
    public void showFailIconTHLongToast(Context context, String text, String additionalText, THToast.THToastDismissListener dismissListener) {
        // Failure icon, extra line and callback at long duration.
        THToast.builder(context, text).duration(Toast.LENGTH_LONG).toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao)).toastAdditionalText(additionalText).dismissListener(dismissListener).useToastFrame(mUseToastFrame).build().show();

    }
    /******************************长吐司 结束*****************************************/
    /******************************北极星Toast 结束*****************************************/


    /**
     * 清除缓存的Toast和Snackbar
     */
    public void clearToast() {
        // Only nulls the two cached references and calls neither cancel nor dismiss, so a toast
        // already on screen stays until it times out.
        THToast.clearToast();
    }
}
