/*
 * Holds a login reply: a nested obj of six string fields with plain getters and setters, attached
 * to the fields inherited from CommonResponse.
 */
package com.norvedex.membership.model;

public class LoginResponse extends CommonResponse {
	
	
	

	public static class obj {

		/**
		 * Each field starts as an empty string, so its getter never returns null unless a setter
		 * stored null.
		 */
		private String appversion = "";
		private String mkdate = "";
		private String newdes = "";
		private String url = "";
		private String transtype = "";
		private String quota = "";

		public String getAppversion() {
			return appversion;
		}

		public void setAppversion(String appversion) {
			this.appversion = appversion;
		}

		public String getMkdate() {
			return mkdate;
		}

		public void setMkdate(String mkdate) {
			this.mkdate = mkdate;
		}

		public String getNewdes() {
			return newdes;
		}

		public void setNewdes(String newdes) {
			this.newdes = newdes;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTranstype() {
			return transtype;
		}

		public void setTranstype(String transtype) {
			this.transtype = transtype;
		}

		public String getQuota() {
			return quota;
		}

		public void setQuota(String quota) {
			this.quota = quota;
		}

	}
	/**
	 * Null until setObj is called, so callers must check it before reading the nested fields.
	 */
	private obj obj;

	public obj getObj() {
		return obj;
	}

	public void setObj(obj obj) {
		this.obj = obj;
	}

	
}
