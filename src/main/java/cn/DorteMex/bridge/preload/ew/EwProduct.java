/*
 * Mutable bean for one offline package entry. It is filled either by parseFromJson, with newObject
 * giving fresh instances through the ListItem contract, or by its setters. Equality and hashing
 * use only name and version, so two entries with the same name and version count as one package
 * even when their URLs or hashes differ. toString writes every field as JSON with Gson.
 */
package cn.DorteMex.bridge.preload.ew;

import android.text.TextUtils;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

import com.google.gson.Gson;

import java.util.List;

/**
 * 一个离线包（public 包或业务包）的配置：名称、版本、zip 下载地址及线上地址
 */
public class EwProduct implements ListItem {

    /**
     * Part of the identity used by equals and hashCode, together with version.
     */
    private String name;
    private String version;
    private String url;
    private String hash;
    private String h5Url;
    private String fallbackUrl;
    private List<String> images;
    private String minPublicVersion;
    private String ppd;
    private int priority;
    private int online;
    private int enable;
    private boolean enableLower2H5;
    private String zipMd5;
    /**
     * Not read by parseFromJson, so it stays 0 on a new instance unless set.
     */
    private long zipLastModified;
    /**
     * Also not parsed from JSON; it starts false and changes only through setUpdate.
     */
    private boolean update;

    @Override
    public EwProduct newObject() {
        // Returns a blank instance for the ListItem parser to fill.
        return new EwProduct();
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        // 配置接口以 id 标识包（"public" 即公共包），本地缓存的配置与之同构
        setName(json.hasKey("name") ? json.getString("name") : json.getString("id"));
        // Each later field is read through the JsonUtil getters; how a missing key is treated
        // depends on JsonUtil.
        setVersion(json.getString("version"));
        setUrl(json.getString("url"));
        setHash(json.getString("hash"));
        setH5Url(json.getString("h5Url"));
        setFallbackUrl(json.getString("fallbackUrl"));
        setImages(json.getList("images"));
        setMinPublicVersion(json.getString("minPublicVersion"));
        setPpd(json.getString("ppd"));
        setPriority(json.getInt("priority"));
        setOnline(json.getInt("online"));
        setEnable(json.getInt("enable"));
        // zipLastModified and update are not parsed, so they keep whatever values this object
        // already held.
        setEnableLower2H5(json.getBoolean("enableLower2H5"));
        setZipMd5(json.getString("zipMd5"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EwProduct)) return false;
        EwProduct other = (EwProduct) o;
        // TextUtils.equals treats two nulls as equal, so entries with null names and matching
        // versions are equal.
        return TextUtils.equals(name, other.name) && TextUtils.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        // Matches equals: for example, name "a" (hash 97) with a null version gives 97 * 31 =
        // 3007, and both fields null give 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        // Serializes every field, including the unparsed zipLastModified and update.
        return new Gson().toJson(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getMinPublicVersion() {
        return minPublicVersion;
    }

    public void setMinPublicVersion(String minPublicVersion) {
        this.minPublicVersion = minPublicVersion;
    }

    public String getPpd() {
        return ppd;
    }

    public void setPpd(String ppd) {
        this.ppd = ppd;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public boolean isEnableLower2H5() {
        return enableLower2H5;
    }

    public void setEnableLower2H5(boolean enableLower2H5) {
        this.enableLower2H5 = enableLower2H5;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public long getZipLastModified() {
        return zipLastModified;
    }

    public void setZipLastModified(long zipLastModified) {
        this.zipLastModified = zipLastModified;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
