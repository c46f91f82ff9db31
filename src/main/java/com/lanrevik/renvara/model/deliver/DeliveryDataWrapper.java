/*
 * Gson target for one contract order's parcel list, read from the capitalised keys ThOrderNo and
 * DeliveryInfos. The company name has no annotation and is set afterwards.
 */
package com.lanrevik.renvara.model.deliver;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** 
* 物流包裹数据model
* 
*/
public class DeliveryDataWrapper implements Serializable {

	/**合同订单编号*/
	@SerializedName("ThOrderNo")
	private String thOrderNo;
	/**物流包裹列表*/
	@SerializedName("DeliveryInfos")
	private List<DeliveryInfo> deliveryInfoList;

	
	/*
	 * 辅助
	 */
	/**物流公司名*/
	private String deliverCompanyName;
	
	public String getThOrderNo() {
		return thOrderNo;
	}

	public void setThOrderNo(String thOrderNo) {
		this.thOrderNo = thOrderNo;
	}

	public List<DeliveryInfo> getDeliveryInfoList() {
		return deliveryInfoList;
	}

	public void setDeliveryInfoList(List<DeliveryInfo> deliveryInfoList) {
		this.deliveryInfoList = deliveryInfoList;
	}

	public String getDeliverCompanyName() {
		return deliverCompanyName;
	}

	/**
	 * Copies the name into each DeliveryInfo that is in the list at this moment, so the list must
	 * be set first; a list set later does not get the name.
	 */
	public void setDeliverCompanyName(String deliverCompanyName) {
		this.deliverCompanyName = deliverCompanyName;
		// With no list yet, only this object's own field is set.
		if (null != deliveryInfoList) {
			for (DeliveryInfo deliveryInfo : deliveryInfoList) {
				deliveryInfo.setDeliverCompanyName(deliverCompanyName);
			}
		}
	}

}
