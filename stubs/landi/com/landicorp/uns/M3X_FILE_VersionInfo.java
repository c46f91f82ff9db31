// Stands in for com.landicorp.uns.M3X_FILE_VersionInfo of the Landi UNS library (sub-file info of M3x readers).
package com.landicorp.uns;

public class M3X_FILE_VersionInfo {
    public byte[] ucFileType = new byte[8];
    public byte[] ucPlatform = new byte[4];
    public byte[] ucSubPlatform = new byte[8];
    public byte[] ucExtend = new byte[4];
}
