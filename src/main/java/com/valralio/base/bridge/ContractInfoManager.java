package com.valralio.base.bridge;

/**
 * Holds the host app's Contract for the request code of the base library.
 */
public class ContractInfoManager {
    private static final ContractInfoManager INSTANCE = new ContractInfoManager();
    private volatile Contract contract;

    private ContractInfoManager() {
    }

    public static ContractInfoManager getInstance() {
        return INSTANCE;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public Contract getContract() {
        return contract;
    }
}
