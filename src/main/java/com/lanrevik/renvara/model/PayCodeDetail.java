/*
 * Summarises a set of orders for payment: an order count, a payment status label, three amount
 * totals, a billing flag and a list of OrderDetail rows. Setters take raw numbers, but the amount
 * getters return text built by UIUtils.formatCashNumber, so the stored doubles are never handed
 * back as numbers. Status codes are turned into text labels when set, so only the label is kept
 * and the original code cannot be read back. OrderDetail is an inner class, so each row needs an
 * enclosing PayCodeDetail to be created.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

public class PayCodeDetail {
    private int orderNum;
    private String payStatus;
    private double allOrderAmount;
    private double allAfterAmount;
    private double allTotalAmount;
    private String accountPayStatus;

    private List<OrderDetail> orderList;

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Maps 0 and 1 to their two labels and any other code to an empty string, so getPayStatus is
     * non-null once this has run. For example, setPayStatus(7) stores the empty string and
     * discards the 7.
     */
    public void setPayStatus(int payStatus) {
        if (payStatus == 0)
            this.payStatus = "未支付";
        else if (payStatus == 1)
            this.payStatus = "已支付";
        else
            this.payStatus = "";
    }

    public void setAllOrderAmount(double allOrderAmount) {
        this.allOrderAmount = allOrderAmount;
    }

    public void setAllAfterAmount(double allAfterAmount) {
        this.allAfterAmount = allAfterAmount;
    }

    public void setAllTotalAmount(double allTotalAmount) {
        this.allTotalAmount = allTotalAmount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getPayStatus() {
        return payStatus;
    }

    /**
     * Formats on every call rather than caching the result, so the text follows any later
     * setAllOrderAmount.
     */
    public String getAllOrderAmount() {
        return UIUtils.formatCashNumber(allOrderAmount);
    }

    public String getAllAfterAmount() {
        return UIUtils.formatCashNumber(allAfterAmount);
    }

    public String getAllTotalAmount() {
        return UIUtils.formatCashNumber(allTotalAmount);
    }
    public void setOrderList(List<OrderDetail> orderList) {
        this.orderList = orderList;
    }

    public List<OrderDetail> getOrderList() {
        return orderList;
    }
    // 获取是否出账
    public String getAccountPayStatus() {
        return accountPayStatus;
    }

    // 设置是否出账
    public void setAccountPayStatus(String accountPayStatus) {
        this.accountPayStatus = accountPayStatus;
    }

    /**
     * Non-static inner class: creating a row needs an enclosing instance (outer.new
     * OrderDetail()), and each row keeps a reference to that instance.
     */
    public class OrderDetail {
        private String qplOrderId;
        private String qrCodeUid;
        private String qplOrderNo;
        private String qplOrderNoIQR;
        private String payStatusStr;
        /**
         * Unlike the outer payStatus, this field keeps the raw int. Its readable text is the
         * separate payStatusStr, which is set independently.
         */
        private int payStatus;
        private String billStatus;
        private String orderDateStr;
        // 订单状态
        private String orderStatusStr;
        private String confirmDateStr;
        private double orderAmount;
        private double afterAmount;
        private double totalAmount;
        private String typeStr;
        private String billStatusStr;
        /**
         * Boxed Integer, so it stays null until setType is called. getType unboxes it and
         * therefore must only be called after a non-null value has been set.
         */
        private Integer type;

        public int getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getQplOrderNoIQR() {
            return qplOrderNoIQR;
        }

        public void setQplOrderNoIQR(String qplOrderNoIQR) {
            this.qplOrderNoIQR = qplOrderNoIQR;
        }

        public String getQplOrderNo() {
            return qplOrderNo;
        }

        public String getPayStatusStr() {
            return payStatusStr;
        }

        public String getOrderDateStr() {
            return orderDateStr;
        }

        /**
         * Returns formatted text; the stored double can only be read through this formatting.
         */
        public String getOrderAmount() {
            return UIUtils.formatCashNumber(orderAmount);
        }

        public String getAfterAmount() {
            return UIUtils.formatCashNumber(afterAmount);
        }

        public String getTotalAmount() {
            return UIUtils.formatCashNumber(totalAmount);
        }

        public String getTypeStr() {
            return typeStr;
        }

        public String getBillStatusStr() {
            return billStatusStr;
        }

        public void setQplOrderNo(String qplOrderNo) {
            this.qplOrderNo = qplOrderNo;
        }

        public void setPayStatusStr(String payStatusStr) {
            this.payStatusStr = payStatusStr;
        }

        public void setOrderDateStr(String orderDateStr) {
            this.orderDateStr = orderDateStr;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setAfterAmount(double afterAmount) {
            this.afterAmount = afterAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTypeStr(String typeStr) {
            this.typeStr = typeStr;
        }

        public void setBillStatusStr(String billStatusStr) {
            this.billStatusStr = billStatusStr;
        }

        public String getConfirmDateStr() {
            return confirmDateStr;
        }

        public void setConfirmDateStr(String confirmDateStr) {
            this.confirmDateStr = confirmDateStr;
        }

        public String getQrCodeUid() {
            return qrCodeUid;
        }

        public void setQrCodeUid(String orderUid) {
            this.qrCodeUid = orderUid;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        /**
         * Returns the label written by setBillStatus, not the code. billStatusStr is a separate
         * field that this method does not touch.
         */
        public String getBillStatus() {
            return billStatus;
        }

        /**
         * Only 0, 1 and 2 assign a label; any other code leaves billStatus as it was. For example,
         * setBillStatus(1) followed by setBillStatus(9) still reads the label for 1, and a new row
         * whose status was never set stays null.
         */
        public void setBillStatus(int billStatus) {
            if (billStatus == 0)
                this.billStatus = "待入账";
            else if (billStatus == 1)
                this.billStatus = "待付款";
            else if (billStatus == 2)
                this.billStatus = "已完结";
        }

        public String getQplOrderId() {
            return qplOrderId;
        }

        public void setQplOrderId(String qplOrderId) {
            this.qplOrderId = qplOrderId;
        }

        public String getOrderStatusStr() {
            return orderStatusStr;
        }

        public void setOrderStatusStr(String orderStatusStr) {
            this.orderStatusStr = orderStatusStr;
        }
    }

}
