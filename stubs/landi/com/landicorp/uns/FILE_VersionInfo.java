// Stands in for com.landicorp.uns.FILE_VersionInfo of the Landi UNS library (one sub-file's version info).
package com.landicorp.uns;

public class FILE_VersionInfo {
    public byte[] ucFileType = new byte[8];
    public byte[] ucPlatform = new byte[8];
    public byte[] ucSubPlatform = new byte[8];
}
