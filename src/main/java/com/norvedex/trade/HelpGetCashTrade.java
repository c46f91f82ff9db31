/*
 * Adds no behaviour of its own: the constructor passes all eight arguments unchanged to
 * ConsumeTrade, so the whole trade flow is inherited.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

/**
 * 帮助取现交易
 */
public class HelpGetCashTrade extends ConsumeTrade {

	public HelpGetCashTrade(String TAG,
			int tradeType, String MerchantNo, String TerminalNo, int barginFreeFlag,
			AIPDeviceInfo deviceInfo, Context mContext, Handler mHandler) {
		super(TAG, tradeType, MerchantNo, TerminalNo, barginFreeFlag, deviceInfo, mContext, mHandler);
	}
}
