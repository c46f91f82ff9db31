/*
 * Carries the options THTrackSDK.init reads: server url or full Sensors config options, debug
 * mode, which auto-track events to enable, test mode, preset public properties, the TA switch and
 * the device id. Only serverURL and debugMode are set by the constructor; every other field starts
 * null or false until its setter is called.
 */
package com.dortemex.android.lib.track;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;

import java.util.List;

import org.json.JSONObject;

public class THTrackConfig {
    /**
     * Used only to build default SAConfigOptions when saConfigOptions is null.
     */
    private String serverURL;
    private THDebugMode debugMode;
    /**
     * A null or empty list makes init enable only app start and app end.
     */
    private List<THAutoTrackEventType> autoTrackEventTypeList;
    /**
     * Gates the view-screen and click auto-track types and fragment view-screen tracking in init.
     */
    private boolean openAllTrack;
    /**
     * Also switched at runtime by THTrackSDK.enableTrackTest; while true and a test impl is set,
     * custom events pass through the test hook before sending.
     */
    private boolean openTrackTest;
    private List<String> trackTestBlackList;
    private JSONObject presetPublicProperties;
    /**
     * When set, takes precedence over serverURL and is passed to Sensors as given.
     */
    private SAConfigOptions saConfigOptions;
    private boolean openTATrack;
    private String project;
    /**
     * Input for deriving the session id and any generated log ids.
     */
    private String deviceId;
    private boolean openVirUrlCollection;

    public THTrackConfig(String serverURL, THDebugMode debugMode) {
        this.serverURL = serverURL;
        this.debugMode = debugMode;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public SAConfigOptions getSaConfigOptions() {
        return saConfigOptions;
    }

    public void setSaConfigOptions(SAConfigOptions saConfigOptions) {
        this.saConfigOptions = saConfigOptions;
    }

    public List<THAutoTrackEventType> getAutoTrackEventTypeList() {
        return autoTrackEventTypeList;
    }

    public void setAutoTrackEventTypeList(List<THAutoTrackEventType> autoTrackEventTypeList) {
        this.autoTrackEventTypeList = autoTrackEventTypeList;
    }

    public THDebugMode getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(THDebugMode debugMode) {
        this.debugMode = debugMode;
    }

    public JSONObject getPresetPublicProperties() {
        return presetPublicProperties;
    }

    public void setPresetPublicProperties(JSONObject presetPublicProperties) {
        this.presetPublicProperties = presetPublicProperties;
    }

    public boolean isOpenAllTrack() {
        return openAllTrack;
    }

    public void setOpenAllTrack(boolean openAllTrack) {
        this.openAllTrack = openAllTrack;
    }

    public boolean isOpenTrackTest() {
        return openTrackTest;
    }

    public void setOpenTrackTest(boolean openTrackTest) {
        this.openTrackTest = openTrackTest;
    }

    public List<String> getTrackTestBlackList() {
        return trackTestBlackList;
    }

    public void setTrackTestBlackList(List<String> trackTestBlackList) {
        this.trackTestBlackList = trackTestBlackList;
    }

    public void setOpenTATrack(boolean openTATrack) {
        this.openTATrack = openTATrack;
    }

    public boolean isOpenTATrack() {
        return openTATrack;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProject() {
        return this.project;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isOpenVirUrlCollection() {
        return openVirUrlCollection;
    }

    public void setOpenVirUrlCollection(boolean openVirUrlCollection) {
        this.openVirUrlCollection = openVirUrlCollection;
    }
}
