/*
 * Holds one payment's values as six plain strings with getters and setters. Nothing is checked or
 * converted, and every field is null until its setter runs.
 */
package com.norvedex.core.model;

import java.util.*;

public class CreditCardPaymentsResult {
    private String date;
    private String trace;
    private String name;
    private String creditCard;
    private String debitCard;
    /**
     * Kept as text, so its format is whatever the setter was given.
     */
    private String amount;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTrace() { return trace; }
    public void setTrace(String trace) { this.trace = trace; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreditCard() { return creditCard; }
    public void setCreditCard(String creditCard) { this.creditCard = creditCard; }
    public String getDebitCard() { return debitCard; }
    public void setDebitCard(String debitCard) { this.debitCard = debitCard; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
