/*
 * Carries the result of a merchant-info query: a nested obj of boxed numbers and strings, attached
 * to the fields inherited from CommonResponse. Nothing here is computed or checked, and each
 * getter returns exactly what the matching setter last stored.
 */
package com.norvedex.membership.model;

public class QueryMerchantInfoResponse extends CommonResponse {

	/**
	 * No field has an initialiser, so every getter returns null until its setter runs; unboxing an
	 * unset Integer or Double into int or double throws NullPointerException.
	 */
	public static class obj {
		/**
		 * The credit-prefixed fields and the debit-prefixed ones below match one for one.
		 * CycleDays and XfcountCycle are Integer, and PerCycle, PerTrans and Surplus are Double.
		 */
		private Integer creditCycleDays;
		private Double creditPerCycle;

		private Double creditPerTrans;
		private Double creditSurplus;
		private Integer creditXfcountCycle;
		/**
		 * Amounts are Double, so they carry binary floating-point rounding; keep that in mind when
		 * comparing or summing them.
		 */
		private Double cxamount;
		private Integer cxcount;
		private Integer debitCycleDays;
		private Double debitPerCycle;
		private Double debitPerTrans;
		private Double debitSurplus;
		private Integer debitXfcountCycle;
		/**
		 * lastTrans and settlDate are kept as raw strings; nothing here parses or validates their
		 * format.
		 */
		private String lastTrans;
		private String mchtName;
		private String settlDate;
		/**
		 * thcount/thamount, like xfcount/xfamount and cxcount/cxamount, pairs an Integer count
		 * with a Double amount, and the accessors below are grouped in the same pairs.
		 */
		private Double thamount;
		private Integer thcount;
		private Double xfamount;
		private Integer xfcount;

		public String getMchtName() {
			return mchtName;
		}

		public void setMchtName(String mchtName) {
			this.mchtName = mchtName;
		}

		public Integer getXfcount() {
			return xfcount;
		}

		public void setXfcount(Integer xfcount) {
			this.xfcount = xfcount;
		}

		public Double getXfamount() {
			return xfamount;
		}

		public void setXfamount(Double xfamount) {
			this.xfamount = xfamount;
		}

		public Integer getCxcount() {
			return cxcount;
		}

		public void setCxcount(Integer cxcount) {
			this.cxcount = cxcount;
		}

		public Double getCxamount() {
			return cxamount;
		}

		public void setCxamount(Double cxamount) {
			this.cxamount = cxamount;
		}

		public Integer getThcount() {
			return thcount;
		}

		public void setThcount(Integer thcount) {
			this.thcount = thcount;
		}

		public Double getThamount() {
			return thamount;
		}

		public void setThamount(Double thamount) {
			this.thamount = thamount;
		}

		public String getSettlDate() {
			return settlDate;
		}

		public void setSettlDate(String settlDate) {
			this.settlDate = settlDate;
		}

		public String getLastTrans() {
			return lastTrans;
		}

		public void setLastTrans(String lastTrans) {
			this.lastTrans = lastTrans;
		}

		public Double getCreditPerTrans() {
			return this.creditPerTrans;
		}

		public void setCreditPerTrans(Double creditPerTrans) {
			this.creditPerTrans = creditPerTrans;
		}

		public Double getCreditPerCycle() {
			return creditPerCycle;
		}

		public void setCreditPerCycle(Double creditPerCycle) {
			this.creditPerCycle = creditPerCycle;
		}

		public Double getCreditSurplus() {
			return creditSurplus;
		}

		public void setCreditSurplus(Double creditSurplus) {
			this.creditSurplus = creditSurplus;
		}

		public Integer getCreditXfcountCycle() {
			return creditXfcountCycle;
		}

		public void setCreditXfcountCycle(Integer creditXfcountCycle) {
			this.creditXfcountCycle = creditXfcountCycle;
		}

		public Double getDebitPerTrans() {
			return debitPerTrans;
		}

		public void setDebitPerTrans(Double debitPerTrans) {
			this.debitPerTrans = debitPerTrans;
		}

		public Double getDebitPerCycle() {
			return debitPerCycle;
		}

		public void setDebitPerCycle(Double debitPerCycle) {
			this.debitPerCycle = debitPerCycle;
		}

		public Double getDebitSurplus() {
			return debitSurplus;
		}

		public void setDebitSurplus(Double debitSurplus) {
			this.debitSurplus = debitSurplus;
		}

		public Integer getDebitXfcountCycle() {
			return debitXfcountCycle;
		}

		public void setDebitXfcountCycle(Integer debitXfcountCycle) {
			this.debitXfcountCycle = debitXfcountCycle;
		}

		public Integer getDebitCycleDays() {
			return debitCycleDays;
		}

		public void setDebitCycleDays(Integer debitCycleDays) {
			this.debitCycleDays = debitCycleDays;
		}

		public Integer getCreditCycleDays() {
			return creditCycleDays;
		}

		public void setCreditCycleDays(Integer creditCycleDays) {
			this.creditCycleDays = creditCycleDays;
		}
	}

	/**
	 * Null until setObj runs, so code that reads the nested values must check it first.
	 */
	private obj obj;

	public obj getObj() {
		return obj;
	}

	public void setObj(obj obj) {
		this.obj = obj;
	}
}
