/*
 * A Serializable bean for one record holding identity and contact strings, registration document
 * numbers paired with image strings, int status codes and amounts, and string fields that sit
 * beside several of the ints. Every setter stores its argument and every getter returns it, with
 * no validation or conversion, so strings read null and ints read 0 until set. No member depends
 * on another, so fields may be filled in any order.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class VerificationPassWrod implements Serializable {
	/**
	 * The fixed id keeps earlier serialized copies readable after compatible changes. Fields added
	 * later come back as null or 0 from such copies.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * IID is an int here, unlike the String IID of UserProductInfo, so values cannot pass between
	 * the two without conversion.
	 */
	private int IID;
	private String UID;
	private String TraderUID;
	private String UserName;
	private String PlatFormUserName;
	private String PlatFormUID;
	private String CompanyName;
	private String Name;
	private String Email;
	private String MobilePhone;
	/**
	 * PinCode is kept alongside two image strings, PinCodeImage1 and PinCodeImage2. As with the
	 * Business, Tax and Organization pairs, each number and its images are set separately and
	 * never checked against each other.
	 */
	private String PinCode;
	private String PinCodeImage1;
	private String PinCodeImage2;
	private String Business;
	private String BusinessImage;
	private String Tax;
	private String TaxImage;
	private String Organization;
	private String OrganizationImage;
	/**
	 * UserStatus, AuditStatus and CreditStatus are raw ints; nothing here limits their range or
	 * maps them to meanings.
	 */
	private int UserStatus;
	private int AuditStatus;
	private String AuditComment;
	private String CreateDate;
	private String UpdateDate;
	private int IsRemove;
	/**
	 * PayPassWord is a plain String field, and like every non-transient field here it travels with
	 * the object when it is serialized.
	 */
	private String PayPassWord;
	private int CreditStatus;
	/**
	 * UserPriceLimin, UserIsUsed and NotUsedPrice are ints, so they hold whole numbers only,
	 * within the int range. NotUsedPrice is not derived from the other two.
	 */
	private int UserPriceLimin;
	private int UserIsUsed;
	private int NotUsedPrice;
	/**
	 * Each _str field is stored apart from the int that shares its stem. Setting UserStatus does
	 * not update UserStatus_str, so a caller that changes one must change the other to keep them
	 * matching.
	 */
	private String UserStatus_str;
	private String AuditStatus_str;
	private String CreditStatus_str;
	/**
	 * T_User_PriceLimit is a String kept separately from the int UserPriceLimin.
	 */
	private String T_User_PriceLimit;
	/**
	 * These setters assign through this. because each parameter has exactly the field's name.
	 */
	public void setIID(int IID){
		this.IID = IID;
	}
	public int getIID(){
		return this.IID;
	}
	public void setUID(String UID){
		this.UID = UID;
	}
	public String getUID(){
		return this.UID;
	}
	public void setTraderUID(String TraderUID){
		this.TraderUID = TraderUID;
	}
	public String getTraderUID(){
		return this.TraderUID;
	}
	public void setUserName(String UserName){
		this.UserName = UserName;
	}
	public String getUserName(){
		return this.UserName;
	}
	public void setPlatFormUserName(String PlatFormUserName){
		this.PlatFormUserName = PlatFormUserName;
	}
	public String getPlatFormUserName(){
		return this.PlatFormUserName;
	}
	public void setPlatFormUID(String PlatFormUID){
		this.PlatFormUID = PlatFormUID;
	}
	public String getPlatFormUID(){
		return this.PlatFormUID;
	}
	public void setCompanyName(String CompanyName){
		this.CompanyName = CompanyName;
	}
	public String getCompanyName(){
		return this.CompanyName;
	}
	public void setName(String Name){
		this.Name = Name;
	}
	public String getName(){
		return this.Name;
	}
	public void setEmail(String Email){
		this.Email = Email;
	}
	public String getEmail(){
		return this.Email;
	}
	public void setMobilePhone(String MobilePhone){
		this.MobilePhone = MobilePhone;
	}
	public String getMobilePhone(){
		return this.MobilePhone;
	}
	public void setPinCode(String PinCode){
		this.PinCode = PinCode;
	}
	public String getPinCode(){
		return this.PinCode;
	}
	public void setPinCodeImage1(String PinCodeImage1){
		this.PinCodeImage1 = PinCodeImage1;
	}
	public String getPinCodeImage1(){
		return this.PinCodeImage1;
	}
	public void setPinCodeImage2(String PinCodeImage2){
		this.PinCodeImage2 = PinCodeImage2;
	}
	public String getPinCodeImage2(){
		return this.PinCodeImage2;
	}
	public void setBusiness(String Business){
		this.Business = Business;
	}
	public String getBusiness(){
		return this.Business;
	}
	public void setBusinessImage(String BusinessImage){
		this.BusinessImage = BusinessImage;
	}
	public String getBusinessImage(){
		return this.BusinessImage;
	}
	public void setTax(String Tax){
		this.Tax = Tax;
	}
	public String getTax(){
		return this.Tax;
	}
	public void setTaxImage(String TaxImage){
		this.TaxImage = TaxImage;
	}
	public String getTaxImage(){
		return this.TaxImage;
	}
	public void setOrganization(String Organization){
		this.Organization = Organization;
	}
	public String getOrganization(){
		return this.Organization;
	}
	public void setOrganizationImage(String OrganizationImage){
		this.OrganizationImage = OrganizationImage;
	}
	public String getOrganizationImage(){
		return this.OrganizationImage;
	}
	public void setUserStatus(int UserStatus){
		this.UserStatus = UserStatus;
	}
	public int getUserStatus(){
		return this.UserStatus;
	}
	public void setAuditStatus(int AuditStatus){
		this.AuditStatus = AuditStatus;
	}
	public int getAuditStatus(){
		return this.AuditStatus;
	}
	public void setAuditComment(String AuditComment){
		this.AuditComment = AuditComment;
	}
	public String getAuditComment(){
		return this.AuditComment;
	}
	public void setCreateDate(String CreateDate){
		this.CreateDate = CreateDate;
	}
	public String getCreateDate(){
		return this.CreateDate;
	}
	public void setUpdateDate(String UpdateDate){
		this.UpdateDate = UpdateDate;
	}
	public String getUpdateDate(){
		return this.UpdateDate;
	}
	public void setIsRemove(int IsRemove){
		this.IsRemove = IsRemove;
	}
	public int getIsRemove(){
		return this.IsRemove;
	}
	/**
	 * Stores the argument exactly as given; this class does no hashing or checking.
	 */
	public void setPayPassWord(String PayPassWord){
		this.PayPassWord = PayPassWord;
	}
	public String getPayPassWord(){
		return this.PayPassWord;
	}
	public void setCreditStatus(int CreditStatus){
		this.CreditStatus = CreditStatus;
	}
	public int getCreditStatus(){
		return this.CreditStatus;
	}
	public void setUserPriceLimin(int UserPriceLimin){
		this.UserPriceLimin = UserPriceLimin;
	}
	public int getUserPriceLimin(){
		return this.UserPriceLimin;
	}
	public void setUserIsUsed(int UserIsUsed){
		this.UserIsUsed = UserIsUsed;
	}
	public int getUserIsUsed(){
		return this.UserIsUsed;
	}
	public void setNotUsedPrice(int NotUsedPrice){
		this.NotUsedPrice = NotUsedPrice;
	}
	public int getNotUsedPrice(){
		return this.NotUsedPrice;
	}
	public void setUserStatus_str(String UserStatus_str){
		this.UserStatus_str = UserStatus_str;
	}
	public String getUserStatus_str(){
		return this.UserStatus_str;
	}
	public void setAuditStatus_str(String AuditStatus_str){
		this.AuditStatus_str = AuditStatus_str;
	}
	public String getAuditStatus_str(){
		return this.AuditStatus_str;
	}
	public void setCreditStatus_str(String CreditStatus_str){
		this.CreditStatus_str = CreditStatus_str;
	}
	public String getCreditStatus_str(){
		return this.CreditStatus_str;
	}
	public void setT_User_PriceLimit(String T_User_PriceLimit){
		this.T_User_PriceLimit = T_User_PriceLimit;
	}
	public String getT_User_PriceLimit(){
		return this.T_User_PriceLimit;
	}


}
