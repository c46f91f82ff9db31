package com.dortemex.mpos.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes the terminalInfo parameter of the cashier's address: the TerminalInfo as url-encoded JSON.
 */
public class WLTerminalInfoUtil {

    public static String createTerminalInfo(String platform, String support, String appVersion, String versionCode, String systemVersion) {
        String json = new Gson().toJson(new TerminalInfo(platform, support, appVersion, versionCode, systemVersion), TerminalInfo.class);
        try {
            return URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return json;
        }
    }
}
