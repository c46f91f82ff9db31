/*
 * Gathers unrelated UI helpers: sizing a view to a share of the screen width, fades, phone-number
 * masking and activity transitions. It also swaps two views with slides, hides the soft keyboard,
 * builds a single-color ColorStateList and copies text to the clipboard. The transition and
 * view-swap methods share one guard: they do nothing when the activity's or context's class loader
 * is the loader named by PLUGIN_DEX_CLASSLOADER_NAME, and they catch every exception. copy reports
 * through a caller-supplied ToastTool, so no toast implementation is built in.
 */
package com.dortemex.android.lib.util.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.R;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.StringUtil;

/**
 * 类描述：小型工具类
 **/

public class CustomUtils {

    /**
     * Compared by the loader class's name as a string, so the check needs no compile-time
     * reference to that loader class.
     */
    private static final String PLUGIN_DEX_CLASSLOADER_NAME = "com.qihoo360.replugin.PluginDexClassLoader";
    private static NotificationManager notificationManager;

    /**
     * 初始化View 的宽和高
     *
     * @param view    控件View
     * @param number  把屏幕宽分成几等份
     * @param padding 从屏幕宽中扣除的边距（dp）
     */
    public static void initViewWidth(Context context, View view, int number, int padding) {
        ViewGroup.LayoutParams linearParams = view.getLayoutParams(); // 取控件layout属性
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;    //加载高度
        int px = DensityUtils.dp2px(context, padding);
        // With a screen 1080 px wide, number 3 and padding converting to 90 px, the width is (1080
        // - 90) / 3 = 330 px. Integer division drops any remainder, and number 0 throws
        // ArithmeticException.
        linearParams.width = (ScreenUtils.getScreenWidth(context) - px) / number; //加载宽度
        view.setLayoutParams(linearParams); // 设置控件layout属性
    }

    /**
     * 点击动画
     *
     * @param view 控件ID
     */
    public static void ShowAnimation(View view) {
        // Fades from 10% to full opacity in 300 ms; it is attached with setAnimation, not started
        // with startAnimation.
        AlphaAnimation animation1 = new AlphaAnimation(0.1f, 1.0f);
        animation1.setDuration(300);
        view.setAnimation(animation1);
    }

    /**
     * 点击动画
     *
     * @param view    控件ID
     */
    public static void HideAnimation(View view) {
        // Fades from 50% to 10% over 200 ms; fillAfter is not set, so the view returns to its
        // normal opacity when it ends.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 0.1f);
        animation.setDuration(200);
        view.setAnimation(animation);
    }


    /**
     * 打电话
     *
     * @param context
     * @param phone
     */
    public static void doCall(Context context, String phone) {
        PhoneInfoUtils.doCall(context, phone);
    }

    /**
     * @param Phone   手机号码
     * @param isFilte 是否需要过滤手机号码
     * @return
     * @describe 过滤手机号
     */
    public static String filterPhone(String Phone, boolean isFilte) {
        // Masks only when isFilte is true; otherwise the number comes back untouched.
        if (isFilte) {
            return hidePhone(Phone);
        } else {
            return Phone;
        }
    }

    /**
     * @param phone
     * @return
     * @describe 隐藏手机号
     */
    public static String hidePhone(String phone) {
        // replace(3, 7) swaps the four chars at indices 3 to 6, so 12345678901 becomes
        // 123****8901; a number that fails checkPhone is returned as given.
        if (StringUtil.checkPhone(phone)) {
            StringBuilder stringBuilder = new StringBuilder(phone);
            stringBuilder = stringBuilder.replace(3, 7, "****");
            return stringBuilder.toString();
        }
        return phone;
    }

    /**
     * 开启Activity跳转动画从右往左
     *
     * @param activity
     */
    public static void openTransparent(Activity activity) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish, so call this directly after one of them. An activity with a parent hands the
        // animation to that parent, and plugin-loaded activities keep the default transition.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_push_right_in, R.anim.lib_util_midlib_push_left_out);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_midlib_push_right_in, R.anim.lib_util_midlib_push_left_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Activity跳转动画从右往左
     *
     * @param activity
     */
    public static void finishTransparent(Activity activity) {
        // Uses the left_in and right_out pair, the reverse of openTransparent's pair, for the
        // closing side; call it right after finish.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_push_left_in, R.anim.lib_util_midlib_push_right_out);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_midlib_push_left_in, R.anim.lib_util_midlib_push_right_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启Activity跳转动画（Alpha）
     *
     * @param activity
     */
    public static void alphaOpenTransparent(Activity activity) {
        // Same guard and parent handling as openTransparent, with zoom_in for the entering screen
        // and alpha_out for the leaving one.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_zoom_in, R.anim.lib_util_midlib_alpha_out);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_midlib_zoom_in, R.anim.lib_util_midlib_alpha_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Activity跳转动画（Alpha）
     *
     * @param activity
     */
    public static void alphaFinishTransparent(Activity activity) {
        // Closing counterpart pairing alpha_in2 for the screen that returns with the same
        // alpha_out exit.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_midlib_alpha_in2, R.anim.lib_util_midlib_alpha_out);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_midlib_alpha_in2, R.anim.lib_util_midlib_alpha_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启Activity跳转动画从下往上
     *
     * @param activity
     */
    public static void openFromBottomTransparent(Activity activity) {
        // Uses bottom_in for the entering screen and top_out for the leaving one; the guard and
        // exception handling match openTransparent.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_activity_bottom_in, R.anim.lib_util_activity_top_out);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_activity_bottom_in, R.anim.lib_util_activity_top_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启Activity跳转动画从上往下
     *
     * @param activity
     */
    public static void openFromTopTransparent(Activity activity) {
        // Shares its exit resource, top_out, with openFromBottomTransparent; only the entering
        // slide_in_from_top differs.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_activity_top_out);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_activity_top_out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启Activity跳转动画从上往下
     *
     * @param activity
     */
    public static void openFromTopTransparent2(Activity activity) {
        // Differs from openFromTopTransparent only in its exit resource, slide_out_to_bottom.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_slide_out_to_bottom);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_slide_in_from_top, R.anim.lib_util_slide_out_to_bottom);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Activity跳转动画从下往上
     *
     * @param activity
     */
    public static void finishFromBottomTransparent2(Activity activity) {
        // Pairs slide_in_from_bottom with slide_out_to_top and, like the others, must follow
        // finish or startActivity directly.
        try {
            if (activity.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(activity.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.lib_util_slide_in_from_bottom, R.anim.lib_util_slide_out_to_top);
                    } else {
                        activity.overridePendingTransition(R.anim.lib_util_slide_in_from_bottom, R.anim.lib_util_slide_out_to_top);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 关闭动画
    public static void endAnim(Context context, View before, View after) {
        // The context's own class loader decides whether the swap is skipped, not the views'.
        // Visibility changes first, then each view starts its animation: before leaves with
        // right_out and after enters with left_in, the reverse of doAnim.
        try {
            if (context.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(context.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    before.setVisibility(View.GONE);
                    Animation rightOut = AnimationUtils.loadAnimation(context,
                            R.anim.lib_util_midlib_push_right_out);
                    before.startAnimation(rightOut);
                    after.setVisibility(View.VISIBLE);
                    Animation leftIn = AnimationUtils.loadAnimation(context,
                            R.anim.lib_util_midlib_push_left_in);
                    after.startAnimation(leftIn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 跳转动画
    public static void doAnim(Context context, View before, View after) {
        // Forward swap: before leaves with left_out and after enters with right_in; endAnim on the
        // same two views plays the reverse pair.
        try {
            if (context.getClass().getClassLoader() != null) {
                if (!TextUtils.equals(context.getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME)) {
                    before.setVisibility(View.GONE);
                    Animation leftOut = AnimationUtils.loadAnimation(context,
                            R.anim.lib_util_midlib_push_left_out);
                    before.startAnimation(leftOut);
                    after.setVisibility(View.VISIBLE);
                    Animation rightIn = AnimationUtils.loadAnimation(context,
                            R.anim.lib_util_midlib_push_right_in);
                    after.startAnimation(rightIn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘-通过触摸其他区域隐藏输入法
     *
     * @param imm
     * @param activity
     */
    public static void hideInputWindow(InputMethodManager imm, Activity activity) {
        // Skips when the input method is inactive or nothing has focus, since the token comes from
        // the focused view; HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED
        // open.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideInput(Context context, View view) {
        // Flags 0 hides the keyboard however it was opened; the view only supplies the window
        // token, so any view in that window works.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 动态配置Color
     *
     * @param bgColor
     * @return
     */
    public static ColorStateList createColorStateList(String bgColor) {
        // Null or empty input returns null instead of a color list.
        if (TextUtils.isEmpty(bgColor)) {
            return null;
        }
        int colorPressed = Color.parseColor(bgColor);
        int[] colors = new int[]{colorPressed};
        // The single state set is empty, which matches every state, so "#80FF0000" gives the same
        // half-transparent red whether pressed, focused or disabled. A string parseColor cannot
        // read throws IllegalArgumentException, which is not caught here.
        int[][] states = new int[1][];
        states[0] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public static void copy(Context context, String number, String hintText, ToastTool toastTool) {
        // Only NullPointerException is caught, for example from a null toastTool or clipboard
        // service; one thrown in the clipboard steps also skips the toast.
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", number);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            toastTool.showToast(context, hintText);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    /**
     * Lets the caller decide how the copy hint appears, keeping toast code out of this class.
     */
    public interface ToastTool {
        void showToast(Context context, String info);
    }
}
