package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class SubmitAuthenticationShopParams implements Serializable {
    private String qplShopId;
    private String baseInfo;
    private AddressInfo addressInfo;

    public String getQplShopId() {
        return qplShopId;
    }

    public void setQplShopId(String qplShopId) {
        this.qplShopId = qplShopId;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(String baseInfo) {
        this.baseInfo = baseInfo;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public static class Address implements Serializable {
        private String contacts;
        private String phone;
        private String addressRemark;
        private String fileAddress;
        private String thProvinceName;
        private String thCityName;
        private String thTownName;
        private String thStreetName;
        private String thProvinceId;
        private String thCityId;
        private String thTownId;
        private String thStreetId;
        private String latitude;
        private String longitude;
        private String address;

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddressRemark() {
            return addressRemark;
        }

        public void setAddressRemark(String addressRemark) {
            this.addressRemark = addressRemark;
        }

        public String getFileAddress() {
            return fileAddress;
        }

        public void setFileAddress(String fileAddress) {
            this.fileAddress = fileAddress;
        }

        public String getThProvinceName() {
            return thProvinceName;
        }

        public void setThProvinceName(String thProvinceName) {
            this.thProvinceName = thProvinceName;
        }

        public String getThCityName() {
            return thCityName;
        }

        public void setThCityName(String thCityName) {
            this.thCityName = thCityName;
        }

        public String getThTownName() {
            return thTownName;
        }

        public void setThTownName(String thTownName) {
            this.thTownName = thTownName;
        }

        public String getThStreetName() {
            return thStreetName;
        }

        public void setThStreetName(String thStreetName) {
            this.thStreetName = thStreetName;
        }

        public String getThProvinceId() {
            return thProvinceId;
        }

        public void setThProvinceId(String thProvinceId) {
            this.thProvinceId = thProvinceId;
        }

        public String getThCityId() {
            return thCityId;
        }

        public void setThCityId(String thCityId) {
            this.thCityId = thCityId;
        }

        public String getThTownId() {
            return thTownId;
        }

        public void setThTownId(String thTownId) {
            this.thTownId = thTownId;
        }

        public String getThStreetId() {
            return thStreetId;
        }

        public void setThStreetId(String thStreetId) {
            this.thStreetId = thStreetId;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public static class AddressInfo implements Serializable {
        private boolean isRegisterAddress;
        private Address address;

        public boolean getIsRegisterAddress() {
            return isRegisterAddress;
        }

        public void setIsRegisterAddress(boolean isRegisterAddress) {
            this.isRegisterAddress = isRegisterAddress;
        }

        public Address getAddress() {
            return address;
        }

        public void setAddress(Address address) {
            this.address = address;
        }
    }

    public static class BaseInfo implements Serializable {
    }

    public static class CompanyInfo implements Serializable {
    }
    private CompanyInfo companyInfo;

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
