/*
 * Describes one item inside a promotion: ids tying it to a promotion, group and product, its
 * names, prices and units, quantities, flags, timestamps and display order. PromotionInfo holds a
 * list of these in its ItemsModel field. Every field is private and exposed through a plain getter
 * and setter pair with no checks or conversion.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class ProductDetailItemsModel implements Serializable{
        /**
         * With the fixed serial version, adding a field keeps older serialized copies readable,
         * the new field getting its default; retyping one breaks that.
         */
        private static final long serialVersionUID = 1L;
        private String PromotionName;
        /**
         * IID is an int while UID and the other ids are strings; an unset IID reads 0.
         */
        private int IID;
        private String UID;
        private String PromotionId;
        private String GroupId;
        private String ProductId;
        private String ProductName;
        private String UserProductId;
        /**
         * Prices are text, so comparing or adding them needs parsing first; setters store whatever
         * string they get.
         */
        private String MarketPrice;
        private String ListPrice;
        private String GroupUnit;
        private String ProductUnit;
        /**
         * ShowAmount is text but GroupAmount is an int, so the two can't be compared without
         * parsing.
         */
        private String ShowAmount;
        private int GroupAmount;
        /**
         * isGift, IsEnabled and IsRemove are int flags that default to 0 when never set.
         */
        private int isGift;
        /**
         * Dates are kept as raw strings; no parsing or format check happens here.
         */
        private String CreatedDate;
        private String UpdatedDate;
        private int IsEnabled;
        private int IsRemove;
        /**
         * DisplayOrder is a string, so sorting on it is textual: "10" comes before "9".
         */
        private String DisplayOrder;
        private String Images;



        public void setImages(String Images) {
            // The parameter shares the field's name, so this. is needed; without it the line would
            // assign the parameter to itself and leave the field null.
            this.Images = Images;
        }
        public String getImages() {
            return Images;
        }
        public void setIID(int IID) {
            this.IID = IID;
        }
        public int getIID() {
            return IID;
        }
        public void setUID(String UID) {
            this.UID = UID;
        }
        public String getUID() {
            return UID;
        }
        public void setPromotionId(String PromotionId) {
            this.PromotionId = PromotionId;
        }
        public String getPromotionId() {
            return PromotionId;
        }
        public void setGroupId(String GroupId) {
            this.GroupId = GroupId;
        }
        public String getGroupId() {
            return GroupId;
        }
        public void setProductId(String ProductId) {
            this.ProductId = ProductId;
        }
        public String getProductId() {
            return ProductId;
        }
        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }
        public String getProductName() {
            return ProductName;
        }
        public void setUserProductId(String UserProductId) {
            this.UserProductId = UserProductId;
        }
        public String getUserProductId() {
            return UserProductId;
        }
        public void setMarketPrice(String MarketPrice) {
            this.MarketPrice = MarketPrice;
        }
        public String getMarketPrice() {
            return MarketPrice;
        }
        public void setListPrice(String ListPrice) {
            this.ListPrice = ListPrice;
        }
        public String getListPrice() {
            return ListPrice;
        }
        public void setGroupUnit(String GroupUnit) {
            this.GroupUnit = GroupUnit;
        }
        public String getGroupUnit() {
            return GroupUnit;
        }
        public void setProductUnit(String ProductUnit) {
            this.ProductUnit = ProductUnit;
        }
        public String getProductUnit() {
            return ProductUnit;
        }
        public void setShowAmount(String ShowAmount) {
            this.ShowAmount = ShowAmount;
        }
        public String getShowAmount() {
            return ShowAmount;
        }
        public void setGroupAmount(int GroupAmount) {
            this.GroupAmount = GroupAmount;
        }
        public int getGroupAmount() {
            return GroupAmount;
        }
        public void setIsGift(int isGift) {
            this.isGift = isGift;
        }
        public int getIsGift() {
            return isGift;
        }
        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }
        public String getCreatedDate() {
            return CreatedDate;
        }
        public void setUpdatedDate(String UpdatedDate) {
            this.UpdatedDate = UpdatedDate;
        }
        public String getUpdatedDate() {
            return UpdatedDate;
        }
        public void setIsEnabled(int IsEnabled) {
            this.IsEnabled = IsEnabled;
        }
        public int getIsEnabled() {
            return IsEnabled;
        }
        public void setIsRemove(int IsRemove) {
            this.IsRemove = IsRemove;
        }
        public int getIsRemove() {
            return IsRemove;
        }
        public void setDisplayOrder(String DisplayOrder) {
            this.DisplayOrder = DisplayOrder;
        }
        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public String getPromotionName() {
            return PromotionName;
        }

        public void setPromotionName(String promotionName) {
            // Here the parameter is lowercase, so the bare PromotionName already names the field.
            PromotionName = promotionName;
        }
}
