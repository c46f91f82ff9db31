/*
 * Holds one product record as plain mutable state. It has flat private text and integer fields and
 * a nested RegionInventory holder reached through one reference. No method computes, validates or
 * converts anything: each accessor reads or writes exactly one field, so values stay as the caller
 * supplied them. It extends BaseMode, so whatever that parent declares is also part of each
 * instance. A few fields have two accessors with different names over the same storage, so code
 * using either name sees the same value.
 */
package com.lanrevik.renvara.model;

public class SearchUserProductModelJ extends BaseMode {

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing
     * SearchUserProductModelJ. The compiler adds that enclosing instance as a hidden constructor
     * argument, so outside code must write outer.new RegionInventory(). Its three counters are
     * public, so they can be changed directly as well as through the setters below.
     */
    public class RegionInventory {
        /**
         * All three counters default to 0 until set. Nothing here ties AllInvnetory to the other
         * two values, so any relation between them is kept only by whoever writes them.
         */
        public int AllInvnetory;
        public int MainInvnetory;
        public int PrepareInvnetory;

        public int getAllInvnetory() {
            return AllInvnetory;
        }

        public void setAllInvnetory(int allInvnetory) {
            AllInvnetory = allInvnetory;
        }

        public int getMainInvnetory() {
            return MainInvnetory;
        }

        public void setMainInvnetory(int mainInvnetory) {
            MainInvnetory = mainInvnetory;
        }

        public int getPrepareInvnetory() {
            return PrepareInvnetory;
        }

        public void setPrepareInvnetory(int prepareInvnetory) {
            PrepareInvnetory = prepareInvnetory;
        }


    }

    /**
     * Each accessor passes one field straight through with no null check. String fields stay null,
     * and numeric fields stay 0, until their setter runs.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductid() {
        return productid;
    }

    public void setTraderid(String traderid) {
        this.traderid = traderid;
    }

    public String getTraderid() {
        return traderid;
    }

    public void setUsersku(String usersku) {
        this.usersku = usersku;
    }

    public String getUsersku() {
        return usersku;
    }

    public void setShowcatalogid(String showcatalogid) {
        this.showcatalogid = showcatalogid;
    }

    public String getShowcatalogid() {
        return showcatalogid;
    }

    public void setPlatformcatalogid(String platformcatalogid) {
        this.platformcatalogid = platformcatalogid;
    }

    public String getPlatformcatalogid() {
        return platformcatalogid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductname() {
        return productname;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getImages() {
        return images;
    }

    public void setConfirmedsubtitle(String confirmedsubtitle) {
        this.confirmedsubtitle = confirmedsubtitle;
    }

    public String getConfirmedsubtitle() {
        return confirmedsubtitle;
    }

    public void setConfirmedimage(String confirmedimage) {
        this.confirmedimage = confirmedimage;
    }

    public String getConfirmedimage() {
        return confirmedimage;
    }

    /**
     * Prices and counts are plain int. A value of 0 cannot be told apart from one that was never
     * set, and a fractional amount cannot be stored.
     */
    public void setListprice(int listprice) {
        this.listprice = listprice;
    }

    public int getListprice() {
        return listprice;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getInventory() {
        return inventory;
    }

    public void setPromotionprice(int promotionprice) {
        this.promotionprice = promotionprice;
    }

    public int getPromotionprice() {
        return promotionprice;
    }

    public void setIsgroup(int isgroup) {
        this.isgroup = isgroup;
    }

    public int getIsgroup() {
        return isgroup;
    }

    public void setSalesvolume(int salesvolume) {
        this.salesvolume = salesvolume;
    }

    public int getSalesvolume() {
        return salesvolume;
    }

    public void setCheckstatus(int checkstatus) {
        this.checkstatus = checkstatus;
    }

    public int getCheckstatus() {
        return checkstatus;
    }

    public void setInventorystatus(int inventorystatus) {
        this.inventorystatus = inventorystatus;
    }

    public int getInventorystatus() {
        return inventorystatus;
    }

    public void setAvailableinventory(int availableinventory) {
        this.availableinventory = availableinventory;
    }

    public int getAvailableinventory() {
        return availableinventory;
    }

    public void setSalesprice(int salesprice) {
        this.salesprice = salesprice;
    }

    public int getSalesprice() {
        return salesprice;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setSeachtitle(String seachtitle) {
        this.seachtitle = seachtitle;
    }

    public String getSeachtitle() {
        return seachtitle;
    }

    public void setConfirmedpromotetitle(String confirmedpromotetitle) {
        this.confirmedpromotetitle = confirmedpromotetitle;
    }

    public String getConfirmedpromotetitle() {
        return confirmedpromotetitle;
    }

    public void setDeliveryprovinceid(String deliveryprovinceid) {
        this.deliveryprovinceid = deliveryprovinceid;
    }

    public String getDeliveryprovinceid() {
        return deliveryprovinceid;
    }

    public void setIspost(int ispost) {
        this.ispost = ispost;
    }

    public int getIspost() {
        return ispost;
    }

    public void setDeliveryprovincename(String deliveryprovincename) {
        this.deliveryprovincename = deliveryprovincename;
    }

    public String getDeliveryprovincename() {
        return deliveryprovincename;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopname() {
        return shopname;
    }

    public void setIsself(int isself) {
        this.isself = isself;
    }

    public int getIsself() {
        return isself;
    }

    public void setDeliverycityid(String deliverycityid) {
        this.deliverycityid = deliverycityid;
    }

    public String getDeliverycityid() {
        return deliverycityid;
    }

    public void setDeliverycityname(String deliverycityname) {
        this.deliverycityname = deliverycityname;
    }

    public String getDeliverycityname() {
        return deliverycityname;
    }

    public void setPriceformart(String priceformart) {
        this.priceformart = priceformart;
    }

    public String getPriceformart() {
        return priceformart;
    }

    public void setPromotionid(String promotionid) {
        this.promotionid = promotionid;
    }

    public String getPromotionid() {
        return promotionid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSettingid(String settingid) {
        this.settingid = settingid;
    }

    public String getSettingid() {
        return settingid;
    }

    public void setSettingname(String settingname) {
        this.settingname = settingname;
    }

    public String getSettingname() {
        return settingname;
    }

    public void setDistanceinmetter(int distanceinmetter) {
        this.distanceinmetter = distanceinmetter;
    }

    public int getDistanceinmetter() {
        return distanceinmetter;
    }

    public void setQuickarrival(boolean quickarrival) {
        this.quickarrival = quickarrival;
    }

    /**
     * Returns the same field as isQuickarrival further down, so either getter name reads the one
     * stored flag.
     */
    public boolean getQuickarrival() {
        return quickarrival;
    }


    /**
     * These are the backing fields for every accessor above. They sit after the methods, which
     * Java allows because member order in a class body does not limit what methods can reach.
     */
    private String id;
    private String ukey;
    private String uid;
    private String productid;
    private String traderid;
    private String usersku;
    private String showcatalogid;
    private String platformcatalogid;
    private String productname;
    private String images;
    private String confirmedsubtitle;
    private String confirmedimage;
    private int listprice;
    private int inventory;
    private int promotionprice;
    private int isgroup;
    private int salesvolume;
    private int checkstatus;
    private int inventorystatus;
    private int availableinventory;
    private int salesprice;
    private String provinceid;
    private String brandid;
    private String seachtitle;
    private String confirmedpromotetitle;
    private String deliveryprovinceid;
    private int ispost;
    private String deliveryprovincename;
    private String shopname;
    private int isself;
    private String deliverycityid;
    private String deliverycityname;
    private String priceformart;
    private String promotionid;
    private String siteid;
    private String sellerid;
    private String settingid;
    private String settingname;
    private int distanceinmetter;
    private boolean quickarrival;

    /**
     * Fields from here on use capitalized names. Their accessors drop or keep the Is prefix case
     * by case, so outside code sees the accessor name rather than the field name.
     */
    private boolean IsFactoryStoreProduct;
    /**
     * This field shares its name with the nested type. Java reads RegionInventory as the type
     * where a type is expected and as this field in expressions, so getRegionInventory returns the
     * field. It stays null until setRegionInventory runs, so callers reading counts through it
     * must check for null first.
     */
    private RegionInventory RegionInventory;
    /**
     * This is an int, not a boolean, so it can hold values other than 0 and 1. No accessor limits
     * its range.
     */
    private int IsGeneralDelivery;
    private String Trader_CustomerType;
    private boolean NormalDelivery;

    public boolean isFactoryStoreProduct() {
        return IsFactoryStoreProduct;
    }

    /**
     * Both this method and setFactoryStoreProduct write IsFactoryStoreProduct, so
     * isFactoryStoreProduct returns whichever value was written last. For example, calling this
     * with true and then setFactoryStoreProduct with false leaves it false.
     */
    public void setIsFactoryStoreProduct(boolean isFactoryStoreProduct) {
        IsFactoryStoreProduct = isFactoryStoreProduct;
    }

    /**
     * This is a second getter for quickarrival, matching the boolean is-prefix style; it returns
     * the same value as getQuickarrival.
     */
    public boolean isQuickarrival() {
        return quickarrival;
    }

    /**
     * This is a second setter for the same field as setIsFactoryStoreProduct; if the field is
     * renamed, change both.
     */
    public void setFactoryStoreProduct(boolean factoryStoreProduct) {
        IsFactoryStoreProduct = factoryStoreProduct;
    }

    public RegionInventory getRegionInventory() {
        return RegionInventory;
    }

    public void setRegionInventory(RegionInventory regionInventory) {
        RegionInventory = regionInventory;
    }

    public int getIsGeneralDelivery() {
        return IsGeneralDelivery;
    }

    public void setIsGeneralDelivery(int isGeneralDelivery) {
        IsGeneralDelivery = isGeneralDelivery;
    }

    public String getTrader_CustomerType() {
        return Trader_CustomerType;
    }

    public void setTrader_CustomerType(String trader_CustomerType) {
        Trader_CustomerType = trader_CustomerType;
    }

    public boolean isNormalDelivery() {
        return NormalDelivery;
    }

    public void setNormalDelivery(boolean normalDelivery) {
        NormalDelivery = normalDelivery;
    }

}
