/*
 * Parameter bean for one POS command exchange with a PosResultYI payload. It adds action, POS
 * type, result type and a paid amount in fen to BaseParams; values are stored unchecked and stay
 * null until set.
 */
package com.dortemex.mpos.model;

public class PosParamsYI extends BaseParams{
    //命令
    String action;
    /**
     * pos类型，微信为1，腾讯为2，否则为0
     */
    String posType;

    /**
     * APP返回数据的类型，0 表示正常结果数据，其他表示异常数据
     */
    String resultType;
    /**
     * 实际支付的金额，以分为单位
     */
    String tuhu_amount;

    /**
     * 返回网络命令的参数
     */
    PosResultYI result;


    public void setTuhu_amount(String tuhu_amount){
        this.tuhu_amount=tuhu_amount;
    }
    public String getTuhu_amount(){
        return tuhu_amount;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getPosType() {
        return posType;
    }

    public String getResultType() {
        return resultType;
    }
    public void setPosType(String posType) {
        this.posType = posType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
    /**
     * The payload is set apart from resultType, so a non-zero result type may still come with a
     * result object.
     */
    public void setResult(PosResultYI result) {
        this.result = result;
    }

    public PosResultYI getResult() {
        return result;
    }
}
