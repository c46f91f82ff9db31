package com.norvedex.core.model;

/**
 * Payment result holder. Every field is a String, so a shallow copy through Object.clone shares no
 * mutable state with the source.
 */
public class PayInfo implements Cloneable{
	/**
	 * Leaves every field null until a setter is called.
	 */
	public PayInfo(){
		
	}
	/**
	 * All ten parameters are Strings, so passing arguments in the wrong order still compiles and
	 * silently stores them in the wrong fields. The order is merchant_id, terminal_id, orderType,
	 * order_no, currcy_code, card_no, bank_code, ins_id_cd, reference, exp_date. mcht_name,
	 * branch_nm, branch_cd, trans_code, trans_datetime, batch_no, term_ssn, auth_resp and
	 * trans_amt are not set here and stay null.
	 */
	public PayInfo(String merchant_id,String terminal_id,String orderType,String order_no,
			String currcy_code,String card_no,String bank_code,String ins_id_cd,String reference,String exp_date){
		this.merchant_id = merchant_id;
		this.terminal_id = terminal_id;
		this.orderType= orderType;
		this.order_no = order_no;
		this.currcy_code = currcy_code;
		this.card_no = card_no;
		this.bank_code = bank_code;
		this.ins_id_cd = ins_id_cd;
		this.reference = reference;
		this.exp_date = exp_date;
	}

	/**
	 * 商户名称
	 */
	private String mcht_name = null;
	/**
	 * 发卡行名称
	 */
	private String branch_nm = null;
	/**
	 * 发卡行编号
	 */
	private String branch_cd = null;
	/**
	 * 卡号
	 */
	private String card_no = null;
	/**
	 * 开户行
	 */
	private String bank_code = null;
	/**
	 * 机构编号
	 */
	private String ins_id_cd = null;
	/**
	 * 交易代码
	 */
	private String trans_code = null;
	/**
	 * 交易时间
	 */
	private String trans_datetime = null;
	/**
	 * 有效期
	 */
	private String exp_date = null;
	/**
	 * 批次号
	 */
	private String batch_no = null;
	/**
	 * 流水号
	 */
	private String term_ssn = null;
	/**
	 * 参考号
	 */
	private String reference = null;
	/**
	 * 授权码
	 */
	private String auth_resp = null;
	/**
	 * 金额
	 */
	private String trans_amt = null;
	/**
	 * 货币
	 */
	private String currcy_code = null;
	/**
	 * 订单类型
	 */
	private String orderType = null;
	/**
	 * 通联订单号
	 */
	private String order_no = null;
	/**
	 * 商户号
	 */
	private String merchant_id = null;
	/**
	 * 终端号
	 */
	private String terminal_id = null;
	/**
	 * 商户名称
	 * @return
	 */
	public String getMcht_name() {
		return mcht_name;
	}
	/**
	 * 商户名称
	 */
	public void setMcht_name(String mcht_name) {
		this.mcht_name = mcht_name;
	}
	/**
	 * 发卡行名称
	 * @return
	 */
	public String getBranch_nm() {
		return branch_nm;
	}
	/**
	 * 发卡行名称
	 * @param branch_nm
	 */
	public void setBranch_nm(String branch_nm) {
		this.branch_nm = branch_nm;
	}
	/**
	 * 发卡行编号
	 * @return
	 */
	public String getBranch_cd() {
		return branch_cd;
	}
	
	/**
	 * 发卡行编号
	 * @param branch_cd
	 */
	public void setBranch_cd(String branch_cd) {
		this.branch_cd = branch_cd;
	}
	/**
	 * 卡号
	 * @return
	 */
	public String getCard_no() {
		return card_no;
	}
	
	/**
	 * 卡号
	 * @param card_no
	 */
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	/**
	 * 开户行
	 * @return
	 */
	public String getBank_code() {
		return bank_code;
	}
	
	/**
	 * 开户行
	 * @param bank_code
	 */
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	
	/**
	 * 机构号
	 * @return
	 */
	public String getIns_id_cd() {
		return ins_id_cd;
	}
	
	/**
	 * 机构号
	 * @param ins_id_cd
	 */
	public void setIns_id_cd(String ins_id_cd) {
		this.ins_id_cd = ins_id_cd;
	}
	
	/**
	 * 交易代码
	 * @return
	 */
	public String getTrans_code() {
		return trans_code;
	}
	
	/**
	 * 交易代码
	 * @param trans_code
	 */
	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}
	
	/**
	 * 交易时间
	 * @return
	 */
	public String getTrans_datetime() {
		return trans_datetime;
	}
	/**
	 * 交易时间
	 * @param trans_datetime
	 */
	public void setTrans_datetime(String trans_datetime) {
		this.trans_datetime = trans_datetime;
	}
	
	/**
	 * 有效期
	 * @return
	 */
	public String getExp_date() {
		return exp_date;
	}
	
	/**
	 * 有效期
	 * @param exp_date
	 */
	public void setExp_date(String exp_date) {
		this.exp_date = exp_date;
	}
	
	/**
	 * 批次号
	 * @return
	 */
	public String getBatch_no() {
		return batch_no;
	}
	
	/**
	 * 批次号
	 * @param batch_no
	 */
	public void setBatch_no(String batch_no) {
		this.batch_no = batch_no;
	}
	
	/**
	 * 流水号
	 * @return
	 */
	public String getTerm_ssn() {
		return term_ssn;
	}
	
	/**
	 * 流水号
	 * @param term_ssn
	 */
	public void setTerm_ssn(String term_ssn) {
		this.term_ssn = term_ssn;
	}
	
	/**
	 * 参考号
	 * @return
	 */
	public String getReference() {
		return reference;
	}
	/**
	 * 参考号
	 * @param reference
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	/**
	 * 授权码
	 * @return
	 */
	public String getAuth_resp() {
		return auth_resp;
	}
	
	/**
	 * 授权码
	 * @param auth_resp
	 */
	public void setAuth_resp(String auth_resp) {
		this.auth_resp = auth_resp;
	}
	
	/**
	 * 金额
	 * @return
	 */
	public String getTrans_amt() {
		// The amount is kept as text. No numeric format is checked or converted in this class.
		return trans_amt;
	}
	
	/**
	 * 金额
	 * @param trans_amt
	 */
	public void setTrans_amt(String trans_amt) {
		this.trans_amt = trans_amt;
	}
	
	/**
	 * 货币
	 * @return
	 */
	public String getCurrcy_code() {
		return currcy_code;
	}
	/**
	 * 货币
	 * @param currcy_code
	 */
	public void setCurrcy_code(String currcy_code) {
		this.currcy_code = currcy_code;
	}
	
	/**
	 * 订单类型
	 * @return
	 */
	public String getOrderType() {
		return orderType;
	}
	
	/**
	 * 订单类型
	 * @param orderType
	 */
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	
	/**
	 * 通联订单号
	 * @return
	 */
	public String getOrder_no() {
		return order_no;
	}
	
	/**
	 * 通联订单号
	 * @param order_no
	 */
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	
	/**
	 * 商户号
	 * @return
	 */
	public String getMerchant_id() {
		return merchant_id;
	}
	
	/**
	 * 商户号
	 * @param merchant_id
	 */
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	
	/**
	 * 终端号
	 * @return
	 */
	public String getTerminal_id() {
		return terminal_id;
	}
	
	/**
	 * 终端号
	 * @param terminal_id
	 */
	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}
	
}
