/*
 * A serializable bean with plain getters and setters. It holds a company, the order numbers
 * involved, amounts kept as strings, and a flag plus an error message telling whether an apply
 * step is allowed.
 */
package com.lanrevik.renvara.bean;

import java.io.Serializable;
import java.util.List;

public class BillInfoObj implements Serializable{
    private String companyId;
    private String companyName;
    /**
     * All four amounts are kept as strings, and nothing here parses them or checks that they add
     * up.
     */
    private String invoiceAmount;
    private String orderTotalAmount;//订单总价
    private String deductionAmount;//抵扣金额
    private String actualAmount;//实付金额

    /**
     * The getter returns and the setter stores this same list object, so changes through either
     * side are shared.
     */
    private List<String> orderNos;
    /**
     * Defaults to false until set, and errorMsg stays null unless assigned.
     */
    private boolean canApply;
    private String errorMsg;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<String> getOrderNos() {
        return orderNos;
    }

    public void setOrderNos(List<String> orderNos) {
        this.orderNos = orderNos;
    }

    public boolean isCanApply() {
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }
}
