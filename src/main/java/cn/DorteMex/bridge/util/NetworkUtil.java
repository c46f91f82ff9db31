package cn.DorteMex.bridge.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.DorteMex.bridge.jsbridge.entity.JSApiResEntity;
import cn.DorteMex.ew.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前网络状态，供 H5 getNetWorkStatus 使用
 */
public class NetworkUtil {

    /**
     * @return JSON：result 为 {"isConnected":bool,"networkType":"wifi|2g|3g|4g|5g|mobile|none"}
     */
    public static String getNetInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        String type = "none";
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
            if (active != null && active.isConnected()) {
                connected = true;
                type = active.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : mobileType(active.getSubtype());
            }
        } catch (Exception e) {
            return GsonUtil.GsonString(new JSApiResEntity(false, e.getMessage()));
        }
        info.put("isConnected", connected);
        info.put("networkType", type);
        return GsonUtil.GsonString(new JSApiResEntity(true, "", info));
    }

    private static String mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
