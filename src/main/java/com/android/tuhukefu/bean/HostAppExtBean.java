package com.android.tuhukefu.bean;

/**
 * Where the host app's user is (city and coordinates), sent when a chat session starts.
 */
public class HostAppExtBean extends BaseBean {
    private String city;
    private String latitude;
    private String longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
