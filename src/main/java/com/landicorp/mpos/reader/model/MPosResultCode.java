/*
 * Maps integer result codes from card-reader operations to readable descriptions. A static
 * initializer fills two lookup tables once, when the class loads. The first table maps each code
 * to a resource key name, and the second maps each code to built-in Chinese text. getDescription
 * first resolves the code's key through MPosContext and uses the built-in Chinese table only when
 * that lookup yields null. isReaderErrorCode separates codes raised by the reader itself from the
 * small general codes by a single numeric threshold.
 */
package com.landicorp.mpos.reader.model;

import java.util.HashMap;
import java.util.Map;

public class MPosResultCode {
    /**
     * Maps a code to the name of a resource key, not to display text; getDescription passes that
     * name to MPosContext.getString to get the text. It is written only in the static initializer
     * and only read afterwards.
     */
    private static Map<Integer, String> errorMap = new HashMap<Integer, String>();
    /**
     * Fallback text, consulted only when the key lookup yields null. It has no entries for
     * DEVICE_CLOSED_BYPHONE or REQUEST_EXCEPTION, so those codes get null from this table.
     */
    private static Map<Integer, String> errorMapChinese = new HashMap<Integer, String>();

    public static final int SUCC = 0;

    /**
     * 通用错误
     */
    public static final int ERROR_PARAM = 1;
    /**
     * General codes are small positive values, all at or below OTHER_ERROR (4095), so
     * isReaderErrorCode returns false for every one of them.
     */
    public static final int NOT_SUPPORT = 2;
    public static final int TIMEOUT = 3;
    public static final int DEVICE_CLOSED = 16;
    /**
     * The values here are not in numeric order (20 sits between 16 and 17), so check that any new
     * general code does not reuse a value that is already taken.
     */
    public static final int DEVICE_CLOSED_BYPHONE = 20;
    public static final int OPEN_DEVICE_FAIL = 17;
    public static final int SEND_DATA_FAIL = 18;
    public static final int PARSE_TERMINAL_RESPONSE_FAIL = 19;
    public static final int IC_TRADE_FAILED = 21;
    public static final int REQUEST_EXCEPTION = 22;
    /**
     * 4095 is 0x0FFF, exactly the isReaderErrorCode threshold; any new general code must stay at
     * or below it to keep being classed as non-reader.
     */
    public static final int OTHER_ERROR = 4095;


    /**
     * 读卡器错误
     */
    public static final int MPOS_RET_ERROR = 0x8E00;
    /**
     * Reader codes in this group share the high byte 0x8E, so every one of them is far above
     * 0x0FFF; for example, 0x8E01 is 36353.
     */
    public static final int MPOS_RET_INVALID_CMD_LEN = 0x8E01;
    public static final int MPOS_RET_INVALID_DATA_LEN = 0x8E02;
    public static final int MPOS_RET_INVALID_CMD = 0x8E03;
    public static final int MPOS_RET_INVALID_PARAMETERS = 0x8E04;
    public static final int MPOS_RET_INVALID_TRANS_DATA = 0x8E05;
    public static final int MPOS_RET_INVALID_LE = 0x8E06;
    public static final int MPOS_RET_TIMEOUT = 0x8E10;
    public static final int MPOS_RET_USER_CANCEL = 0x8E11;
    public static final int MPOS_RET_CMD_CANCELED = 0x8E12;
    public static final int MPOS_RET_CMD_UNSUPPORT = 0x8E13;
    public static final int MPOS_RET_FILESYS_ERROR = 0x8E20;
    public static final int MPOS_RET_FILESYS_RECORD_OVERRUN = 0x8E21;
    public static final int MPOS_RET_FILESYS_NOEXIST = 0x8E22;
    public static final int MPOS_RET_PRINT_ERROR = 0x8E30;
    public static final int MPOS_RET_PRINT_PAPER_OUT = 0x8E31;
    public static final int MPOS_RET_INVALID_TRACK_DATA = 0x8E40;

    public static final int MPOS_RET_CARD_NOT_PRESENT = 0x8E50;
    public static final int MPOS_RET_CARD_NOT_POWER = 0x8E51;
    public static final int MPOS_RET_CARD_POWER_ERROR = 0x8E52;
    public static final int MPOS_RET_CARD_UNPOWER_ERROR = 0x8E53;

    /**
     * The codes in this group and the two groups below use the high bytes 0xCA, 0xC2 and 0xC1,
     * which also exceed 0x0FFF and so also count as reader errors.
     */
    public static final int MPOS_RET_PINPAD_ERROR = 0xCA01;
    public static final int MPOS_RET_PINPAD_CHECK_KEY_ERROR = 0xCA02;
    public static final int MPOS_RET_PINPAD_LOADKEY_ERROR = 0xCA03;
    public static final int MPOS_RET_PINPAD_SELECT_KEY_ERROR = 0xCA04;

    public static final int MPOS_PACK_MAC_CHECK_ERROR = 0xC201;
    public static final int MPOS_PACK_ENC_ERROR = 0xC202;
    public static final int MPOS_PACK_MAC_COMPUTE_ERROR = 0xC203;


    /**
     * EMVL2中断错误码
     */
    public static final int MPOS_EMVL2_NEED_DATE_LOST = 0xC100;
    /**
     * The values in this group skip 0xC104 and 0xC106 through 0xC109, and jump to 0xC120; no other
     * constant uses those gaps.
     */
    public static final int MPOS_EMVL2_STORE_FULL = 0xC101;
    public static final int MPOS_EMVL2_AID_EMPTY = 0xC102;
    public static final int MPOS_EMVL2_APP_EMPTY = 0xC103;
    public static final int MPOS_EMVL2_DOL_NOEXIST = 0xC105;
    public static final int MPOS_EMVL2_APP_LOCK = 0xC10A;
    public static final int MPOS_EMVL2_CARD_LOCK = 0xC10B;
    public static final int MPOS_EMVL2_TLV_DATA_ERR = 0xC120;

    static {
        // Both tables are keyed by these constants, so a new code needs an entry in errorMap for
        // localized text and, optionally, one in errorMapChinese for the fallback. A missing entry
        // silently falls through to the unknown-error path.
        errorMapChinese.put(SUCC, "成功");
        errorMapChinese.put(ERROR_PARAM, "错误的参数");
        errorMapChinese.put(NOT_SUPPORT, "不支持");
        errorMapChinese.put(TIMEOUT, "处理超时");
        errorMapChinese.put(DEVICE_CLOSED, "设别未打开或已关闭");
        errorMapChinese.put(OPEN_DEVICE_FAIL, "打开设备失败");
        errorMapChinese.put(SEND_DATA_FAIL, "数据发送失败");
        errorMapChinese.put(PARSE_TERMINAL_RESPONSE_FAIL, "解析终端响应失败");
        errorMapChinese.put(IC_TRADE_FAILED, "IC卡交易失败");
        errorMapChinese.put(OTHER_ERROR, "其他错误");

        errorMapChinese.put(MPOS_RET_ERROR, "读卡器通用错误");
        errorMapChinese.put(MPOS_RET_INVALID_CMD_LEN, "整体指令长度出错");
        errorMapChinese.put(MPOS_RET_INVALID_DATA_LEN, "数据域和Lc不相符");
        errorMapChinese.put(MPOS_RET_INVALID_CMD, "不支持的指令（CLA、INS错误）");
        errorMapChinese.put(MPOS_RET_INVALID_PARAMETERS, "非法参数（P1、P2）");
        errorMapChinese.put(MPOS_RET_INVALID_TRANS_DATA, "Data域内容有误");
        errorMapChinese.put(MPOS_RET_INVALID_LE, "Le不为0");
        errorMapChinese.put(MPOS_RET_TIMEOUT, "用户操作超时");
        errorMapChinese.put(MPOS_RET_USER_CANCEL, "用户取消操作");
        errorMapChinese.put(MPOS_RET_CMD_CANCELED, "收到取消指令后返回的错误码");
        errorMapChinese.put(MPOS_RET_CMD_UNSUPPORT, "该功能读卡器未实现");
        errorMapChinese.put(MPOS_RET_FILESYS_ERROR, "文件系统出错");
        errorMapChinese.put(MPOS_RET_FILESYS_RECORD_OVERRUN, "存取记录超限");
        errorMapChinese.put(MPOS_RET_FILESYS_NOEXIST, "不存在该文件(记录、流水)");
        errorMapChinese.put(MPOS_RET_PRINT_ERROR, "打印机出错");
        errorMapChinese.put(MPOS_RET_PRINT_PAPER_OUT, "打印机缺纸");
        errorMapChinese.put(MPOS_RET_INVALID_TRACK_DATA, "磁条卡数据有误");

        errorMapChinese.put(MPOS_RET_CARD_NOT_PRESENT, "卡片不在位");
        errorMapChinese.put(MPOS_RET_CARD_NOT_POWER, "卡片未上电");
        errorMapChinese.put(MPOS_RET_CARD_POWER_ERROR, "卡上电失败");
        errorMapChinese.put(MPOS_RET_CARD_UNPOWER_ERROR, "卡片下电失败");

        errorMapChinese.put(MPOS_RET_PINPAD_ERROR, "密码键盘出错");
        errorMapChinese.put(MPOS_RET_PINPAD_CHECK_KEY_ERROR, "密钥检验出错");
        errorMapChinese.put(MPOS_RET_PINPAD_LOADKEY_ERROR, "下装密钥失败");
        errorMapChinese.put(MPOS_RET_PINPAD_SELECT_KEY_ERROR, "选择密钥出错");

        errorMapChinese.put(MPOS_PACK_MAC_CHECK_ERROR, "整体指令MAC校验错");
        errorMapChinese.put(MPOS_PACK_ENC_ERROR, "整体指令加密解密出错");
        errorMapChinese.put(MPOS_PACK_MAC_COMPUTE_ERROR, "整体指令计算MAC错");

        errorMapChinese.put(MPOS_EMVL2_NEED_DATE_LOST, "必须的EMV TLV数据缺失");
        errorMapChinese.put(MPOS_EMVL2_STORE_FULL, "存储满（AIDs列表或者公钥列表已经满）");
        errorMapChinese.put(MPOS_EMVL2_AID_EMPTY, "没有共同支持的AID");
        errorMapChinese.put(MPOS_EMVL2_APP_EMPTY, "没有共同支持的应用");
        errorMapChinese.put(MPOS_EMVL2_DOL_NOEXIST, "DOL 数据未配置");
        errorMapChinese.put(MPOS_EMVL2_APP_LOCK, "应用锁定");
        errorMapChinese.put(MPOS_EMVL2_CARD_LOCK, "卡片锁定");
        errorMapChinese.put(MPOS_EMVL2_TLV_DATA_ERR, "EMV数据元非法");

        errorMap.put(SUCC, "Landi_SUCC");
        errorMap.put(ERROR_PARAM, "Landi_ERROR_PARAM");
        errorMap.put(NOT_SUPPORT, "Landi_NOT_SUPPORT");
        errorMap.put(TIMEOUT, "Landi_TIMEOUT");

        // Both close codes map to the same key, so 16 and 20 always resolve to the same localized
        // text through MPosContext.
        errorMap.put(DEVICE_CLOSED_BYPHONE, "Landi_DEVICE_CLOSED");
        errorMap.put(DEVICE_CLOSED, "Landi_DEVICE_CLOSED");
        errorMap.put(OPEN_DEVICE_FAIL, "Landi_OPEN_DEVICE_FAIL");
        errorMap.put(SEND_DATA_FAIL, "Landi_SEND_DATA_FAIL");
        errorMap.put(PARSE_TERMINAL_RESPONSE_FAIL, "Landi_PARSE_TERMINAL_RESPONSE_FAIL");
        errorMap.put(IC_TRADE_FAILED, "Landi_IC_TRADE_FAILED");
        errorMap.put(REQUEST_EXCEPTION, "Landi_REQUEST_EXCEPTION");
        errorMap.put(OTHER_ERROR, "Landi_OTHER_ERROR");

        errorMap.put(MPOS_RET_ERROR, "Landi_MPOS_RET_ERROR");
        errorMap.put(MPOS_RET_INVALID_CMD_LEN, "Landi_MPOS_RET_INVALID_CMD_LEN");
        errorMap.put(MPOS_RET_INVALID_DATA_LEN, "Landi_MPOS_RET_INVALID_DATA_LEN");
        errorMap.put(MPOS_RET_INVALID_CMD, "Landi_MPOS_RET_INVALID_CMD");
        errorMap.put(MPOS_RET_INVALID_PARAMETERS, "Landi_MPOS_RET_INVALID_PARAMETERS");
        errorMap.put(MPOS_RET_INVALID_TRANS_DATA, "Landi_MPOS_RET_INVALID_TRANS_DATA");
        errorMap.put(MPOS_RET_INVALID_LE, "Landi_MPOS_RET_INVALID_LE");
        errorMap.put(MPOS_RET_TIMEOUT, "Landi_MPOS_RET_TIMEOUT");
        errorMap.put(MPOS_RET_USER_CANCEL, "Landi_MPOS_RET_USER_CANCEL");
        errorMap.put(MPOS_RET_CMD_CANCELED, "Landi_MPOS_RET_CMD_CANCELED");
        errorMap.put(MPOS_RET_CMD_UNSUPPORT, "Landi_MPOS_RET_CMD_UNSUPPORT");
        errorMap.put(MPOS_RET_FILESYS_ERROR, "Landi_MPOS_RET_FILESYS_ERROR");
        errorMap.put(MPOS_RET_FILESYS_RECORD_OVERRUN, "Landi_MPOS_RET_FILESYS_RECORD_OVERRUN");
        errorMap.put(MPOS_RET_FILESYS_NOEXIST, "Landi_MPOS_RET_FILESYS_NOEXIST");
        errorMap.put(MPOS_RET_PRINT_ERROR, "Landi_MPOS_RET_PRINT_ERROR");
        errorMap.put(MPOS_RET_PRINT_PAPER_OUT, "Landi_MPOS_RET_PRINT_PAPER_OUT");
        errorMap.put(MPOS_RET_INVALID_TRACK_DATA, "Landi_MPOS_RET_INVALID_TRACK_DATA");

        errorMap.put(MPOS_RET_CARD_NOT_PRESENT, "Landi_MPOS_RET_CARD_NOT_PRESENT");
        errorMap.put(MPOS_RET_CARD_NOT_POWER, "Landi_MPOS_RET_CARD_NOT_POWER");
        errorMap.put(MPOS_RET_CARD_POWER_ERROR, "Landi_MPOS_RET_CARD_POWER_ERROR");
        errorMap.put(MPOS_RET_CARD_UNPOWER_ERROR, "Landi_MPOS_RET_CARD_UNPOWER_ERROR");

        errorMap.put(MPOS_RET_PINPAD_ERROR, "Landi_MPOS_RET_PINPAD_ERROR");
        errorMap.put(MPOS_RET_PINPAD_CHECK_KEY_ERROR, "Landi_MPOS_RET_PINPAD_CHECK_KEY_ERROR");
        errorMap.put(MPOS_RET_PINPAD_LOADKEY_ERROR, "Landi_MPOS_RET_PINPAD_LOADKEY_ERROR");
        errorMap.put(MPOS_RET_PINPAD_SELECT_KEY_ERROR, "Landi_MPOS_RET_PINPAD_SELECT_KEY_ERROR");

        errorMap.put(MPOS_PACK_MAC_CHECK_ERROR, "Landi_MPOS_PACK_MAC_CHECK_ERROR");
        errorMap.put(MPOS_PACK_ENC_ERROR, "Landi_MPOS_PACK_ENC_ERROR");
        errorMap.put(MPOS_PACK_MAC_COMPUTE_ERROR, "Landi_MPOS_PACK_MAC_COMPUTE_ERROR");

        errorMap.put(MPOS_EMVL2_NEED_DATE_LOST, "Landi_MPOS_EMVL2_NEED_DATE_LOST");
        errorMap.put(MPOS_EMVL2_STORE_FULL, "Landi_MPOS_EMVL2_STORE_FULL");
        errorMap.put(MPOS_EMVL2_AID_EMPTY, "Landi_MPOS_EMVL2_AID_EMPTY");
        errorMap.put(MPOS_EMVL2_APP_EMPTY, "MPOS_EMVL2_APP_EMPTY");
        errorMap.put(MPOS_EMVL2_DOL_NOEXIST, "Landi_MPOS_EMVL2_DOL_NOEXIST");
        errorMap.put(MPOS_EMVL2_APP_LOCK, "Landi_MPOS_EMVL2_APP_LOCK");
        errorMap.put(MPOS_EMVL2_CARD_LOCK, "Landi_MPOS_EMVL2_CARD_LOCK");
        errorMap.put(MPOS_EMVL2_TLV_DATA_ERR, "Landi_MPOS_EMVL2_TLV_DATA_ERR");
    }

    /**
     * 获的错误描述
     */
    public static String getDescription(int resultCode) {
        // If the code has no key, for example code 5, the lookup returns null and the generic
        // unknown-error key is used instead.
        String key = errorMap.get(resultCode);
        String description = null;
        if (key != null) {
            // The result depends entirely on MPosContext; the null check below handles the case
            // where it returns no text for this key.
            description = MPosContext.getString(key);
        } else {
            // The generic text is chosen even for codes that do have Chinese fallback text. Those
            // codes lack an errorMap key, so the Chinese table is reached only if this lookup also
            // yields null.
            description = MPosContext.getString("Landi_UNKNOWN_ERROR");
        }

        // Localized text wins whenever it exists. The Chinese table matters only when MPosContext
        // returned null, for either the code's own key or the unknown-error key.
        if (description == null) {
            // This can still leave null. For example, code 5 has no entry in either table, so it
            // returns null if the unknown-error lookup above also returned null.
            description = errorMapChinese.get(resultCode);
        }
        return description;

    }

    /**
     * 是否读卡错误
     */
    public static boolean isReaderErrorCode(int resultCode) {
        // This is a strict greater-than against 0x0FFF, so 4095 (OTHER_ERROR) gives false and 4096
        // gives true. Zero and negative values give false, and any value above 4095 counts,
        // whether it is defined in this class or not.
        return resultCode > 0x0fff;
    }

}
