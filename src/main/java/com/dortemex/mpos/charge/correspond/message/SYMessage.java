/*
 * Holder that pairs SY result data with an optional BAction. SYCallBack reads both, and keeps its
 * previously stored action whenever getAction returns null.
 */
package com.dortemex.mpos.charge.correspond.message;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYResultData;

/**
 * Describe: 上樱消息类
 */
public class SYMessage {

    BAction syAction;

    SYResultData syResultData;

    public BAction getAction() {
        return syAction;
    }

    public void setAction(BAction action) {
        this.syAction = action;
    }

    public SYResultData getSyResultData() {
        return syResultData;
    }

    public void setSyResultData(SYResultData syResultData) {
        this.syResultData = syResultData;
    }

}
