/*
 * Carries the same set of category values as CataLogJ as a serializable bean: ids, parent id, hot
 * flags, images, removal and activity flags, counts, display orders and dates. The differences are
 * the lowercase iid/uid accessor names, an underscore-prefixed _checked flag and an explicit
 * no-arg constructor. Each accessor only stores or returns its own field. No value is validated or
 * derived, and the boolean and string forms of activity are set separately.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CataLogProduct implements Serializable {

	/**
	 * Fixed serialization version. Altering it breaks deserialization of instances written with
	 * the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 自增ID
	 */
	private int iid;
	/**
	 * 分类UID
	 */
	private String uid;
	/**
	 * 分类ID
	 */
	private String catalogId;
	/**
	 * 分类名称
	 */
	private String catalogName;
	/**
	 * 上级ID
	 */
	private String catalogParentId;
	/**
	 * 是否热销度 1是，0否
	 */
	private int isHot;
	/**
	 * 是否热销度（APP）1是，0否
	 */
	private int isHotApp;
	/**
	 * APP二级分类图片
	 */
	private String mobileImage;
	/**
	 * PC二级分类图片
	 */
	private String pcImage;
	/**
	 * 等于1，表示在电脑上不显示在列表中
	 */
	private int isRemove;
	/**
	 * 是否激活
	 */
	private boolean isActive;
	/**
	 * 是否容器
	 */
	private boolean isContainer;
	/**
	 * 访问次数
	 */
	private int visits;
	/**
	 * 商品数量
	 */
	private int productCount;
	/**
	 * 显示排序
	 */
	private int displayOrder;
	/**
	 * 显示排序（APP）
	 */
	private int displayOrderApp;
	/**
	 * 更新时间
	 */
	private String updatedDate;
	/**
	 * 创建时间
	 */
	private String createdDate;
	/**
	 * 是否激活 1是，0否
	 */
	private String isActive_str;
	
	/*状态设置为可操作*/
	private boolean _checked; 
	
	
	
	/**
	 * This does what the compiler-generated default constructor would do: it calls Object's
	 * constructor and leaves every field at its default (0, false or null).
	 */
	public CataLogProduct() {
		super();
	}

	/**
	 * iid and uid use plain lowercase names here, so mapping code written for CataLogJ's
	 * getiID/getuID does not match these accessors.
	 */
	public int getIid() {
		return iid;
	}

	public void setIid(int iid) {
		this.iid = iid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogParentId() {
		return catalogParentId;
	}

	public void setCatalogParentId(String catalogParentId) {
		this.catalogParentId = catalogParentId;
	}

	/**
	 * The field comments define isHot and isHotApp as 1 for yes and 0 for no. Both start at 0, and
	 * other ints are stored as given.
	 */
	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsHotApp() {
		return isHotApp;
	}

	public void setIsHotApp(int isHotApp) {
		this.isHotApp = isHotApp;
	}

	public String getPcImage() {
		return pcImage;
	}

	public void setPcImage(String pcImage) {
		this.pcImage = pcImage;
	}

	public String getMobileImage() {
		return mobileImage;
	}

	public void setMobileImage(String mobileImage) {
		this.mobileImage = mobileImage;
	}



	/**
	 * Per its field comment, isRemove equal to 1 means the category is not shown in the PC list.
	 */
	public int getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(int isRemove) {
		this.isRemove = isRemove;
	}

	/**
	 * Through JavaBeans introspection, isActive/setActive and isContainer/setContainer expose
	 * properties named active and container.
	 */
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public int getDisplayOrderApp() {
		return displayOrderApp;
	}

	public void setDisplayOrderApp(int displayOrderApp) {
		this.displayOrderApp = displayOrderApp;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public boolean isContainer() {
		return isContainer;
	}

	public void setContainer(boolean isContainer) {
		this.isContainer = isContainer;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Per its field comment, isActive_str holds "1" or "0". It is set apart from the boolean
	 * isActive, so the two can disagree.
	 */
	public String getIsActive_str() {
		return isActive_str;
	}

	public void setIsActive_str(String isActive_str) {
		this.isActive_str = isActive_str;
	}

	/**
	 * The accessors keep the underscore, so introspection names the property _checked. It is false
	 * until set, which per the field comment means the entry is not yet marked operable.
	 */
	public boolean is_checked() {
		return _checked;
	}

	public void set_checked(boolean _checked) {
		this._checked = _checked;
	}
	
	

}
