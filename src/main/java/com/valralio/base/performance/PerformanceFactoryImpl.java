/*
 * Supplies the settings that the PerformanceEventListenerFactory base class asks for: a device id,
 * a fixed debug flag and rate, the caller's TrackListener and a stats listener. Construction
 * stores the Context and listener, then overwrites global metric key names in
 * NetPerformanceConstants. getDeviceId derives a stable UUID string from the Android ID (or
 * BaseUtil.deviceId) plus telephony ids when READ_PHONE_STATE is granted.
 */
package com.valralio.base.performance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.valralio.base.BaseUtil;
import com.dortemex.netperformance.NetPerformanceConstants;
import com.dortemex.netperformance.PerformanceEventListenerFactory;

import java.util.UUID;

public class PerformanceFactoryImpl extends PerformanceEventListenerFactory {

    private Context context;
    private TrackListener trackListener;

    public PerformanceFactoryImpl(Context activity, TrackListener onTrack) {
        context = activity;
        trackListener = onTrack;
        // Runs on every construction, so creating another instance rewrites the shared static key
        // names again, affecting every user of NetPerformanceConstants.
        replaceKey();
    }

    @Override
    public String getDeviceId() {
        return getUUID(context);
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public float getNetworkMonitorRate() {
        return 1.0f;
    }

    @Override
    public TrackListener getTrackListener() {
        return trackListener;
    }

    @Override
    public RequestStatsListener getRequestStatsListener() {
        // Each call returns a new listener whose setStats ignores the stats it receives.
        return new RequestStatsListener() {
            @Override
            public void setStats(com.dortemex.netperformance.Performance stats) {

            }
        };
    }

    /**
     * Static, so it can be called without a factory; it needs a Context only for the telephony
     * service, the permission check and the content resolver.
     */
    public static String getUUID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "", tmSerial, androidId;
        try {
            // Without READ_PHONE_STATE both telephony parts stay empty, so the UUID then depends
            // only on the Android ID part.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                tmSerial = "";
                tmDevice = "";
            } else {
                @SuppressLint("HardwareIds") String deviceId = telephonyManager.getDeviceId();
                // String concatenation turns a null id into the text "null", so tmDevice and
                // tmSerial are never null when hashCode is called below.
                tmDevice = "" + deviceId;
                @SuppressLint("HardwareIds") String simSerialNumber = telephonyManager.getSimSerialNumber();
                tmSerial = "" + simSerialNumber;
            }
        } catch (Exception e) {
            // tmSerial is reset here, but tmDevice keeps whatever was assigned before the
            // exception, either its initial empty value or the device id.
            e.printStackTrace();
            tmSerial = "";
        }
        // A non-empty BaseUtil.deviceId takes precedence over the system Android ID.
        if (TextUtils.isEmpty(BaseUtil.deviceId)) {
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            androidId = BaseUtil.deviceId;
        }

        // The high 64 bits are the Android ID hash, sign-extended from int to long; the low 64
        // bits put the device hash in the upper half and the serial hash in the lower half. The
        // mask is needed because a negative serial hash, for example -1, would otherwise
        // sign-extend to all ones and erase the device bits; masked, it becomes
        // 0x00000000ffffffff.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        String uniqueId = deviceUuid.toString();
        return uniqueId;
    }

    /**
     * 替换Key
     */
    private void replaceKey() {
        // Assigns the snake_case key names under which the listed durations and gaps are reported.
        NetPerformanceConstants.dnsDuration = "dns_duration";
        NetPerformanceConstants.connectDuration = "connect_duration";
        NetPerformanceConstants.secureConnectionDuration = "secureConnection_duration";
        NetPerformanceConstants.requestSendDuration = "requestSend_duration";
        NetPerformanceConstants.responseReceiveDuration = "responseReceive_duration";
        NetPerformanceConstants.beforeConnectGap = "beforeConnect_gap";
        NetPerformanceConstants.beforeReqGap = "beforeReq_gap";
        NetPerformanceConstants.beforeResGap = "beforeRes_gap";
    }

}
