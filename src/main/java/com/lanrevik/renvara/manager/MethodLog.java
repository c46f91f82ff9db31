/*
 * Records how long a method took. It logs the class, method and cost, then sends the same three
 * values through AutoTrackUtil as a QPL_MethodCostTime event. Any exception while building or
 * sending the event is caught and printed.
 */
package com.lanrevik.renvara.manager;

import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.utils.LogUtils;

import org.json.JSONObject;

public class MethodLog {

    public static void end(String className,String methodName,long costTime) {
        LogUtils.i("className:"+className+",methodName:"+methodName+","+costTime);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("className",className);
            jsonObject.put("methodName",methodName);
            jsonObject.put("costTime",costTime);
            AutoTrackUtil.INSTANCE.track_click("QPL_MethodCostTime",jsonObject);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
