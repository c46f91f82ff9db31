/*
 * Builds display strings for shop screens: free-shipping tip lines with inline <font> color
 * markup, capped stock counts, sales counts scaled to 万 or 亿 units, prices with the decimals
 * wrapped in <small>, per-character sized coupon text, and inquiry status labels. The methods are
 * independent static helpers. The one shared piece is AddonTipComparator, which both tip builders
 * use to sort the caller's list in place before joining it. formatNum serves getProductNum for
 * counts of 10000 and above.
 */
package com.lanrevik.renvara.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.lanrevik.renvara.model.AddOnTips;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HtmlStringUtil {

    /**
     * Orders tips ascending by getDisplayOrder: it returns 1 whenever o1's order is greater than
     * or equal to o2's, and -1 otherwise, so it never returns 0.
     */
    public static class AddonTipComparator implements Comparator<AddOnTips.AddOnTip> {

        @Override
        public int compare(AddOnTips.AddOnTip o1, AddOnTips.AddOnTip o2) {
            if (o1.getDisplayOrder() >= o2.getDisplayOrder()) {
                return 1;
            }else {
                return -1;
            }
        }
    }

    /**
     * 凑单包邮提示拼接
     */
    public static String getAddonTip(List<AddOnTips.AddOnTip> addOnTipList) {
        // Sorting changes the order of addOnTipList itself. User tips are taken as their plain
        // text, and every other entry becomes the pool name plus a red amount, e.g. pool "A" with
        // amount 5 gives "A<font color='#f03744'>差5元</font>包邮".
        StringBuilder str = new StringBuilder();
        //排序
        Collections.sort(addOnTipList, new AddonTipComparator());
        //默认包邮
        boolean allPost = true;
        for (AddOnTips.AddOnTip addOnTip : addOnTipList) {


            if(addOnTip.isUserTips()){
                str.append(addOnTip.getTips());
                str.append("，");
            }else {
                str.append(addOnTip.getPoolName());
                str.append("<font color='#f03744'>差" + addOnTip.getAmount() + "元</font>包邮");
                str.append("，");
            }
            //有凑单提示即不是包邮
            allPost = false;
        }


        // Every entry clears allPost, so it stays true only for an empty list, which therefore
        // yields "已包邮".
        if (allPost) {
          return "已包邮";
        } else {
            String strAddon = str.toString();
            // Drops the trailing full-width comma: entries "X" and "Y" give "X，Y".
            return strAddon.substring(0, strAddon.length() - 1);
        }

    }

    /**
     * 获取商品店铺的库存显示
     */
    public static String getSelfInvnetoryString(int inventory,int mainInventory){
        // Each count shows "暂无" for 0, the number itself up to 99 (negative values included) and
        // "99+" above that, e.g. (150, 0) gives "店铺  99+  |  区域  暂无".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("店铺  ");
        if (inventory == 0) {
            stringBuilder.append("暂无");
        } else if (inventory <= 99) {
            stringBuilder.append(inventory);
        } else {
            stringBuilder.append("99+");
        }
        stringBuilder.append("  |  ");

        stringBuilder.append("区域  ");
        if (mainInventory == 0) {
            stringBuilder.append("暂无");
        } else if (mainInventory <= 99) {
            stringBuilder.append(mainInventory);
        } else {
            stringBuilder.append("99+");
        }
        return stringBuilder.toString();
    }

    /**
     * Uses the same capping as the region half of getSelfInvnetoryString: 0 becomes "暂无", values
     * up to 99 appear as they are, and larger values become "99+".
     */
    public static String getFirstInvnetoryString(int mainInventory){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("区域  ");
        if (mainInventory == 0) {
            stringBuilder.append("暂无");
        } else if (mainInventory <= 99) {
            stringBuilder.append(mainInventory);
        } else {
            stringBuilder.append("99+");
        }
        return stringBuilder.toString();
    }

    /**
     * Shop-only counterpart of getFirstInvnetoryString, with the same 0 / up to 99 / 99+ rule.
     */
    public static String getOtherInvnetoryString(int inventory){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("店铺  ");
        if (inventory == 0) {
            stringBuilder.append("暂无");
        } else if (inventory <= 99) {
            stringBuilder.append(inventory);
        } else {
            stringBuilder.append("99+");
        }
        return stringBuilder.toString();
    }
    /**
     * 凑单提示拼接，红色部分高亮
     */
    public static String getAddonTips(List<AddOnTips.AddOnTip> addOnTipList) {
        // Unlike getAddonTip, the shipping state comes from each tip's isPost flag rather than
        // from whether tips exist, so a non-empty list in which every tip is post-free still
        // returns "已包邮".
        StringBuilder str = new StringBuilder();
        //排序
        Collections.sort(addOnTipList, new AddonTipComparator());
        //默认包邮
        boolean allPost = true;
        for (AddOnTips.AddOnTip addOnTip : addOnTipList) {

            String tip = addOnTip.getTips();
            String redTip = addOnTip.getRedTips();
            // When either the tip or its red part is empty, the tip text is appended as it is,
            // with no highlighting.
            if (TextUtils.isEmpty(tip)||TextUtils.isEmpty(redTip)) {
                str.append(tip + "，");
            } else {
                // Only the first occurrence of redTip is highlighted, e.g. tip "还差10元包邮" with
                // redTip "10元" becomes "还差<font color='#f03744'>10元</font>包邮". If redTip does not
                // occur, the whole tip is appended plain.
                int startIndex = tip.indexOf(redTip);

                if (startIndex >= 0) {
                    str.append(tip.substring(0, startIndex));
                    str.append("<font color='#f03744'>");
                    str.append(redTip);
                    str.append("</font>");
                }
                if (startIndex < 0) {
                    str.append(tip);
                } else if (startIndex <tip.length() ) {
                    // Appends the text that follows the highlighted part, which is empty when
                    // redTip ends the tip.
                    str.append(tip.substring(startIndex+ redTip.length(), tip.length()));
                }


                str.append("，");
            }

            //如果有凑邮条不是包邮
            //allPost 为true则为已包邮
            if (!addOnTip.isPost()) {
                allPost = false;
            }
        }

        if (allPost) {
            return "已包邮";
        } else {
            String addon = str.toString();
            // Removes the comma after the last tip. An empty list never reaches here, because
            // allPost stays true for it.
            return addon.substring(0, addon.length() - 1);
        }
    }


    /**
     * 优惠券金额
     */
    public static SpannableString getCouponValue(String couponValue,
                                                 int bigSize,
                                                 int smallSize) {
        // Null or empty input returns null rather than an empty span.
        if (TextUtils.isEmpty(couponValue)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(couponValue);
        // Each character gets its own AbsoluteSizeSpan in dip units (the true flag): digits get
        // bigSize and every other character gets smallSize, so "¥20" shows ¥ small and 2 and 0
        // large.
        for (int i = 0; i < couponValue.length(); i++) {
            if (Character.isDigit(couponValue.charAt(i))) { //是数字
                spannableString.setSpan(
                        new AbsoluteSizeSpan(bigSize, true),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else { //是字母和中文符号
                spannableString.setSpan(
                        new AbsoluteSizeSpan(smallSize, true),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 销量显示文字
     */
    public static String getProductNum(int productNum) {
        // A count of 0 shows "暂无销量". Counts from 10000 go through formatNum, e.g. 12345 gives
        // "销量1.2万". Smaller counts are shown unchanged after the tag.
        String tag = "销量";
        if (productNum == 0) {
            return "暂无销量";
        } else if (productNum >= 10000) {
            return tag + formatNum(String.valueOf(productNum));
        } else {
            return  tag + productNum;
        }
    }

    /**
     * 商品价格显示
     */
    public static String getFormatPrice(String price) {


        StringBuilder result = new StringBuilder();
        try {
            // The -1 limit keeps a trailing empty part, so "12." gives "12.<small></small>" and
            // "12.50" gives "12.<small>50</small>". Any parts after a second dot are dropped.
            String[] helpArray = price.split("\\.", -1);
            result.append(helpArray[0]).append(".").append("<small>").append(helpArray[1]).append("</small>");
        } catch (Exception e) {
            e.printStackTrace();
            return price;
        }
        return result.toString();

    }

    public static String formatNum(String productNum) {
        StringBuffer result = new StringBuffer();
        //单位千
        BigDecimal v1 = new BigDecimal("1000");
        //单位万
        BigDecimal v2 = new BigDecimal("10000");
        //单位亿
        BigDecimal v3 = new BigDecimal("100000000");

        String res = "";
        String unint = "";
        // The BigDecimal constructor throws NumberFormatException on non-numeric text, and nothing
        // in this method catches it.
        BigDecimal sourceNum = new BigDecimal(productNum);
        //小于一万的显示原始数据
        if (sourceNum.compareTo(v2) == -1 ) {
            // Values below 10000 are copied as they are, with no unit.
            unint="";
            result.append(sourceNum.toString());
            //小于一亿显示万为单位的数据
        }else if (sourceNum.compareTo(v2) == 0 && sourceNum.compareTo(v2) == 1 || sourceNum.compareTo(v3) == -1) {
            // Any value below 100000000 that the first branch did not catch lands here. The
            // division is exact and keeps all digits, e.g. 12345 gives "1.2345".
            res = sourceNum.divide(v2).toString();
            unint = "万";
        } else if (sourceNum.compareTo(v3) == 0 || sourceNum.compareTo(v3) == 1) {
            //其余为亿为单位的数据
            res = sourceNum.divide(v3).toString();
            // Values of 100000000 and above are expressed in 亿, e.g. 250000000 gives "2.5".
            unint = "亿";
        }
        if (!"".equals(res)) {
            //取精度后一位
            int i = res.indexOf(".");
            // A whole quotient is used as it is: 10000 divides to "1", giving "1万".
            if (i == -1) {
                result.append(res);
                result.append(unint);
            } else {
                //判断精度后一位是否为0，是0就去掉
                if (!res.substring(i + 1, i + 2).equals("0")) {
                    // Keeps one decimal by truncation, not rounding, so 1.29 gives "1.2". When the
                    // first decimal is 0 the fraction is dropped, so 1.05 gives "1".
                    result.append(res.substring(0, i + 2));
                    result.append(unint);
                } else {
                    result.append(res.substring(0, i));
                    result.append(unint);
                }

            }
        }
        if (result.length() == 0) {
            return "0";
        }

        return result.toString();
    }

    public static String getInquiryStatusName(int status){
        // Status 4 shares the label of status 0, and any code outside 0–5 yields a single space
        // rather than an empty string.
        String result = "待报价";
        switch (status) {
            case 0:   //待报价
                result = "待报价";
                break;
            case 1: //已报价
                result = "已报价";
                break;
            case 2: //已下单
                result = "已下单";
                break;
            case 3: //已关闭
                result = "已关闭";
                break;
            case 4:
                result = "待报价";
                break;
            case 5: //门店已要货
                result = "门店已要货";
                break;
            default:
                result = " ";
                break;

        }
        return result;
    }

    /**
     * 询价详情页面的状态
     */
    public static String getInquiryStatusNameForDetail(int status){
        // Matches getInquiryStatusName except that status 3 reads "询价已关闭".
        String result = "待报价";
        switch (status) {
            case 0:   //待报价
                result = "待报价";
                break;
            case 1: //已报价
                result = "已报价";
                break;
            case 2: //已下单
                result = "已下单";
                break;
            case 3: //已关闭
                result = "询价已关闭";
                break;
            case 4:
                result = "待报价";
                break;
            case 5: //门店已要货
                result = "门店已要货";
                break;
            default:
                result = " ";
                break;

        }
        return result;
    }
}
