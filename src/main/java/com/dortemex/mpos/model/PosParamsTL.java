/*
 * Parameter bean for one POS command exchange whose payload is the library TradeResult. Besides
 * the BaseParams fields it holds action, POS type, result type, a void-outcome string and an
 * amount, all stored unchecked.
 */
package com.dortemex.mpos.model;

import com.norvedex.core.model.TradeResult;

public class PosParamsTL extends BaseParams {

    //命令
    String action;
    /**
     * pos类型，微信为1，腾讯为2，否则为0，易极联为3
     */
    String posType;

    /**
     * APP返回数据的类型，0 表示正常结果数据，其他表示异常数据
     */
    String resultType;

    /**
     * 返回网络命令的参数
     */
    TradeResult result;
    String isVoidSucess;
    String tuhu_amount;

    public String getTuhu_amount() {
        return tuhu_amount;
    }

    public void setTuhu_amount(String tuhu_amount) {
        this.tuhu_amount = tuhu_amount;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
    /**
     * The void outcome is a string, not a boolean, so callers must agree on its values; it is null
     * until set.
     */
    public void setIsVoidSucess(String isVoidSucess){
        this.isVoidSucess=isVoidSucess;
    }
    public String getIsVoidSucess(){
        return isVoidSucess;
    }
    public String getPosType() {
        return posType;
    }

    public String getResultType() {
        return resultType;
    }

    public TradeResult getResult() {
        return result;
    }

    /**
     * Any string is kept; per the field note, code 3 is valid here besides 0, 1 and 2.
     */
    public void setPosType(String posType) {
        this.posType = posType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public void setResult(TradeResult result) {
        this.result = result;
    }
}
