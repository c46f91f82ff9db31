/*
 * Wraps one list of InvoiceDto entries behind a getter and setter.
 */
package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's invoice headers, plain and VAT.
 */
public class InvoiceDetailModel implements Serializable {
    private List<InvoiceDto> invoiceDtoList;

    public List<InvoiceDto> getInvoiceDtoList() {
        return invoiceDtoList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setInvoiceDtoList(List<InvoiceDto> invoiceDtoList) {
        this.invoiceDtoList = invoiceDtoList;
    }
}
