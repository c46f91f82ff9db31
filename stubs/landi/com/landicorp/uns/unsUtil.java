// Stands in for com.landicorp.uns.unsUtil of the Landi UNS library: reads and cuts UNS firmware containers.
package com.landicorp.uns;

import com.landicorp.liu.comm.api.CRC16;

import java.io.ByteArrayOutputStream;

/**
 * UNS layout (as the downloaders read it): bytes 0..15 "LANDI-UNS", 16..17 CRC-16 (low, high) of
 * bytes 18..end, 18..19 sub-file count (little-endian), then from byte 128 one 32-byte entry per
 * sub-file: offset (4, LE), length (4, LE) and 24 bytes of version info (type 8, platform 8,
 * sub-platform 8; on M3x readers type 8, platform 4, sub-platform 8, extension 4).
 */
public class unsUtil {
    private static int le32(byte[] d, int i) {
        return (d[i] & 0xff) | (d[i + 1] & 0xff) << 8 | (d[i + 2] & 0xff) << 16 | (d[i + 3] & 0xff) << 24;
    }

    public int unsUtil_CheckValid(byte[] data, int length) {
        if (data == null || length < 128 || !new String(data, 0, 9).equals("LANDI-UNS")) return result.ERROR_NOT_UNS_FILE;
        byte[] rest = new byte[length - 18];
        System.arraycopy(data, 18, rest, 0, rest.length);
        short crc = new CRC16().getCrc(rest);
        if ((byte) crc != data[16] || (byte) (crc >> 8) != data[17]) return result.ERROR_CRC;
        int n = unsUtil_GetSubFileCount(data, length);
        for (int i = 0; i < n; i++) {
            int e = 128 + 32 * i;
            if (e + 32 > length) return result.ERROR_ENTRY;
            int off = le32(data, e), len = le32(data, e + 4);
            if (off < 0 || len < 0 || off + len > length) return result.ERROR_ENTRY;
        }
        return result.SUCCESS_UNS_FILE;
    }

    public int unsUtil_GetSubFileCount(byte[] data, int length) {
        return (data[18] & 0xff) | (data[19] & 0xff) << 8;
    }

    public FILE_VersionInfo unsUtil_GetSubFileVersionInfo(byte[] data, int length, int index) {
        int e = 128 + 32 * index + 8;
        FILE_VersionInfo v = new FILE_VersionInfo();
        System.arraycopy(data, e, v.ucFileType, 0, 8);
        System.arraycopy(data, e + 8, v.ucPlatform, 0, 8);
        System.arraycopy(data, e + 16, v.ucSubPlatform, 0, 8);
        return v;
    }

    public M3X_FILE_VersionInfo unsUtil_GetSubM3XFileVersionInfo(byte[] data, int length, int index) {
        int e = 128 + 32 * index + 8;
        M3X_FILE_VersionInfo v = new M3X_FILE_VersionInfo();
        System.arraycopy(data, e, v.ucFileType, 0, 8);
        System.arraycopy(data, e + 8, v.ucPlatform, 0, 4);
        System.arraycopy(data, e + 12, v.ucSubPlatform, 0, 8);
        System.arraycopy(data, e + 20, v.ucExtend, 0, 4);
        return v;
    }

    /** The set of chosen sub-files is a bit mask (bit i = sub-file i). */
    public long unsUtil_UNSFileRuleIndexSetAdd(long set, int index) {
        return set | (1L << index);
    }

    public void unsUtil_UNSFileRuleIndexSetRelease(long set) {
    }

    /** A new UNS with only the chosen sub-files; returns its size, and fills {@code out} when given. */
    public int unsUtil_CreateNewUNSFileFromOtherOne(byte[] data, int length, byte[] out, int outLength, long set) {
        int n = unsUtil_GetSubFileCount(data, length);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] header = new byte[128];
        System.arraycopy(data, 0, header, 0, 16);
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 0; i < n; i++) if ((set & (1L << i)) != 0) count++;
        int offset = 128 + 32 * count;
        for (int i = 0; i < n; i++) {
            if ((set & (1L << i)) == 0) continue;
            int e = 128 + 32 * i, off = le32(data, e), len = le32(data, e + 4);
            byte[] entry = new byte[32];
            System.arraycopy(data, e, entry, 0, 32);
            for (int k = 0; k < 4; k++) entry[k] = (byte) (offset + body.size() >> (8 * k));
            entries.write(entry, 0, 32);
            body.write(data, off, len);
        }
        byte[] file = new byte[offset + body.size()];
        System.arraycopy(header, 0, file, 0, 128);
        file[18] = (byte) count;
        file[19] = (byte) (count >> 8);
        System.arraycopy(entries.toByteArray(), 0, file, 128, 32 * count);
        System.arraycopy(body.toByteArray(), 0, file, offset, body.size());
        byte[] rest = new byte[file.length - 18];
        System.arraycopy(file, 18, rest, 0, rest.length);
        short crc = new CRC16().getCrc(rest);
        file[16] = (byte) crc;
        file[17] = (byte) (crc >> 8);
        if (out != null) System.arraycopy(file, 0, out, 0, Math.min(outLength, file.length));
        return file.length;
    }
}
