/*
 * Holds four public fields describing one invoice type, without behavior.
 */
package com.lanrevik.renvara.model.invoice;

/**
 * describe:
 * 这个是后台返回的json
 */
public class InvoiceTypeModel {
    public int invoiceTypeCode;
    public String invoiceTypeDesc;
    public int isPaper;
    public int parentType;
}
