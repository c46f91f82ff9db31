/*
 * Holds platform, sub-platform, file-type and hardware-config strings and tests a file's
 * version-info record against them. The init methods fill all four strings plus a type tag. The
 * getters return each string either as text or as bytes in the default charset. Each isFilteredOut
 * overload compares the strings, one by one, with the record's zero-terminated byte fields. A null
 * string matches any value, so the filter narrows only on the fields that were set, and the
 * argument's type, not FilterType, decides which overload runs.
 */
package com.landicorp.tms.download;

import android.util.Log;

import com.landicorp.uns.FILE_VersionInfo;
import com.landicorp.uns.M3X_FILE_VersionInfo;

public class LDPlatformFilter{
    /**
     * Tag recorded by the init methods; neither isFilteredOut overload reads it.
     */
    public enum LD_PlatformFilterType{
        LD_PlatformFilterType_COMMON,
        LD_PlatformFilterType_M3X,
    }

    protected LD_PlatformFilterType FilterType;
    protected String Platform;
    protected String SubPlatform;
    protected String FileType;
    /**
     * Compared only by the M3X overload, against ucExtend; initForCommon sets it to null.
     */
    protected String HardwareConfig;

    protected void init(LD_PlatformFilterType filterType, String Platform, String SubPlatform, String FileType, String HardwareConfig){
        this.FilterType = filterType;
        this.Platform = Platform;
        this.SubPlatform = SubPlatform;
        this.FileType = FileType;
        this.HardwareConfig = HardwareConfig;
    }

    public void initForCommon(String Platform, String SubPlatform, String FileType){
        init(LD_PlatformFilterType.LD_PlatformFilterType_COMMON, Platform, SubPlatform, FileType, null);
    }

    public void initForM3X(String Platform, String SubPlatform, String FileType, String HardwareConfig){
        init(LD_PlatformFilterType.LD_PlatformFilterType_M3X, Platform, SubPlatform, FileType, HardwareConfig);
    }

    public LD_PlatformFilterType getFilterType() {
        return FilterType;
    }

    public void setFilterType(LD_PlatformFilterType filterType) {
        this.FilterType = filterType;
    }

    /**
     * A null field yields null rather than an empty array; other values are encoded with the
     * platform default charset.
     */
    protected byte[] getStringInBytes(String stringValue){
        if(stringValue == null)
            return null;

        return stringValue.getBytes();
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        this.Platform = platform;
    }

    public byte[] getPlatformInBytes() {
        return getStringInBytes(this.Platform);
    }

    public String getSubPlatform() {
        return SubPlatform;
    }

    public void setSubPlatform(String subPlatform) {
        this.SubPlatform = subPlatform;
    }

    public byte[] getSubPlatformInBytes() {
        return getStringInBytes(this.SubPlatform);
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        this.FileType = fileType;
    }

    public byte[] getFileTypeInBytes(){
        return getStringInBytes(this.FileType);
    }

    public String getHardwareConfig() {
        return HardwareConfig;
    }

    public void setHardwareConfig(String hardwareConfig) {
        this.HardwareConfig = hardwareConfig;
    }

    public byte[] getHardwareConfigInBytes(){
        return getStringInBytes(this.HardwareConfig);
    }

    /**
     * Reads up to, but not including, the first zero byte, or the whole array when it has none.
     * For example {0x41, 0x42, 0x00, 0x43} gives "AB", and an array starting with zero gives an
     * empty string. A null array throws.
     */
    protected String changeBytesToStringInEffectiveLength(byte[] bytes){
        int emptyBeginIndex;
        for(emptyBeginIndex = 0; emptyBeginIndex < bytes.length; emptyBeginIndex += 1){
            if(bytes[emptyBeginIndex] == 0)
                break;
        }

        return new String(bytes, 0, emptyBeginIndex);
    }

    protected boolean doesStringAccordWithBytes(String filter, byte[] bytes){
        String bytesString = changeBytesToStringInEffectiveLength(bytes);
        Log.d("LDPlatformFilter", "doesStringAccordWithBytes: String = " + filter + " bytes = " +bytesString);
        // A null filter accepts anything; otherwise the text before the first zero byte must equal
        // the filter exactly, case included.
        return (filter == null || bytesString.equals(filter));
    }

    public boolean isFilteredOut(M3X_FILE_VersionInfo m3xFileVersionInfo){
        // Returns true only when every set field matches, so true means the record passes the
        // filter; evaluation stops at the first mismatch.
        return (doesStringAccordWithBytes(this.Platform, m3xFileVersionInfo.ucPlatform)
                && doesStringAccordWithBytes(this.SubPlatform, m3xFileVersionInfo.ucSubPlatform)
                && doesStringAccordWithBytes(this.FileType, m3xFileVersionInfo.ucFileType)
                && doesStringAccordWithBytes(this.HardwareConfig, m3xFileVersionInfo.ucExtend));
    }

    public boolean isFilteredOut(FILE_VersionInfo fileVersionInfo){
        // Same test without HardwareConfig, which is ignored here even when it is set.
        return (doesStringAccordWithBytes(this.Platform, fileVersionInfo.ucPlatform)
                && doesStringAccordWithBytes(this.SubPlatform, fileVersionInfo.ucSubPlatform)
                && doesStringAccordWithBytes(this.FileType, fileVersionInfo.ucFileType));
    }

    @Override
    public String toString() {
        return "LDPlatformFilter{" +
                "Platform='" + Platform + '\'' +
                ", SubPlatform='" + SubPlatform + '\'' +
                ", FileType='" + FileType + '\'' +
                ", HardwareConfig='" + HardwareConfig + '\'' +
                '}';
    }
}
