/*
 * Carries the trade details handed to SignatureHandler.requestSignature along with a signature
 * request: amount and card as strings, and an int trade type.
 */
package com.norvedex.core.model;

import java.util.*;

public class TradeInfoForSign {
    private String amount;
    private String payCard;
    /**
     * A primitive int, so an unset trade type reads as 0 rather than null.
     */
    private int tradeType;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPayCard() { return payCard; }
    public void setPayCard(String payCard) { this.payCard = payCard; }
    public int getTradeType() { return tradeType; }
    public void setTradeType(int tradeType) { this.tradeType = tradeType; }
}
