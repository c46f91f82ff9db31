/*
 * Keeps reader info, merchant, terminal, user and running totals in one private SharedPreferences
 * file, reached through a lazily created process-wide singleton. Objects are stored as fastjson
 * strings and parsed back on each read; other values are stored as given. Writes use apply, so a
 * following read sees the value at once while the disk write happens in the background.
 */
package com.norvedex.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * What the SDK keeps between trades: the chosen reader, what the reader said about itself, the
 * merchant and terminal of the last sign-in, the member, and the running totals of the day.
 */
public class AipSharedPreferences {
    private static final String NAME = "aip_preferences";
    /**
     * Created by the first getInstance call and reused afterwards; the context passed to later
     * calls is ignored.
     */
    private static AipSharedPreferences instance;
    private final SharedPreferences sp;

    private AipSharedPreferences(Context context) {
        // Uses the application context, so the long-lived instance does not keep the passed
        // activity or service alive.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AipSharedPreferences getInstance(Context context) {
        if (instance == null) instance = new AipSharedPreferences(context);
        return instance;
    }

    /**
     * null when the key was never written or has been cleared; every String getter passes that
     * null on.
     */
    private String get(String key) { return sp.getString(key, null); }

    private void put(String key, String value) { sp.edit().putString(key, value).apply(); }

    public AIPDeviceInfo getDeviceInfo() {
        String s = get("deviceInfo");
        // An unset key gives null rather than an empty object; a stored value is parsed into a new
        // object on each call.
        return s == null ? null : JSON.parseObject(s, AIPDeviceInfo.class);
    }

    public void setDeviceInfo(AIPDeviceInfo deviceInfo) { put("deviceInfo", JSON.toJSONString(deviceInfo)); }

    public MPosAIPDeviceInfo getMPosDeviceInfo() {
        String s = get("mposDeviceInfo");
        return s == null ? null : JSON.parseObject(s, MPosAIPDeviceInfo.class);
    }

    public void setMPosDeviceInfo(MPosAIPDeviceInfo info) { put("mposDeviceInfo", JSON.toJSONString(info)); }

    public String getMerchantId() { return get("merchantId"); }

    public void setMerchantId(String merchantId) { put("merchantId", merchantId); }

    public String getMerchantName() { return get("merchantName"); }

    public void setMerchantName(String merchantName) { put("merchantName", merchantName); }

    public String getTerminalId() { return get("terminalId"); }

    public void setTerminalId(String terminalId) { put("terminalId", terminalId); }

    public String getUserName() { return get("userName"); }

    public void setUserName(String userName) { put("userName", userName); }

    /** Line the receipt starts printing at. */
    public int getPageCount() { return sp.getInt("pageCount", 0); }

    public void setPageCount(int pageCount) { sp.edit().putInt("pageCount", pageCount).apply(); }

    /**
     * Amount and count are kept as strings; adding to them is left to the caller.
     */
    public String getAmount() { return get("amount"); }

    public void setAmount(String amount) { put("amount", amount); }

    public String getCount() { return get("count"); }

    public void setCount(String count) { put("count", count); }

    /**
     * Removes every key, reader and merchant entries included, not just the totals; the singleton
     * itself stays.
     */
    public void clearData() { sp.edit().clear().apply(); }
}
