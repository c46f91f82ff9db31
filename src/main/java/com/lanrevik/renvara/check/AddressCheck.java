/*
 * Asks the server whether the saved location's address is active for the given activity. If the
 * server says it is not, or the request fails, the no-address dialog is shown. Only an active
 * reply calls the listener's onSuccess.
 */
package com.lanrevik.renvara.check;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressCheck {

    public static void checkAddress(final Activity activity, final AddressCheckListener addressCheckListener) {
        // In these early returns and in the missing UID case below, neither the dialog nor the
        // listener is triggered, so the caller gets no signal.
        if (activity == null || activity.isFinishing()) return;
        if (Constants.locationBean == null || TextUtils.isEmpty(Constants.locationBean.getUID())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressUid", Constants.locationBean.getUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String simpleName = activity.getClass().getSimpleName();
        // The request is tagged with the activity's simple class name.
        RequestUtil.getInstance().requestJ("checkActive", jsonObject, simpleName, URL.HTTP_URL_CHECK_ADDRESS_ACTIVE, new RequestResultCallBack() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject body = object.optJSONObject("body");
                    JSONObject data = body.optJSONObject("data");
                    // optBoolean gives false for a missing flag, so a reply without isActive shows
                    // the dialog. If body or data is missing, the resulting exception is caught
                    // and neither the dialog nor the listener is triggered.
                    if (!data.optBoolean("isActive")) {
                        AppUtil.showNoAddressDialog(activity);
                    } else {
                        if (addressCheckListener != null) {
                            addressCheckListener.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String result) {
                // A failed request is handled the same as an inactive address.
                AppUtil.showNoAddressDialog(activity);
            }
        });
    }
}
