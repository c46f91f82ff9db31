/*
 * Builds the two JSON property sets that analytics attaches to its data, reading both from the
 * login dispatch service, which is looked up on each call. Super properties carry a fixed app id,
 * the device UUID and whichever login fields are set. User properties add a composite userId, the
 * mobile number and an unconditional account id. Only JSONException is caught, and the object is
 * still returned holding whatever keys were already put.
 */
package com.lanrevik.renvara.zjservice;

import android.text.TextUtils;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.utils.MassageUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QPLSensorBuryServiceImpl implements ISensorBuryService {



    /**
     * Empty strings and a non-positive account id are left out rather than stored, so a logged-out
     * state yields only th_app_id and device_id.
     */
    @Override
    public JSONObject getSuperProperties() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("th_app_id", "android_app");
            obj.put("device_id", MassageUtils.getUUID(LesvinAppApplication.getApplication()));
            ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
            String shopId = loginDispatch.getShopId();
            if (!TextUtils.isEmpty(shopId)) {
                obj.put("shopId", shopId);
            }
            String shopName = loginDispatch.getShopName();
            if (!TextUtils.isEmpty(shopName)) {
                obj.put("shopName", shopName);
            }
            int accountId = loginDispatch.getAccountId();
            if (accountId > 0) {
                obj.put("accountId", accountId);
            }
            String loginName = loginDispatch.getLoginName();
            if (!TextUtils.isEmpty(loginName)) {
                obj.put("email", loginName);
            }
            // Role ids are joined with commas and the trailing comma is cut off. For example,
            // ["3","7"] builds "3,7," and then becomes "3,7". The size check keeps the substring
            // from running on an empty builder.
            List<String> roleIds = loginDispatch.getRoleIds();
            if (roleIds != null && roleIds.size() > 0) {
                StringBuilder sbuff = new StringBuilder();
                for (String roleId: roleIds) {
                    sbuff.append(roleId).append(",");
                }
                obj.put("identityType", sbuff.substring(0, sbuff.length() - 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Unlike the super properties, userId and email are only added when a shop id exists, and
     * accountId is put even when it is zero.
     */
    @Override
    public JSONObject getUserProperties() {
        JSONObject obj = new JSONObject();
        try {
            ILoginDispatch loginDispatch = THServiceManager.get(ILoginDispatch.class);
            String shopId = loginDispatch.getShopId();
            if (!TextUtils.isEmpty(shopId)) {
                obj.put("shopId", shopId);
                int accountId = loginDispatch.getAccountId();
                String loginName = loginDispatch.getLoginName();
                // The account id wins over the login name. Shop "12" with account 5 gives "s12-5".
                // With account 0 and login "ops" it gives "s12-ops", and with neither set no
                // userId is stored.
                if (accountId > 0) {
                    obj.put("userId", ("s" + shopId + "-" + accountId));
                } else if(!TextUtils.isEmpty(loginName)) {
                    obj.put("userId", ("s" + shopId + "-" + loginName));
                }
                if (!TextUtils.isEmpty(loginName)) {
                    obj.put("email", loginName);
                }
            }
            List<String> roleIds = loginDispatch.getRoleIds();
            if (roleIds != null && roleIds.size() > 0) {
                StringBuilder sbuff = new StringBuilder();
                for (String roleId: roleIds) {
                    sbuff.append(roleId).append(",");
                }
                obj.put("identityType", sbuff.substring(0, sbuff.length() - 1));
            }
            String shopName = loginDispatch.getShopName();
            if (!TextUtils.isEmpty(shopName)) {
                obj.put("shopName", shopName);
            }
            // Under org.json, putting a null value removes the key, so a null mobile leaves no
            // "mobile" entry.
            obj.put("mobile", loginDispatch.getMobile());
            obj.put("deviceId", MassageUtils.getUUID(LesvinAppApplication.getApplication()));
            obj.put("accountId", loginDispatch.getAccountId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
