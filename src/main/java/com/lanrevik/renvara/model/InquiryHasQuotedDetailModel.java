/*
 * Holds the detail of an inquiry that has been quoted. It has the same fields and nested
 * InquiryArray layout as InquiryDetailModel but is a separate class, so the two nested types are
 * not interchangeable. Every value is a string with no defaults or checks, and an unset field
 * reads as null.
 */
package com.lanrevik.renvara.model;

/**
 * 我的询价 已报价的详情
 * 
 */
public class InquiryHasQuotedDetailModel extends BaseMode {

	private String UID;// 询价UID
	private String InquiryNo;// 询价编号
	private String ShopName;// 商家名称
	private String ShopMobile;// 商家联系方式
	private String SalesName;// 销售顾问名称
	private String CreateDate;// 询价时间
	/**
	 * The origin code is text, for example "3" for domestic; compare it with equals rather than
	 * numerically.
	 */
	private String Quality;// 要求商品产地
	// Quality:1：随意 2：本地 3：国产 4：进口
	private String Aogtime;// 要货时间
	private String Consignee;// 收货人
	private String PhoneNum;// 收货人联系方式
	private String Address;// 收货地址
	/**
	 * One InquiryArray object rather than a list; it is null until setInquiryList is called.
	 */
	private InquiryArray InquiryList;// 询价列表
	// InquiryList:[{
	// InquiryItemId:询价商品UID，QuotuItemUid：改询价商品的报价UID，PartName：商品名称
	// PartImg:商品图片，OeNo:OENO
	// Remark:商品描述，BrandName:商品品牌
	// ProductSourceRequirement:商品来源1：正厂件 2：副厂件 IsWarranty:质保要求1：无要求 2：常规
	// 3：长期,Kilometre:公里数,Price:询价金额

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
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

	public String getSalesName() {
		return SalesName;
	}

	public void setSalesName(String salesName) {
		SalesName = salesName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getQuality() {
		return Quality;
	}

	public void setQuality(String quality) {
		Quality = quality;
	}

	public String getAogtime() {
		return Aogtime;
	}

	public void setAogtime(String aogtime) {
		Aogtime = aogtime;
	}

	public String getConsignee() {
		return Consignee;
	}

	public void setConsignee(String consignee) {
		Consignee = consignee;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public InquiryArray getInquiryList() {
		return InquiryList;
	}

	public void setInquiryList(InquiryArray inquiryList) {
		InquiryList = inquiryList;
	}

	/**
	 * 二级目录
	 */
	static class InquiryArray {
		/**
		 * Field meanings follow the InquiryList notes above. InquiryArray is package-private, so
		 * code outside this package cannot name the type returned by getInquiryList.
		 */
		private String InquiryItemId;
		/**
		 * Holds the UID of the quote for this queried item, alongside InquiryItemId for the item
		 * itself.
		 */
		private String QuotuItemUid;
		private String PartName;
		/**
		 * No default: getPartImg returns null, not an empty array, until setPartImg is called, and
		 * the setter keeps the caller's array itself.
		 */
		private String[] PartImg;
		private String OeNo;
		private String Remark;
		private String BrandName;
		/**
		 * Compared as a string; the setter does no check, so an unknown code is stored unchanged.
		 */
		private String ProductSourceRequirement;
		private String IsWarranty;
		/**
		 * The kilometre count is also stored as text, so a numeric sort needs parsing first.
		 */
		private String Kilometre;
		/**
		 * The amount is kept as text; parse it before arithmetic and handle null when it was never
		 * set.
		 */
		private String Price;

		public String getInquiryItemId() {
			return InquiryItemId;
		}

		public void setInquiryItemId(String inquiryItemId) {
			InquiryItemId = inquiryItemId;
		}

		public String getQuotuItemUid() {
			return QuotuItemUid;
		}

		public void setQuotuItemUid(String quotuItemUid) {
			QuotuItemUid = quotuItemUid;
		}

		public String getPartName() {
			return PartName;
		}

		public void setPartName(String partName) {
			PartName = partName;
		}

		public String[] getPartImg() {
			return PartImg;
		}

		public void setPartImg(String[] partImg) {
			PartImg = partImg;
		}

		public String getOeNo() {
			return OeNo;
		}

		public void setOeNo(String oeNo) {
			OeNo = oeNo;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String remark) {
			Remark = remark;
		}

		public String getBrandName() {
			return BrandName;
		}

		public void setBrandName(String brandName) {
			BrandName = brandName;
		}

		public String getProductSourceRequirement() {
			return ProductSourceRequirement;
		}

		public void setProductSourceRequirement(String productSourceRequirement) {
			ProductSourceRequirement = productSourceRequirement;
		}

		public String getIsWarranty() {
			return IsWarranty;
		}

		public void setIsWarranty(String isWarranty) {
			IsWarranty = isWarranty;
		}

		public String getKilometre() {
			return Kilometre;
		}

		public void setKilometre(String kilometre) {
			Kilometre = kilometre;
		}

		public String getPrice() {
			return Price;
		}

		public void setPrice(String price) {
			Price = price;
		}

	}

}
