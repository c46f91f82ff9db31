/*
 * Holds one entry's display, product, trader and order values as strings, with each accessor
 * choosing which field to use at the moment of the call. Most values exist twice, once with a
 * capitalised name and once in lower camel case. Their accessors read the static
 * ApiUpdateSwitch.isApiUpdated each time: false selects the capitalised field and true selects the
 * lower-camel one. A value must therefore be read while the flag holds the value it had when the
 * value was written. The remaining values have a single field and ignore the flag.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;

public class FastEntry extends BaseMode implements Serializable {
	/**
	 * Java serialization writes both fields of every pair but does not write the static flag, so
	 * the receiving process's own flag decides which field the accessors use after
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * postion, title, text and ticker have one field each and start as "", so their getters return
	 * "" rather than null until set.
	 */
	private String postion="";
	private String markTitle="";
	/**
	 * The capitalised member of each pair starts null while its lower-camel twin starts "", so an
	 * unset value reads as null when the flag is false and as "" when it is true.
	 */
	private String MarkTitle;
	private String modelDetailMarkId="";
	private String ModelDetailMarkId;
	/**
	 * orderType, orderNos, totalPrice and orderIds have no twin and start null.
	 */
	private String orderType;
	private String orderNos;
	private String totalPrice;
	private String orderIds;
	private String title="";
	private String text="";
	private String ticker="";
	private String UID;
	private String uid="";
	private String PositionMackTitle;
	private String positionMackTitle="";
	private String BrandNmae;
	private String brandNmae="";
	private String UserProductID;
	private String userProductID="";
	private String CategoryName;
	private String categoryName="";
	private String ProductID;
	private String productID="";
	private String TraderID;
	private String traderID="";
	private String ProductPrice;
	private String productPrice="";
	private String PositionMack;
	private String positionMack="";
	private String BrandID;
	private String brandID="";
	private String ContentKey;
	private String contentKey="";
	private String ImgUrl;
	private String imgUrl="";
	private String Url;
	private String url="";
	private String CategoryID;
	private String categoryID="";
	private String TraderIDName;
	private String traderIDName="";
	private String ProductName;
	private String productName="";
	private String ContentType;
	private String contentType="";
	private String PositionID;
	private String positionID="";
	private String ModelDetailMarkName;
	private String modelDetailMarkName="";
	public String getPostion() {
		return postion;
	}
	public void setPostion(String postion) {
		this.postion = postion;
	}
	public String getMarkTitle() {
		// The flag is read on every call rather than once per object. For example,
		// setMarkTitle("A") with the flag false fills MarkTitle; if the flag is then true, this
		// returns markTitle, which is still "".
		if(!ApiUpdateSwitch.isApiUpdated) {
			return MarkTitle;
		}else {
			return markTitle;
		}
	}
	/**
	 * Writes only the field the flag selects; the other field of the pair keeps whatever it held
	 * before.
	 */
	public void setMarkTitle(String markTitle) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.MarkTitle = markTitle;
		}else {
			this.markTitle = markTitle;
		}
	}
	public String getModelDetailMarkId() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ModelDetailMarkId;
		}else {
			return modelDetailMarkId;
		}
	}
	public void setModelDetailMarkId(String modelDetailMarkId) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ModelDetailMarkId = modelDetailMarkId;
		}else {
			this.modelDetailMarkId = modelDetailMarkId;
		}
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getOrderNos() {
		return orderNos;
	}
	public void setOrderNos(String orderNos) {
		this.orderNos = orderNos;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getOrderIds() {
		return orderIds;
	}
	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTicker() {
		return ticker;
	}
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	/**
	 * With the flag false this returns UID, which stays null until setUID runs under that same
	 * flag value; with the flag true it returns uid, which starts as "".
	 */
	public String getUID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return UID;
		}else {
			return uid;
		}
	}
	/**
	 * The parameter is named UID in both branches, but with the flag true it is stored in the
	 * lower-camel uid.
	 */
	public void setUID(String UID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.UID = UID;
		}else {
			this.uid = UID;
		}
	}
	public String getPositionMackTitle() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return PositionMackTitle;
		}else {
			return positionMackTitle;
		}
	}
	public void setPositionMackTitle(String PositionMackTitle) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.PositionMackTitle = PositionMackTitle;
		}else {
			this.positionMackTitle = PositionMackTitle;
		}
	}
	/**
	 * From here on, each setter comes before its getter, and every pair follows the same routing
	 * as setMarkTitle and getMarkTitle.
	 */
	public void setBrandNmae(String BrandNmae) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.BrandNmae = BrandNmae;
		}else {
			this.brandNmae = BrandNmae;
		}
	}
	public String getBrandNmae() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return BrandNmae;
		}else {
			return brandNmae;
		}
	}
	/**
	 * Fills UserProductID or userProductID depending on the flag. getUserProductID reads the same
	 * field only if the flag has not changed since.
	 */
	public void setUserProductID(String UserProductID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.UserProductID = UserProductID;
		}else {
			this.userProductID = UserProductID;	
		}
	}
	public String getUserProductID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return UserProductID;
		}else {
			return userProductID;	
		}
	}
	public void setCategoryName(String CategoryName) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.CategoryName = CategoryName;
		}else {
			this.categoryName = CategoryName;
		}
	}
	public String getCategoryName() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return CategoryName;
		}else {
			return categoryName;
		}
	}
	public void setProductID(String ProductID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ProductID = ProductID;
		}else {
			this.productID = ProductID;
		}
	}
	public String getProductID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ProductID;
		}else {
			return productID;
		}
	}
	public void setTraderID(String TraderID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.TraderID = TraderID;
		}else {
			this.traderID = TraderID;
		}
	}
	public String getTraderID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return TraderID;
		}else {
			return traderID;
		}
	}
	/**
	 * The price is kept as a String as supplied. No parsing or range check happens here, so any
	 * text, including "", is stored.
	 */
	public void setProductPrice(String ProductPrice) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ProductPrice = ProductPrice;
		}else {
			this.productPrice = ProductPrice;
		}
	}
	public String getProductPrice() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ProductPrice;
		}else {
			return productPrice;
		}
	}
	public void setPositionMack(String PositionMack) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.PositionMack = PositionMack;
		}else {
			this.positionMack = PositionMack;
		}
		
	}
	/**
	 * Returns PositionMack, which starts null, or positionMack, which starts "", depending on the
	 * flag at the time of this call.
	 */
	public String getPositionMack() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return PositionMack;
		}else {
			return positionMack;
		}
		
	}
	public void setBrandID(String BrandID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.BrandID = BrandID;
		}else {
			this.brandID = BrandID;
		}
		
	}
	public String getBrandID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return BrandID;
		}else {
			return brandID;
		}
		
	}
	public void setContentKey(String ContentKey) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ContentKey = ContentKey;
		}else {
			this.contentKey = ContentKey;
		}
		
	}
	public String getContentKey() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ContentKey;
		}else {
			return contentKey;
		}
		
	}
	/**
	 * Stores the image address unchanged in whichever field the flag selects. The other field of
	 * the pair is left as it was.
	 */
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
	public void setUrl(String Url) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.Url = Url;
		}else {
			this.url = Url;     
		}

	}
	/**
	 * Like the other switched getters, this can return a stale value from the unselected field's
	 * perspective if the flag changed after setUrl.
	 */
	public String getUrl() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return Url;
		}else {
			return url;
		}
	}
	public void setCategoryID(String CategoryID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.CategoryID = CategoryID;
		}else {
			this.categoryID = CategoryID;
		}
	}
	public String getCategoryID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return CategoryID;
		}else {
			return categoryID;
		}
	}
	public void setTraderIDName(String TraderIDName) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.TraderIDName = TraderIDName;
		}else {
			this.traderIDName = TraderIDName;      
		}

	}
	public String getTraderIDName() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return TraderIDName;
		}else {
			return traderIDName;     
		}

	}
	public void setProductName(String ProductName) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ProductName = ProductName;
		}else {
			this.productName = ProductName;      
		}

	}
	public String getProductName() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ProductName;
		}else {
			return productName;      
		}

	}
	/**
	 * Here the content type is a String, unlike the int used in FastEntryModleJ, so callers must
	 * not assume the same representation across the two models.
	 */
	public void setContentType(String ContentType) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ContentType = ContentType;
		}else {
			this.contentType = ContentType;     
		}

	}
	public String getContentType() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ContentType;
		}else {
			return contentType;     
		}

	}
	public void setPositionID(String PositionID) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.PositionID = PositionID;
		}else {
			this.positionID = PositionID;     
		}

	}
	public String getPositionID() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return PositionID;
		}else {
			return positionID;     
		}

	}
	/**
	 * Reads ModelDetailMarkName when the flag is false and modelDetailMarkName when it is true.
	 */
	public String getModelDetailMarkName() {
		if(!ApiUpdateSwitch.isApiUpdated) {
			return ModelDetailMarkName;
		}else {
			return modelDetailMarkName;     
		}

	}
	public void setModelDetailMarkName(String ModelDetailMarkName) {
		if(!ApiUpdateSwitch.isApiUpdated) {
			this.ModelDetailMarkName = ModelDetailMarkName;
		}else {
			this.modelDetailMarkName = ModelDetailMarkName;     
		}

	}
	/**
	 * Returns the constant 1L. Being static, it describes the class, not any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
