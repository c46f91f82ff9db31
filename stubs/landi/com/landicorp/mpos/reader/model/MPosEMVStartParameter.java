// Stands in for com.landicorp.mpos.reader.model.MPosEMVStartParameter of the Landi reader library (called members only).
package com.landicorp.mpos.reader.model;

import java.util.*;

public class MPosEMVStartParameter {
    private String authorizedAmount;
    private String date;
    private boolean forbidContactCard;
    private boolean forbidContactlessCard;
    private boolean forbidMagicCard;
    private Boolean forceOnline;
    private String otherAmount;
    private String time;
    private Byte transactionType;

    public String getAuthorizedAmount() { return authorizedAmount; }
    public void setAuthorizedAmount(String authorizedAmount) { this.authorizedAmount = authorizedAmount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public boolean getForbidContactCard() { return forbidContactCard; }
    public void setForbidContactCard(boolean forbidContactCard) { this.forbidContactCard = forbidContactCard; }
    public boolean getForbidContactlessCard() { return forbidContactlessCard; }
    public void setForbidContactlessCard(boolean forbidContactlessCard) { this.forbidContactlessCard = forbidContactlessCard; }
    public boolean getForbidMagicCard() { return forbidMagicCard; }
    public void setForbidMagicCard(boolean forbidMagicCard) { this.forbidMagicCard = forbidMagicCard; }
    public Boolean getForceOnline() { return forceOnline; }
    public void setForceOnline(Boolean forceOnline) { this.forceOnline = forceOnline; }
    public String getOtherAmount() { return otherAmount; }
    public void setOtherAmount(String otherAmount) { this.otherAmount = otherAmount; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public Byte getTransactionType() { return transactionType; }
    public void setTransactionType(Byte transactionType) { this.transactionType = transactionType; }
}
