/*
 * Serializable holder for one contract as the reply describes it: codes, names, a person's name,
 * three dates and two statuses. Each status is given both as an int and as a String. Getters and
 * setters pass values through unchanged, with no parsing or checks.
 */
package com.lanrevik.renvara.contract.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ContractModel implements Serializable {
    private String contractCode;
    private String contractId;
    /**
     * pkStatus and its text pkStatusDesc are set separately; nothing here derives one from the
     * other. The int reads 0 when the reply omits it, the same as a sent 0.
     */
    private int pkStatus;
    /**
     * Likewise signStatusEnum (an int) and signStatus (a String) are unrelated fields here, so a
     * reader must choose which one to read.
     */
    private int signStatusEnum;
    private String personInChargeName;
    private String pkStatusDesc;
    private String contractName;
    /**
     * effectiveDate, expiryDate and signDate are plain strings in whatever format the reply sends.
     * Nothing parses or compares them, so ordering or expiry checks require the caller to parse
     * them first.
     */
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

    public int getSignStatusEnum() {
        return signStatusEnum;
    }

    public void setSignStatusEnum(int signStatusEnum) {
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
