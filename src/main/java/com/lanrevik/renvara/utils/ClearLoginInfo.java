/*
 * Clears a user's session on logout. clearLoginWithNoLocation() first resets the cart count and
 * the location bean and deletes the token and the saved city, address and location-title
 * preferences on the calling thread. A background thread then clears the in-memory user objects,
 * deletes the UserInfos file and resets the certification flag, the message file and the stored
 * token. clearLogin() does all of that, also clears the stored store info, and calls
 * AppUtil.logoutIM for FragmentActivity callers.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.model.LocationBean;

public class ClearLoginInfo {
    private static ClearLoginInfo instance;

    private ClearLoginInfo() {
    }

    public static ClearLoginInfo getInstance() {
        if (instance == null) {
            synchronized (ClearLoginInfo.class) {
                if (instance == null) {
                    instance = new ClearLoginInfo();
                }
            }
        }
        return instance;
    }


    public void clearLogin(final Activity activity) {
        clearLoginWithNoLocation(activity);
        UserInfoUtils.clearUserStoreInfo(activity);
        if (activity instanceof FragmentActivity) {
            AppUtil.logoutIM((FragmentActivity) activity);
        }
    }

    public void clearLoginWithNoLocation(final Activity activity) {
        LesvinAppApplication.setNullShoppingcarNum();
        Constants.locationBean = new LocationBean();
        MassageUtils.deleteToSP(activity, "selectCity2");
        MassageUtils.deleteToSP(activity, "changeaddress");
        AppUtil.clearToken(activity);
        MassageUtils.deleteToSP(activity, "LocationTitle");
        // The background work is not awaited, so code that runs right after this call may still
        // see the old user objects.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LesvinAppApplication.setUsers(null);
                    LesvinAppApplication.setZSfp(null);
                    activity.deleteFile("UserInfos");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Setting the flag to "2" stops AuthorCheckUtil from showing the certification
                // success screen again.
                MassageUtils.saveToSP(activity, Constants.chooseInfo,
                        Constants.certification, "2");
                MassageUtils.saveDataToLocate(activity, Constants.MESSAGE_FILE, null);
                MassageUtils.saveToSP(activity, Constants.ID_info, Constants.Token, "");
            }
        }).start();

    }
}
