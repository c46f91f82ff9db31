/*
 * Holds the detail of one inquiry: order-level data such as number, shop, sales adviser, delivery
 * time and consignee, plus one nested InquiryArray for the queried part. Every value is stored as
 * a string, including coded fields such as the required origin, so callers compare codes as text.
 * Getters and setters only copy references and nothing is validated or defaulted, so any field
 * left unset reads as null.
 */
package com.lanrevik.renvara.model;

/**
 * 询价详情
 * 
 */
public class InquiryDetailModel extends BaseMode {

	private String UID;// 询价UID
	private String InquiryNo;// 询价编号
	private String ShopName;// 商家名称
	private String ShopMobile;// 商家联系方式
	private String SalesName;// 销售顾问名称
	private String CreateDate;// 询价时间
	/**
	 * Values arrive as text; for example, a required origin of imported is the string "4", so a
	 * plain int comparison does not apply.
	 */
	private String Quality;// 要求商品产地描述   1：随意 2：本地 3：国产 4：进口
	private String Aogtime;// 要货时间
	private String Consignee;// 收货人
	private String PhoneNum;// 收货人联系方式
	private String Address;// 收货人地址
	/**
	 * Holds one InquiryArray object; getInquiryList returns null until setInquiryList is called.
	 */
	private InquiryArray InquiryList;// 一级目录下面是inquiryList
	// InquiryList:[{
	// InquiryItemId:询价商品UID,BrandName:商品品牌,PartName:商品名称
	// PartImg:商品图片,OeNo:OENO,Remark:商品描述
	// ProductSourceRequirement:商品来源1：正厂件 2：副厂件,IsWarranty:质保要求1：无要求 2：常规
	// 3：长期,Kilometre:公里数,Price":询价金额}]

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
		 * InquiryArray is a package-private static nested class, so code outside this package can
		 * call getInquiryList but cannot name its type. Each part field defaults to null.
		 */
		private String InquiryItemId;// 询价商品UID
		/**
		 * Carries the quote UID for this queried part next to its own InquiryItemId, linking the
		 * two.
		 */
		private String QuotuItemUid;// 改询价商品的报价UID
		private String PartName;// 商品名称
		/**
		 * Image references as an array with no default; getPartImg returns null, not an empty
		 * array, until set, so check before iterating.
		 */
		private String[] PartImg;// 商品图片
		private String OeNo;// OENO
		private String Remark;// 商品描述
		private String BrandName;// 商品品牌
		private String ProductSourceRequirement;// 商品来源1：正厂件 2：副厂件
		private String IsWarranty;// 质保要求1：无要求 2：常规 3：长期
		private String Kilometre;// 公里数
		/**
		 * Price is text too; parse it before any arithmetic, and expect null when it was never
		 * set.
		 */
		private String Price;// 询价金额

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

		/**
		 * Keeps the caller's array itself, so later changes to that array show through getPartImg.
		 */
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
