/*
 * Carries one product result from a product search: identifiers, catalog and brand references,
 * several price columns, stock and removal flags, and creation and update dates and users. Every
 * accessor only assigns or returns its field, so nothing is computed here. The formatted price,
 * the lowest price and the text forms of availability and removal are supplied by whoever builds
 * the object. They are not kept in step with the numeric fields they sit beside.
 */
package com.lanrevik.renvara.model;

/**
 * 搜索产品模型
 * 
 * 
 */
public class SearchProductModel extends BaseMode {
	/**
	 * This is the only price held as a double; the other price fields are Strings, so comparing
	 * marketPrice with taoBaoPrice needs parsing first. A double can also show binary rounding,
	 * for example 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double marketPrice;
	private String images;
	/**
	 * An int, so a result whose id was never set reads iID 0, which cannot be told apart from a
	 * real id 0.
	 */
	private int iID;
	/**
	 * This flag is stored alongside isremoveStr, and setting one never changes the other, so code
	 * that displays the text must set it as well.
	 */
	private int isRemove;
	private String createdDate;
	private String updatedDate;
	private String createduser;
	private String updateduser;
	private String thProductID;
	private String thVariantID;
	private String thoid;
	private String accessoryNumber;
	private String thPid;
	private String recommend;
	private String showCatalogId;
	private String platformCatalogId;
	private String brandId;
	private String brandName;
	private String displayName;
	/**
	 * The same split applies as for isRemove: availability and availabilityStr are independent, so
	 * updating the number leaves the text showing its old value.
	 */
	private int availability;
	private String availabilityStr;
	private String isremoveStr;
	private String uID;
	private String mID;
	/**
	 * Reads 0 when never set.
	 */
	private int productNo;
	private String productName;
	private String standard;
	private String barcode;
	/**
	 * The platform and extra price columns are text, so "9.9" and "10" sort as strings with "10"
	 * first.
	 */
	private String taoQiPrice;
	private String taoBaoPrice;
	private String jDPrice;
	private String exPrice1;
	private String exPrice2;
	private String exPrice3;
	private String exPrice4;
	private String weight;
	private String chanDi;
	private String extension;
	/**最低价格**/
	private String lowestPrice;
	/**销量**/
	private String salesVolume;
	/**格式化后的价格**/
	private String priceFormart;	
	/**
	 * The accessors keep the field's exact casing after get and set (getiID, getuID, getmID,
	 * getjDPrice). JavaBeans introspection therefore reports the properties iID, uID, mID and
	 * jDPrice, and renaming an accessor changes the property name a reflection-based mapper sees.
	 */
	public int getiID() {
		return iID;
	}

	public void setiID(int iID) {
		this.iID = iID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * Returns the raw double with no rounding or formatting; the display form lives separately in
	 * priceFormart.
	 */
	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getTaoQiPrice() {
		return taoQiPrice;
	}

	public void setTaoQiPrice(String taoQiPrice) {
		this.taoQiPrice = taoQiPrice;
	}

	public String getTaoBaoPrice() {
		return taoBaoPrice;
	}

	public void setTaoBaoPrice(String taoBaoPrice) {
		this.taoBaoPrice = taoBaoPrice;
	}

	public String getjDPrice() {
		return jDPrice;
	}

	public void setjDPrice(String jDPrice) {
		this.jDPrice = jDPrice;
	}

	public String getExPrice1() {
		return exPrice1;
	}

	public void setExPrice1(String exPrice1) {
		this.exPrice1 = exPrice1;
	}

	public String getExPrice2() {
		return exPrice2;
	}

	public void setExPrice2(String exPrice2) {
		this.exPrice2 = exPrice2;
	}

	public String getExPrice3() {
		return exPrice3;
	}

	public void setExPrice3(String exPrice3) {
		this.exPrice3 = exPrice3;
	}

	public String getExPrice4() {
		return exPrice4;
	}

	public void setExPrice4(String exPrice4) {
		this.exPrice4 = exPrice4;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getChanDi() {
		return chanDi;
	}

	public void setChanDi(String chanDi) {
		this.chanDi = chanDi;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getAvailability() {
		return availability;
	}

	public void setAvailability(int availability) {
		this.availability = availability;
	}

	public int getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(int isRemove) {
		this.isRemove = isRemove;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getCreateduser() {
		return createduser;
	}

	public void setCreateduser(String createduser) {
		this.createduser = createduser;
	}

	public String getUpdateduser() {
		return updateduser;
	}

	public void setUpdateduser(String updateduser) {
		this.updateduser = updateduser;
	}

	public String getThProductID() {
		return thProductID;
	}

	public void setThProductID(String thProductID) {
		this.thProductID = thProductID;
	}

	public String getThVariantID() {
		return thVariantID;
	}

	public void setThVariantID(String thVariantID) {
		this.thVariantID = thVariantID;
	}

	public String getThoid() {
		return thoid;
	}

	public void setThoid(String thoid) {
		this.thoid = thoid;
	}

	public String getAccessoryNumber() {
		return accessoryNumber;
	}

	public void setAccessoryNumber(String accessoryNumber) {
		this.accessoryNumber = accessoryNumber;
	}

	public String getThPid() {
		return thPid;
	}

	public void setThPid(String thPid) {
		this.thPid = thPid;
	}

	public String getShowCatalogId() {
		return showCatalogId;
	}

	public void setShowCatalogId(String showCatalogId) {
		this.showCatalogId = showCatalogId;
	}

	public String getPlatformCatalogId() {
		return platformCatalogId;
	}

	public void setPlatformCatalogId(String platformCatalogId) {
		this.platformCatalogId = platformCatalogId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAvailabilityStr() {
		return availabilityStr;
	}

	public void setAvailabilityStr(String availabilityStr) {
		this.availabilityStr = availabilityStr;
	}

	public String getIsremoveStr() {
		return isremoveStr;
	}

	public void setIsremoveStr(String isremoveStr) {
		this.isremoveStr = isremoveStr;
	}

	/**
	 * Stored as given: nothing here computes it from marketPrice or the other price columns, so it
	 * is only as current as the code that set it.
	 */
	public String getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	/**
	 * Here sales volume is text, while SearchUserProductModel holds it as an int, so copying
	 * between the two needs a conversion.
	 */
	public String getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}

	/**
	 * This string is independent of marketPrice, so calling setMarketPrice leaves it stale until
	 * it is set again.
	 */
	public String getPriceFormart() {
		return priceFormart;
	}

	public void setPriceFormart(String priceFormart) {
		this.priceFormart = priceFormart;
	}
		
}
