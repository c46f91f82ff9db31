package com.dortemex.mpos.model;

import com.landicorp.android.basetran.shangying.LandiTransData;

/**
 * Payment result for the SY path: the result code, the device's message and message code, and the
 * trade data.
 */
public class PosResultSY {
    //结果码
    String code;
    //提示信息
    String msg;
    //设备返回码
    String msgCode;
    //交易数据
    LandiTransData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public LandiTransData getData() {
        return data;
    }

    public void setData(LandiTransData data) {
        this.data = data;
    }
}
