/*
 * Collects one page-load timing sample for a web view and turns it into the JSON payload for the
 * performance_monitor event. Callers fill the fields through setters and then call
 * getTrackJsonObj, which builds a new object from the current field values each time. TrackerUtil
 * passes that object to Tracker.track. Besides the plain fields, the payload adds a query-free
 * page URL, a device-suffixed instance id, and zip details of the matching product from the
 * attached configuration entity.
 */
package cn.DorteMex.ew.track;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceMonitorBean implements Serializable {
    private String pageUrl;
    private String step;
    private long duration;
    /**
     * The product map of this configuration is searched by the entity's own H5 URL, not by the
     * h5Url field of this bean.
     */
    private WebViewPlusConfigEntity config;
    private boolean h5ResIsDefault;
    private String h5Url;
    /**
     * Reported under the key t0_Type, while t0Type below goes under the key t0Type, so the two are
     * separate values.
     */
    private String tType;
    private String t0Type;
    private List<String> resList;
    private String instanceId;
    private String webviewType;
    private String webViewInstant;
    private String webviewUA;
    /**
     * Rebuilt on every call to getTrackJsonObj; the stored value is only the last payload built.
     */
    private JSONObject trackJsonObj;
    /**
     * Defaults to true, so a sample counts as valid unless a caller clears it.
     */
    private boolean isValid = true;
    private String reason;
    private String scene;
    /**
     * Reported under the key isUpdate.
     */
    private boolean isLatest;
    private String dataSource;
    private long beforeStartUpGap;
    private long loadTime;
    private String pageId;
    private String thQueryString;
    private String moduleType;
    private String contentType;


    /**
     * Values are put in order. If a put throws JSONException, the stack trace is printed and the
     * object is returned with the keys added so far. org.json drops a key whose value is put as
     * null, so unset raw fields such as h5Url or reason are absent from the payload rather than
     * null.
     */
    public JSONObject getTrackJsonObj() {
        trackJsonObj = new JSONObject();
        try {
            trackJsonObj.put("category", "加载时间");
            trackJsonObj.put("step", StringUtil.getStrNotNull(step));
            trackJsonObj.put("duration", duration);
            trackJsonObj.put("url", StringUtil.getStrNotNull(pageUrl));
            String lastPageUrl = StringUtil.getStrNotNull(pageUrl);
            if (StringUtil.getStrNotNull(pageUrl).contains("?")) {
                // The question mark is escaped because split takes a regex, where a bare ? is a
                // quantifier; index 0 is the text before the first ?.
                lastPageUrl = StringUtil.getStrNotNull(pageUrl).split("\\?")[0];
            }
            trackJsonObj.put("pageUrl", StringUtil.getStrNotNull(lastPageUrl));
            trackJsonObj.put("h5ResIsDefault", h5ResIsDefault);
            trackJsonObj.put("h5Url", h5Url);
            trackJsonObj.put("t0_Type", tType);
            trackJsonObj.put("t0Type", t0Type);
            trackJsonObj.put("isValid", isValid);
            trackJsonObj.put("reason", reason);
            trackJsonObj.put("beforeStartUpGap", beforeStartUpGap);
            trackJsonObj.put("loadTime", loadTime);
            trackJsonObj.put("scene",scene);
            trackJsonObj.put("isUpdate",isLatest);
            trackJsonObj.put("dataSource",StringUtil.getStrNotNull(dataSource));
            trackJsonObj.put("pageId",StringUtil.getStrNotNull(pageId));
            trackJsonObj.put("th_query_string",StringUtil.getStrNotNull(thQueryString));
            trackJsonObj.put("moduleType",StringUtil.getStrNotNull(moduleType));

            // The instance id is only reported when it is set. A device id longer than 8 chars
            // adds just its last 8. Example: "abc" with "0123456789" gives "abc23456789". A
            // shorter id is appended whole, and a missing one adds nothing.
            if (!TextUtils.isEmpty(instanceId)) {
                String deviceId = Tracker.getInstance().getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 8) {
                    // The extended id is written back into the field, so a later call to
                    // getTrackJsonObj starts from the already suffixed value.
                    instanceId = instanceId + deviceId.substring(deviceId.length() - 8, deviceId.length());
                } else if (!TextUtils.isEmpty(deviceId)) {
                    instanceId = instanceId + deviceId;
                }
                trackJsonObj.put("instanceId", instanceId);
            }
            LogUtil.i("JsBridgeDebug step trackForWeb instanceId = " + instanceId);
            trackJsonObj.put("webviewType", webviewType);
            trackJsonObj.put("webViewInstant", webViewInstant);
            // resList is added only when it has at least one entry; a null or empty list leaves
            // the key out.
            if (resList != null && !resList.isEmpty()) {
                JSONArray jsonArray = new JSONArray(resList);
                trackJsonObj.put("resList", jsonArray);
            }
            // An unset user agent is reported as an empty string instead of being dropped.
            trackJsonObj.put("webViewUA", TextUtils.isEmpty(webviewUA) ? "" : webviewUA);

            // All three checks come before the lookup. A missing config or map skips the zip
            // details, and containsKey covers the case where no product is stored under the
            // config's H5 URL. A key mapped to null still passes containsKey, and the p null check
            // then handles it.
            if (config != null && config.getConfigureMap() != null && config.getConfigureMap().containsKey(config.getH5Url())) {
                Map<String, EwProduct> configureMap = config.getConfigureMap();
                EwProduct p = configureMap.get(config.getH5Url());
                if (p != null) {
                    trackJsonObj.put("h5ZipRemoteUrl", p.getUrl());
                    trackJsonObj.put("h5ZipLastModified", p.getZipLastModified());
                    trackJsonObj.put("h5ZipMD5", p.getZipMd5());
                }
            }
            // Like instanceId and resList, contentType is left out entirely when empty.
            if (!TextUtils.isEmpty(contentType)){
                trackJsonObj.put("contentType", StringUtil.getStrNotNull(contentType));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackJsonObj;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public WebViewPlusConfigEntity getConfig() {
        return config;
    }

    public void setConfig(WebViewPlusConfigEntity config) {
        this.config = config;
    }

    public boolean isH5ResIsDefault() {
        return h5ResIsDefault;
    }

    public void setH5ResIsDefault(boolean h5ResIsDefault) {
        this.h5ResIsDefault = h5ResIsDefault;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String gettType() {
        return tType;
    }

    public void settType(String tType) {
        this.tType = tType;
    }

    public List<String> getResList() {
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    public String getWebViewInstant() {
        return webViewInstant;
    }

    public void setWebViewInstant(String webViewInstant) {
        this.webViewInstant = webViewInstant;
    }

    public String getWebviewUA() {
        return webviewUA;
    }

    public void setWebviewUA(String webviewUA) {
        this.webviewUA = webviewUA;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean isLatest() {
        return isLatest;
    }

    public void setLatest(boolean latest) {
        isLatest = latest;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public long getBeforeStartUpGap() {
        return beforeStartUpGap;
    }

    public void setBeforeStartUpGap(long beforeStartUpGap) {
        this.beforeStartUpGap = beforeStartUpGap;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getThQueryString() {
        return thQueryString;
    }

    public void setThQueryString(String thQueryString) {
        this.thQueryString = thQueryString;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getT0Type() {
        return t0Type;
    }

    public void setT0Type(String t0Type) {
        this.t0Type = t0Type;
    }
}
