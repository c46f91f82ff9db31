/*
 * Serializable data holder describing one available app version: release notes, a full-package
 * download address with its md5 string, integer update, version and type codes, a version string,
 * an optional PatchInfo, and a parallel group of cpt fields. There is no logic or validation, and
 * each field is read and written only through its own getter and setter, so anything never set
 * stays null for objects and 0 for ints. PatchInfo is a non-static inner class, so each instance
 * holds a hidden reference to its enclosing AppVersionInfoModel, and Java serialization of a
 * PatchInfo also writes that outer object.
 */
package com.lanrevik.renvara.app_update_new.model;

import java.io.Serializable;

/**
 * Description:
 * 版本信息类
 */
public class AppVersionInfoModel implements Serializable {

    private String content;
    private String downloadUrl;
    private int updateType;
    /**
     * Kept as an int, while cptVersionCode below is a String, so comparing the two means
     * converting one of them first.
     */
    private int versionCode;
    private String versionNo;
    private int versionType;
    private String md5;
    /**
     * Null unless a patch is supplied, so code that reads patch fields must check it first.
     */
    private PatchInfo patchInfo;

    private String cptVersionNo;
    private String cptVersionCode;
    private String cptDownloadUrl;
    private String cptVersionMD5;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    public String getCptVersionNo() {
        return cptVersionNo;
    }

    public void setCptVersionNo(String cptVersionNo) {
        this.cptVersionNo = cptVersionNo;
    }

    public String getCptVersionCode() {
        return cptVersionCode;
    }

    public void setCptVersionCode(String cptVersionCode) {
        this.cptVersionCode = cptVersionCode;
    }

    public String getCptDownloadUrl() {
        return cptDownloadUrl;
    }

    public void setCptDownloadUrl(String cptDownloadUrl) {
        this.cptDownloadUrl = cptDownloadUrl;
    }

    public String getCptVersionMD5() {
        return cptVersionMD5;
    }

    public void setCptVersionMD5(String cptVersionMD5) {
        this.cptVersionMD5 = cptVersionMD5;
    }

    /**
     * As an inner class it can only be created from an existing outer instance (outer.new
     * PatchInfo()), and deserialization rebuilds it together with that outer object. Its
     * baseVersionCode is a String, whereas VersionPatchDto carries baseVersionCode as an int.
     */
    public class PatchInfo implements Serializable {
        private String md5;
        private String patchUrl;
        private String baseVersion;
        private String baseVersionCode;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public String getBaseVersion() {
            return baseVersion;
        }

        public void setBaseVersion(String baseVersion) {
            this.baseVersion = baseVersion;
        }

        public String getBaseVersionCode() {
            return baseVersionCode;
        }

        public void setBaseVersionCode(String baseVersionCode) {
            this.baseVersionCode = baseVersionCode;
        }

    }
}
