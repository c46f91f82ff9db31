/*
 * Describes one configurable block with its ordering, style, colour and image values, plus the
 * banner, promotion, shop, class and featured resource lists the block carries. Most scalar values
 * are kept twice, under capitalised and lower-camel names. Their accessors pick one field on each
 * call from the static ApiUpdateSwitch.isApiUpdated: false uses the capitalised field and true the
 * lower-camel one. The resource lists, row and Items have a single field and ignore the flag.
 * Content type has its own read rule.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FastEntryModleJ extends BaseMode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ResourceMarkId;
	private int DisplayOrder;
	private int DynamicStyle;
	private String ImgUrl;
	private String StyleBaseId;
	private String UID;
	private String BgColor;
	private int IID;
	private int IsShowLen;
	/**
	 * Items has a single field: setItems and getItems ignore the flag, and it stays null until
	 * set.
	 */
	private List<FastEntryModleType> Items;
	private String resourceMarkId;
	private int displayOrder;
	/**
	 * Both content-type fields start at -1, unlike the other int pairs, which start at 0.
	 */
	private int contentType=-1;
	private int dynamicStyle;
	private String imgUrl;
	private String styleBaseId;
	private String uid;
	private String bgColor;
	private int iid;
	private int isShowLen;
	/**
	 * row starts at -1 and has plain accessors, so -1 is what callers see until setRow runs.
	 */
	private int row=-1;
	/**
	 * The resource lists start as empty ArrayLists, so their getters return a non-null list unless
	 * a setter has been passed null.
	 */
	private ArrayList<ResourceBanner> resourceBanners=new ArrayList<>();
    /**
     * resource_Promotion starts null, so callers must handle a missing promotion.
     */
    private Resource_Promotion resource_Promotion;
    private ArrayList<Resource_StartShop> resource_StartShops=new ArrayList<>();
    private ArrayList<Resource_ClassModle> resource_ClassModles=new ArrayList<>();
    private ArrayList<ResourceFeaturedJ> resourceFeatureds=new ArrayList<>();
    private int ContentType=-1;
    /**
     * This getter does not read the flag. It returns ContentType only when contentType holds
     * exactly 0, and contentType otherwise; with both fields at their -1 default, it returns -1.
     */
    public int getContentType() {
    	if(contentType==0){
    		return ContentType;
    	}
		return contentType;
	}
	/**
	 * Writes ContentType when the flag is false and contentType when it is true. getContentType
	 * then decides between them by the value of contentType alone.
	 */
	public void setContentType(int contentType) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ContentType = contentType;
		}else {
			this.contentType = contentType;
		}
	}
    public ArrayList<Resource_ClassModle> getResource_ClassModles() {
		return resource_ClassModles;
	}
	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * show through getResource_ClassModles.
	 */
	public void setResource_ClassModles(
			ArrayList<Resource_ClassModle> resource_ClassModles) {
		this.resource_ClassModles = resource_ClassModles;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public ArrayList<ResourceFeaturedJ> getResourceFeatureds() {
		return resourceFeatureds;
	}
	public void setResourceFeatureds(ArrayList<ResourceFeaturedJ> resourceFeatureds) {
		this.resourceFeatureds = resourceFeatureds;
	}
	public ArrayList<Resource_StartShop> getResource_StartShops() {
		return resource_StartShops;
	}
	public void setResource_StartShops(
			ArrayList<Resource_StartShop> resource_StartShops) {
		this.resource_StartShops = resource_StartShops;
	}
	public Resource_Promotion getResource_Promotion() {
		return resource_Promotion;
	}
	public void setResource_Promotion(Resource_Promotion resource_Promotion) {
		this.resource_Promotion = resource_Promotion;
	}
	public ArrayList<ResourceBanner> getResourceBanners() {
		return resourceBanners;
	}
	public void setResourceBanners(ArrayList<ResourceBanner> resourceBanners) {
		this.resourceBanners = resourceBanners;
	}
	/**
	 * For int pairs, both fields start at 0, so an unset value reads as 0 whichever field the flag
	 * selects.
	 */
	public void setIID(int IID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.IID = IID;
		}else {
			this.iid = IID;
		}
		
	}
	public int getIID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return IID;
		}else {
			return iid;
		}
		
	}
	public void setUID(String UID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.UID = UID;
		}else {
			this.uid = UID;
		}
		
	}
	
	public String getUID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return UID;
		}else {
			return uid;
		}
		
	}
	/**
	 * Fills ResourceMarkId or resourceMarkId depending on the flag. Both start null, so an unset
	 * id reads as null either way.
	 */
	public void setResourceMarkId(String ResourceMarkId) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ResourceMarkId = ResourceMarkId;
		}else {
			this.resourceMarkId = ResourceMarkId;
		}
		
	}
	public String getResourceMarkId() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ResourceMarkId;
		}else {
			return resourceMarkId;
		}
	}
	
	public void setStyleBaseId(String StyleBaseId) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.StyleBaseId = StyleBaseId;
		}else {
			this.styleBaseId = StyleBaseId;
		}
		
	}
	public String getStyleBaseId() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return StyleBaseId;
		}else {
			return styleBaseId;
		}
		
	}
	public void setDisplayOrder(int DisplayOrder) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.DisplayOrder = DisplayOrder;
		}else {
			this.displayOrder = DisplayOrder;
		}
		
	}
	public int getDisplayOrder() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return DisplayOrder;
		}else {
			return displayOrder;
		}
		
	}
	
	public void setIsShowLen(int IsShowLen) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.IsShowLen = IsShowLen;
		}else {
			this.isShowLen = IsShowLen;
		}
		
	}
	public int getIsShowLen() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return IsShowLen;
		}else {
			return isShowLen;
		}
		
	}
	
	public void setImgUrl(String ImgUrl) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ImgUrl = ImgUrl;
		}else {
			this.imgUrl = ImgUrl;
		}
		
	}
	public String getImgUrl() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ImgUrl;
		}else {
			return imgUrl;
		}
		
	}
	public void setBgColor(String BgColor) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.BgColor = BgColor;
		}else {
			this.bgColor = BgColor;
		}
		
	}
	public String getBgColor() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return BgColor;
		}else {
			return bgColor;
		}
		
	}
	public void setDynamicStyle(int DynamicStyle) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.DynamicStyle = DynamicStyle;
		}else {
			this.dynamicStyle = DynamicStyle;
		}
		
	}
	public int getDynamicStyle() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return DynamicStyle;
		}else {
			return dynamicStyle;
		}
		
	}
	/**
	 * Keeps the given list reference as is; null is accepted and then returned by getItems.
	 */
	public void setItems(List<FastEntryModleType> Items) {
		this.Items = Items;
		
	}
	public List<FastEntryModleType> getItems() {
		return Items;
	}
}
