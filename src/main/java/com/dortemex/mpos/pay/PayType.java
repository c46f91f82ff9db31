/*
 * Payment result record: a channel name, an integer outcome code, and order and message strings
 * held in public fields, plus string constants naming payment channels and the three outcome
 * codes.
 */
package com.dortemex.mpos.pay;

public class PayType {

    /**
     * Starts as CODE_FAILURE, so an object built with the one-argument constructor reads as failed
     * until setCode or a direct write changes it.
     */
    public int code = CODE_FAILURE;
    public String name;
    public String orderNum;
    public String orderInfo;
    public String msg;
    public String des;

    //Paykochava
    public String stateCode;
    /**
     * stateCode and payInstructionId have no default, so they stay null unless set.
     */
    public String payInstructionId;

    /**
     * Success is positive while failure and cancel are negative, so among these three codes a
     * value above zero alone marks success.
     */
    public final static int CODE_SUCCESS = 1;
    public final static int CODE_FAILURE = -1;
    public final static int CODE_CANCEL = -2;

    //H20
    public static final String KPAY = "ACCOUNT_CARD";

    // 二维码扫码
    public static final String AL_SR = "ALIPAY_BARCODE";//支付宝被扫
    public static final String WX_SR = "WX_BARCODE";//微信被扫

    // 银联商务
    public static final String BYLPay = "VALBEDOR_WAP";//银联扫码 手机网页支付
    public static final String BYLPay2 = "UNION_APP";   //银联扫码 手机2.0APP支付
    public static final String BYLPay3 = "VALBEDOR_APP";   //银联扫码 手机3.0APP支付
    public static final String AilPay = "ALIPAY_APP"; //支付宝app支付
    public static final String AilPayInstalment = "ALIPAY_HUABEI";  //支付宝花呗分期
    public static final String WxPay = "WX_APP";  //微信App支付
    public static final String YiPay = "BESTPAY_APP";
    public static final String BEST_SR = "BESTPAY_BARCODE";//翼支付
    public static final String HMSPay = "HUAWEI_APP"; //华为支付
    public static final String MSEPay = "ENTPAY_APP"; //明思尔支付
    public static final String ALIPAY_APP_SHEBEI = "ALIPAY_APP_SHEBEI";//支付宝手机设备支付
    public static final String LIMITPAY = "LOAN_CREDIT";   //额度支付

    // 天际拓扑
    public static final String SY_SWIPE = "SY_POS";  //天际拓扑

    //sunmi
    public static final String DETAIL = "DETAIL";  //刷卡支付失败了，没有收到响应

    // 联动优势
    public static final String TL_SWIPE = "TL_POS";  //联动优势 刷卡

    // 易宝
    public static final String YI_SWIPE = "YI_POS";  //易宝 刷卡

    // paykoka
    public static final String CASHPAY = "CASHPAY";//现金支付

    /**
     * These eight constants hold their own names as their values.
     */
    public static final String HUAWEIPAY = "HUAWEIPAY";
    public static final String MIPAY = "MIPAY";
    public static final String SAMSUNGPAY = "SAMSUNGPAY";
    public static final String SMARTISANPAY = "SMARTISANPAY";
    public static final String VIVOPAY = "VIVOPAY";
    public static final String MEIZUPAI = "MEIZUPAI";
    public static final String ZTEPAY = "ZTEPAY";
    public static final String LEPAY = "LEPAY";


    public PayType(String name, int code){
        this.name = name;
        this.code = code;
    }

    public PayType(String name){
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
