package com.dortemex.mpos.charge.pos.utils;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

import java.util.regex.Pattern;

/**
 * MPOS settings: the reader names by maker, the hosts, and the Allinpay member account that the
 * SDK's remote settings (GetConfigs) keep in WLSharedPreferencesMgr.
 */
public class MposConfig {

    public static boolean isDebug = false;

    public static final String APP_CHANNEL = "android";

    /**
     * Set by a Shangying sign-in: true once signed in, false when a sign-in fails.
     */
    public static boolean SY_HAS_LOGIN = false;

    /**
     * Cleared when the Shangying reader stops answering ("接收数据失败").
     */
    public static boolean isSYPayOK = true;

    //通联(Allinpay M35)刷卡器蓝牙名
    public static final Pattern pattern_tonglian = Pattern.compile("^(M35|TL|AIP)[-_]?[0-9A-Za-z-]*$");
    //商赢刷卡器蓝牙名
    public static final Pattern pattern_shangying = Pattern.compile("^SY[-_]?[0-9A-Za-z-]*$");
    //易pos刷卡器蓝牙名
    public static final Pattern pattern_yipos = Pattern.compile("^YI[-_]?[0-9A-Za-z-]*$");
    public static final Pattern pattern_yipos2 = Pattern.compile("^YPOS[-_]?[0-9A-Za-z-]*$");

    public static final String SHANGYING_HOST = "sy-pos.example";

    public static int getSYPort() {
        return 29400;
    }

    public static String getReceptionHost() {
        return PayInit.isIsOnline() ? "https://pos-gateway.example/reception/" : "https://pos-gateway-test.example/reception/";
    }

    public static String getShopUrl() {
        return PayInit.isIsOnline() ? "https://shop-gateway.example/" : "https://shop-gateway-test.example/";
    }

    public static String getMemberNo() {
        return WLSharedPreferencesMgr.getString("mpos_member_no", "");
    }

    public static String getMemberPwd() {
        return WLSharedPreferencesMgr.getString("mpos_member_pwd", "");
    }

    public static String getTradeOrin() {
        return WLSharedPreferencesMgr.getString("mpos_trade_orin", "");
    }

    public static String getTradeOrinKey() {
        return WLSharedPreferencesMgr.getString("mpos_trade_orin_key", "");
    }

    /**
     * 签购单地址: the sales slip of one trade, by its date and reference number.
     */
    public static String makeSalesSlipUrl(String transDate, String refNo) {
        return getReceptionHost() + "SalesSlip?transDate=" + transDate + "&refNo=" + refNo;
    }
}
