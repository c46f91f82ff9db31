/*
 * Holds three string constants that label barcode scan kinds.
 */
package com.dortemex.mpos.charge.scanner;

public class ScannerType {

    public static final String WX_SCAN = "WX_BARCODE";
    public static final String ALIPAY_SCAN = "ALIPAY_BARCODE";
    public static final String BESTPAY_SCAN = "BESTPAY_BARCODE";

}
