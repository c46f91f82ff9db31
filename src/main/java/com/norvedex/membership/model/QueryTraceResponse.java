/*
 * Extends CommonResponse with the rows of a trace query and a total count. Nothing here ties total
 * to the size of rows, so they are kept as two separate values.
 */
package com.norvedex.membership.model;

import java.util.List;

/**
 * Trade records found by a trace query.
 */
public class QueryTraceResponse extends CommonResponse {
    /**
     * Null until set, so a caller must check it before looping over the records.
     */
    private List<Row> rows;
    /**
     * A boxed Integer, null when absent, and not computed from rows.
     */
    private Integer total;

    public List<Row> getRows() { return rows; }
    public void setRows(List<Row> rows) { this.rows = rows; }
    public Integer getTotal() { return total; }
    public void setTotal(Integer total) { this.total = total; }

    /**
     * One trade record. Amount, card number, trace number, date, time, number, type and state are
     * all Strings, with no parsing or validation.
     */
    public static class Row {
        private String amount, pan, sysTraceNum, transDate, transTime, transNo, transType, transState;

        public String getAmount() { return amount; }
        public void setAmount(String amount) { this.amount = amount; }
        public String getPan() { return pan; }
        public void setPan(String pan) { this.pan = pan; }
        public String getSysTraceNum() { return sysTraceNum; }
        public void setSysTraceNum(String sysTraceNum) { this.sysTraceNum = sysTraceNum; }
        public String getTransDate() { return transDate; }
        public void setTransDate(String transDate) { this.transDate = transDate; }
        public String getTransTime() { return transTime; }
        public void setTransTime(String transTime) { this.transTime = transTime; }
        public String getTransNo() { return transNo; }
        public void setTransNo(String transNo) { this.transNo = transNo; }
        public String getTransType() { return transType; }
        public void setTransType(String transType) { this.transType = transType; }
        public String getTransState() { return transState; }
        public void setTransState(String transState) { this.transState = transState; }
    }
}
