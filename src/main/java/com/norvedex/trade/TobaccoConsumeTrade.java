/*
 * Consumption trade that works like ConsumeTrade, except that setting an order number only writes
 * it into the outgoing trade data.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class TobaccoConsumeTrade extends ConsumeTrade {

	public TobaccoConsumeTrade(String tradeType, int transactionType,
			String amount, String pan, int trace, AIPDeviceInfo aipDeviceInfo,
			Context context, Handler handler) {
		super(tradeType, transactionType, amount, pan, trace, aipDeviceInfo,
				context, handler);
		TAG = "TobaccoConsumeTrade";
	}
	
	@Override
	public void setOrderNumber(String order_number) {
		sendTradeData.setOrder_number(order_number);
	}

}
