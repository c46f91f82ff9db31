/*
 * Process-wide key/value configuration backed by a SyncedSettings file and reached through
 * getInstance. init must run first: until it creates appSettings, setValue and removeValue do
 * nothing and getValue returns the empty string or the given default. When the file has no
 * "first.flag" entry, init writes a default socket address, port, timeouts and broadcast name. The
 * remaining methods map fixed keys onto getValue, setValue and removeValue, including storing and
 * rebuilding a Bluetooth DeviceInfo.
 */
package com.landicorp.android.util;

import android.content.Context;

import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.DeviceInfo;

public class MisposAppPara {

    /**
     * These are key names, not values; the values are stored in the settings file under these
     * keys.
     */
    public static String SOKET_IP = "SOKET_IP";
    public static String SOKET_PORT = "SOKET_PORT";
    public static String SOKET_CONNECTTIME = "SOKET_CONNECTTIME";
    public static String SOKET_RECIVETIME = "SOKET_RECIVETIME";



    public static MisposAppPara getInstance() {
        return mMisposAppPara;
    }


    public void init(Context context) {
        // Calls after the first do nothing, so the Context passed first decides the file.
        if (null == appSettings) {
            appSettings = new SyncedSettings(context, "misposappconfigpara.dat");
            // 第一次创建该配置文件时，给一些默认值
            String strFirst = appSettings.getValue("first.flag");
            // A null flag marks a new file, so defaults are written once and later runs keep any
            // edited values.
            if(strFirst == null){
                appSettings.setValue("first.flag", "false");
                setValue(SOKET_IP,"127.0.0.1");
                setValue(SOKET_PORT,"8888");
                setValue(SOKET_CONNECTTIME,"30");
                setValue(SOKET_RECIVETIME,"30");
                setBroadcastActionName("AIDLServiceBroadcast");

                appSettings.sync();
            }
        }
    }


    public String getRandom() {
        return getValue("RANDEM");

    }

    public void setBroadcastActionName(String strName) {
        setValue("BroadcastName", strName);
    }

    public String getBroadcastActionName() {
        return getValue("BroadcastName");
    }

    public int getTransStep() {
        // getValue turns a missing key into "", so an absent key gives step 0. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        if (getValue("TRANSSTEP").length() <= 0)
            return 0;
        else
            return Integer.parseInt(getValue("TRANSSTEP"));
    }


    public void saveM35DeviceInfo(DeviceInfo device) {
        // Only Bluetooth devices are stored. Null and other channels return early and leave any
        // earlier record untouched.
        if (null == device || device.getDevChannel() != DeviceCommunicationChannel.BLUETOOTH) return;
        setValue("M35device.name", device.getName());
        setValue("M35device.identifier", device.getIdentifier());
        setValue("M35device.channel", device.getDevChannel().name());
    }

    public void removeM35DeviceInfo() {
        removeValue("M35device.name");
        removeValue("M35device.identifier");
        removeValue("M35device.channel");
    }

    public DeviceInfo getM35DeviceInfo() {
        String name = getValue("M35device.name");
        String identifier = getValue("M35device.identifier");
        String channel = getValue("M35device.channel");
        // All three keys must be non-empty. A partial record returns null instead of a half-filled
        // DeviceInfo.
        if (null == name || null == identifier || null == channel
                || name.length() <= 0 || identifier.length() <= 0 || channel.length() <= 0)
            return null;

        DeviceInfo info = new DeviceInfo();
        info.setName(name);
        info.setIdentifier(identifier);
        // The channel is stored as the enum name, so valueOf restores it. Text that matches no
        // constant throws IllegalArgumentException.
        info.setDevChannel(DeviceCommunicationChannel.valueOf(channel));
        return info;
    }


    public void setValue(String strName, String strValue) {
        if (null != appSettings) {
            appSettings.setValue(strName, strValue);
            // Each write calls sync right away, so callers need no separate sync step.
            appSettings.sync();
        }
    }

    public String getValue(String strName) {
        String strValue = "";
        if (null != appSettings) {
            strValue = appSettings.getValue(strName);
        }
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    public String getValue(String strName, String strDefault) {
        String strValue = "";
        if (null != appSettings) {
            strValue = appSettings.getValue(strName);
        }
        // Unlike the one-argument form, an empty stored string also falls back to strDefault,
        // which may itself be null.
        if (strValue == null || strValue.length() <= 0) {
            strValue = strDefault;
        }
        return strValue;
    }

    public void removeValue(String strName) {
        if (null != appSettings) {
            appSettings.remove(strName);
            appSettings.sync();
        }
    }

    /**
     * Eagerly created shared instance returned by getInstance.
     */
    private static MisposAppPara mMisposAppPara = new MisposAppPara();

    public SyncedSettings appSettings = null;

}
