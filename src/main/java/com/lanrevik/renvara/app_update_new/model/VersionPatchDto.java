/*
 * Request-shaped data holder: platform, app and baseVersionCode are ints at the top level, and a
 * nested Query groups account, device, techId, employee and shop identifiers with contact and
 * device hardware details. Nothing is computed, and every member is a plain field behind a getter
 * and setter, so unset ints read as 0 and unset strings as null. Query is a static nested class,
 * so it is built on its own and attached with setQuery; until then getQuery returns null.
 */
package com.lanrevik.renvara.app_update_new.model;

public class VersionPatchDto {

    private int platform;
    private int app;
    /**
     * An int here, whereas PatchInfo.baseVersionCode in AppVersionInfoModel is a String, so moving
     * a value between the two needs a conversion.
     */
    private int baseVersionCode;
    private Query query;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(int baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * Identifiers are mixed in type: accountId, techId and employeeId are ints, while deviceId and
     * shopId are Strings, so a missing numeric id reads as 0 rather than null.
     */
    public static class Query {
        //账户id
        private int accountId;
        // 设备id
        private String deviceId;
        private String th_deviceId;
        private int techId;
        private int employeeId;
        /**
         *  门店id
         */
        private String shopId;
        private String mobile;
        private String email;
        private String abi;
        private String brand;
        private String model;
        private String oSVersion;
        /**
         * 门店类型
         */
        private int shopType;


        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * The getter and setter keep the field's own spelling, th_deviceId, so names derived from
         * the accessors match the field name; renaming one without the other would make them
         * differ.
         */
        public String getTh_deviceId() {
            return th_deviceId;
        }

        public void setTh_deviceId(String th_deviceId) {
            this.th_deviceId = th_deviceId;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public int getTechId() {
            return techId;
        }

        public void setTechId(int techId) {
            this.techId = techId;
        }

        public int getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(int employeeId) {
            this.employeeId = employeeId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAbi() {
            return abi;
        }

        public void setAbi(String abi) {
            this.abi = abi;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        /**
         * The same rule as th_deviceId applies: the accessor spelling getoSVersion mirrors the
         * field oSVersion exactly, and both must change together.
         */
        public String getoSVersion() {
            return oSVersion;
        }

        public void setoSVersion(String oSVersion) {
            this.oSVersion = oSVersion;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }
    }
}
