package com.valralio.base.bridge;

/**
 * The user's current place as the request helpers send it: coordinates and region ids.
 */
public interface LocationInfo {
    String getLatitude();

    String getLongitude();

    String getProvinceId();

    String getCityId();

    String getTownId();

    String getStreetId();

    String getThProvinceId();

    String getThCityId();

    String getThStreetId();

    String getThTownId();
}
