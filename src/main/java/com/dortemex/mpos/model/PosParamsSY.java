/*
 * Parameter bean for one POS command exchange. It adds action, POS type, result type, paid amount,
 * total time and a PosResultSY payload to the order fields of BaseParams, and every value is
 * stored as given.
 */
package com.dortemex.mpos.model;

public class PosParamsSY extends BaseParams {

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
    PosResultSY result;
    /**
     * 实际支付需要的总时间
     */
    String totalTime;

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
    /**
     * Amount in fen as text, so "150" means 1.50 yuan; no parsing happens here.
     */
    public void setTuhu_amount(String tuhu_amount){
        this.tuhu_amount=tuhu_amount;
    }
    public String getTuhu_amount(){
        return tuhu_amount;
    }
    public String getPosType() {
        return posType;
    }

    public String getResultType() {
        return resultType;
    }

    public PosResultSY getResult() {
        return result;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * result and resultType are set separately, so nothing keeps a normal result type of 0 paired
     * with a non-null result.
     */
    public void setResult(PosResultSY result) {
        this.result = result;
    }
}
