package com.valralio.base.bridge;

/**
 * What the host app tells the base library about the signed-in user, the device and the place:
 * the app implements it and hands it to ContractInfoManager (and to HttpHelper.init).
 */
public interface Contract {
    String getTokenV2();

    String getMallToken();

    String getUserId();

    String getAppVersion();

    String getMac();

    String getUUID();

    String getIP();

    LocationInfo getLocationInfo();
}
