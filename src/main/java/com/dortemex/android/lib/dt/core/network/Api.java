package com.dortemex.android.lib.dt.core.network;

/**
 * Host of the DT report server. Dt.init sets it before any report api class reads it.
 */
public class Api {

    public static String HOST = "https://dt-gateway.example";

    public static void initApi(boolean work) {
        if (work) {
            HOST = "https://dt-gateway.test.example";//测试环境
        } else {
            HOST = "https://dt-gateway.example";//发布环境
        }
    }
}
