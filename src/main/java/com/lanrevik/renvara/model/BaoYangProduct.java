/*
 * Describes one product entry: ids and names, image text, several prices kept as text, sales and
 * stock counts, grouping and promotion data, delivery flags and a nested per-region stock record.
 * It is a plain data holder with accessors only. Implementing Serializable lets a whole product,
 * nested stock record included, go through Java serialization; for that, every non-transient field
 * type must be serializable too, which is why RegionInventoryBean also implements it.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class BaoYangProduct implements Serializable{

     private String Trader_CustomerType;
     private String UID;
     private String ProductNo;
     private String ProductName;
     private String Images;
     /**
      * The three prices are Strings, so any arithmetic or ordering by price needs parsing first,
      * with empty or malformed text handled by the caller.
      */
     private String MinListPrice;
     private String ListPriceStr;
     private String MarketPrice;
     /**
      * SalesVolume and SaleCount are separate ints; neither is computed from the other here.
      */
     private int SalesVolume;
     private int SaleCount;
     private String AdapterParameter;
     /**
      * Like the other ints, Total is 0 when never set, so 0 cannot tell an unset value from a real
      * zero.
      */
     private int Total;
     private String ShopName;
     /**
      * Top-level stock count, separate from the counts in RegionInventory; the class does not keep
      * them in step.
      */
     private int Inventory;
     private String GroupId;
     /**
      * isGroup is an int flag next to the GroupId string; nothing here requires GroupId to be set
      * when the flag is non-zero.
      */
     private int isGroup;
     private String ConfirmedPromoteTitle;
     private String ConfirmedSubtitle;
     private String ConfirmedImage;
     /**
      * thPid sits beside ProductNo and UID as another id; the class never relates them.
      */
     private String thPid;
     private String BrandName;
     /**
      * The boolean accessors use the is prefix without repeating Is, so QuickArrival is read
      * through isQuickArrival, and IsFactoryStoreProduct through isFactoryStoreProduct and
      * setFactoryStoreProduct.
      */
     private boolean QuickArrival;

     public String getTrader_CustomerType() {
          return Trader_CustomerType;
     }

     public void setTrader_CustomerType(String trader_CustomerType) {
          Trader_CustomerType = trader_CustomerType;
     }

     public String getUID() {
          return UID;
     }

     public void setUID(String UID) {
          this.UID = UID;
     }

     public String getProductNo() {
          return ProductNo;
     }

     public void setProductNo(String productNo) {
          ProductNo = productNo;
     }

     public String getProductName() {
          return ProductName;
     }

     public void setProductName(String productName) {
          ProductName = productName;
     }

     public String getImages() {
          return Images;
     }

     public void setImages(String images) {
          Images = images;
     }

     public String getMinListPrice() {
          return MinListPrice;
     }

     public void setMinListPrice(String minListPrice) {
          MinListPrice = minListPrice;
     }

     public String getListPriceStr() {
          return ListPriceStr;
     }

     public void setListPriceStr(String listPriceStr) {
          ListPriceStr = listPriceStr;
     }

     public String getMarketPrice() {
          return MarketPrice;
     }

     public void setMarketPrice(String marketPrice) {
          MarketPrice = marketPrice;
     }

     public int getSalesVolume() {
          return SalesVolume;
     }

     public void setSalesVolume(int salesVolume) {
          SalesVolume = salesVolume;
     }

     public int getSaleCount() {
          return SaleCount;
     }

     public void setSaleCount(int saleCount) {
          SaleCount = saleCount;
     }

     public String getAdapterParameter() {
          return AdapterParameter;
     }

     public void setAdapterParameter(String adapterParameter) {
          AdapterParameter = adapterParameter;
     }

     public int getTotal() {
          return Total;
     }

     public void setTotal(int total) {
          Total = total;
     }

     public String getShopName() {
          return ShopName;
     }

     public void setShopName(String shopName) {
          ShopName = shopName;
     }

     public int getInventory() {
          return Inventory;
     }

     public void setInventory(int inventory) {
          Inventory = inventory;
     }

     public int getIsGroup() {
          return isGroup;
     }

     public void setIsGroup(int isGroup) {
          this.isGroup = isGroup;
     }

     public String getGroupId() {
          return GroupId;
     }

     public void setGroupId(String groupId) {
          GroupId = groupId;
     }

     public String getConfirmedPromoteTitle() {
          return ConfirmedPromoteTitle;
     }

     public void setConfirmedPromoteTitle(String confirmedPromoteTitle) {
          ConfirmedPromoteTitle = confirmedPromoteTitle;
     }

     public String getConfirmedSubtitle() {
          return ConfirmedSubtitle;
     }

     public void setConfirmedSubtitle(String confirmedSubtitle) {
          ConfirmedSubtitle = confirmedSubtitle;
     }

     public String getConfirmedImage() {
          return ConfirmedImage;
     }

     public void setConfirmedImage(String confirmedImage) {
          ConfirmedImage = confirmedImage;
     }

     public String getThPid() {
          return thPid;
     }

     public void setThPid(String thPid) {
          this.thPid = thPid;
     }

     public String getBrandName() {
          return BrandName;
     }

     public void setBrandName(String brandName) {
          BrandName = brandName;
     }

     public boolean isQuickArrival() {
          return QuickArrival;
     }

     public void setQuickArrival(boolean quickArrival) {
          QuickArrival = quickArrival;
     }

     public boolean isFactoryStoreProduct() {
          return IsFactoryStoreProduct;
     }

     public void setFactoryStoreProduct(boolean factoryStoreProduct) {
          IsFactoryStoreProduct = factoryStoreProduct;
     }

     /**
      * From here on, fields are declared between accessors rather than with the ones above;
      * declaration order changes nothing here.
      */
     private boolean IsFactoryStoreProduct;

     public RegionInventoryBean getRegionInventory() {
          return RegionInventory;
     }

     public void setRegionInventory(RegionInventoryBean regionInventory) {
          RegionInventory = regionInventory;
     }

     /**
      * Null until set; a serialized product carries this nested record with it.
      */
     private RegionInventoryBean RegionInventory;

     public boolean isNormalDelivery() {
          return NormalDelivery;
     }

     public void setNormalDelivery(boolean normalDelivery) {
          NormalDelivery = normalDelivery;
     }

     private boolean NormalDelivery;

     public int getIsSelf() {
          return IsSelf;
     }

     public void setIsSelf(int isSelf) {
          IsSelf = isSelf;
     }

     public int getIsPost() {
          return IsPost;
     }

     public void setIsPost(int isPost) {
          IsPost = isPost;
     }

     /**
      * IsSelf and IsPost are int flags rather than booleans, so callers compare them to numbers.
      */
     private int IsSelf;
     private int IsPost;
     private String PromotionId;
     private String UserSKU;
     /**
      * InventoryStatus is an int code; this class gives no meaning to its values.
      */
     private int InventoryStatus;

     public String getPromotionId() {
          return PromotionId;
     }

     public void setPromotionId(String promotionId) {
          PromotionId = promotionId;
     }

     public String getUserSKU() {
          return UserSKU;
     }

     public void setUserSKU(String userSKU) {
          UserSKU = userSKU;
     }

     public int getInventoryStatus() {
          return InventoryStatus;
     }

     public void setInventoryStatus(int inventoryStatus) {
          InventoryStatus = inventoryStatus;
     }

     /**
      * Static nested class, so it holds no reference to an outer product and can be created or
      * serialized on its own. Its three stock counts (all, main, prepare) are independent ints;
      * AllInvnetory is never computed as the sum of the other two.
      */
     public static class RegionInventoryBean implements Serializable {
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

          private int AllInvnetory;
          private int MainInvnetory;
          private int PrepareInvnetory;
     }
}
