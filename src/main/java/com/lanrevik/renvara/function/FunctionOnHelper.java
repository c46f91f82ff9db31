/*
 * Asks the backend whether one feature code is switched on for the logged-in user and hands the
 * answer to a FunctionListener. Callers get the shared object from getInstance and pass an
 * activity string, a code such as FUNCTION_APP_CHECK_UPDATE, and a listener. The request goes
 * through RequestUtil.requestJV2, and its Success or Fail callback calls the listener. A missing
 * user, an unreadable reply, a failed request or an exception while building the request all
 * report false.
 */
package com.lanrevik.renvara.function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;

import java.util.ArrayList;
import java.util.List;

public class FunctionOnHelper {
    public static final String FUNCTION_APP_CHECK_UPDATE="AppCheckUpdateFunction";
    private static FunctionOnHelper instance;
    private FunctionOnHelper(){}
    /**
     * Rechecks null under the class lock so that concurrent first calls do not each construct an
     * instance.
     */
    public static FunctionOnHelper getInstance(){
        if(instance == null){
            synchronized (FunctionOnHelper.class){
                if(instance == null){
                    instance = new FunctionOnHelper();
                }
            }
        }
        return instance;
    }
    /**功能开关*/
    public void isFunctionOn(String activity,String functionCode, final FunctionListener functionListener){
        if(functionListener == null){
            return;
        }
        try {
            // Without a logged-in user, no request is sent and the answer is false straight away.
            if(LesvinAppApplication.getUsers() == null){
                functionListener.isFunctionOn(false);
                return;
            }
            // Only one code is sent, so only the first element of the reply's data array is read
            // later.
            List<String> codeList=new ArrayList<>();
            codeList.add(functionCode);
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("user", LesvinAppApplication.getUsers().getUID());
            jsonParam.put("deviceId", MassageUtils.getUUID(LesvinAppApplication.getApplication()));
            jsonParam.put("channel","android-qpl");
            jsonParam.put("functionCodes",codeList);
            // The method returns nothing; the answer reaches the listener only through one of the
            // callbacks below.
            RequestUtil.getInstance().requestJV2("isFunctionOn", jsonParam,activity, URL.HTTP_URL_IS_FUNCTION_ON, new RequestResultCallBack() {
                @Override
                public void Success(String response) {
                    try {
                        LogUtils.json(response);
                        JSONObject data=JSONObject.parseObject(response);
                        // Expects a reply shaped like {"body":{"data":[{"opened":true}]}}. A
                        // missing body or data yields null and throws here, which the catch turns
                        // into false.
                        JSONArray codeArray=data.getJSONObject("body").getJSONArray("data");
                        // An empty data array is reported as false.
                        if(codeArray.size()>0){
                            JSONObject jsonObject=codeArray.getJSONObject(0);
                            // If "opened" is absent, getBoolean yields null and unboxing it
                            // throws, which the catch below reports as false.
                            functionListener.isFunctionOn(jsonObject.getBoolean("opened"));
                        }else{
                            functionListener.isFunctionOn(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        functionListener.isFunctionOn(false);
                    }
                }

                @Override
                public void Fail(String error) {
                    LogUtils.json(error);
                    if(functionListener!=null){
                        functionListener.isFunctionOn(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures while building the request, such as reading the user id or device
            // id.
            functionListener.isFunctionOn(false);
        }
    }


}
