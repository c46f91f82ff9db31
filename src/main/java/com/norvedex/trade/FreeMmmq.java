/*
 * Reads the no-PIN/no-signature data held by ReaderSocketBase. The flag and both quotas come from
 * getFreeV, and the quotas pass through CommUtil.recoverAmount. Both socket callbacks do nothing
 * and no MAC is required.
 */
package com.norvedex.trade;

import com.norvedex.utils.CommUtil;

public class FreeMmmq extends ReaderSocketBase {
    // 免密免签数据
    public String getMmmqreserved(){
        return mmmqreserved;
    }
    // 免密免签标识
    public String getMmmqID(){
        return getFreeV(ReaderSocketBase.FreeVisaType.FAST_IDENTITY);
    }
    // 免密额度
    public String getMmAmt(){
        return CommUtil.recoverAmount(getFreeV(ReaderSocketBase.FreeVisaType.FREE_QUOTA));
    }
    // 免签额度
    public String getMqAmt(){
        return CommUtil.recoverAmount(getFreeV(ReaderSocketBase.FreeVisaType.VISA_QUOTA));
    }

    @Override
    protected void onReaderSocketSuccess() {

    }

    @Override
    protected void onReaderSocketFailed(String msg) {

    }

    @Override
    protected boolean isNeedCalMac() {
        return false;
    }
}
