/*
 * Sets an app icon badge count by delegating to one Impl strategy chosen once per process from
 * Build.MANUFACTURER. The static initializer fills the shared IMPL field before any instance
 * exists. Every BadgeNumberManager, whatever Context it holds, forwards to that same object.
 */
package com.dortemex.android.lib.util.badgeNumberUtil;

import android.content.Context;
import android.os.Build;

public class BadgeNumberManager {

    private Context mContext;

    /**
     * Strategy for a single manufacturer. It receives the Context stored by the manager together
     * with the requested count.
     */
    interface Impl {

        void setBadgeNumber(Context context, int number);
    }

    private static Impl IMPL;

    public BadgeNumberManager(Context context) {
        mContext = context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    /**
     * 对于大多数ROM提供接口设置通知数，小米需要在创建通知时进行设置，详见BadgeNumberManagerXiaoMi
     */
    public void setBadgeNumber(int number) {
        // Delegates to the strategy chosen at class load; the Context passed is the one given to
        // the constructor or to from().
        IMPL.setBadgeNumber(mContext, number);
    }

    static {
        // Matching is case-insensitive, so a manufacturer reported as "SAMSUNG" still matches the
        // SAMSUNG constant. Any value not listed, including the other MobileBrand constants, falls
        // through to the no-op ImplBase.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase(MobileBrand.HUAWEI)) {
            IMPL = new ImplHuaWei();
        } else if (manufacturer.equalsIgnoreCase(MobileBrand.XIAOMI)) {
            IMPL = new ImplXiaoMi();
        } else if (manufacturer.equalsIgnoreCase(MobileBrand.VIVO)) {
            IMPL = new ImplVIVO();
        } else if (manufacturer.equalsIgnoreCase(MobileBrand.OPPO)) {
            IMPL = new ImplOPPO();
        } else if (manufacturer.equalsIgnoreCase(MobileBrand.SAMSUNG)) {
            IMPL = new ImplSamSung();
        } else {
            IMPL = new ImplBase();
        }
    }

    public static class ImplBase implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            //do nothing
        }
    }

    public static class ImplSamSung implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerSamsung.setBadgeNumber(context, number);
        }
    }

    public static class ImplOPPO implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerOPPO.setBadgeNumber(context, number);
        }
    }

    public static class ImplVIVO implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerVIVO.setBadgeNumber(context, number);
        }
    }

    public static class ImplHuaWei implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerHuaWei.setBadgeNumber(context, number);
        }
    }

    public static class ImplXiaoMi implements Impl {

        /**
         * Intentionally empty. For this brand, SendNotificationUtil.setMark writes the count onto
         * the Notification through BadgeNumberManagerXiaoMi instead of calling this manager.
         */
        @Override
        public void setBadgeNumber(Context context, int number) {
            //在创建或更新通知时进行设置
        }
    }
}
