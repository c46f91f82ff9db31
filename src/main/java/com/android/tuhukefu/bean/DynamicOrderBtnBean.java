/*
 * Holds one order button's label, kind and three operation strings as plain values, with a getter
 * and setter each. The class reads none of them.
 */
package com.android.tuhukefu.bean;

/**
 * A button of an order in the order chooser: its label, kind and what it does.
 */
public class DynamicOrderBtnBean extends BaseBean {
    private String btnDisplayName;
    private String btnType;
    /**
     * The type and both operation fields are free strings; no allowed set of values is enforced
     * here.
     */
    private String operationType;
    private String operationContent;
    private String operationUrl;

    public String getBtnDisplayName() {
        return btnDisplayName;
    }

    public void setBtnDisplayName(String btnDisplayName) {
        this.btnDisplayName = btnDisplayName;
    }

    public String getBtnType() {
        return btnType;
    }

    public void setBtnType(String btnType) {
        this.btnType = btnType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationContent() {
        return operationContent;
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public String getOperationUrl() {
        return operationUrl;
    }

    public void setOperationUrl(String operationUrl) {
        this.operationUrl = operationUrl;
    }
}
