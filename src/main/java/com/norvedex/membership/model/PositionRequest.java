/*
 * Builds the position report sent to the membership service on top of BaseRequest. It has eleven
 * String fields, each with a getter and a setter and each null until set. Nothing here checks or
 * converts a value, so year, date-time, position and the place names must already be in the form
 * the service expects before the request goes out.
 */
package com.norvedex.membership.model;

import java.util.*;

/**
 * Position report of the terminal (place of the trade).
 */
public class PositionRequest extends com.norvedex.core.model.BaseRequest {
    private String transtype;
    private String apptype;
    /**
     * Year and datetime are separate fields, and setting one does not fill the other.
     */
    private String year;
    private String datetime;
    /**
     * Position is free text. It is not derived from province, city or district, or they from it.
     */
    private String position;
    private String desc;
    private String province;
    private String city;
    private String district;
    /**
     * Code and adCode are independent fields, and a value given to one is not copied to the other.
     */
    private String code;
    private String adCode;

    public String getTranstype() { return transtype; }
    public void setTranstype(String transtype) { this.transtype = transtype; }
    public String getApptype() { return apptype; }
    public void setApptype(String apptype) { this.apptype = apptype; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
}
