// Stands in for com.landicorp.uns.result of the Landi UNS library (result codes).
package com.landicorp.uns;

public class result {
    public static final int SUCCESS_UNS_FILE = 0;
    public static final int ERROR_NOT_UNS_FILE = -1;
    public static final int ERROR_CRC = -2;
    public static final int ERROR_ENTRY = -3;
}
