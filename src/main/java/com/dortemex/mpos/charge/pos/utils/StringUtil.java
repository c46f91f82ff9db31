/*
 * Provides stateless static helpers for showing and checking strings. They format prices,
 * distances, ratings and percentages to two decimals, trim date-time strings, describe how long
 * ago something was published, and mask ID, card and phone numbers. Others run simple regex
 * checks, compute rough date differences, and decode backslash-u escapes and full-width
 * characters. The String price formatters parse their text and pass it through
 * formatPrice(Double), so all price output shares one "0.00" pattern and the yen-sign prefix,
 * which the without-mark variants strip afterwards. hidePhoneNo relies on checkPhone to guarantee
 * an 11-digit string before masking, and the compiled reUnicode pattern used by unicodeDecode is
 * the only shared field.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Java 字符串的方法
 */

public class StringUtil {
    /**
     * Matches a literal backslash, 'u' and four hex digits; other text is left as it is.
     */
    final static Pattern reUnicode = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 格式化价格 两位小数点
     *
     * @param price
     * @return
     */
    public static String formatPrice(Double price) {
        // Null and exactly zero both keep this default; any other value is rounded to two places,
        // e.g. 3 gives ¥3.00 and 12.3 gives ¥12.30.
        String priceStr = "\u00a50.00";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (price != null && price != 0D) {
            priceStr = "\u00a5" + decimalFormat.format(price);
        }
        return priceStr;
    }

    /**
     * 格式化价格 两位小数点
     *
     * @param price
     * @return
     */
    public static String formatPrice(String price) {
        String priceStr = "\u00a50.00";
        // Empty input and the literal text "null" return the default without parsing.
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            return priceStr;
        }
        try {
            String tempStr = "";
            // A leading yen sign is removed before parsing, so "¥8" and "8" both format to ¥8.00.
            if (price.startsWith("\u00a5")) {
                tempStr = price.replace("\u00a5", "");
            } else {
                tempStr = price;
            }
            // Unparsable text is caught below and leaves the default ¥0.00 as the result.
            double temp = Double.parseDouble(tempStr);
            priceStr = formatPrice(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return priceStr;
    }

    /**
     * 格式化价格 两位小数点
     *
     * @param price 去掉价格前面的"¥"
     */
    public static String formatPriceWithoutMark(String price) {
        String priceStr = "0.00";
        if (TextUtils.isEmpty(price) || "null".equals(price)) {
            return priceStr;
        }
        try {
            String tempStr = "";
            if (price.startsWith("\u00a5")) {
                // Delegates to formatPrice(String), which removes the sign and reformats; both
                // branches then have the sign stripped below, e.g. "¥7.5" gives "7.50".
                tempStr = formatPrice(price);
            } else {
                // Unparsable text throws here, which leaves the result at 0.00.
                Double temp = Double.parseDouble(price);
                tempStr = formatPrice(temp);
            }

            priceStr = tempStr.replace("\u00a5", "");

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return priceStr;
    }

    /**
     * 格式化价格 两位小数点
     *
     * @param price 去掉价格前面的"¥"
     */
    public static String formatPriceWithoutMark(double price) {
        String priceStr = "0.00";
        try {
            // Formats with the yen sign and then strips it, e.g. 0.1 gives "0.10".
            String tempStr = formatPrice(price);
            priceStr = tempStr.replace("\u00a5", "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return priceStr;
    }


    /**
     * 格式化距离 两位小数点
     *
     * @param distance
     * @return
     */
    public static String formatDistance(Double distance) {
        String distanceStr = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Null and zero give 0.00; no unit is appended.
        if (distance != null && distance != 0D) {
            distanceStr = "" + decimalFormat.format(distance);
        }
        return distanceStr;
    }

    /**
     * 格式化星级 两位小数点
     *
     * @param rating
     * @return
     */
    public static String formatRatting(Double rating) {
        String ratingStr = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (rating != null && rating != 0D) {
            ratingStr = "" + decimalFormat.format(rating);
        }
        return ratingStr;
    }

    /**
     * 获取年月日
     *
     * @param datetime 年月日时分秒
     * @return
     */
    public static String getDate(String datetime) {
        // Keeps the first ten characters, the yyyy-MM-dd part of a full date-time; shorter
        // non-empty input is returned unchanged, and null or empty input becomes empty.
        if (datetime != null && datetime.length() > 0) {
            if (datetime.length() >= 10) {
                datetime = datetime.substring(0, 10);
            }
        } else {
            datetime = "";
        }

        return datetime;
    }

    /**
     * 获取年月日 时分 的datatime
     *
     * @param datetime
     * @return
     */
    public static String getDateAndTime(String datetime) {
        // Keeps up to the minute (16 characters, yyyy-MM-dd HH:mm); anything shorter than that,
        // including a date alone, becomes empty.
        if (datetime != null && datetime.length() >= 16) {
            datetime = datetime.substring(0, 16);
        } else {
            datetime = "";
        }

        return datetime;
    }

    /**
     * 获取完整的日期时间
     *
     * @param datetime
     * @return
     */
    public static String getDateAndFullTime(String datetime) {
        // Returns the input as it is; only null maps to an empty string.
        if (datetime != null && datetime.length() > 0) {
            return datetime;
        } else {
            datetime = "";
        }

        return datetime;
    }

    /**
     * @param publishTime yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatPublishTime(String publishTime) {
        Long currentTime = 0L;
        Long createdTime = 0L;
        try {
            // If parsing fails, both times stay 0, so the interval is 0 and the result falls into
            // the seconds branch.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            createdTime = simpleDateFormat.parse(publishTime).getTime();
            currentTime = Calendar.getInstance(Locale.CHINA).getTime().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Elapsed whole seconds; a publish time in the future gives a negative value, which also
        // takes the first branch.
        Long publishInterval = (currentTime - createdTime) / 1000;

        // Each branch appends its own fixed suffix after the count. Example: 7300 s gives 7300/60
        // = 121, which is not under 60, so 121/60 = 2 is shown in the hours branch.
        if (publishInterval < 60) {
            return publishInterval + "\u79d2\u524d";
        } else if ((publishInterval / 60) < 60) {
            return publishInterval / 60 + "\u5206\u949f\u524d";
        } else if ((publishInterval / 60 / 60) < 24) {
            return publishInterval / 60 / 60 + "\u5c0f\u65f6\u524d";
        } else {
            // Anything a day or older shows only the first ten characters, the date part.
            return publishTime.substring(0, 10);
        }
    }

    /**
     * 最大显示几个字， 后面显示 ……
     *
     * @param content
     * @param maxLength
     * @return
     */
    public static String limitLength(String content, int maxLength) {
        // Null content, or a maxLength of 1 or less, gives an empty string. Longer text is cut to
        // maxLength characters and two ellipsis characters are appended, e.g. "abcdef" with 4
        // gives "abcd……".
        if (content != null && maxLength > 1) {
            if (content.length() > maxLength) {
                content = content.substring(0, maxLength) + "\u2026\u2026";
            }
        } else {
            content = "";
        }

        return content;
    }

    /**
     * 解析图片数据
     *
     * @param pictures
     * @return
     */
    public static List<String> getPictureList(String pictures) {
        List<String> pictureList = new ArrayList<String>();
        if (pictures != null && pictures.length() > 0) {
            // Only one trailing comma is removed, so "a,b," yields a and b.
            if (pictures.endsWith(",")) {
                pictures = pictures.substring(0, pictures.length() - 1);
            }

            if (pictures != null && pictures.length() > 0) {
                if (pictures.contains(",")) {
                    String[] pictureArray = pictures.split(",");
                    // Arrays.asList returns a fixed-size list backed by the array, so unlike the
                    // single-item branch this result rejects add and remove.
                    pictureList = Arrays.asList(pictureArray);
                } else {
                    pictureList.add(pictures);
                }
            }
        }

        return pictureList;
    }

    /**
     * 格式化订单号
     *
     * @param orderNo
     * @return
     */
    public static String getOrderNo(String orderNo) {

        if (orderNo != null) {
            // Zero-pads to eight digits behind "TH", e.g. "12345" becomes "TH00012345"; other
            // lengths and null are returned unchanged.
            switch (orderNo.length()) {
                case 5:
                    orderNo = "TH000" + orderNo;
                    break;

                case 6:
                    orderNo = "TH00" + orderNo;
                    break;

                case 7:
                    orderNo = "TH0" + orderNo;
                    break;

                case 8:
                    orderNo = "TH" + orderNo;
                    break;
            }
        }


        return orderNo;
    }

    /**
     * 格式化身份证号码， *号代替 匹配4-17不包含
     *
     * @param idCardNo
     * @return
     */
    public static String formatIdCardNo(String idCardNo) {
        if (idCardNo != null && idCardNo.length() == 18) {
            // Puts 13 asterisks in place of the text at indexes 3 to 15, leaving the first three
            // and last two characters visible; only 18-character input is changed.
            String comp = idCardNo.replace(idCardNo.substring(3, 16), "*************");
            return comp;
        } else {
            return idCardNo;
        }
    }

    /**
     * 格式化信用卡号，长度为16或19时把第7到第10位替换成 ****，否则原样返回
     *
     * @param cardNo
     * @return
     */
    public static String formatCardNo(String cardNo) {
        if (cardNo != null && (cardNo.length() == 16 || cardNo.length() == 19)) {
            // Takes the characters at indexes 6 to 9 (the seventh to tenth) and replaces that text
            // with four asterisks; lengths other than 16 or 19 pass through unchanged.
            String temp = cardNo.substring(6, 10);
            String comp = cardNo.replace(temp, "****");
            return comp;
        } else {
            if (cardNo != null) {
                int lenght = cardNo.length();
            }

            return cardNo;
        }
    }


    /**
     * 隐藏手机号码，第4到第7位显示为****
     *
     * @param phone
     * @return
     */
    public static String hidePhoneNo(String phone) {
        if (checkPhone(phone)) {
            StringBuilder builder = new StringBuilder(phone);
            // checkPhone has already ensured 11 digits starting with 1, so indexes 3 to 6 exist,
            // e.g. 13812345678 becomes 138****5678.
            builder.replace(3, 7, "****");
            phone = builder.toString();
        }

        return phone;
    }

    /**
     * 判断字符串是否同时包含字母和数字
     *
     * @param word
     * @return
     */
    public static boolean isContansNumAndLetter(String word) {
        if (word == null) {
            return false;
        }
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        Character c;
        // Only ASCII digits and letters count, and the method returns as soon as both kinds have
        // been seen.
        for (int i = 0; i < word.length(); i++) {
            c = word.charAt(i);
            if (c >= '0' && c <= '9') {
                isDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                isLetter = true;
            }
            if (isLetter && isDigit) {
                return true;
            }
        }
        return false;
    }

    /**
     * 验证手机号 正则
     */
    public static boolean checkPhone(String phone) {

        // Requires exactly 11 digits with a leading 1, so separators or a country code make it
        // fail.
        if (TextUtils.isEmpty(phone) || !phone.matches("[1]\\d{10}")) {
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱
     *
     * @param strEmail
     * @return
     */
    public static boolean isEmail(String strEmail) {
        // The local part allows letters, digits, underscore, hyphen and dot. The domain is either
        // a bracketed dotted-number prefix or dot-terminated labels, followed by a 2–4 letter or
        // 1–3 digit final part.
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();

    }

    /**
     * 格式化比例
     *
     * @param percent value 小于1
     * @return
     */
    public static String formatPresent(float percent) {
        try {
            // The percent pattern multiplies by 100, e.g. 0.1234f gives "12.34%".
            NumberFormat fmt = new DecimalFormat("0.00%");
            return fmt.format(percent);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是不是整型
     *
     * @param filddValues
     * @return true 是
     */
    public static boolean isDigit(String filddValues) {
        // Matches non-empty runs of ASCII digits only, with no sign, so "-1" and "" are false.
        return filddValues.matches("[0-9]+");
    }

    /**
     * 是否在数组中 ，使用 Array .List(array).contains()
     *
     * @param strArray
     * @param values
     * @return
     */

    public static boolean useList(String[] strArray, String values) {
        // Uses equals for the lookup, so a null values argument matches a null element.
        List<String> strList = Arrays.asList(strArray);
        if (strList.contains(values)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是不是换购订单，是返回true，不是返回false
     *
     * @param orderId
     * @return
     */
    public static boolean isBatchOrder(String orderId) {
        // Null, and ids starting with any of the three fixed prefixes, give false; every other id,
        // including an empty string, gives true.
        if (orderId != null) {
            if (orderId.startsWith("TH")) {
                return false;
            } else if (orderId.startsWith("TuhuTest")) {
                return false;
            } else if (orderId.startsWith("HB")) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the framework's internal status_bar_height resource id by reflection; any
            // failure is printed and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            int y = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
            result = context.getResources().getDimensionPixelSize(y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * @param time yyyy mm dd 格式
     * @return 转化为天
     */
    public static int parseToDay(String time) {
        int total = -1;
        // Returns -1 for empty input or input with no '-'; otherwise it expects year-month-day,
        // with an optional time after a space in the third part.
        if (TextUtils.isEmpty(time)) return total;
        //获取calendar对象实例
        Calendar calendar = Calendar.getInstance();
        if (time.contains("-")) {
            String[] split = time.split("-");
            // Non-numeric parts, or fewer than three parts, throw here and are not caught.
            int year = Integer.valueOf(split[0].trim());
            int month = Integer.valueOf(split[1].trim());
            int day = Integer.valueOf(split[2].split(" ")[0].trim());
            //按每年365天、每月30天粗略计算相差天数
            int days = 0;
            // Rough count of 365-day years and 30-day months: day 31 of month 1 against day 1 of
            // month 3 in the current year gives (3-1)*30 + (1-31) = 30.
            days += (calendar.get(Calendar.YEAR) - year) * 365;
            days += (calendar.get(Calendar.MONTH) + 1 - month) * 30;
            days += calendar.get(Calendar.DAY_OF_MONTH) - day;
            total = days;
        }
        return total;
    }


    /**
     * @param time yyyy mm dd 格式
     * @return 转化为月数
     */
    public static int getTotalMonth(String time) {
        if (TextUtils.isEmpty(time)) return -1;
        //获取calendar对象实例
        Calendar calendar = Calendar.getInstance();
        if (time.contains("-")) {
            String[] split = time.split("-");
            int year = Integer.valueOf(split[0].trim());
            int month = Integer.valueOf(split[1].trim());

            int months = 0;
            // Counts whole calendar months and ignores days; Calendar.MONTH is zero-based, hence
            // the +1. Example: month 11 of last year against month 2 now gives 12 + (2-11) = 3.
            months += (calendar.get(Calendar.YEAR) - year) * 12;
            months += (calendar.get(Calendar.MONTH) + 1 - month);

            return months;
        }
        return -1;
    }


    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        // Text before the first escape lands at index 0, which the loop skips. Each later piece is
        // parsed whole as hex, so any text between escapes must itself be hex or parseInt throws
        // NumberFormatException.
        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);

            // 追加成string
            string.append((char) data);
        }

        return string.toString();
    }

    public static String unicodeDecode(String string) {

        // Only well-formed four-hex-digit escapes are replaced and the surrounding text is kept,
        // e.g. a, the escape with hex 0041, then b gives "aAb".
        Matcher matcher = reUnicode.matcher(string);

        StringBuffer sb = new StringBuffer(string.length());

        while (matcher.find()) {

            String ch = String.valueOf((char) Integer.parseInt(matcher.group(1), 16));

            // quoteReplacement stops a decoded backslash or dollar sign from being read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(ch));
        }

        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * 全角转半角
     *
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, which is mapped to an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 65281–65374 are the full-width forms of ASCII 33–126; subtracting 65248 maps each
            // one to its ASCII twin, e.g. 65313 becomes 65 ('A').
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 过滤特殊字符串
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        /** 把所有空格全部去掉 */
        str = str.replaceAll(" ", "");
        str = str.replaceAll(" ", "");
        /** 把中文冒号设为英文式: */
        str = str.replaceAll("\uff1a", ":");
        str = str.replaceAll("\uff1a", "\uff1a");
        /** 把中文中括号设为英文式[] */
        str = str.replaceAll("\u3010", "[");
        str = str.replaceAll("\u3011", "]");
        /** 把中文感叹号设为英文式! */
        str = str.replaceAll("\uff01", "!");

        // Characters in this class are deleted outright rather than converted, and the result is
        // then trimmed.
        String regEx = "[\u300e\u300f]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

}
