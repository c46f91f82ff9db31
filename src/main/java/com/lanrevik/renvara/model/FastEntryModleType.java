package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;

/**
 * 快捷入口
 */
public class FastEntryModleType implements Serializable {
	/**
	 * Each value has two fields: a capitalized one declared here and a lowercase twin declared at
	 * the bottom of the class. The setters write only one of the pair, chosen by
	 * ApiUpdateSwitch.isApiUpdated. String getters read the pair that matches the switch's current
	 * setting. int getters ignore the switch and prefer the lowercase field whenever it is
	 * nonzero.
	 */
	private static final long serialVersionUID = 1L;
	private int IID;//数据ID
	private String UID;//模块数据ID
	private String ResourceMarkId;// 资源标识号
	private String ModelStructId;// 栏目结构布局Id
	private String StyleBaseId;// 模块基础样式Id
	private String StyleDetailId;// 模块样式详细配置Id
	private int ContentType;// 内容类型

	private String ImgUrl;// 默认显示头图Url

	private String ImgWidth;// 头图宽度
	private String ImgHeight;// 头图高度

	private String Url;// 跳转地址
	private String H5Url;// H5地址

	private String MarketPrice;// 市场价

	private String ProductPrice;// 商城价

	private String ProductName;

	private String ProductID;// 商品ID

	private String UserProductID;// 到店专享ProductID

	private String BrandID;// 品牌ID

	private String BrandNmae;// 品牌名称

	private String CategoryID;// 分类ID

	private String TraderID;// 经销商/外部ID

	private String TraderName;// 经销商/外部
	private String ContentKey;// 栏目渠道
	private String ModelDetailMarkId;// 栏目详细信息次Id
	private String ModelDetailMarkName;// 栏目详细信息名称
	private String MarkTitle;
	private int DisplayOrder;// 显示顺序
	private int IsShow;// 是否显示
	private String PositionWidth;// 模块坐标
	private String PositionHeight;// 模块坐标
	private String Regions;// 模块范围区域详细说明
	private int IsDefault;// 是否是默认模块
	private String ConfirmedPromoteTitle;// 文案块中确认券标题
	private String ConfirmedSubtitle;// 文案块中确认券子标题



	/**
	 * @param iID
	 *            the iID to set
	 */
	public void setIID(int iID) {
		// Only one of the pair is written. A value stored while the switch had the other setting
		// stays in the other field.
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.IID = iID;
		} else {
			this.iid = iID;
		}
	}

	/**
	 * @return the iID
	 */
	public int getIID() {
		// An int field cannot be null, so 0 is treated as unset. With the switch off, setIID(7)
		// gives IID=7 and iid=0, so this returns 7. With the switch on, setIID(9) gives iid=9, so
		// this returns 9 whatever IID holds. With the switch on, setIID(0) falls back to IID,
		// which is 0 unless it was set earlier.
		return iid == 0 ? IID : iid;
	}

	/**
	 * @param uID
	 *            the uID to set
	 */
	public void setUID(String uID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.UID = uID;
		} else {
			this.uid = uID;
		}
	}

	/**
	 * @return the uID
	 */
	public String getUID() {
		// Unlike the int getters, there is no fallback here. If the switch changes after setUID,
		// this returns the other field, which is null unless it was set separately. The same rule
		// holds for every String getter in this class.
		if (!ApiUpdateSwitch.isApiUpdated) {
			return UID;
		}
		return uid;
	}

	/**
	 * @param resourceMarkId
	 *            the resourceMarkId to set
	 */
	public void setResourceMarkId(String resourceMarkId) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ResourceMarkId = resourceMarkId;
		} else {
			this.resourceMarkId = resourceMarkId;
		}
	}

	/**
	 * @return the resourceMarkId
	 */
	public String getResourceMarkId() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ResourceMarkId;
		}
		return resourceMarkId;
	}

	/**
	 * @param modelStructId
	 *            the modelStructId to set
	 */
	public void setModelStructId(String modelStructId) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ModelStructId = modelStructId;
		} else {
			this.modelStructId = modelStructId;
		}
	}

	/**
	 * @return the modelStructId
	 */
	public String getModelStructId() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ModelStructId;
		}
		return modelStructId;
	}

	/**
	 * @param styleBaseId
	 *            the styleBaseId to set
	 */
	public void setStyleBaseId(String styleBaseId) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.StyleBaseId = styleBaseId;
		} else {
			this.styleBaseId = styleBaseId;
		}
	}

	/**
	 * @return the styleBaseId
	 */
	public String getStyleBaseId() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return StyleBaseId;
		}
		return styleBaseId;
	}

	/**
	 * @param styleDetailId
	 *            the styleDetailId to set
	 */
	public void setStyleDetailId(String styleDetailId) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.StyleDetailId = styleDetailId;
		} else {
			this.styleDetailId = styleDetailId;
		}
	}

	/**
	 * @return the styleDetailId
	 */
	public String getStyleDetailId() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return StyleDetailId;
		}
		return styleDetailId;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(int contentType) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ContentType = contentType;
		} else {
			this.contentType = contentType;
		}
	}

	/**
	 * @return the contentType
	 */
	public int getContentType() {
		// 0 cannot be told apart from unset. A contentType of 0 stored with the switch on returns
		// the capitalized ContentType instead.
		return contentType == 0 ? ContentType : contentType;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ImgUrl = imgUrl;
		} else {
			this.imgUrl = imgUrl;
		}
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ImgUrl;
		}
		return imgUrl;
	}

	/**
	 * @param imgWidth
	 *            the imgWidth to set
	 */
	public void setImgWidth(String imgWidth) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ImgWidth = imgWidth;
		} else {
			this.imgWidth = imgWidth;
		}
	}

	/**
	 * @return the imgWidth
	 */
	public String getImgWidth() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ImgWidth;
		}
		return imgWidth;
	}

	/**
	 * @param imgHeight
	 *            the imgHeight to set
	 */
	public void setImgHeight(String imgHeight) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ImgHeight = imgHeight;
		} else {
			this.imgHeight = imgHeight;
		}
	}

	/**
	 * @return the imgHeight
	 */
	public String getImgHeight() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ImgHeight;
		}
		return imgHeight;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.Url = url;
		} else {
			this.url = url;
		}
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return Url;
		}
		return url;
	}

	/**
	 * @param h5Url
	 *            the h5Url to set
	 */
	public void setH5Url(String h5Url) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.H5Url = h5Url;
		} else {
			this.h5Url = h5Url;
		}
	}

	/**
	 * @return the h5Url
	 */
	public String getH5Url() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return H5Url;
		}
		return h5Url;
	}

	/**
	 * @param marketPrice
	 *            the marketPrice to set
	 */
	public void setMarketPrice(String marketPrice) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.MarketPrice = marketPrice;
		} else {
			this.marketPrice = marketPrice;
		}
	}

	/**
	 * @return the marketPrice
	 */
	public String getMarketPrice() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return MarketPrice;
		}
		return marketPrice;
	}

	/**
	 * @param productPrice
	 *            the productPrice to set
	 */
	public void setProductPrice(String productPrice) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ProductPrice = productPrice;
		} else {
			this.productPrice = productPrice;
		}
	}

	/**
	 * @return the productPrice
	 */
	public String getProductPrice() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ProductPrice;
		}
		return productPrice;
	}

	/**
	 * @param productName
	 *            the productName to set
	 */
	public void setProductName(String productName) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ProductName = productName;
		} else {
			this.productName = productName;
		}
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ProductName;
		}
		return productName;
	}

	/**
	 * @param productID
	 *            the productID to set
	 */
	public void setProductID(String productID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ProductID = productID;
		} else {
			this.productID = productID;
		}
	}

	/**
	 * @return the productID
	 */
	public String getProductID() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ProductID;
		}
		return productID;
	}

	/**
	 * @param userProductID
	 *            the userProductID to set
	 */
	public void setUserProductID(String userProductID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.UserProductID = userProductID;
		} else {
			this.userProductID = userProductID;
		}
	}

	/**
	 * @return the userProductID
	 */
	public String getUserProductID() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return UserProductID;
		}
		return userProductID;
	}

	/**
	 * @param brandID
	 *            the brandID to set
	 */
	public void setBrandID(String brandID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.BrandID = brandID;
		} else {
			this.brandID = brandID;
		}
	}

	/**
	 * @return the brandID
	 */
	public String getBrandID() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return BrandID;
		}
		return brandID;
	}

	/**
	 * @param brandNmae
	 *            the brandNmae to set
	 */
	public void setBrandNmae(String brandNmae) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.BrandNmae = brandNmae;
		} else {
			this.brandNmae = brandNmae;
		}
	}

	/**
	 * @return the brandNmae
	 */
	public String getBrandNmae() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return BrandNmae;
		}
		return brandNmae;
	}

	/**
	 * @param categoryID
	 *            the categoryID to set
	 */
	public void setCategoryID(String categoryID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.CategoryID = categoryID;
		} else {
			this.categoryID = categoryID;
		}
	}

	/**
	 * @return the categoryID
	 */
	public String getCategoryID() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return CategoryID;
		}
		return categoryID;
	}

	/**
	 * @param traderID
	 *            the traderID to set
	 */
	public void setTraderID(String traderID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.TraderID = traderID;
		} else {
			this.traderID = traderID;
		}
	}

	/**
	 * @return the traderID
	 */
	public String getTraderID() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return TraderID;
		}
		return traderID;
	}

	/**
	 * @param traderName
	 *            the traderName to set
	 */
	public void setTraderName(String traderName) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.TraderName = traderName;
		} else {
			this.traderName = traderName;
		}
	}

	/**
	 * @return the traderName
	 */
	public String getTraderName() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return TraderName;
		}
		return traderName;
	}

	/**
	 * @param contentKey
	 *            the contentKey to set
	 */
	public void setContentKey(String contentKey) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ContentKey = contentKey;
		} else {
			this.contentKey = contentKey;
		}
	}

	/**
	 * @return the contentKey
	 */
	public String getContentKey() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ContentKey;
		}
		return contentKey;
	}

	/**
	 * @param modelDetailMarkId
	 *            the modelDetailMarkId to set
	 */
	public void setModelDetailMarkId(String modelDetailMarkId) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ModelDetailMarkId = modelDetailMarkId;
		} else {
			this.modelDetailMarkId = modelDetailMarkId;
		}
	}

	/**
	 * @return the modelDetailMarkId
	 */
	public String getModelDetailMarkId() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ModelDetailMarkId;
		}
		return modelDetailMarkId;
	}

	/**
	 * @param modelDetailMarkName
	 *            the modelDetailMarkName to set
	 */
	public void setModelDetailMarkName(String modelDetailMarkName) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ModelDetailMarkName = modelDetailMarkName;
		} else {
			this.modelDetailMarkName = modelDetailMarkName;
		}
	}

	/**
	 * @return the modelDetailMarkName
	 */
	public String getModelDetailMarkName() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ModelDetailMarkName;
		}
		return modelDetailMarkName;
	}

	/**
	 * @param markTitle
	 *            the markTitle to set
	 */
	public void setMarkTitle(String markTitle) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.MarkTitle = markTitle;
		} else {
			this.markTitle = markTitle;
		}
	}

	/**
	 * @return the markTitle
	 */
	public String getMarkTitle() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return MarkTitle;
		}
		return markTitle;
	}


	/**
	 * @param displayOrder
	 *            the displayOrder to set
	 */
	public void setDisplayOrder(int displayOrder) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.DisplayOrder = displayOrder;
		} else {
			this.displayOrder = displayOrder;
		}
	}

	/**
	 * @return the displayOrder
	 */
	public int getDisplayOrder() {
		// As with getIID, a displayOrder of 0 falls back to the capitalized field. An order of 0
		// is only returned when both fields are 0.
		return displayOrder == 0 ? DisplayOrder : displayOrder;
	}

	/**
	 * @param isShow
	 *            the isShow to set
	 */
	public void setIsShow(int isShow) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.IsShow = isShow;
		} else {
			this.isShow = isShow;
		}
	}

	/**
	 * @return the isShow
	 */
	public int getIsShow() {
		// A stored 0 falls back to IsShow. Storing 0 with the switch on cannot hide the entry if
		// the capitalized field already holds a nonzero value.
		return isShow == 0 ? IsShow : isShow;
	}

	/**
	 * @param positionWidth
	 *            the positionWidth to set
	 */
	public void setPositionWidth(String positionWidth) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.PositionWidth = positionWidth;
		} else {
			this.positionWidth = positionWidth;
		}
	}

	/**
	 * @return the positionWidth
	 */
	public String getPositionWidth() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return PositionWidth;
		}
		return positionWidth;
	}

	/**
	 * @param positionHeight
	 *            the positionHeight to set
	 */
	public void setPositionHeight(String positionHeight) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.PositionHeight = positionHeight;
		} else {
			this.positionHeight = positionHeight;
		}
	}

	/**
	 * @return the positionHeight
	 */
	public String getPositionHeight() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return PositionHeight;
		}
		return positionHeight;
	}

	/**
	 * @param regions
	 *            the regions to set
	 */
	public void setRegions(String regions) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.Regions = regions;
		} else {
			this.regions = regions;
		}
	}

	/**
	 * @return the regions
	 */
	public String getRegions() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return Regions;
		}
		return regions;
	}

	/**
	 * @param isDefault
	 *            the isDefault to set
	 */
	public void setIsDefault(int isDefault) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.IsDefault = isDefault;
		} else {
			this.isDefault = isDefault;
		}
	}

	/**
	 * @return the isDefault
	 */
	public int getIsDefault() {
		// A stored 0 falls back to the capitalized IsDefault, so 0 under the switch cannot
		// override a nonzero value set while the switch was off.
		return isDefault == 0 ? IsDefault : isDefault;
	}

	/**
	 * @param confirmedPromoteTitle
	 *            the confirmedPromoteTitle to set
	 */
	public void setConfirmedPromoteTitle(String confirmedPromoteTitle) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ConfirmedPromoteTitle = confirmedPromoteTitle;
		} else {
			this.confirmedPromoteTitle = confirmedPromoteTitle;
		}
	}

	/**
	 * @return the confirmedPromoteTitle
	 */
	public String getConfirmedPromoteTitle() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ConfirmedPromoteTitle;
		}
		return confirmedPromoteTitle;
	}

	/**
	 * @param confirmedSubtitle
	 *            the confirmedSubtitle to set
	 */
	public void setConfirmedSubtitle(String confirmedSubtitle) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.ConfirmedSubtitle = confirmedSubtitle;
		} else {
			this.confirmedSubtitle = confirmedSubtitle;
		}
	}

	/**
	 * @return the confirmedSubtitle
	 */
	public String getConfirmedSubtitle() {
		if (!ApiUpdateSwitch.isApiUpdated) {
			return ConfirmedSubtitle;
		}
		return confirmedSubtitle;
	}

	/**
	 * Lowercase twins of the fields above, used by the setters while ApiUpdateSwitch.isApiUpdated
	 * is true. Every field added above needs a twin here and both branches in its accessors.
	 * Otherwise one switch setting silently loses the value.
	 */
	private int iid;
	private String uid;
	private String resourceMarkId;
	private String modelStructId;
	private String styleBaseId;
	private String styleDetailId;
	private int contentType;
	private String imgUrl;
	private String imgWidth;
	private String imgHeight;
	private String url;
	private String h5Url;
	private String marketPrice;
	private String productPrice;
	private String productName;
	private String productID;
	private String userProductID;
	private String brandID;
	private String brandNmae;
	private String categoryID;
	private String traderID;
	private String traderName;
	private String contentKey;
	private String modelDetailMarkId;
	private String modelDetailMarkName;
	private String markTitle;
	private int displayOrder;
	private int isShow;
	private String positionWidth;
	private String positionHeight;
	private String regions;
	private int isDefault;
	private String confirmedPromoteTitle;
	private String confirmedSubtitle;

}
