package com.lanrevik.renvara.contract.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class ContractModel implements Serializable {
    private String contractCode;
    private String contractId;
    private int pkStatus;
    private String signStatusEnum;
    private String personInChargeName;
    private String pkStatusDesc;
    private String contractName;
    private String effectiveDate;
    private String expiryDate;
    private String signStatus;
    private String signDate;

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public int getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getSignStatusEnum() {
        return signStatusEnum;
    }

    public void setSignStatusEnum(String signStatusEnum) {
        this.signStatusEnum = signStatusEnum;
    }

    public String getPersonInChargeName() {
        return personInChargeName;
    }

    public void setPersonInChargeName(String personInChargeName) {
        this.personInChargeName = personInChargeName;
    }

    public String getPkStatusDesc() {
        return pkStatusDesc;
    }

    public void setPkStatusDesc(String pkStatusDesc) {
        this.pkStatusDesc = pkStatusDesc;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }
}
