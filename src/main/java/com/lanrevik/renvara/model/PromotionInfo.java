/*
 * Holds one promotion: its name and tips, ids, group price, type, amounts and purchase limits,
 * package details, flags, date range and template id, plus the ProductDetailItemsModel items in
 * it. ProductDetailBean refers to one of these. All fields are private and reached through getter
 * and setter pairs that store values unchecked.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionInfo  implements Serializable{
    /**
     * A fixed serial version keeps older serialized copies readable when fields are added;
     * retyping a field breaks reading them.
     */
    private static final long serialVersionUID = 1L;
    private String PromotionName;
    /**
     * Starts as an empty ArrayList so getItemsModel gives [] by default, but setItemsModel stores
     * whatever it is given, null included.
     */
    private List<ProductDetailItemsModel> ItemsModel=new ArrayList<ProductDetailItemsModel>();
    private String Tips;
    /**
     * int fields such as IID, PromotionType, GoodsAmount, LimitMin and LimitMax read 0 until set,
     * which can't be told apart from a real 0.
     */
    private int IID;
    private String UID;
    private String PromotionId;
    private String GroupName;
    /**
     * GroupPrice is text; arithmetic on it requires parsing first.
     */
    private String GroupPrice;
    private int PromotionType;
    private int GoodsAmount;
    /**
     * LimitMin and LimitMax are set independently; nothing here keeps LimitMin at or below
     * LimitMax.
     */
    private int LimitMin;
    private int LimitMax;
    /**
     * AvailableAmount is text while CurrentAmount is an int, so comparing them needs parsing
     * first.
     */
    private String AvailableAmount;
    private int CurrentAmount;
    private String TraderId;
    private String CreatedDate;
    private String UpdatedDate;
    /**
     * IsEnabled and IsRemove are int flags, unlike ProductBean's text IsRemove.
     */
    private int IsEnabled;
    private int IsRemove;
    /**
     * PackageSize, PackageWeight and PackageStandard are free-form strings with no unit enforced
     * here.
     */
    private String PackageSize;
    private String PackageWeight;
    private String PackageStandard;
    private String DisplayOrder;
    /**
     * IsGroup is a string here, while ProductBean keeps its isGroup as an int.
     */
    private String IsGroup;
    /**
     * LimitTypeDeed and LimitTypeBill are plain strings; this class gives them no default and no
     * checks.
     */
    private String LimitTypeDeed;
    private String LimitTypeBill;


    /**
     * StartDate and EndDate are raw strings; no format or ordering check is made on them.
     */
    private String StartDate;
    private String EndDate;
    private String TemplateID;

    public void setItemsModel(List<ProductDetailItemsModel> ItemsModel) {
        // this. is required because the parameter has the field's name; otherwise the parameter
        // would be assigned to itself.
        this.ItemsModel = ItemsModel;
    }
    public List<ProductDetailItemsModel> getItemsModel() {
        return ItemsModel;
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

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }
    public String getGroupName() {
        return GroupName;
    }

    public void setGroupPrice(String GroupPrice) {
        this.GroupPrice = GroupPrice;
    }
    public String getGroupPrice() {
        return GroupPrice;
    }

    public void setPromotionType(int PromotionType) {
        this.PromotionType = PromotionType;
    }
    public int getPromotionType() {
        return PromotionType;
    }

    public void setGoodsAmount(int GoodsAmount) {
        this.GoodsAmount = GoodsAmount;
    }
    public int getGoodsAmount() {
        return GoodsAmount;
    }

    public void setLimitMin(int LimitMin) {
        this.LimitMin = LimitMin;
    }
    public int getLimitMin() {
        return LimitMin;
    }

    public void setLimitMax(int LimitMax) {
        this.LimitMax = LimitMax;
    }
    public int getLimitMax() {
        return LimitMax;
    }

    public void setAvailableAmount(String AvailableAmount) {
        this.AvailableAmount = AvailableAmount;
    }
    public String getAvailableAmount() {
        return AvailableAmount;
    }

    public void setCurrentAmount(int CurrentAmount) {
        this.CurrentAmount = CurrentAmount;
    }
    public int getCurrentAmount() {
        return CurrentAmount;
    }

    public void setTraderId(String TraderId) {
        this.TraderId = TraderId;
    }
    public String getTraderId() {
        return TraderId;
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

    public void setPackageSize(String PackageSize) {
        this.PackageSize = PackageSize;
    }
    public String getPackageSize() {
        return PackageSize;
    }

    public void setPackageWeight(String PackageWeight) {
        this.PackageWeight = PackageWeight;
    }
    public String getPackageWeight() {
        return PackageWeight;
    }

    public void setPackageStandard(String PackageStandard) {
        this.PackageStandard = PackageStandard;
    }
    public String getPackageStandard() {
        return PackageStandard;
    }

    public void setDisplayOrder(String DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }
    public String getDisplayOrder() {
        return DisplayOrder;
    }

    public void setIsGroup(String IsGroup) {
        this.IsGroup = IsGroup;
    }

    public String getIsGroup() {
        return IsGroup;
    }

    public void setLimitTypeDeed(String LimitTypeDeed) {
        this.LimitTypeDeed = LimitTypeDeed;
    }

    public String getLimitTypeDeed() {
        return LimitTypeDeed;
    }

    public void setLimitTypeBill(String LimitTypeBill) {
        this.LimitTypeBill = LimitTypeBill;
    }

    public String getLimitTypeBill() {
        return LimitTypeBill;
    }
    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        // The lowercase parameter lets the bare field name be assigned without this.
        PromotionName = promotionName;
    }
    public void setTips(String Tips) {
        this.Tips = Tips;
    }
    public String getTips() {
        return Tips;
    }


    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getTemplateID() {
        return TemplateID;
    }

    public void setTemplateID(String templateID) {
        TemplateID = templateID;
    }
}
