/*
 * Describes one group-buy promotion entry: its names, prices, dates and purchase limits, and the
 * trader, product and image it points to. Every setter stores its argument as given and every
 * getter returns it, with no parsing, range check or rule across fields. For example, a LimitMin
 * above LimitMax, or an EndDate before StartDate, is kept as is. Unset int fields read as 0 and
 * unset strings as null.
 */
package com.lanrevik.renvara.model;

public class Resource_Promotion_item {
//    GroupName：拼团活动名称，GroupPrice: 拼团活动价格，UID：主键，PromotionId：促销品牌id,
//    CurrentAmount"：当前参团人数，DisplayOrder"：展示顺序，StartDate"：开始日期，EndDate：结束日期
//    LimitTypeDeed：购买数控制类型（0 无限，1下限，2上限），LimitTypeBill：订购数控制类型（0 无限，1下限，2上限），
//    LimitMin"：规范下限，LimitMax：规范制定上限，TraderId "：经销商，TraderName：经销商名称，UserSKU：促销品牌，
//    UserProductId "：促销产品，ProductId：原产品，MarketPrice：原产品价格，ImgUrl：图片，ConfirmedPromoteTitle：促销活动名称，ConfirmedSubtitle：促销语句
	
	private String GroupName;
	/**
	 * The group price and MarketPrice are both text, so working out a discount means parsing both
	 * of them first.
	 */
	private String GroupPrice;
	private String UID;
	private String PromotionId;
	/**
	 * Reads 0 when unset, which looks the same as a real count of zero participants.
	 */
	private int CurrentAmount;
	/**
	 * This value is only stored; no sorting happens in this class, so a caller that sorts by it
	 * sees every unset item tied at 0.
	 */
	private int DisplayOrder;
	private String StartDate;
	private String EndDate;
	/**
	 * Both limit types are Strings even though their codes are numbers, so tests must compare text
	 * such as "1", not the int 1.
	 */
	private String LimitTypeDeed;
	private String LimitTypeBill;
	/**
	 * LimitMin and LimitMax are ints that default to 0, which a reader cannot tell apart from a
	 * limit explicitly set to 0.
	 */
	private int LimitMin;
	private int LimitMax;
	private String TraderId;
	private String TraderName;
	/**
	 * UserSKU, UserProductId and ProductId are independent fields; none of them is ever filled
	 * from another.
	 */
	private String UserSKU;
	private String UserProductId;
	private String ProductId;
	private String MarketPrice;
	private String ImgUrl;
	private String ConfirmedPromoteTitle;
	private String ConfirmedSubtitle;
	public void setUID(String UID){
		this.UID = UID;
	}
	public String getUID(){
		return this.UID;
	}
	public void setPromotionId(String PromotionId){
		this.PromotionId = PromotionId;
	}
	public String getPromotionId(){
		return this.PromotionId;
	}
	public void setGroupName(String GroupName){
		this.GroupName = GroupName;
	}
	public String getGroupName(){
		return this.GroupName;
	}
	public void setGroupPrice(String GroupPrice){
		this.GroupPrice = GroupPrice;
	}
	public String getGroupPrice(){
		return this.GroupPrice;
	}
	public void setCurrentAmount(int CurrentAmount){
		this.CurrentAmount = CurrentAmount;
	}
	public int getCurrentAmount(){
		return this.CurrentAmount;
	}
	public void setDisplayOrder(int DisplayOrder){
		this.DisplayOrder = DisplayOrder;
	}
	public int getDisplayOrder(){
		return this.DisplayOrder;
	}
	public void setStartDate(String StartDate){
		this.StartDate = StartDate;
	}
	public String getStartDate(){
		return this.StartDate;
	}
	public void setEndDate(String EndDate){
		this.EndDate = EndDate;
	}
	public String getEndDate(){
		return this.EndDate;
	}
	/**
	 * Stored verbatim: a value outside the listed codes, or null, is accepted.
	 */
	public void setLimitTypeDeed(String LimitTypeDeed){
		this.LimitTypeDeed = LimitTypeDeed;
	}
	public String getLimitTypeDeed(){
		return this.LimitTypeDeed;
	}
	public void setLimitTypeBill(String LimitTypeBill){
		this.LimitTypeBill = LimitTypeBill;
	}
	public String getLimitTypeBill(){
		return this.LimitTypeBill;
	}
	public void setLimitMin(int LimitMin){
		this.LimitMin = LimitMin;
	}
	public int getLimitMin(){
		return this.LimitMin;
	}
	public void setLimitMax(int LimitMax){
		this.LimitMax = LimitMax;
	}
	public int getLimitMax(){
		return this.LimitMax;
	}
	public void setTraderId(String TraderId){
		this.TraderId = TraderId;
	}
	public String getTraderId(){
		return this.TraderId;
	}
	public void setTraderName(String TraderName){
		this.TraderName = TraderName;
	}
	public String getTraderName(){
		return this.TraderName;
	}
	public void setUserSKU(String UserSKU){
		this.UserSKU = UserSKU;
	}
	public String getUserSKU(){
		return this.UserSKU;
	}
	public void setUserProductId(String UserProductId){
		this.UserProductId = UserProductId;
	}
	public String getUserProductId(){
		return this.UserProductId;
	}
	public void setProductId(String ProductId){
		this.ProductId = ProductId;
	}
	public String getProductId(){
		return this.ProductId;
	}
	public void setMarketPrice(String MarketPrice){
		this.MarketPrice = MarketPrice;
	}
	public String getMarketPrice(){
		return this.MarketPrice;
	}
	public void setImgUrl(String ImgUrl){
		this.ImgUrl = ImgUrl;
	}
	public String getImgUrl(){
		return this.ImgUrl;
	}
	public void setConfirmedPromoteTitle(String ConfirmedPromoteTitle){
		this.ConfirmedPromoteTitle = ConfirmedPromoteTitle;
	}
	public String getConfirmedPromoteTitle(){
		return this.ConfirmedPromoteTitle;
	}
	public void setConfirmedSubtitle(String ConfirmedSubtitle){
		this.ConfirmedSubtitle = ConfirmedSubtitle;
	}
	public String getConfirmedSubtitle(){
		return this.ConfirmedSubtitle;
	}
}
