/*
 * Public-field holder for one YI terminal result, read directly by YiCallBack. The amount and
 * Amount fields are separate and feed different outputs.
 */
package com.dortemex.mpos.charge.correspond.message;

import com.dortemex.mpos.model.PosResultYI;

public class YIMessage {

    public PosResultYI result;
    public String action;

    public String orderNo;
    public String amount;
    public String Amount;

    public String orderState;
    public String refNo;

    public String payStatus;

    public String card_id;

    public String merchantId;

    public String termId;

    public String trans_date;


}
