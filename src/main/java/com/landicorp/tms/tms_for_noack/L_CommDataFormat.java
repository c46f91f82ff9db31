package com.landicorp.tms.tms_for_noack;

/**
 * Packet type codes. Each is the ASCII letter in its trailing comment, e.g. 0x41 is 'A'.
 */
public class L_CommDataFormat
{
    public static final byte COMMAND		= 0x41;          // 操作指令包 A
    public static final byte MESSAGE		= 0x4D;          // 信息包     M
    public static final byte NAK			= 0x4E;          // 错误信息   N
    public static final byte CANCEL			= 0x43;          // 取消信息   C
    public static final byte DATA			= 0x44;          // 数据包     D
    public static final byte PARAMATER		= 0x50;          // 参数包     P
    public static final byte SHUTDOWN		= 0x53;          // 关机包     S

}
