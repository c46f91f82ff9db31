package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class InvoiceStoreDetail implements Serializable {
    private String companyName;
    private String businessId;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
