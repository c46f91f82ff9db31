/*
 * Holds one inquiry awaiting a quote: order-level data such as number, shop, times, adviser and
 * address, plus a list of Produce entries naming the parts asked for. It neither implements
 * Serializable nor extends a base class. DataType is the only int; every other scalar is a string
 * with no default.
 */
package com.lanrevik.renvara.model;

import java.util.List;

/**
 * 询价单 待报价的item
 */
public class InquiryToBeQuoteModel {
	/**
	 * An int defaults to 0, so an unset value reads as the normal case, never as full payment.
	 */
	private int DataType;//1 全款 0正常
	private String UID;//询价UID
	private String InquiryNo;//询价单号
	private String ShopName;//商家名称
	private String ShopMobile;//商家联系方式
	private String CreatedTime;//询价时间
	private String SalesName;//销售顾问名
	private String Quality;//要求商品产地
	private String Warranty;//质保要求
	private String Address;//收货地址
	/**
	 * Null until setProduces is called; the setter keeps the caller's list itself.
	 */
	private List<Produce> produces;
	private String VINcode;
	/**
	 * Status and closing time are plain strings with no check of format or value.
	 */
	private String InquiryStatus;
	private String ClosedTime;

	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	public String getClosedTime() {
		return ClosedTime;
	}

	public void setClosedTime(String closedTime) {
		ClosedTime = closedTime;
	}

	public String getVINcode() {
		return VINcode;
	}
	public void setVINcode(String VINcode) {
		this.VINcode = VINcode;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String UID) {
		this.UID = UID;
	}
	public String getInquiryNo() {
		return InquiryNo;
	}
	public void setInquiryNo(String inquiryNo) {
		InquiryNo = inquiryNo;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getShopMobile() {
		return ShopMobile;
	}
	public void setShopMobile(String shopMobile) {
		ShopMobile = shopMobile;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}
	public String getSalesName() {
		return SalesName;
	}
	public void setSalesName(String salesName) {
		SalesName = salesName;
	}
	public String getQuality() {
		return Quality;
	}
	public void setQuality(String quality) {
		Quality = quality;
	}
	public String getWarranty() {
		return Warranty;
	}
	public void setWarranty(String warranty) {
		Warranty = warranty;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public List<Produce> getProduces() {
		return produces;
	}
	public void setProduces(List<Produce> produces) {
		this.produces = produces;
	}

	public String getInquiryStatus() {
		return InquiryStatus;
	}

	public void setInquiryStatus(String inquiryStatus) {
		InquiryStatus = inquiryStatus;
	}



	/**
	 * One part on the inquiry; it is public static, so callers can build entries without an
	 * InquiryToBeQuoteModel instance.
	 */
	public static class Produce {
		private String InquiryItam;
		private String PartName;
		/**
		 * No default: getPartImg returns null until set, and setPartImg keeps the caller's array
		 * itself.
		 */
		private String[] PartImg;
		private String Description;
		
		public String getInquiryItam() {
			return InquiryItam;
		}
		public void setInquiryItam(String inquiryItam) {
			InquiryItam = inquiryItam;
		}
		public String getPartName() {
			return PartName;
		}
		public void setPartName(String partName) {
			PartName = partName;
		}

		public String getDescription() {
			return Description;
		}
		public void setDescription(String description) {
			Description = description;
		}
		public String[] getPartImg() {
			return PartImg;
		}
		public void setPartImg(String[] partImg) {
			PartImg = partImg;
		}
	}
}
