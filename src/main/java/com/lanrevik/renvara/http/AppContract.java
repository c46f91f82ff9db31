/*
 * Answers the base library's questions about the signed-in user, the device and the chosen place.
 * Each getter reads its source at call time. Tokens, or a user saved after sign-in, are therefore
 * picked up on the next request without rebuilding this object.
 */
package com.lanrevik.renvara.http;

import android.content.Context;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.valralio.base.bridge.Contract;
import com.valralio.base.bridge.LocationInfo;

/**
 * The app's side of the base library's Contract: the signed-in user's tokens, the shop's id (UID, the qplUserId the
 * app's other requests send), the device and the chosen place, read fresh on each request from Constants and the
 * saved user.
 */
public class AppContract implements Contract {
    /**
     * Stored as the application context, so the contract never keeps an Activity alive.
     */
    private final Context context;

    public AppContract(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getTokenV2() {
        return Constants.TOKEN_V2;
    }

    @Override
    public String getMallToken() {
        return Constants.MALL_Token;
    }

    @Override
    public String getUserId() {
        // With no saved user, the id is an empty string rather than null.
        UserInfos users = LesvinAppApplication.getUsers();
        return users == null ? "" : users.getUID();
    }

    @Override
    public String getAppVersion() {
        return LesvinAppApplication.getApplication().getVersionName();
    }

    @Override
    public String getMac() {
        return MassageUtils.getLocalMacAddress(context);
    }

    @Override
    public String getUUID() {
        return MassageUtils.getUUID(context);
    }

    @Override
    public String getIP() {
        return MassageUtils.getIP(context);
    }

    @Override
    public LocationInfo getLocationInfo() {
        // The bean is read once here. The returned object keeps that bean, so replacing
        // Constants.locationBean later does not affect it. Its getters still read the bean's
        // fields on each call.
        final LocationBean bean = Constants.locationBean;
        if (bean == null) {
            // Callers must handle null when no place has been chosen yet.
            return null;
        }
        return new LocationInfo() {
            @Override
            public String getLatitude() {
                // Returns the numeric latitude as text; for example, 31.2 becomes "31.2".
                return String.valueOf(bean.getLatitude());
            }

            @Override
            public String getLongitude() {
                return String.valueOf(bean.getLongitude());
            }

            @Override
            public String getProvinceId() {
                return bean.getProvinceId();
            }

            @Override
            public String getCityId() {
                return bean.getCityId();
            }

            @Override
            public String getTownId() {
                return bean.getTownId();
            }

            @Override
            public String getStreetId() {
                return bean.getStreetId();
            }

            @Override
            public String getThProvinceId() {
                return bean.getThProvinceId();
            }

            @Override
            public String getThCityId() {
                return bean.getThCityId();
            }

            @Override
            public String getThStreetId() {
                return bean.getThStreetId();
            }

            @Override
            public String getThTownId() {
                return bean.getThTownId();
            }
        };
    }
}
