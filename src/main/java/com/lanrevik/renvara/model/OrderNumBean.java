/*
 * Carries two lists of status/count metrics, one for common orders and one for inquiry orders,
 * plus a URL for the inquiry order list. Both lists stay null until set. OrderMetric also
 * implements Serializable, so the whole bean can be serialized.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class OrderNumBean implements Serializable {
	
	private List<OrderMetric> commonOrderMetric;
	private List<OrderMetric> inquiryOrderMetric;
	private String inquiryOrderListH5Url;

	public void setCommonOrderMetric(List<OrderMetric> commonOrderMetric) {
		this.commonOrderMetric = commonOrderMetric;
	}

	public List<OrderMetric> getCommonOrderMetric() {
		return commonOrderMetric;
	}

	public void setInquiryOrderMetric(List<OrderMetric> inquiryOrderMetric) {
		this.inquiryOrderMetric = inquiryOrderMetric;
	}

	public List<OrderMetric> getInquiryOrderMetric() {
		return inquiryOrderMetric;
	}

	public void setInquiryOrderListH5Url(String inquiryOrderListH5Url) {
		this.inquiryOrderListH5Url = inquiryOrderListH5Url;
	}

	public String getInquiryOrderListH5Url() {
		return inquiryOrderListH5Url;
	}

	/**
	 * One status code with its count. Both ints read 0 when unset, and nothing ensures that a
	 * status appears only once per list.
	 */
	public static class OrderMetric implements Serializable {
		private int status;
		private int count;

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}
}
