/*
 * Describes one payment-after-arrival bill line, with order, amount, QR-code, trader and seller
 * fields plus a client-side selection flag. Amounts are kept as Strings, unlike the doubles in
 * BillOrderInfo. Accessors only assign and return, so nulls and any int status codes pass through
 * unchanged. Being Serializable, the whole object, including productItemList and isSelected, can
 * be written with Java serialization as long as the runtime list type is serializable.
 */
package com.lanrevik.renvara.model.paymentafterarrival;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * describe：到货付款条目实体
 *
 */
public class BillItemModel implements Serializable {
    private String billUid;            //账单Uid
    private String qplOrderId;            //订单编号
    private String orderAmount;            //账单金额
    private String afterAmount;            //到货金额
    private String deliveryTotalPrice;    //运费总额
    private int productNum;                //产品数目
    private String qplOrderNo;            //订单号
    private String billDate;            //账单时间
    private String qrCode;                //二维码地址
    private int billStatus;                //账单状态,1-未支付,2-已支付,3-已作废
    private int payStatus;                //支付状态
    /**
     * Gson maps the JSON key "userProductNameAndNum" to this field when reading and uses that key
     * when writing; other fields keep their own names as keys under Gson's default naming.
     */
    @SerializedName("userProductNameAndNum")
    private List<ProductItem> productItemList;    //账单详情

    private String qrCodeUid;   // 二维码uid
    /**
     * A separate field from qplOrderNo with its own accessors; setting one never updates the
     * other.
     */
    private String qplOrderNoIQR;       //二维码订单号
    private String totalAmount;         //二维码订单总金额
    private String shopUid;             // 卖车家店铺Id
    private String traderId;        // 商家Id
    private String traderName;      // 商家名称
    /**
     * Separate from orderType, which has its own field and accessors further down.
     */
    private int type;               // 账单类型
    private String payEndDate;          // 到款最终期限
    /**
     * Not transient, so Gson writes it under the key "isSelected" by default and Java
     * serialization includes it, even though its accessors are named isSelected and setSelected.
     */
    private boolean isSelected;     // 是否被选中

    private String qplSellerName;
    /**
     * Held as a long while traderId is a String, so seller and trader ids cannot be compared
     * without converting.
     */
    private long qplSellerId;

    public String getQplOrderNo() {
        return qplOrderNo;
    }

    public void setQplOrderNo(String qplOrderNo) {
        this.qplOrderNo = qplOrderNo;
    }

    public String getQplOrderNoIQR() {
        return qplOrderNoIQR;
    }

    public void setQplOrderNoIQR(String qplOrderNoIQR) {
        this.qplOrderNoIQR = qplOrderNoIQR;
    }

    public String getBillUid() {
        return billUid;
    }

    public void setBillUid(String billUid) {
        this.billUid = billUid;
    }

    public String getQplOrderId() {
        return qplOrderId;
    }

    public void setQplOrderId(String qplOrderId) {
        this.qplOrderId = qplOrderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getAfterAmount() {
        return afterAmount;
    }

    public void setAfterAmount(String afterAmount) {
        this.afterAmount = afterAmount;
    }

    public String getDeliveryTotalPrice() {
        return deliveryTotalPrice;
    }

    public void setDeliveryTotalPrice(String deliveryTotalPrice) {
        this.deliveryTotalPrice = deliveryTotalPrice;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getShopUid() {
        return shopUid;
    }

    public void setShopUid(String shopUid) {
        this.shopUid = shopUid;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getPayEndDate() {
        return payEndDate;
    }

    public void setPayEndDate(String payEndDate) {
        this.payEndDate = payEndDate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeUid() {
        return qrCodeUid;
    }

    public void setQrCodeUid(String qrCodeUid) {
        this.qrCodeUid = qrCodeUid;
    }


    public int getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
    }

    /**
     * Reads orderType, which is declared further down; field position in a Java class does not
     * affect access.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public List<ProductItem> getProductItemList() {
        return productItemList;
    }

    public void setProductItemList(List<ProductItem> productItemList) {
        this.productItemList = productItemList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * Primitive, so it is 0 until set, a value outside the two codes listed beside it.
     */
    private int orderType;                //订单类型，1-平台开单;2-商家开单

    public String getQplSellerName() {
        return qplSellerName;
    }

    public void setQplSellerName(String qplSellerName) {
        this.qplSellerName = qplSellerName;
    }

    public long getQplSellerId() {
        return qplSellerId;
    }

    public void setQplSellerId(long qplSellerId) {
        this.qplSellerId = qplSellerId;
    }
}
