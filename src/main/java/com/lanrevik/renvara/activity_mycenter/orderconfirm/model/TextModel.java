/*
 * Serializable holder of one string, invoiceText, which reads null until set; ConfirmOrderDetail
 * keeps it as its text section.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

public class TextModel implements Serializable  {
    private String invoiceText;

    public String getInvoiceText() {
        return invoiceText;
    }

    public void setInvoiceText(String invoiceText) {
        this.invoiceText = invoiceText;
    }
}
