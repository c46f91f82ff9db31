/*
 * Holds the parameters of a paged trace query on top of BaseRequest: a start and end date, a raw
 * byte buffer, a start index, a page limit and an optional Condition. Every field is null until
 * set.
 */
package com.norvedex.membership.model;

import java.util.*;

/**
 * Query of trade records (traces) of a member in a date range, paged; optional condition.
 */
public class QueryTraceRequest extends com.norvedex.core.model.BaseRequest {
    private String startdate;
    private String enddate;
    /**
     * The setter stores the given array itself and the getter returns that same array, so a later
     * change by the caller shows up in the request.
     */
    private byte[] buffer;
    /**
     * The start is a boxed Integer while the limit is a String, so the two paging values are set
     * in different forms.
     */
    private Integer start;
    private String limit;
    /**
     * Null means no condition. A Condition carries only an order number and offers no getter.
     */
    private Condition condition;

    public String getStartdate() { return startdate; }
    public void setStartdate(String startdate) { this.startdate = startdate; }
    public String getEnddate() { return enddate; }
    public void setEnddate(String enddate) { this.enddate = enddate; }
    public byte[] getBuffer() { return buffer; }
    public void setBuffer(byte[] buffer) { this.buffer = buffer; }
    public Integer getStart() { return start; }
    public void setStart(Integer start) { this.start = start; }
    public String getLimit() { return limit; }
    public void setLimit(String limit) { this.limit = limit; }
    public Condition getCondition() { return condition; }
    public void setCondition(Condition condition) { this.condition = condition; }
}
