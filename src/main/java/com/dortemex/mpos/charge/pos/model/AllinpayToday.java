package com.dortemex.mpos.charge.pos.model;

import java.io.Serializable;

/**
 * One Allinpay trade of the day: its reference number and the address of its sales slip (签购单).
 */
public class AllinpayToday implements Serializable {

    String tranRefNum;
    String qgd;

    public String getTranRefNum() {
        return tranRefNum;
    }

    public void setTranRefNum(String tranRefNum) {
        this.tranRefNum = tranRefNum;
    }

    public String getQgd() {
        return qgd;
    }

    public void setQgd(String qgd) {
        this.qgd = qgd;
    }
}
