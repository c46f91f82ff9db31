/*
 * Static helpers that turn raw strings and numbers into display text (prices with a ¥ sign, dates,
 * counts, masked card and phone numbers) and that validate input such as phones, emails and
 * passwords. Most price helpers end in formatPrice(Double), which sets the two-decimal pattern and
 * the ¥ sign. The variants without the mark strip that sign from its output. The only shared field
 * is the precompiled escape pattern that unicodeDecode uses, and hidePhoneNo relies on checkPhone
 * to decide whether to mask a number.
 */
package com.dortemex.android.lib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class StringUtil {

    /**
     * 保持两位小数点
     *
     * @param str
     * @return
     */
    public static String keepTwoDecimals(String str) {
        // Null or empty input yields "0.00" without parsing.
        if (TextUtils.isEmpty(str)) {
            return "0.00";
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        try {
            // Every ¥ is removed, not only a leading one, before parsing; "¥12.5" becomes "12.50"
            // through "#0.00", which keeps at least one integer digit.
            if (str.startsWith("¥")) {
                str = str.replace("¥", "");
            }
            return df.format(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }

    }

    /**
     * Input is in fen, hundredths of a yuan: 1999.0 becomes 19.99 and then "¥19.99".
     */
    public static String formatPriceByFen(Double price){
        return formatPrice(price / 100);
    }

    /**
     * "#.##" drops trailing zeros and the point: 12.50 gives "12.5", 12.0 gives "12", 3.456 gives
     * "3.46".
     */
    public static String formatPriceWithZero(double price) {
        try {
            DecimalFormat fmt = new DecimalFormat("#.##");
            return fmt.format(price);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Null and zero both map to "¥0.00"; any other value gets two decimals after the ¥, so 5.0
     * gives "¥5.00".
     */
    public static String formatPrice(Double price) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (price == null || price == 0) {
            return "¥0.00";
        } else {
            return "¥" + format.format(price);
        }
    }

    public static String formatPrice(String price) {
        // The literal text "null" is treated like an empty value.
        if(TextUtils.isEmpty(price) || "null".equals(price)){
            return "¥0.00";
        }
        try {
            // Stripping the ¥ lets "¥8" parse as 8, and the ¥ is added back to give "¥8.00"; both
            // branches end in formatPrice(Double).
            if (price.startsWith("¥")) {
                price = price.replace("¥", "");
                return formatPrice(Double.parseDouble(price));
            }
            return formatPrice(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "¥0.00";
        }
    }

    public static String formatPriceWithoutMark(String price) {
        if(TextUtils.isEmpty(price) || "null".equals(price)){
            return "0.00";
        }
        try {
            if (price.startsWith("¥")) {
                // Prefixed input goes through formatPrice(String), which catches its own parse
                // failures and returns "¥0.00", so bad input here still ends as "0.00".
                return formatPrice(price).replace("¥", "");
            }
            return formatPrice(Double.parseDouble(price)).replace("¥", "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * The primitive is boxed into formatPrice(Double); zero comes back as "0.00" once the ¥ is
     * removed.
     */
    public static String formatPriceWithoutMark(double price) {
        try {
            return formatPrice(price).replace("¥", "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * Null or zero gives "0.00"; any other value gets two decimals, so 1.5 gives "1.50".
     */
    public static String formatDistance(Double distance) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (distance == null || distance == 0) {
            return "0.00";
        } else {

            return format.format(distance) + "";
        }
    }

    /**
     * Same rule as formatDistance: null or zero gives "0.00", and 4.8 gives "4.80".
     */
    public static String formatRatting(Double distance) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (distance == null || distance == 0) {
            return "0.00";
        } else {

            return format.format(distance) + "";
        }
    }

    public static String formatMinBySecond(int second) {
        String minStr;
        String secStr;
        // Minutes are not wrapped at 60, so 3725 seconds gives "62:05", and 125 seconds gives
        // "02:05".
        int min = second / 60;
        if (min >= 0 && min < 10) {
            minStr = "0" + min;
        } else {
            minStr = String.valueOf(min);
        }
        int sec = second % 60;
        if (sec >= 0 && sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = String.valueOf(sec);
        }
        return minStr + ":" + secStr;
    }

    /**
     * 获取日期
     *
     * @param strDate 格式:yyyy-MM-dd HH:mm:ss.SSS
     * @return yyyy-MM-dd
     */
    public static String getDate(String strDate) {
        if (strDate == null || strDate.length() <= 0) {
            return "";
        }
        String rets = "";
        // Keeps the first ten characters, the yyyy-MM-dd part; shorter text is returned as it is.
        if (strDate.length() >= 10) {
            rets = strDate.substring(0, 10);
        } else {
            rets = strDate;
        }
        return rets;
    }

    /**
     * 获取日期时间
     *
     * @param strDateTime 格式:yyyy-MM-dd HH:mm:ss.SSS
     * @return yyyy-MM-dd HH:mm
     */
    public static String getDateAndTime(String strDateTime) {
        // Input shorter than 16 characters yields an empty string rather than a partial value.
        if (strDateTime != null && strDateTime.length() >= 16) {
            String rets = strDateTime.substring(0, 16);
            return rets;
        }
        return "";
    }

    /**
     * Returns the input unchanged; only null or empty input becomes "".
     */
    public static String getDateAndFullTime(String strDateTime) {
        if (strDateTime != null && strDateTime.length() > 0) {
            return strDateTime;
        }
        return "";
    }

    /**
     * 计算消息的发送间隔
     *
     * @param publishTime
     * @return
     */
    public static String formatPublishTime(String publishTime) {
        Date publicDate = null;
        Long mPublishTime = 0L;
        Long ret = 0L;
        try {
            // The pattern has no milliseconds part; parse reads from the start of the text, so
            // anything after the seconds is ignored.
            publicDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(publishTime);

            // Current epoch milliseconds; the locale does not change this instant.
            ret = Calendar.getInstance(Locale.CHINA).getTime().getTime();
            mPublishTime = publicDate.getTime();
        } catch (ParseException e) {
            // If parsing fails, both times stay 0, so the difference is 0 and the result is "0秒前".
            e.printStackTrace();
        }
        //将插入时间与当前时间的毫秒值联系起来
        Long seconds = (ret - mPublishTime) / 1000;
        // Buckets the elapsed seconds: 45 gives "45秒前", 90 gives "1分钟前" and 7200 gives "2小时前". A
        // day or more falls back to the first ten characters of the input, its date.
        if (seconds < 60)
            return seconds + "秒前";
        else if (seconds / 60 < 60)
            return seconds / 60 + "分钟前";
        else if (seconds / 60 / 60 < 24) {
            return seconds / 60 / 60 + "小时前";
        } else return publishTime.substring(0, 10);
    }


    /**
     * 限制字符串的长度
     *
     * @param str
     * @param size
     * @return
     */
    public static String limitLength(String str, int size) {
        // Null text, or a size of 0 or 1, yields "".
        if (str == null || size <= 1) {
            return "";
        }
        // Text longer than size keeps its first size characters plus "……", so "abcdef" with size 3
        // gives "abc……".
        if (str.length() > size) {
            String ret = str.substring(0, size) + "……";
            return ret;
        } else {
            return str;
        }
    }

    public static List<String> getPictureList(String strPictures) {
        List<String> pictureList = new ArrayList<String>();
        if (strPictures == null || strPictures.length() <= 0) return pictureList;

        // Only one trailing comma is removed, so "a,b," becomes "a,b".
        if (strPictures.endsWith(",")) {
            strPictures = strPictures.substring(0, strPictures.length() - 1);
        }
        // Covers input that was a lone ",", which is empty once the comma is trimmed.
        if (strPictures == null || strPictures.length() <= 0) return pictureList;

        if (strPictures.contains(",")) {
            // Arrays.asList returns a fixed-size list, so callers can't add to this result; the
            // single-item branch returns a growable ArrayList.
            pictureList = Arrays.asList(strPictures.split(","));
        } else {
            pictureList.add(strPictures);
        }
        return pictureList;
    }

    public static String getOrderNo(String strOrderNo) {
        if (strOrderNo != null) {
            // Lengths 5 to 8 are zero-padded to eight characters after the "TH" prefix, so "12345"
            // gives "TH00012345". Other lengths are returned unchanged.
            switch (strOrderNo.length()) {
                case 5:
                    strOrderNo = "TH000" + strOrderNo;
                    break;
                case 6:
                    strOrderNo = "TH00" + strOrderNo;
                    break;
                case 7:
                    strOrderNo = "TH0" + strOrderNo;
                    break;
                case 8:
                    strOrderNo = "TH" + strOrderNo;
                    break;
                default:
                    break;
            }
            return strOrderNo;
        }

        // Null input gives null.
        return null;
    }


    /**
     * 18位身份证号中间部分用*遮盖
     *
     * @param text 身份证号
     * @return 遮盖后的身份证号，不是18位时原样返回
     */
    public static String formatIdCardNo(String text) {
        if (text != null && text.length() == 18) {
            // The 13 characters at indexes 3 to 15 are found by value and replaced, so the first
            // three and last two characters stay visible.
            String rets = text.replace(text.substring(3, 16), "*************");
            return rets;
        }
        return text;
    }

    public static String formatCardNo(String text) {
        // For 16- or 19-character numbers, the characters at indexes 6 to 9 become "****".
        if (text != null && (text.length() == 16 || text.length() == 19)) {
            String rets = new StringBuilder(text).replace(6, 10, "****").toString();
            return rets;
        }
        if (text != null && text.length() >= 4 && text.length() <= 6) {


        }

        // Other lengths, and null, come back unchanged.
        return text;
    }

    public static String hidePhoneNo(String phoneNo) {
        String ret = phoneNo;
        // Masks only a number that passes checkPhone, so "13812345678" becomes "138****5678"; any
        // other input is returned as passed.
        if (checkPhone(phoneNo)) {
            StringBuilder sb = new StringBuilder(phoneNo);
            sb.replace(3, 7, "****");
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * 是否同时包含数字和字母
     *
     * @param str
     * @return
     */
    public static boolean isContansNumAndLetter(String str) {
        if (str == null) {
            return false;
        }

        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            Character character = str.charAt(i);

            // Codes 48–57 are the ASCII digits, and the else branch tests 97–122 and 65–90, the
            // ASCII lowercase and uppercase letters. Other characters, full-width ones included,
            // count as neither.
            if (character >= 48 && character <= 57) {   //判断是否为数字
                isDigit = true;
            } else if ((character >= 97 && character <= 122) || (character >= 65 && character <= 90)) {
                isLetter = true;
            }

            // Returns as soon as both kinds have been seen.
            if (isLetter && isDigit) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验手机
     */
    public static boolean checkPhone(String phone) {
        // Eleven ASCII digits starting with 1; matches() requires the whole string to fit.
        return !TextUtils.isEmpty(phone) && phone.matches("[1]\\d{10}");
    }

    /**
     * 校验手机
     */
    @SuppressWarnings("static-access")
    public static boolean checkPhone(String country, String phone) {
        // "+86" uses the same rule as checkPhone(String). "+852" and "+853" only check for exactly
        // 8 characters of any kind, and any other country code gives false.
        if ("+86".equals(country)) {
            return !TextUtils.isEmpty(phone) && phone.matches("[1]\\d{10}");
        } else if ("+852".equals(country)) {
            return phone != null && phone.length() == 8;
        } else if ("+853".equals(country)) {
            return phone != null && phone.length() == 8;
        }
        return false;
    }

    /**
     * form 123xxxx0355 to 123 xxxx 0355
     *
     * @param strNumber - 电话号码
     * @return 带空隔的电话号码
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public static String showPhoneString(String strNumber) {

        // Empty input shows "--"; numbers that are not exactly 11 characters, or that start with
        // "+", are returned unchanged.
        if (TextUtils.isEmpty(strNumber)) {
            return "--";
        } else if (strNumber.length() != 11 || strNumber.startsWith("+")) {
            return strNumber;
        }

        if (strNumber.startsWith("+")) {
            strNumber = strNumber.replace("+", "");
        }
        // Splits the number 3-4-4, so "13812345678" gives "138 1234 5678".
        String startPhone = strNumber.substring(0, 3);
        String centerPhone = strNumber.substring(3, 7);
        String lastPhone = strNumber.substring(7, 11);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(startPhone);
        stringBuilder.append(" ");
        stringBuilder.append(centerPhone);
        stringBuilder.append(" ");
        stringBuilder.append(lastPhone);

        String phone = stringBuilder.toString();

        // Numbers beginning with 852 or 853 get a leading "+", so "85212345678" gives "+852 1234
        // 5678".
        if (strNumber.startsWith("852") || strNumber.startsWith("853")) {
            phone = "+" + phone;
        }
        return phone;
    }

    public static boolean isEmail(String strEmail) {
        // The local part is letters, digits, "_", "-" or ".". The domain is either dot-separated
        // labels or a bracketed dotted numeric prefix. It ends in a 2–4 letter suffix or 1–3
        // digits, with an optional "]".
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
                + "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * 验证密码长度在6-18位，同时包含有数字英文的正则表达式
     *
     * @param strPassword
     * @return boolean
     */
    public static boolean isVaildPassword(String strPassword) {
        // The two lookaheads reject all-digit and all-letter strings, so "abc123" passes and
        // "abcdef" fails; only 6 to 18 ASCII letters and digits are allowed.
        String pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(strPassword);
        return m.matches();
    }

    public static String formatPresent(float source) {
        try {
            // The percent pattern multiplies by 100, so 0.1234f gives "12.34%".
            DecimalFormat fmt = new DecimalFormat("0.00%");
            return fmt.format(source);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否为 数字
     *
     * @param character
     * @return
     */
    public static boolean isDigit(String character) {
        // Requires at least one character, all of them ASCII digits, so an empty string gives
        // false.
        return character.matches("[0-9]{1,}");
    }

    /**
     * 是否包含中文字符
     *
     * @param chineseString
     * @return
     */
    public static boolean isContainChinese(String chineseString) {
        // find() succeeds on the first character anywhere in the text that falls in U+4E00–U+9FA5.
        String regType = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regType);
        Matcher matcher = pattern.matcher(chineseString);
        boolean flag = matcher.find();
        return flag;
    }

    /**
     * 格式化数字
     *
     * @param number
     * @return
     */
    public static String formatNum(double number) {
        // Whole values drop the ".0", so 3.0 gives "3" while 3.5 stays "3.5".
        int temp = (int) number;
        if (number - temp == 0) return String.valueOf(temp);
        return String.valueOf(number);
    }


    public static boolean useList(String[] arr, String targetValue) {
        // Compares with equals against a list view of the array.
        return Arrays.asList(arr).contains(targetValue);
    }

    public static boolean isBatchOrder(String strOrderNo) {
        if (strOrderNo != null) {
            // Any non-null number without one of these three prefixes counts as a batch order;
            // null does not.
            if (strOrderNo.startsWith("TH")) {
                return false;
            } else if (strOrderNo.startsWith("TuHuTest")) {
                return false;
            } else if (strOrderNo.startsWith("HB")) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int sbar = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal R$dimen class
            // by reflection, then resolves it to pixels.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // Any failure in the lookup leaves the result at 0.
            e.printStackTrace();
        }
        return sbar;
    }

    public static int parseToDay(String enquiryDate) {
        if (TextUtils.isEmpty(enquiryDate)) {
            return -1;
        }
        Calendar instance = Calendar.getInstance();
        int enquiryDays = -1;
        // Estimates elapsed days using 365-day years and 30-day months, so a month difference of 2
        // plus a day difference of 5 gives 65. Text without "-" gives -1, and a dashed date with
        // fewer than three parts or non-numeric fields throws.
        if (enquiryDate.contains("-")) {
            String[] dateSplit = enquiryDate.split("-");
            int enquiryYear = Integer.valueOf(dateSplit[0].trim());
            int enquiryMonth = Integer.valueOf(dateSplit[1].trim());
            // Anything after a space in the day field, such as a time, is ignored.
            String[] enquiryYears = dateSplit[2].split(" ");
            int enquiryDay = Integer.valueOf(enquiryYears[0].trim());
            int nowYear = instance.get(Calendar.YEAR);
            int nowMonth = instance.get(Calendar.MONTH) + 1;
            int nowDay = instance.get(Calendar.DATE);
            enquiryDays = (nowYear - enquiryYear) * 365 + (nowMonth - enquiryMonth) * 30 + (nowDay - enquiryDay);
        }
        return enquiryDays;
    }

    public static int getTotalMonth(String enquiryDate) {
        if (TextUtils.isEmpty(enquiryDate)) {
            return -1;
        }
        Calendar instance = Calendar.getInstance();
        int enquiryMonths;
        if (enquiryDate.contains("-")) {
            String[] dateSplit = enquiryDate.split("-");
            int enquiryYear = Integer.valueOf(dateSplit[0].trim());
            int enquiryMonth = Integer.valueOf(dateSplit[1].trim());
            int nowYear = instance.get(Calendar.YEAR);
            int nowMonth = instance.get(Calendar.MONTH) + 1;
            // Counts whole months from the year and month fields alone, so one year later but two
            // months earlier in the year gives 12 - 2 = 10.
            enquiryMonths = (nowYear - enquiryYear) * 12 + (nowMonth - enquiryMonth);
        } else {
            enquiryMonths = -1;
        }

        return enquiryMonths;
    }


    public static String unicode2String(String unicodeStr) {
        StringBuffer sb = new StringBuffer();
        String str[] = unicodeStr.split("\\\\u");
        for (int i = 1; i < str.length; i++) {
            sb.append((char) Integer.parseInt(str[i], 16));
        }
        return sb.toString();
    }

    // 正则表达式类
    final static Pattern reUnicode = Pattern.compile("\\\\u([0-9a-fA-F]{4})");


    public static String unicodeDecode(String s) {
        // 正则的Matcher
        Matcher m = reUnicode.matcher(s);
        // 返回字符串缓冲, 小数估计容量
        StringBuffer sb = new StringBuffer(s.length());
        // 遍历
        while (m.find()) {
            // 添加字符
            m.appendReplacement(sb, Matcher.quoteReplacement(Character.toString((char) Integer.parseInt(m.group(1), 16))));
        }
        // 添加末尾的字符
        m.appendTail(sb);
        // 返回字符串
        return sb.toString();
    }

    /**
     * 转半角的函数(DBC case)
     * <p>
     * 全角空格为12288，半角空格为32
     * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     * 半角空格的值，在ASCII中为32(Decimal)
     * 全角空格为12288。而其他字符对半角(33-126)和全角(65281-65374)的对应关系是：均相差65248，但是对全角空格除外
     *
     * @param input 任意字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // Works on a copied char array, so the input string itself is untouched.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Both bounds are exclusive, so 65281–65374 map onto 33–126; full-width "Ａ" (65313)
            // becomes "A" (65).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 去除特殊字符或将所有中文标号替换为英文标号
     *
     * @param str
     * @return
     */
    public static String StringFilter(String str) throws PatternSyntaxException {


        str = str.replaceAll(" ", "");  //&nbsp;

        str = str.replaceAll(" ", "");  //&#160;

        //中文：
        str = str.replaceAll("：", ":");    //&#65306;

        //英文：
        str = str.replaceAll("：", "：");  //&#58;


        // Maps full-width brackets and the exclamation mark to ASCII ones; replaceAll takes a
        // regex, but these characters have no special meaning in one.
        str = str.replaceAll("【", "[");
        str = str.replaceAll("】", "]");
        str = str.replaceAll("！", "!");//&#65281;


        // Removes each corner bracket in the class, and trim then drops leading and trailing
        // whitespace.
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static String formatLatLng(double latlng) {
        // Keeps up to eight fraction digits and drops trailing zeros, so 121.5 gives "121.5".
        DecimalFormat fmt = new DecimalFormat("0.########");
        return fmt.format(latlng);
    }

    /**
     * jsonObject获取数据是,如果没有值返回null
     *
     * @return
     */
    public static String jsonObjectOptString(JSONObject json, String key) {
        String tring = null;

        if (json != null) {
            // Null is returned both for a missing key and for an explicit JSON null; other values
            // come back in optString's string form.
            if (!json.isNull(key)) {
                tring = json.optString(key);
            }
        }

        return tring;
    }

    /**
     * 兼容的转换HTML为富文本
     * Return an HTML represented Spanned object
     *
     * @param html html对应的是String 类
     * @return 富文本对应的是 Spanned类
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Spanned fromHtml(String html) {
        Spanned result;

        // API 24 and later need the mode flag, and FROM_HTML_MODE_LEGACY matches what the older
        // one-argument call does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * 格式化数字
     *
     * @param strNum
     * @return
     */
    public static String formatNumDisplay(String strNum) {


        try {

            StringBuilder builder = new StringBuilder();
            BigDecimal k = new BigDecimal("1000"); //千
            BigDecimal w = new BigDecimal("10000");

            BigDecimal y = new BigDecimal("100000000");//亿

            BigDecimal src = new BigDecimal(strNum);
            String strUnit = "";
            String strDst = "";

            // Below 10,000 the number is printed as BigDecimal text. From 10,000 up to 100,000,000
            // it is shown in 万, and from there on in 亿, rounded half-up to two places: "123456"
            // gives "12.35万" and "250000000" gives "2.50亿".
            if (src.compareTo(w) < 0) {
                builder.append(src.toString());
            } else if ((src.compareTo(w) == 0) || ((src.compareTo(w) > 0) && (src.compareTo(y) < 0))) {//万
                strDst = src.divide(w).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                strUnit = "万";


            } else if ((src.compareTo(y) == 0) || (src.compareTo(y) > 0)) {
                strDst = src.divide(y).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                strUnit = "亿";
            }

            if (!"".equals(strDst)) {
                builder.append(strDst);
                builder.append(strUnit);
            }

            if (builder.length() == 0) {
                return strNum;
            } else {
                return builder.toString();
            }

        } catch (Exception e) {
            // Text that BigDecimal can't parse is returned as passed.
            e.printStackTrace();
            return strNum;
        }

    }

    /**
     * 每隔3个数位加","
     *
     * @param strNum
     * @return
     */
    public static String formatPriceWithSplit(String strNum) {
        try {
            BigDecimal src = new BigDecimal(strNum);
            // Groups by thousands with two decimals, so "1234567.891" gives "1,234,567.89";
            // unparseable text is returned unchanged.
            DecimalFormat df = new DecimalFormat("#,##0.00");
            return df.format(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strNum;
    }

    /**
     * 是否为 港澳手机号码
     *
     * @param phone
     * @return
     */
    public static boolean isHKOrMCPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            // Checks for eleven characters beginning with 852 or 853; the rest is not checked to
            // be digits.
            return false;
        } else return phone.length() == 11 && (phone.startsWith("852") || phone.startsWith("853"));

    }

    /**
     * "13812345678" --> "138 1234 5678"
     *
     * @param phone
     * @return
     */
    public static String formatPhoneNoShow(String phone) {
        // Other lengths, and null, are returned unchanged.
        if (phone != null && phone.length() == 11) {
            return phone.substring(0,3) + " " +phone.substring(3,7) +" "+phone.substring(7);
        }
        return phone;
    }
}
