package com.dortemex.tti;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Iterator;

public class TTIUtil {

    private TTIUtil() {
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * info is the timing detail of a valid result or the reason of a failed one. The coverage (in
     * percent) and the check that finished go into extra beside the caller's fields.
     */
    public static TTIReportBean buildTTIReportBean(String pageUrl, long duration, long loadTime, boolean isValid,
                                                   String info, String ratio, String checkWay, JSONObject otherInfo) {
        TTIReportBean bean = new TTIReportBean();
        bean.setPageUrl(pageUrl);
        bean.setDuration(duration);
        bean.setLoadTime(loadTime);
        bean.setValid(isValid);
        if (isValid) {
            bean.setDetailInfo(info);
        } else {
            bean.setReason(info);
        }
        bean.setModuleType("native");
        JSONObject extra = new JSONObject();
        try {
            if (otherInfo != null) {
                Iterator<String> keys = otherInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extra.put(key, otherInfo.opt(key));
                }
            }
            extra.put("ratio", ratio);
            extra.put("checkWay", checkWay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.setExtra(extra);
        return bean;
    }
}
