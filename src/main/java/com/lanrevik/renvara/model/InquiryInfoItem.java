/*
 * Collects what an inquiry request carries: vehicle details, trader and sales data, a delivery
 * address and a list of CarComponentItem parts. hasAddress decides whether the address is complete
 * enough, and CarComponentItem.isEmpty decides whether a part entry holds any content. Both rest
 * on TextUtils.isEmpty, which treats null and a zero-length string alike. Apart from channel,
 * partImages, productType and type, fields have no defaults and read as null until set.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InquiryInfoItem implements Serializable {

    /**
     * True only when address is non-null and province id, province, city id, city, contacts and
     * phone are all non-empty; other AddressBeanJ values play no part. For example, every value
     * set but a phone of "" gives false.
     */
    public boolean hasAddress() {
        return address != null && !TextUtils.isEmpty(address.getProvinceId())
                && !TextUtils.isEmpty(address.getProvince())
                && !TextUtils.isEmpty(address.getCityId())
                && !TextUtils.isEmpty(address.getCity())
                && !TextUtils.isEmpty(address.getContacts())
                && !TextUtils.isEmpty(address.getPhoneNum());
    }

    /**
     * Serializable, so the parts can be serialized with the enclosing item, provided the list set
     * into itemsList is itself serializable.
     */
    public static class CarComponentItem implements Serializable {
        String partName;
        String description;
        String oeNo;
        /**
         * Starts as an empty list so isEmpty can call partImages.isEmpty() without a null check;
         * passing null to setPartImages makes isEmpty throw NullPointerException.
         */
        List<String> partImages = new ArrayList<>();
        /**
         * A single image string kept apart from partImages; isEmpty ignores it.
         */
        String partImg;
        int productType = 1;// 1 正厂件 2  副厂件
        /**
         * -1 is the unset state, outside the codes 1 to 3.
         */
        int type = -1;//1 图片类型  2  文字类型  3 OE号码类型

        /**
         * Checks only name, description and images. An entry with just an OE number, for example
         * partName null, description "" and no images, still reports empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(partName) && TextUtils.isEmpty(description) && partImages.isEmpty();
        }

        public String getPartName() {
            return partName;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getOeNo() {
            return oeNo;
        }

        public void setOeNo(String oeNo) {
            this.oeNo = oeNo;
        }

        public List<String> getPartImages() {
            return partImages;
        }

        public void setPartImages(List<String> partImages) {
            this.partImages = partImages;
        }

        public String getPartImg() {
            return partImg;
        }

        public void setPartImg(String partImg) {
            this.partImg = partImg;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    private String next_level;
    private String access_time;
    private String brand_id;
    private String epc_id;
    /**
     * No default: getItemsList returns null until setItemsList is called, so callers check before
     * looping.
     */
    private List<CarComponentItem> itemsList;
    private String param;
    private String token;

    /**
     * The only preset string field; it keeps its literal unless setChannel replaces it.
     */
    private String channel = "TUHU";
    private String vehicleId;
    private String vehicleBrand;
    private String paiLiang;
    private String nian;
    private String vehicleName;
    private String vinCode;
    private String tid;
    private String salesName;
    private String traderId;
    private String traderName;
    private String traderAddress;
    private String productSourceRequirement;

    /**
     * Null until setAddress is called; hasAddress then returns false instead of throwing.
     */
    private AddressBeanJ address;//地址信息


    public String getNext_level() {
        return next_level;
    }

    public void setNext_level(String next_level) {
        this.next_level = next_level;
    }

    public String getAccess_time() {
        return access_time;
    }

    public void setAccess_time(String access_time) {
        this.access_time = access_time;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getEpc_id() {
        return epc_id;
    }

    public void setEpc_id(String epc_id) {
        this.epc_id = epc_id;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Passing null clears the preset channel, and nothing restores it.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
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

    public String getTraderAddress() {
        return traderAddress;
    }

    public void setTraderAddress(String traderAddress) {
        this.traderAddress = traderAddress;
    }

    public String getProductSourceRequirement() {
        return productSourceRequirement;
    }

    public void setProductSourceRequirement(String productSourceRequirement) {
        this.productSourceRequirement = productSourceRequirement;
    }

    public List<CarComponentItem> getItemsList() {
        return itemsList;
    }

    /**
     * Stores the caller's list itself, so later additions to that list show up through
     * getItemsList.
     */
    public void setItemsList(List<CarComponentItem> itemsList) {
        this.itemsList = itemsList;
    }

    public AddressBeanJ getAddress() {
        return address;
    }

    /**
     * Stores the reference only, so later changes to the AddressBeanJ change what hasAddress
     * reports.
     */
    public void setAddress(AddressBeanJ address) {
        this.address = address;
    }

}
