/*
 * Groups one quote's header values with its list of item rows; it only stores what the setters
 * receive and adds no logic.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the runtime computes one from the class shape, and any change
 * to its members makes earlier serialized copies fail to load.
 */
public class QuoteInfoJ implements Serializable {
    private String quoteNo;
    private String quoteTime;
    /**
     * The delivery price is a String here, unlike the double held in QuotePriceedDetailModel.
     */
    private String deliverPrice;
    /**
     * Every element must also be serializable for this object to serialize.
     * QuoteItemsInfoResponseJ is, and the list object itself must be too.
     */
    private List<QuoteItemsInfoResponseJ> quoteItemsList;
    private String quoteUId;
    private String traderId;

    public String getQuoteNo() {
        return quoteNo;
    }

    public void setQuoteNo(String quoteNo) {
        this.quoteNo = quoteNo;
    }

    public String getQuoteTime() {
        return quoteTime;
    }

    public void setQuoteTime(String quoteTime) {
        this.quoteTime = quoteTime;
    }

    public String getDeliverPrice() {
        return deliverPrice;
    }

    public void setDeliverPrice(String deliverPrice) {
        this.deliverPrice = deliverPrice;
    }

    public List<QuoteItemsInfoResponseJ> getQuoteItemsList() {
        return quoteItemsList;
    }

    public void setQuoteItemsList(List<QuoteItemsInfoResponseJ> quoteItemsList) {
        this.quoteItemsList = quoteItemsList;
    }

    public String getQuoteUId() {
        return quoteUId;
    }

    public void setQuoteUId(String quoteUId) {
        this.quoteUId = quoteUId;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }
}
