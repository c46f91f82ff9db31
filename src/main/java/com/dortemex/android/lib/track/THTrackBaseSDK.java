/*
 * Adapts the ITrackSDK interface onto the Sensors Analytics Android SDK by forwarding each call to
 * the shared object returned by SensorsDataAPI.sharedInstance(). Nearly every method is a one-line
 * pass-through that hands its arguments and return value straight across, so identity, timers,
 * super properties and flush settings all live in that shared SDK object and not here. Only
 * registerDynamicSuperProperties has logic of its own: it wraps the caller's provider so each
 * computed property set also carries sid and logid drawn from the mSid and mTrackConfig fields.
 * The wrapper reads those fields each time it runs, so values assigned after registration are
 * still seen.
 */
package com.dortemex.android.lib.track;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack;
import com.sensorsdata.analytics.android.sdk.core.business.exposure.SAExposureData;
import com.sensorsdata.analytics.android.sdk.deeplink.SensorsDataDeepLinkCallback;
import com.sensorsdata.analytics.android.sdk.deeplink.SensorsDataDeferredDeepLinkCallback;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin;
import com.dortemex.android.lib.track.util.THTrackUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract and package-private, so it is used only through a subclass in this package. It keeps no
 * SDK handle and calls sharedInstance() in every method, so separate instances of any subclass all
 * act on the same SDK object.
 */
abstract class THTrackBaseSDK implements ITrackSDK {

    /**
     * Session id copied into the sid key of the dynamic super properties, read afresh on every
     * computation. If it is null, org.json's put with a null value removes the name, so no sid is
     * added unless the caller's provider supplies one.
     */
    protected String mSid;
    protected Context mContext;
    /**
     * Source of the device id behind logid. A null config is tolerated, and an empty device id is
     * passed on in its place.
     */
    protected THTrackConfig mTrackConfig;

    /**
     * The listener is handed to the shared SDK object and not kept in this class, which offers no
     * matching removal call.
     */
    @Override
    public void addEventListener(SAEventListener listener) {
        SensorsDataAPI.sharedInstance().addEventListener(listener);
    }

    /**
     * The returned object comes straight from the SDK; this class neither copies nor inspects it.
     */
    @Override
    public JSONObject getPresetProperties() {
        return SensorsDataAPI.sharedInstance().getPresetProperties();
    }

    @Override
    public String getServerUrl() {
        return SensorsDataAPI.sharedInstance().getServerUrl();
    }

    /**
     * This overload takes only the URL. The next one adds showDebugModeWarning and passes it
     * through unchanged, so at this layer the two differ only in which SDK overload they reach.
     */
    @Override
    public void setServerUrl(String url) {
        SensorsDataAPI.sharedInstance().setServerUrl(url);
    }

    @Override
    public void setServerUrl(String url, boolean showDebugModeWarning) {
        SensorsDataAPI.sharedInstance().setServerUrl(url, showDebugModeWarning);
    }

    @Override
    public void enableLog(boolean enable) {
        SensorsDataAPI.sharedInstance().enableLog(enable);
    }

    /**
     * The size is a long on both the getter and the setter, matching the SDK signatures.
     */
    @Override
    public long getMaxCacheSize() {
        return SensorsDataAPI.sharedInstance().getMaxCacheSize();
    }

    /**
     * No range check is made here; any value, including zero or a negative one, reaches the SDK as
     * given.
     */
    @Override
    public void setMaxCacheSize(long maxCacheSize) {
        SensorsDataAPI.sharedInstance().setMaxCacheSize(maxCacheSize);
    }

    @Override
    public boolean isDebugMode() {
        return SensorsDataAPI.sharedInstance().isDebugMode();
    }

    @Override
    public boolean isNetworkRequestEnable() {
        return SensorsDataAPI.sharedInstance().isNetworkRequestEnable();
    }

    @Override
    public void enableNetworkRequest(boolean isRequest) {
        SensorsDataAPI.sharedInstance().enableNetworkRequest(isRequest);
    }

    /**
     * networkType is a plain int forwarded unchanged; this layer does not check it against any set
     * of allowed values.
     */
    @Override
    public void setFlushNetworkPolicy(int networkType) {
        SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(networkType);
    }

    @Override
    public int getFlushInterval() {
        return SensorsDataAPI.sharedInstance().getFlushInterval();
    }

    /**
     * As with the other numeric settings, the interval is neither clamped nor validated before it
     * reaches the SDK.
     */
    @Override
    public void setFlushInterval(int flushInterval) {
        SensorsDataAPI.sharedInstance().setFlushInterval(flushInterval);
    }

    @Override
    public int getFlushBulkSize() {
        return SensorsDataAPI.sharedInstance().getFlushBulkSize();
    }

    /**
     * The bulk size is forwarded unchecked, like the interval above.
     */
    @Override
    public void setFlushBulkSize(int flushBulkSize) {
        SensorsDataAPI.sharedInstance().setFlushBulkSize(flushBulkSize);
    }

    @Override
    public int getSessionIntervalTime() {
        return SensorsDataAPI.sharedInstance().getSessionIntervalTime();
    }

    /**
     * The session interval is forwarded unchecked; getSessionIntervalTime reads back whatever the
     * SDK holds.
     */
    @Override
    public void setSessionIntervalTime(int sessionIntervalTime) {
        SensorsDataAPI.sharedInstance().setSessionIntervalTime(sessionIntervalTime);
    }

    /**
     * Only a list form exists for enabling here, while disabling has both a list and a single-type
     * overload below.
     */
    @Override
    public void enableAutoTrack(List<SensorsDataAPI.AutoTrackEventType> eventTypeList) {
        SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
    }

    @Override
    public void disableAutoTrack(List<SensorsDataAPI.AutoTrackEventType> eventTypeList) {
        SensorsDataAPI.sharedInstance().disableAutoTrack(eventTypeList);
    }

    /**
     * Single-type form of disableAutoTrack. It calls the SDK's own single-type overload and does
     * not wrap the type in a list.
     */
    @Override
    public void disableAutoTrack(SensorsDataAPI.AutoTrackEventType autoTrackEventType) {
        SensorsDataAPI.sharedInstance().disableAutoTrack(autoTrackEventType);
    }

    @Override
    public boolean isAutoTrackEnabled() {
        return SensorsDataAPI.sharedInstance().isAutoTrackEnabled();
    }

    /**
     * The four showUpWebView overloads forward to SDK methods of the same shape. Their argument
     * order differs: one puts properties before the two booleans and another puts it after the
     * single boolean, so moving a call between overloads means reordering arguments.
     */
    @Override
    public void showUpWebView(WebView webView, boolean enableVerify) {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, enableVerify);
    }

    @Override
    public void showUpWebView(WebView webView, boolean enableVerify, boolean isSupportJellyBean) {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, enableVerify, isSupportJellyBean);
    }

    @Override
    public void showUpWebView(WebView webView, JSONObject properties, boolean enableVerify, boolean isSupportJellyBean) {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, properties, enableVerify, isSupportJellyBean);
    }

    @Override
    public void showUpWebView(WebView webView, boolean enableVerify, JSONObject properties) {
        SensorsDataAPI.sharedInstance().showUpWebView(webView, enableVerify, properties);
    }

    /**
     * The parameter is typed Object, so the compiler accepts any argument and this class performs
     * no type check before forwarding.
     */
    @Override
    public void showUpX5WebView(Object x5WebView, JSONObject properties, boolean enableVerify, boolean isSupportJellyBean) {
        SensorsDataAPI.sharedInstance().showUpX5WebView(x5WebView, properties, enableVerify, isSupportJellyBean);
    }

    @Override
    public void showUpX5WebView(Object x5WebView, boolean enableVerify) {
        SensorsDataAPI.sharedInstance().showUpX5WebView(x5WebView, enableVerify);
    }

    @Override
    public void showUpX5WebView(Object x5WebView) {
        SensorsDataAPI.sharedInstance().showUpX5WebView(x5WebView);
    }

    /**
     * Ignore and resume calls come in list and single-class forms. Each is a direct forward, so
     * any pairing of an ignore with a later resume for the same class is kept by the SDK, not
     * here.
     */
    @Override
    public void ignoreAutoTrackActivities(List<Class<?>> activitiesList) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivities(activitiesList);
    }

    @Override
    public void resumeAutoTrackActivities(List<Class<?>> activitiesList) {
        SensorsDataAPI.sharedInstance().resumeAutoTrackActivities(activitiesList);
    }

    @Override
    public void ignoreAutoTrackActivity(Class<?> activity) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(activity);
    }

    @Override
    public void resumeAutoTrackActivity(Class<?> activity) {
        SensorsDataAPI.sharedInstance().resumeAutoTrackActivity(activity);
    }

    /**
     * The ignore queries report the SDK's current answer for the class; nothing in this wrapper
     * influences them.
     */
    @Override
    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        return SensorsDataAPI.sharedInstance().isActivityAutoTrackAppViewScreenIgnored(activity);
    }

    @Override
    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        return SensorsDataAPI.sharedInstance().isActivityAutoTrackAppClickIgnored(activity);
    }

    /**
     * There are two overloads, one taking the enum and one taking a raw int. An int argument
     * resolves to the int form at compile time, and neither form converts to the other here.
     */
    @Override
    public boolean isAutoTrackEventTypeIgnored(SensorsDataAPI.AutoTrackEventType eventType) {
        return SensorsDataAPI.sharedInstance().isAutoTrackEventTypeIgnored(eventType);
    }

    @Override
    public boolean isAutoTrackEventTypeIgnored(int eventType) {
        return SensorsDataAPI.sharedInstance().isAutoTrackEventTypeIgnored(eventType);
    }

    /**
     * The setViewID overload is chosen by the argument's static type: a View reference picks this
     * form, a Dialog the next, and any other reference falls to the Object form.
     */
    @Override
    public void setViewID(View view, String viewID) {
        SensorsDataAPI.sharedInstance().setViewID(view, viewID);
    }

    @Override
    public void setViewID(Dialog dialog, String viewID) {
        SensorsDataAPI.sharedInstance().setViewID(dialog, viewID);
    }

    /**
     * Catch-all form for references that are neither View nor Dialog; no type check is made here.
     */
    @Override
    public void setViewID(Object alertDialog, String viewID) {
        SensorsDataAPI.sharedInstance().setViewID(alertDialog, viewID);
    }

    @Override
    public void setViewActivity(View view, Activity activity) {
        SensorsDataAPI.sharedInstance().setViewActivity(view, activity);
    }

    @Override
    public void setViewFragmentName(View view, String fragmentName) {
        SensorsDataAPI.sharedInstance().setViewFragmentName(view, fragmentName);
    }

    /**
     * Single-argument form; the two-argument overload below passes an explicit ignore flag
     * instead.
     */
    @Override
    public void ignoreView(View view) {
        SensorsDataAPI.sharedInstance().ignoreView(view);
    }

    @Override
    public void ignoreView(View view, boolean ignore) {
        SensorsDataAPI.sharedInstance().ignoreView(view, ignore);
    }

    /**
     * The properties object is handed to the SDK as given, with no merging of sid or logid; those
     * are added only through the dynamic super properties path.
     */
    @Override
    public void setViewProperties(View view, JSONObject properties) {
        SensorsDataAPI.sharedInstance().setViewProperties(view, properties);
    }

    @Override
    public List<Class<?>> getIgnoredViewTypeList() {
        return SensorsDataAPI.sharedInstance().getIgnoredViewTypeList();
    }

    /**
     * Declared with a raw Class instead of Class<?>. It accepts the same arguments and forwards
     * them as they are.
     */
    @Override
    public void ignoreViewType(Class viewType) {
        SensorsDataAPI.sharedInstance().ignoreViewType(viewType);
    }

    /**
     * The visualized and heat map groups mirror each other: add one class, add a list, query a
     * class and query the global flag. All are forwarded with no local bookkeeping.
     */
    @Override
    public boolean isVisualizedAutoTrackActivity(Class<?> activity) {
        return SensorsDataAPI.sharedInstance().isVisualizedAutoTrackActivity(activity);
    }

    @Override
    public void addVisualizedAutoTrackActivity(Class<?> activity) {
        SensorsDataAPI.sharedInstance().addVisualizedAutoTrackActivity(activity);
    }

    @Override
    public void addVisualizedAutoTrackActivities(List<Class<?>> activitiesList) {
        SensorsDataAPI.sharedInstance().addVisualizedAutoTrackActivities(activitiesList);
    }

    @Override
    public boolean isVisualizedAutoTrackEnabled() {
        return SensorsDataAPI.sharedInstance().isVisualizedAutoTrackEnabled();
    }

    /**
     * Heat map membership is held by the SDK, so a class added through addHeatMapActivity is
     * reported here only through the SDK's own state.
     */
    @Override
    public boolean isHeatMapActivity(Class<?> activity) {
        return SensorsDataAPI.sharedInstance().isHeatMapActivity(activity);
    }

    @Override
    public void addHeatMapActivity(Class<?> activity) {
        SensorsDataAPI.sharedInstance().addHeatMapActivity(activity);
    }

    @Override
    public void addHeatMapActivities(List<Class<?>> activitiesList) {
        SensorsDataAPI.sharedInstance().addHeatMapActivities(activitiesList);
    }

    @Override
    public boolean isHeatMapEnabled() {
        return SensorsDataAPI.sharedInstance().isHeatMapEnabled();
    }

    /**
     * The identity getters read from the SDK on every call. A value read before login or identify
     * does not follow later changes.
     */
    @Override
    public String getDistinctId() {
        return SensorsDataAPI.sharedInstance().getDistinctId();
    }

    @Override
    public String getAnonymousId() {
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    @Override
    public void resetAnonymousId() {
        SensorsDataAPI.sharedInstance().resetAnonymousId();
    }

    @Override
    public String getLoginId() {
        return SensorsDataAPI.sharedInstance().getLoginId();
    }

    @Override
    public void identify(String anonymousId) {
        SensorsDataAPI.sharedInstance().identify(anonymousId);
    }

    @Override
    public JSONObject getIdentities() {
        return SensorsDataAPI.sharedInstance().getIdentities();
    }

    /**
     * login and loginWithKey each have forms with and without properties. The forms without
     * properties call the SDK's own shorter overloads and do not pass null.
     */
    @Override
    public void login(String loginId) {
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    @Override
    public void login(String loginId, JSONObject properties) {
        SensorsDataAPI.sharedInstance().login(loginId, properties);
    }

    @Override
    public void loginWithKey(String loginIdKey, String loginIdValue) {
        SensorsDataAPI.sharedInstance().loginWithKey(loginIdKey, loginIdValue);
    }

    @Override
    public void loginWithKey(String loginIdKey, String loginIdValue, JSONObject properties) {
        SensorsDataAPI.sharedInstance().loginWithKey(loginIdKey, loginIdValue, properties);
    }

    @Override
    public void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * InvalidDataException from the SDK is not caught here and propagates to the caller, as the
     * throws clause declares.
     */
    @Override
    public void bind(String key, String value) throws InvalidDataException {
        SensorsDataAPI.sharedInstance().bind(key, value);
    }

    /**
     * Like bind, any InvalidDataException passes straight to the caller.
     */
    @Override
    public void unbind(String key, String value) throws InvalidDataException {
        SensorsDataAPI.sharedInstance().unbind(key, value);
    }

    /**
     * The three trackInstallation overloads forward with fewer arguments in turn. The shorter ones
     * call the SDK's shorter overloads and do not fill in defaults here, so any defaults are the
     * SDK's.
     */
    @Override
    public void trackInstallation(String event, JSONObject properties, boolean disableCallback) {
        SensorsDataAPI.sharedInstance().trackInstallation(event, properties, disableCallback);
    }

    @Override
    public void trackInstallation(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().trackInstallation(event, properties);
    }

    @Override
    public void trackInstallation(String event) {
        SensorsDataAPI.sharedInstance().trackInstallation(event);
    }

    @Override
    public void trackChannelEvent(String event) {
        SensorsDataAPI.sharedInstance().trackChannelEvent(event);
    }

    @Override
    public void trackChannelEvent(String event, JSONObject propertyJSON) {
        SensorsDataAPI.sharedInstance().trackChannelEvent(event, propertyJSON);
    }

    /**
     * The event and properties go through unchanged; sid and logid reach events only through the
     * registered dynamic super properties.
     */
    @Override
    public void track(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    @Override
    public void track(String event) {
        SensorsDataAPI.sharedInstance().track(event);
    }

    /**
     * The TimeUnit is forwarded as given and controls the unit of the timer the SDK keeps for this
     * event name.
     */
    @Override
    public void trackTimer(String event, TimeUnit timeUnit) {
        SensorsDataAPI.sharedInstance().trackTimer(event, timeUnit);
    }

    @Override
    public void removeTimer(String event) {
        SensorsDataAPI.sharedInstance().removeTimer(event);
    }

    @Override
    public void trackTimerEnd(String event, JSONObject properties) {
        SensorsDataAPI.sharedInstance().trackTimerEnd(event, properties);
    }

    @Override
    public void trackTimerEnd(String event) {
        SensorsDataAPI.sharedInstance().trackTimerEnd(event);
    }

    @Override
    public void clearTrackTimer() {
        SensorsDataAPI.sharedInstance().clearTrackTimer();
    }

    @Override
    public String getLastScreenUrl() {
        return SensorsDataAPI.sharedInstance().getLastScreenUrl();
    }

    @Override
    public void clearReferrerWhenAppEnd() {
        SensorsDataAPI.sharedInstance().clearReferrerWhenAppEnd();
    }

    @Override
    public void clearLastScreenUrl() {
        SensorsDataAPI.sharedInstance().clearLastScreenUrl();
    }

    @Override
    public JSONObject getLastScreenTrackProperties() {
        return SensorsDataAPI.sharedInstance().getLastScreenTrackProperties();
    }

    /**
     * trackViewScreen has three overloads. An Activity reference resolves to the Activity form at
     * compile time, and the Object form accepts any other reference, such as a fragment, with no
     * type check here.
     */
    @Override
    public void trackViewScreen(String url, JSONObject properties) {
        SensorsDataAPI.sharedInstance().trackViewScreen(url, properties);
    }

    @Override
    public void trackViewScreen(Activity activity) {
        SensorsDataAPI.sharedInstance().trackViewScreen(activity);
    }

    @Override
    public void trackViewScreen(Object androidXFragment) {
        SensorsDataAPI.sharedInstance().trackViewScreen(androidXFragment);
    }

    @Override
    public void trackViewAppClick(View view) {
        SensorsDataAPI.sharedInstance().trackViewAppClick(view);
    }

    @Override
    public void trackViewAppClick(View view, JSONObject properties) {
        SensorsDataAPI.sharedInstance().trackViewAppClick(view, properties);
    }

    /**
     * The three flush variants differ only in which SDK method they reach; none holds queued data
     * in this class.
     */
    @Override
    public void flush() {
        SensorsDataAPI.sharedInstance().flush();
    }

    @Override
    public void flushSync() {
        SensorsDataAPI.sharedInstance().flushSync();
    }

    @Override
    public void flushScheduled() {
        SensorsDataAPI.sharedInstance().flushScheduled();
    }

    /**
     * The caller's provider must be non-null, because the wrapper calls it every time it runs. The
     * SDK is given the wrapper and not the provider, so every computation passes through the sid
     * and logid logic below.
     */
    @Override
    public void registerDynamicSuperProperties(final SensorsDataDynamicSuperProperties dynamicSuperProperties) {
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {

                // The caller's result is used as the base and is changed in place, so the keys
                // added below also appear in the object the caller returned.
                JSONObject jsonObject = dynamicSuperProperties.getDynamicSuperProperties();
                // A null result is replaced with an empty object so both keys can still be added.
                // For example, a provider that returns null yields an object holding just sid and
                // logid.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }

                // sid is added only when absent, so one supplied by the caller wins. For example,
                // {"sid":"a"} keeps "a", while {"page":"home"} gains sid from mSid.
                if (!jsonObject.has("sid")) {
                    try {
                        jsonObject.put("sid", mSid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The same caller-wins rule as for sid applies here. logid is rebuilt on every
                // call from the current config.
                if (!jsonObject.has("logid")) {
                    try {
                        String deviceId = "";
                        // Guards a config that has not been assigned; the device id then stays
                        // empty and getMd5Id receives that empty value.
                        if (mTrackConfig != null) {
                            deviceId = mTrackConfig.getDeviceId();
                        }

                        // The second argument to getMd5Id is always an empty string at this call.
                        jsonObject.put("logid", THTrackUtil.getMd5Id(deviceId,""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The object is returned even if either put failed, so the SDK never receives null
                // from this wrapper.
                return jsonObject;
            }
        });
    }

    /**
     * The callback is handed straight to the SDK; this class adds no filtering of its own before
     * or after it.
     */
    @Override
    public void setTrackEventCallBack(SensorsDataTrackEventCallBack callBack) {
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(callBack);
    }

    /**
     * The deep link callbacks and the deferred request are forwarded unchanged; any result reaches
     * the callbacks through the SDK.
     */
    @Override
    public void setDeepLinkCallback(SensorsDataDeepLinkCallback callback) {
        SensorsDataAPI.sharedInstance().setDeepLinkCallback(callback);
    }

    @Override
    public void setDeepLinkCompletion(SensorsDataDeferredDeepLinkCallback callback) {
        SensorsDataAPI.sharedInstance().setDeepLinkCompletion(callback);
    }

    @Override
    public void requestDeferredDeepLink(JSONObject properties) {
        SensorsDataAPI.sharedInstance().requestDeferredDeepLink(properties);
    }

    /**
     * Static super properties are kept by the SDK alongside the dynamic ones. This class adds
     * nothing to them, so sid and logid come only from the dynamic path.
     */
    @Override
    public JSONObject getSuperProperties() {
        return SensorsDataAPI.sharedInstance().getSuperProperties();
    }

    @Override
    public void registerSuperProperties(JSONObject properties) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
    }

    @Override
    public void unregisterSuperProperty(String superPropertyName) {
        SensorsDataAPI.sharedInstance().unregisterSuperProperty(superPropertyName);
    }

    @Override
    public void registerPropertyPlugin(SAPropertyPlugin propertyPlugin) {
        SensorsDataAPI.sharedInstance().registerPropertyPlugin(propertyPlugin);
    }

    @Override
    public void unregisterPropertyPlugin(SAPropertyPlugin plugin) {
        SensorsDataAPI.sharedInstance().unregisterPropertyPlugin(plugin);
    }

    /**
     * Clearing reaches only the SDK's static super properties; the dynamic wrapper stays
     * registered and keeps adding sid and logid.
     */
    @Override
    public void clearSuperProperties() {
        SensorsDataAPI.sharedInstance().clearSuperProperties();
    }

    /**
     * The profile methods each come in a whole-object or single-property form, and each form calls
     * the SDK overload of the same shape.
     */
    @Override
    public void profileSet(JSONObject properties) {
        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    @Override
    public void profileSet(String property, Object value) {
        SensorsDataAPI.sharedInstance().profileSet(property, value);
    }

    @Override
    public void profileSetOnce(JSONObject properties) {
        SensorsDataAPI.sharedInstance().profileSetOnce(properties);
    }

    @Override
    public void profileSetOnce(String property, Object value) {
        SensorsDataAPI.sharedInstance().profileSetOnce(property, value);
    }

    /**
     * The wildcard type accepts a map of any Number subtype, such as Map<String, Integer>, without
     * conversion.
     */
    @Override
    public void profileIncrement(Map<String, ? extends Number> properties) {
        SensorsDataAPI.sharedInstance().profileIncrement(properties);
    }

    @Override
    public void profileIncrement(String property, Number value) {
        SensorsDataAPI.sharedInstance().profileIncrement(property, value);
    }

    @Override
    public void profileAppend(String property, String value) {
        SensorsDataAPI.sharedInstance().profileAppend(property, value);
    }

    /**
     * This Set form appends several values in one call; the String form above appends one.
     */
    @Override
    public void profileAppend(String property, Set<String> values) {
        SensorsDataAPI.sharedInstance().profileAppend(property, values);
    }

    @Override
    public void profileUnset(String property) {
        SensorsDataAPI.sharedInstance().profileUnset(property);
    }

    @Override
    public void profileDelete() {
        SensorsDataAPI.sharedInstance().profileDelete();
    }

    /**
     * The two-argument form omits the coordinate string, and the three-argument form passes it
     * through as given.
     */
    @Override
    public void setGPSLocation(double latitude, double longitude) {
        SensorsDataAPI.sharedInstance().setGPSLocation(latitude, longitude);
    }

    @Override
    public void setGPSLocation(double latitude, double longitude, String coordinate) {
        SensorsDataAPI.sharedInstance().setGPSLocation(latitude, longitude, coordinate);
    }

    @Override
    public void clearGPSLocation() {
        SensorsDataAPI.sharedInstance().clearGPSLocation();
    }

    /**
     * The orientation switches only forward to the SDK; getScreenOrientation reports the SDK's
     * current value.
     */
    @Override
    public void enableTrackScreenOrientation(boolean enable) {
        SensorsDataAPI.sharedInstance().enableTrackScreenOrientation(enable);
    }

    @Override
    public void resumeTrackScreenOrientation() {
        SensorsDataAPI.sharedInstance().resumeTrackScreenOrientation();
    }

    @Override
    public void stopTrackScreenOrientation() {
        SensorsDataAPI.sharedInstance().stopTrackScreenOrientation();
    }

    @Override
    public String getScreenOrientation() {
        return SensorsDataAPI.sharedInstance().getScreenOrientation();
    }

    /**
     * The string the SDK returns is passed back unchanged. Callers who need it must keep it,
     * because this class does not.
     */
    @Override
    public String trackTimerStart(String eventName) {
        return SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
    }

    @Override
    public void trackTimerPause(String eventName) {
        SensorsDataAPI.sharedInstance().trackTimerPause(eventName);
    }

    @Override
    public void trackTimerResume(String eventName) {
        SensorsDataAPI.sharedInstance().trackTimerResume(eventName);
    }

    /**
     * The encode and decode flags are forwarded; this class neither encodes nor decodes the cookie
     * itself.
     */
    @Override
    public void setCookie(String cookie, boolean encode) {
        SensorsDataAPI.sharedInstance().setCookie(cookie, encode);
    }

    @Override
    public String getCookie(boolean decode) {
        return SensorsDataAPI.sharedInstance().getCookie(decode);
    }

    @Override
    public void deleteAll() {
        SensorsDataAPI.sharedInstance().deleteAll();
    }

    /**
     * The push type key and id are forwarded as given, with no check for null or empty values.
     */
    @Override
    public void profilePushId(String pushTypeKey, String pushId) {
        SensorsDataAPI.sharedInstance().profilePushId(pushTypeKey, pushId);
    }

    @Override
    public void profileUnsetPushId(String pushTypeKey) {
        SensorsDataAPI.sharedInstance().profileUnsetPushId(pushTypeKey);
    }

    /**
     * The item type and ID are forwarded as given; the properties object goes through unmodified.
     */
    @Override
    public void itemSet(String itemType, String itemID, JSONObject properties) {
        SensorsDataAPI.sharedInstance().itemSet(itemType, itemID, properties);
    }

    @Override
    public void itemDelete(String itemType, String itemID) {
        SensorsDataAPI.sharedInstance().itemDelete(itemType, itemID);
    }

    /**
     * Starting and stopping the track thread act on the shared SDK, so they affect every caller of
     * sharedInstance(), not just this wrapper.
     */
    @Override
    public void stopTrackThread() {
        SensorsDataAPI.sharedInstance().stopTrackThread();
    }

    @Override
    public void startTrackThread() {
        SensorsDataAPI.sharedInstance().startTrackThread();
    }

    @Override
    public void enableDeepLinkInstallSource(boolean enableDeepLinkInstallSource) {
        SensorsDataAPI.sharedInstance().enableDeepLinkInstallSource(enableDeepLinkInstallSource);
    }

    /**
     * The three trackAppInstall overloads mirror trackInstallation: the shorter forms call shorter
     * SDK overloads and do not fill in defaults here.
     */
    @Override
    public void trackAppInstall(JSONObject properties, boolean disableCallback) {
        SensorsDataAPI.sharedInstance().trackAppInstall(properties,disableCallback);
    }

    @Override
    public void trackAppInstall(JSONObject properties) {
        SensorsDataAPI.sharedInstance().trackAppInstall(properties);
    }

    @Override
    public void trackAppInstall() {
        SensorsDataAPI.sharedInstance().trackAppInstall();
    }

    @Override
    public void trackDeepLinkLaunch(String deepLinkUrl) {
        SensorsDataAPI.sharedInstance().trackDeepLinkLaunch(deepLinkUrl);
    }

    /**
     * This form also forwards originalUrl; the single-argument form calls the SDK's shorter
     * overload.
     */
    @Override
    public void trackDeepLinkLaunch(String deepLinkUrl, String originalUrl) {
        SensorsDataAPI.sharedInstance().trackDeepLinkLaunch(deepLinkUrl, originalUrl);
    }

    @Override
    public void trackFragmentAppViewScreen() {
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
    }

    @Override
    public boolean isTrackFragmentAppViewScreenEnabled() {
        return SensorsDataAPI.sharedInstance().isTrackFragmentAppViewScreenEnabled();
    }

    /**
     * The fragment enable, ignore and resume calls come in single and list forms, and each reaches
     * its SDK counterpart directly.
     */
    @Override
    public void enableAutoTrackFragment(Class<?> fragment) {
        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(fragment);
    }

    @Override
    public void enableAutoTrackFragments(List<Class<?>> fragmentsList) {
        SensorsDataAPI.sharedInstance().enableAutoTrackFragments(fragmentsList);
    }

    /**
     * Reports the SDK's answer for the fragment class; no list of fragments is kept in this class.
     */
    @Override
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        return SensorsDataAPI.sharedInstance().isFragmentAutoTrackAppViewScreen(fragment);
    }

    @Override
    public void ignoreAutoTrackFragments(List<Class<?>> fragmentsList) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragments(fragmentsList);
    }

    @Override
    public void ignoreAutoTrackFragment(Class<?> fragment) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragment(fragment);
    }

    @Override
    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentsList) {
        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragments(fragmentsList);
    }

    @Override
    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragment(fragment);
    }

    /**
     * The identifier set here is the one the two-argument removeExposureView below can name.
     */
    @Override
    public void setExposureIdentifier(View view, String identifier) {
        SensorsDataAPI.sharedInstance().setExposureIdentifier(view, identifier);
    }

    @Override
    public void addExposureView(View view, SAExposureData exposureData) {
        SensorsDataAPI.sharedInstance().addExposureView(view, exposureData);
    }

    @Override
    public void removeExposureView(View view, String identifier) {
        SensorsDataAPI.sharedInstance().removeExposureView(view, identifier);
    }

    /**
     * The single-argument form omits the identifier and calls the SDK's own one-argument overload.
     */
    @Override
    public void removeExposureView(View view) {
        SensorsDataAPI.sharedInstance().removeExposureView(view);
    }


}
