/*
 * Defines numeric result codes with matching English messages, and wraps one code and its
 * description in an instance. The constructor stores both values as given. autoDespriction
 * replaces the description with the message chosen by a code but leaves the stored Code unchanged.
 * Code and text therefore agree only if the caller passes the same value or also calls setCode.
 * Codes are not declared in numeric order, so look a value up by number, not by position.
 */
package com.landicorp.tms.tms_for_noack;

public class L_ResultCode {
    /**
     * Codes 7, 6, 3 and 11 all tell the caller to send the command again.
     */
    public static final int TRANS_DECODE_ERROR_FRAMEFORMAT = 7;     //帧格式错误
    public static final String TRANS_DECODE_ERROR_FRAMEFORMAT_MESSAGE = "Frame format error, prompt send command again.";

    public static final int TRANS_DECODE_ERROR_BYTEFORMAT = 6;     //字节格式错误
    public static final String TRANS_DECODE_ERROR_BYTEFORMAT_MESSAGE = "Byte format error, prompt send command again.";

    /**
     * Its message text is identical to that of TRANS_ERROR_DATA_TIMEOUT (14), so the description
     * alone does not tell the two apart.
     */
    public static final int TRANS_ERROR_TIMEOUT = 5;     //超时
    public static final String TRANS_ERROR_TIMEOUT_MESSAGE = "Timeout,prompt check the device is power on. ";

    /**
     * No case in autoDespriction names 8; it reaches this message through the default branch.
     */
    public static final int TRANS_ERROR_UNKNOWN = 8;     //未知错误
    public static final String TRANS_ERROR_UNKNOWN_MESSAGE = "Unknown Error, call closeResource and open device again.";

    /**
     * The messages for 9 and 10 tell the caller to call openDevice again, while those for 8 and 4
     * say to close resources first.
     */
    public static final int TRANS_ERROR_TRACK_FAILED = 9;     //写入audiotrack的数据失败
    public static final String TRANS_ERROR_TRACK_FAILED_MESSAGE = "AudioTrack write data error, you must call openDevice again.";

    public static final int TRANS_ERROR_RECORD_FAILED = 10;     //audio读取声音数据时失败
    public static final String TRANS_ERROR_RECORD_FAILED_MESSAGE = "AudioRecord read data error, you must call openDevice again.";

    public static final int TRANS_EXCHANGE_ERROR_STATE = 11;     //状态切换发生错误
    public static final String TRANS_EXCHANGE_ERROR_STATE_MESSAGE = "Exchage state error,prompt send command again.";

    public static final int TRANS_ERROR_DATA_TIMEOUT = 14;     //超时
    public static final String TRANS_ERROR_DATA_TIMEOUT_MESSAGE = "Timeout,prompt check the device is power on. ";

    /**
     * Both cancel outcomes carry the ERROR prefix; 12 is the success case and 13 the failure.
     */
    public static final int TRANS_ERROR_USER_CANCEL_FAILED = 13;     //取消操作失败:
    public static final String TRANS_ERROR_USER_CANCEL_FAILED_MESSAGE = "Cancel failed.";

    public static final int TRANS_ERROR_USER_CANCEL_SUCCESS = 12;     //取消操作成功
    public static final String TRANS_ERROR_USER_CANCEL_SUCCESS_MESSAGE = "Cancel success.";

    public static final int TRANS_ERROR_BLUETOOTH_DISCONNECTED = 20;
    public static final String TRANS_ERROR_BLUETOOTH_DISCONNECTED_MESSAGE = "Bluetooth channel disconnected";

    /**
     * 17 and 18 have no message constants of their own.
     */
    public static final int TRANS_ERROR_REPEAT = 17;
    public static final int TRANS_ERROR_SUBFRAME = 18;
    /**
     * Codes 1 and 2 are protected, so only this package and subclasses can name them, though
     * autoDespriction still maps them.
     */
    protected static final int TRANS_ERROR_ALREADY_OVER = 2;     //解析波形数据，但波形已经解析完了
    protected static final String TRANS_ERROR_ALREADY_OVER_MESSAGE = "Parse the wave data is already over!";


    protected static final int TRANS_ERROR_NOT_OVER = 1;     //解析波形数据，但波形还未解析完
    protected static final String TRANS_ERROR_NOT_OVER_MESSAGE = "Parse the wave data isn't over!";

    /**
     * autoDespriction gives 0 an empty description.
     */
    public static final int TRANS_SUCCESS = 0;     //操作成功

    public static final int TRANS_RECV_ERROR_HAS_NOISE = 3;     //解析数据时，解调失败，有噪声
    public static final String TRANS_RECV_ERROR_HAS_NOISE_MESSAGE = "Failed to decode audio waveform, prompt send command again.";

    public static final int TRANS_RECV_ERROR_MALLOC_MEMORY = 4;     //分配内存失败
    public static final String TRANS_RECV_ERROR_MALLOC_MEMORY_MESSAGE = "Not enough memory, call closeAudioResource and open device again.";

    private int Code;

    /**
     * The description is taken as given and not checked against the code.
     */
    public L_ResultCode(int code, String codeDespriction) {
        Code = code;
        CodeDespriction = codeDespriction;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    /// <summary>
    /// 返回码描述
    /// </summary>
    private String CodeDespriction;

    public String getCodeDespriction() {
        return CodeDespriction;
    }

    public void setCodeDespriction(String codeDespriction) {
        CodeDespriction = codeDespriction;
    }

    /**
     * Example: autoDespriction(14) picks the data-timeout case and sets the same text as code 5,
     * while autoDespriction(99) falls to default; getCode() is unaffected by either call.
     */
    public void autoDespriction(int code) {
        switch (code) {
            case TRANS_ERROR_NOT_OVER:
                setCodeDespriction(TRANS_ERROR_NOT_OVER_MESSAGE);
                break;
            case TRANS_ERROR_ALREADY_OVER:
                setCodeDespriction(TRANS_ERROR_ALREADY_OVER_MESSAGE);
                break;
            case TRANS_RECV_ERROR_HAS_NOISE:
                setCodeDespriction(TRANS_RECV_ERROR_HAS_NOISE_MESSAGE);
                break;
            case TRANS_RECV_ERROR_MALLOC_MEMORY:
                setCodeDespriction(TRANS_RECV_ERROR_MALLOC_MEMORY_MESSAGE);
                break;
            case TRANS_ERROR_TIMEOUT:
                setCodeDespriction(TRANS_ERROR_TIMEOUT_MESSAGE);
                break;
            case L_ResultCode.TRANS_DECODE_ERROR_BYTEFORMAT:
                setCodeDespriction(TRANS_DECODE_ERROR_BYTEFORMAT_MESSAGE);
                break;
            case L_ResultCode.TRANS_DECODE_ERROR_FRAMEFORMAT:
                setCodeDespriction(TRANS_DECODE_ERROR_FRAMEFORMAT_MESSAGE);
                break;
            case L_ResultCode.TRANS_ERROR_TRACK_FAILED:
                setCodeDespriction(TRANS_ERROR_TRACK_FAILED_MESSAGE);
                break;
            case L_ResultCode.TRANS_ERROR_RECORD_FAILED:
                setCodeDespriction(TRANS_ERROR_RECORD_FAILED_MESSAGE);
                break;
            case L_ResultCode.TRANS_EXCHANGE_ERROR_STATE:
                setCodeDespriction(TRANS_EXCHANGE_ERROR_STATE_MESSAGE);
                break;
            case L_ResultCode.TRANS_ERROR_DATA_TIMEOUT:
                setCodeDespriction(TRANS_ERROR_DATA_TIMEOUT_MESSAGE);
                break;
            case L_ResultCode.TRANS_ERROR_USER_CANCEL_FAILED:
                setCodeDespriction(TRANS_ERROR_USER_CANCEL_FAILED_MESSAGE);
                break;
            case L_ResultCode.TRANS_ERROR_USER_CANCEL_SUCCESS:
                setCodeDespriction(TRANS_ERROR_USER_CANCEL_SUCCESS_MESSAGE);
                break;
            case L_ResultCode.TRANS_ERROR_BLUETOOTH_DISCONNECTED:
                setCodeDespriction(TRANS_ERROR_BLUETOOTH_DISCONNECTED_MESSAGE);
                break;
            case L_ResultCode.TRANS_SUCCESS:
                setCodeDespriction("");
                break;
            // Codes without a case, including 17 and 18, get the unknown-error
            // message.
            default:
                setCodeDespriction(TRANS_ERROR_UNKNOWN_MESSAGE);
                break;
        }
    }
}
