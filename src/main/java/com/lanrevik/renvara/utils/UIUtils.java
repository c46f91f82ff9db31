/*
 * Static helpers for UI code: click debouncing, clipboard copy, dip-to-pixel conversion, phone
 * formatting and checking, JPEG encoding of bitmaps to a file or to bytes, opening the market
 * page, color parsing with a fallback, money and date formatting, widening a view's touch area,
 * turning an arrival timestamp into a delivery label, and copying the shared location into a JSON
 * request body. The only state is the static last-click timestamp, which both debounce overloads
 * read and update.
 */
package com.lanrevik.renvara.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Toast;

import com.lanrevik.renvara.model.LocationBean;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UIUtils {
    /**
     * Shared by both isClickValid overloads, so a click accepted by one blocks the other for its
     * window. It starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    /**
     * 防止按钮重复点击,
     *
     * @return true–正常点击事件; false–重复点击事件;
     */
    public static boolean isClickValid() {
        /** 提交防抖 */
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not update lastClickTime, so the window is measured from the last
        // accepted click. For example, with an accepted click at 5000 ms, a call at 5800 returns
        // false and a call at 6000 returns true.
        if (timeD < 1000) {
            return false;
        }
        lastClickTime = time;
        return true;
    }


    public static boolean isClickValid( int waitTime) {
        int wt;
        // The wait is never shorter than 1000 ms: isClickValid(300) behaves like isClickValid(),
        // and isClickValid(2000) uses 2000.
        if(waitTime< 1000){
            wt = 1000;
        }else{
            wt = waitTime;
        }
        /** 提交防抖 */
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < wt) {
            return false;
        }
        lastClickTime = time;
        return true;
    }


    /**
     * @param content 要复制的文本
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(content);
    }

    /**
     * @param dip 单位：dip
     * @return 返回单位：像素
     */
    public static float dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating to int rounds to the nearest whole pixel, and the result is
        // then widened back to float. For example, density 2.75 and 10 dip give 27.5 + 0.5 = 28.0,
        // so the result is 28.
        return (int) (dip * density + 0.5f);
    }

    public static float dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static String formatPhone(String phone) {
        // Only strings of exactly 11 characters are grouped 3-4-4, so "13812345678" becomes "138
        // 1234 5678". Null and any other length are returned unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
    }

    /**
     * 验证手机号
     */
    public static boolean validatePhone(String tel) {
        if (tel == null || TextUtils.isEmpty(tel)) {
            return false;
        }
        String phone = tel.trim();
        // Only the length and the first character are checked, after trimming surrounding
        // whitespace.
        if (phone.startsWith("1") && phone.length() == 11) {
            return true;
        }

        return false;
    }

    /**
     * 将bitmap写入文件
     */
    public static String saveBitmap2File(Bitmap bitmap) {
        String absolutePath = null;
        // The file name is the current time in milliseconds with a .jpg suffix, and
        // FileUtils.generatePath builds the rest of the path under the "other" category.
        File file = new File(FileUtils.generatePath(ContextHolder.getContext(), "other", System.currentTimeMillis() + "", ".jpg"));
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. JPEG keeps no alpha channel, so transparent
            // pixels are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();

            // The path is set only after compress and flush succeed, so any exception makes the
            // method return null. The stream is still closed in finally.
            absolutePath = file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return absolutePath;
    }

    /**
     * 打开应用市场
     */
    public static void goToMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=com.lanrevik.renvara");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A new-task flag is needed when the context is not an Activity; otherwise
            // startActivity fails from such contexts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            // Reached when no installed app handles the market: scheme.
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Fixed JPEG quality 70. Use the overload below to choose the quality.
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return baos.toByteArray();
    }

    public static byte[] bitmap2Bytes(Bitmap bm, int ratio) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // ratio is passed straight to Bitmap.compress as the JPEG quality, which takes values from
        // 0 to 100.
        bm.compress(Bitmap.CompressFormat.JPEG, ratio, baos);
        return baos.toByteArray();
    }


    /* ========== Color Begin ========= */

    public static int parseColor(Context context, String color) {
        // The context is unused, and the fallback is 0, the fully transparent color.
        return getParseColor(color, 0);
    }

    public static int parseColor(String parseColor, int defalutColorId) {
        return getParseColor(parseColor, defalutColorId);
    }

    private static int getParseColor(String parseColor, int defalutColorId) {
        int color = defalutColorId;
        try {
            // Any failure gives back the default unchanged, whether a null string (trim throws) or
            // a format Color.parseColor rejects. The default is returned as a color value, not
            // looked up as a resource.
            color = Color.parseColor(parseColor.trim());
        } catch (Exception e) {
        }
        return color;
    }

    public static void loginOnNewVersion(Context context) {
        MassageUtils.saveToSP(context, "LOGIN_TYPE", "login_on_new_version", "true");
    }


    public static String formatCashNumber(double data) {
        // Two decimals are formatted in the default locale, so some locales print a comma as the
        // decimal separator.
        return String.format("%.2f", data);
    }


    public static String formatCashNumber(BigDecimal data) {

        // Null gives "0.00". Rounding is half-up to two places, so 2.345 becomes "2.35" and 2
        // becomes "2.00".
        return data == null ? "0.00" : data.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 将Date类型数据转换为String类型
     */
    public static String formatDateWithStyle1(Date date) {
        if (date == null) {
            return null;
        }

        // A new SimpleDateFormat is made on each call because instances are not thread-safe. It
        // uses the device's default time zone.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    /**
     * 提升view的可点击范围
     */
    public static void expandClickArea(final View view, final int expandSize) {
        expandClickArea(view, expandSize, expandSize, expandSize, expandSize);
    }


    /**
     * 提升view的可点击范围
     */
    public static void expandClickArea(final View view, final int expandSizeTop, final int expandSizeLeft, final int expandSizeRight, final int expandSizeBottom) {
        // The delegate is set on the direct parent, and a parent holds only one TouchDelegate, so
        // expanding a second child of the same parent replaces the first. A view with no parent is
        // left unchanged.
        final View parentView = (View) view.getParent();
        if (parentView == null) {
            return;
        }

        // Posting defers the work until after layout, so getHitRect returns real bounds in the
        // parent's coordinates rather than zeros.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();

                view.getHitRect(rect);
                rect.top -= expandSizeTop;
                rect.bottom += expandSizeBottom;
                rect.left -= expandSizeLeft;
                rect.right += expandSizeRight;

                parentView.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });

    }

    //毫秒时间戳转换为xx分钟达/xx小时达/今天达/明天达/后天达/xx月xx日达
    public static String toAgingString(Long second, boolean isPrecision) {
        if (second == null) {
            // A null timestamp becomes 0, which falls to the last two branches: "0分钟达" in precise
            // mode, otherwise "今天达".
            second = 0L;
        }
        Calendar calendarEnd = Calendar.getInstance();
        // End of today is 23:59:59 with the current milliseconds kept. The ends of tomorrow and
        // the day after are that moment plus 24 h and plus 48 h.
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        Long currentTime = System.currentTimeMillis();
        Long todayEndTime = calendarEnd.getTimeInMillis();
        Long dayTime = 24 * 3600 * 1000L;
        Long tomorrowEndTime = todayEndTime + dayTime;
        Long towDayTime = 2 * dayTime;
        Long dayAfterTomorrowEndTime = todayEndTime + towDayTime;

        // Minutes from now until the timestamp, rounded to the nearest minute. The value is
        // negative for past times.
        Long diffTime = Math.round((second - currentTime) / (1000 * 60.0));//还有多长时间到达

        // In precise mode "tomorrow" starts 24 h from now rather than at midnight, so a time early
        // tomorrow still gets a minute or hour label. For example, at 22:00 a 03:00 arrival gives
        // "5小时达" in precise mode and "明天达" otherwise.
        Long tomorrowTime = isPrecision ? (currentTime + dayTime) : todayEndTime;

        String result = "";

        if (second > tomorrowTime && second <= tomorrowEndTime) {
            result = "明天达";
        } else if (second > tomorrowEndTime && second <= dayAfterTomorrowEndTime) {
            //后天
            result = "后天达";
        } else if (second > dayAfterTomorrowEndTime) {
            //大于后天
            result = DateMillisConvert.getMonth(second) + 1 + "月" + DateMillisConvert.getDay(second) + "日达";
        } else if (isPrecision) {

            // For example, 59 minutes gives "59分钟达", and 90 minutes gives round(1.5) = 2, so
            // "2小时达". Past times show 0 minutes.
            if (diffTime < 60) {
                //不到1小时（分钟）
                if (diffTime < 0) {
                    diffTime = 0L;
                }
                result = diffTime + "分钟达";
            } else {
                //大于1小时（小时）
                result = (int) Math.round(diffTime / 60.0) + "小时达";
            }
        } else {
            //今日达
            result = "今天达";
        }
        return result;
    }

    /**
     * 添加地址信息
     */
    public static void addAddressParams(JSONObject obj) {
        // The values come from the shared Constants.locationBean, not from a parameter.
        LocationBean locationBean = Constants.locationBean;
        try {
            if (TextUtils.isEmpty(locationBean.getProvinceId())) {
                // JSONObject.put with a null value removes the key. An empty id therefore leaves
                // the key out and drops any value already in obj.
                obj.put("provinceId", null);
            } else {
                obj.put("provinceId", locationBean.getProvinceId());
            }
            if (TextUtils.isEmpty(locationBean.getCityId())) {
                obj.put("cityId", null);
            } else {
                obj.put("cityId", locationBean.getCityId());
            }
            if (TextUtils.isEmpty(locationBean.getTownId())) {
                obj.put("townId", null);
            } else {
                obj.put("townId", locationBean.getTownId());
            }
            if (TextUtils.isEmpty(locationBean.getStreetId())) {
                obj.put("streetId", null);
            } else {
                obj.put("streetId", locationBean.getStreetId());
            }
            // A coordinate of exactly 0 is treated as unknown and its key is removed. Other values
            // are sent as strings, not numbers.
            if (locationBean.getLongitude() == 0) {
                obj.put("lon", null);
            } else {
                obj.put("lon", locationBean.getLongitude() + "");
            }

            if (locationBean.getLatitude() == 0) {
                obj.put("lat", null);
            } else {
                obj.put("lat", locationBean.getLatitude() + "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
