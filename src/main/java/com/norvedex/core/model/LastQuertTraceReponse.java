/*
 * Holds the answer of the last-trade query: a success flag, a code and a message, plus a nested
 * Details with the fields of one trade. The outer fields have getters and setters. Details has
 * getters only, so the shown code has no way to fill it.
 */
package com.norvedex.core.model;

/**
 * Answer of the last-trade query: the last trade of the terminal.
 */
public class LastQuertTraceReponse {
    /**
     * Boolean rather than boolean, so it stays null when never set; unboxing it in a plain if
     * would then throw NullPointerException.
     */
    private Boolean success;
    private String code;
    private String msg;
    private Details details;

    public Boolean getSuccess() { return success; }
    public void setSuccess(Boolean success) { this.success = success; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Details getDetails() { return details; }
    public void setDetails(Details details) { this.details = details; }

    public static class Details {
        /**
         * Every trade field, amount and date and time included, is a String, and no format is
         * checked here.
         */
        private String acqInsIdCd, amount, bankName, dateExpr, mchtCd, partno, sysTraceNum, termCd, transDate, transNo,
                transTime, transType, pan;

        public String getAcqInsIdCd() { return acqInsIdCd; }
        public String getAmount() { return amount; }
        public String getBankName() { return bankName; }
        public String getDateExpr() { return dateExpr; }
        public String getMchtCd() { return mchtCd; }
        public String getPartno() { return partno; }
        public String getSysTraceNum() { return sysTraceNum; }
        public String getTermCd() { return termCd; }
        public String getTransDate() { return transDate; }
        public String getTransNo() { return transNo; }
        public String getTransTime() { return transTime; }
        public String getTransType() { return transType; }
        public String getPan() { return pan; }
    }
}
