package com.lanrevik.renvara.model.paymentafterarrival;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class BillModel implements Serializable {
    private List<BillItemModel> billItemModelList;
    private double totalAmount;

    public List<BillItemModel> getBillItemModelList() {
        return billItemModelList;
    }

    public void setBillItemModelList(List<BillItemModel> billItemModelList) {
        this.billItemModelList = billItemModelList;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
