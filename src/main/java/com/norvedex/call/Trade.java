/*
 * Turns one Request into one started terminal trade: the constructor switches on the request's
 * trade type and calls one helper. The helper builds the matching trade object, copies fields from
 * the request, wraps the caller's TradeListener in the trade's start, progress and finish
 * listeners, and starts it. Most helpers publish their trade in the static
 * AipGlobalParams.mCurrentTrade before starting, and the transfer path continues whatever is
 * stored there instead of building a trade. Order helpers take their business code and extra JSON
 * from the request or from its call-in argument, depending on AipGlobalParams.isOther and
 * callInParameter. Some finish listeners divert results into an automatic void, a last query or an
 * order notice instead of reporting them directly.
 */
package com.norvedex.call;

import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.CallInParameter;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.trade.BalanceTrade;
import com.norvedex.trade.CardCardTransferTrade;
import com.norvedex.trade.CheckInTrade;
import com.norvedex.trade.CheckMerTerTrade;
import com.norvedex.trade.CheckOrderInfoTrade;
import com.norvedex.trade.ConsumeTrade;
import com.norvedex.trade.CreditCardPayTrade;
import com.norvedex.trade.HbAtmTransferTrade;
import com.norvedex.trade.HelpFarmTranTrade;
import com.norvedex.trade.HelpGetCashTrade;
import com.norvedex.trade.OrderPayTrade;
import com.norvedex.trade.OrderScanCodeTrade;
import com.norvedex.trade.PrintTraceTrade;
import com.norvedex.trade.RePrintTrade;
import com.norvedex.trade.RevokeTrade;
import com.norvedex.trade.ScanCodeTrade;
import com.norvedex.trade.ScanCodeVoidTrade;
import com.norvedex.trade.SearchCardInfoTrade;
import com.norvedex.trade.SearchCreditCardTrade;
import com.norvedex.trade.SearchSuperTransferTrade;
import com.norvedex.trade.SearchTelephoneRechargeNewTrade;
import com.norvedex.trade.SearchTelephoneRechargeTrade;
import com.norvedex.trade.SendOrderTrade;
import com.norvedex.trade.TaxiPayTrade;
import com.norvedex.trade.TelephoneRechargeNewTrade;
import com.norvedex.trade.TelephoneRechargeTrade;
import com.norvedex.trade.TobaccoConsumeTrade;
import com.norvedex.trade.TradeInterfaces;
import com.norvedex.trade.TradeInterfaces.OnTradeFinishListener;
import com.norvedex.trade.TradeInterfaces.OnTradeProgressListener;
import com.norvedex.trade.TradeInterfaces.OnTradeStartListener;
import com.norvedex.trade.TradeInterfaces.TradeListener;
import com.norvedex.trade.TransferTrade;
import com.norvedex.trade.VOIDTrade;
import com.norvedex.trade.VoidOrderPayTrade;
import com.norvedex.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and keeps no state of its own; all work happens inside the constructor, so
 * creating an instance is what starts a trade. Many helpers below are public, so calling one on an
 * existing instance starts a further trade of that kind, with the same global side effects.
 */
public class Trade {

	/**
	 * An unknown code falls to the default branch and a null request returns early; in both cases
	 * nothing starts and the listener gets no callback. Several codes share a helper: 909, 913,
	 * 914 and 923 all go to Transfer, 939 and 940 to HelpFarmTransferTrace, and 929 and 934 to
	 * TaxiPay.
	 */
	public Trade(final Request request,
			final TradeInterfaces.TradeListener listener) {
		// The no-argument Handler binds to the Looper of the calling thread, so the constructor
		// must run on a thread that has one, such as the main thread. It is created before the
		// null check, so even a null request needs that Looper. The same handler goes to every
		// trade built below that takes one.
		final Handler handler = new Handler();
		if (null == request) {
			return;
		}

		// Helpers that pass request.getTradeType() on (TaxiPay, Cash, checkMer, the farm, card and
		// ATM transfers, the scan-code trades) keep the caller's code. The others overwrite it
		// with a fixed value; for example 9011 reaches ConsumeOrder, which gives its trade 927.
		switch (request.getTradeType()) {

		// 签到
		case 900: {
			// With isOther set, the global callInParameter is replaced by a fresh object that
			// holds only the request's trade origin and key, before the check-in starts. The order
			// helpers read callInParameter, but while isOther stays set they take their
			// pass-through branch and do not consult it.
			if (AipGlobalParams.isOther) {
				AipGlobalParams.callInParameter = new CallInParameter();
				AipGlobalParams.callInParameter.setTradeOrin(request
						.getTradeOrin());
				AipGlobalParams.callInParameter.setTradeOrinKey(request
						.getTradeOrinKey());
			}
			CheckIn(request, handler, listener);
		}
			break;
		// 消费
		case 901: {
			Consume(request, handler, listener);
		}
			break;
		// 撤销
		case 902: {
			Void(request, handler, listener);
		}
			break;
		case 903: {
			Revoke(request, handler, listener);
		}
			break;
		// 查询余额
		case 905: {
			Balance(request, handler, listener);
		}
			break;

		// 转账
		case 909:
		case 913:
		case 914:
		case 923:

		{
			// Transfer takes no handler because it builds no trade; it continues the TransferTrade
			// already stored in mCurrentTrade, or does nothing.
			Transfer(request, listener);

		}
			break;
		case 911: {
			CreditCardPay(request, handler, listener);
		}
			break;
		case 912: {
			CreditCardPaySerach(request, handler, listener);
		}
			break;
		case 916: {
			TelRecharge(request, handler, listener);
		}
			break;
		case 917: {
			TelephoneRechargeSearch(request, handler, listener);
		}
			break;
		case 915: {

			TransferSuperSearch(request, handler, listener);
		}
			break;
		case 930: {
			Cash(request, handler, listener);
		}
			break;
		case 935: {
			// printTrace and rePrint take no handler and no gateway settings; they work only from
			// the request's context and its trace data or buffer.
			printTrace(request, listener);
		}
			break;

		case 936: {
			rePrint(request, listener);
		}
			break;

		case 933: {
			CardCardTransferTrace(request, listener, handler);
		}
			break;
		case 938: {
			HelpFarmSearchCardInfo(request, listener, handler);
		}
			break;
		case 932: {
			SearchCardInfo(request, listener, handler);

		}
			break;
		case 939: {
			HelpFarmTransferTrace(request, listener, handler);
		}
			break;
		case 940:

		{
			HelpFarmTransferTrace(request, listener, handler);
		}
			break;
		case 941: {
			HbATMTransferTrace(request, listener, handler);
		}
			break;
		case 942:
			// The scan-code paths (942, 943 and 944) also set AipGlobalParams.isWaitingCard to
			// true before their trade starts.
			ScanCodeHandler(request, listener, handler);
			break;
		case 943:
			ScanCodeVoid(request, handler, listener);
			break;

		case 928:

			// A JSONException from reading the call-in argument is printed and reported to the
			// listener as a failed trade; no trade starts. The same applies to the 9271, 927 and
			// 944 cases below.
			try {
				orderCheck(request, listener, handler);
			} catch (JSONException e) {
				e.printStackTrace();
				// argumentFailed runs on the constructor's thread, so this failure reaches the
				// listener synchronously, before the constructor returns.
				listener.onTradeFailed(argumentFailed(request, e));
			}

			break;
		case 937:
			try {
				checkMer(request, listener, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 9271:
			try {
				OrderConsumeVoid(request, handler, listener);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onTradeFailed(argumentFailed(request, e));
			}
			break;
		case 927:
			try {
				OrderConsume(request, handler, listener);

			} catch (JSONException e) {
				e.printStackTrace();
				listener.onTradeFailed(argumentFailed(request, e));
			}
			break;

		case 944:
			try {
				OrderScanCode(request, listener, handler);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onTradeFailed(argumentFailed(request, e));
			}
			break;
		case 929:
		case 934:
			// TaxiPay forwards the request's own code, so the trade receives 929 or 934 exactly as
			// the caller sent it.
			TaxiPay(request, handler, listener);
			break;
		case 9011:
			// Reuses the ConsumeTrade set-up of case 901, except that the trade is given 927.
			ConsumeOrder(request, handler, listener);
			break;
		case 9261:

			// The request arrives as 9261; the helper gives its SendOrderTrade the fixed type 926,
			// the same value orderCheck uses.
			sendOrderTrade(request, handler, listener);
			break;
		case 910:
			ToBaccoConsume(request, handler, listener);
			break;
		case 918:
			TelephoneRechargeNew(request, handler, listener);
			break;
		case 919:
			TelephoneRechargeNewSearch(request, handler, listener);
			break;

		default:
			break;
		}

	}

	/**
	 * Forwards every start, progress and finish callback unchanged, and does not store its trade
	 * in mCurrentTrade, so that global keeps pointing at the previous trade. It is the only trade
	 * here started with an argument, the request's order info, and it gets no signature, receipt
	 * or paper listener.
	 */
	private void sendOrderTrade(Request request, Handler handler,
			final TradeListener listener) {
		// Every trade constructor here that takes a host gets the same arguments: the host
		// resolved by AnalysisDomain.analysisDomain, port 29100, the global certificate and its
		// password, and SOCKETTIMEOUT multiplied by 1000, so a setting of 60 arrives as 60000.
		// Device info and the Android context come from the request; the handler comes from the
		// constructor.
		SendOrderTrade sendOrdertrad = new SendOrderTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		// A second final reference to the same object; the listeners below forward only to the
		// caller's listener and never touch the trade.
		final SendOrderTrade sendOrderTrade = sendOrdertrad;
		sendOrderTrade.setTradeType(926);

		sendOrderTrade
				.setTradeStartListener(new OnTradeStartListener() {

					@Override
					public void onTradeStart() {
						listener.onTradeStart();

					}
				});

		sendOrderTrade
				.setTradeProgressListener(new OnTradeProgressListener() {
					@Override
					public void onTradeProgress(String m) {
						listener.onTradeProgress(m);

					}
				});
		sendOrderTrade
				.setTradeFinishListener(new OnTradeFinishListener() {

					@Override
					public void onTradeFailed(TradeResult result) {
						listener.onTradeFailed(result);
					}

					@Override
					public void onTradeResult(TradeResult result) {
						listener.onTradeResult(result);
					}
				});
		// All three listeners are attached before start, so callbacks raised as soon as the trade
		// runs already reach the caller.
		sendOrderTrade.start(request.getOrderInfo());

	}

	// 签到
	private void CheckIn(final Request request, Handler handler,
			final TradeListener listener) {
		CheckInTrade trade = new CheckInTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());
		}
		trade.setTradeType(900);
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());
		}
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);

			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);
			}
		});
		trade.start();

	}

	// 烟草消费
	private void ToBaccoConsume(Request request, Handler handler,
			final TradeListener listener) {
		final TobaccoConsumeTrade tbcConsumeTrade = new TobaccoConsumeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		tbcConsumeTrade.setTradeType(910);// 消费
		tbcConsumeTrade.setBusinessCode(request.getBusinessCode());
		tbcConsumeTrade.setOrderNumber(request.getOrderId());
		tbcConsumeTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			tbcConsumeTrade.setMember_no(request.getMember_no());
		}
		tbcConsumeTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});
		tbcConsumeTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		// Both finish callbacks check isNeedVoid first. When it is set, the caller's listener, the
		// result and the request's input stream are handed to doAutoVoid and the direct
		// onTradeFailed or onTradeResult call is skipped, so even a successful result that needs a
		// void is not forwarded from this block.
		tbcConsumeTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					tbcConsumeTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					tbcConsumeTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		tbcConsumeTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		tbcConsumeTrade.setRequestReceiptListener(null);
		tbcConsumeTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener()); // 设置回执页面
		// Published before start so that anything reading mCurrentTrade while this trade runs
		// finds it; the next helper that stores a trade replaces it.
		AipGlobalParams.mCurrentTrade = tbcConsumeTrade;
		tbcConsumeTrade.start(); // 调用交易类交易方法

	}

	/**
	 * Serves cases 929 and 934 and passes the request's own code to the trade. Its start listener
	 * is empty, so the caller never receives onTradeStart on this path, only progress and finish
	 * callbacks. It also copies the discount and attaches a communication listener, which no other
	 * helper here does.
	 */
	public void TaxiPay(Request request, Handler handler,
			final TradeListener listener) {
		final TaxiPayTrade taxiTrade = new TaxiPayTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		taxiTrade.setBusinessCode(request.getBusinessCode());
		taxiTrade.setTradeType(request.getTradeType());
		taxiTrade.setAmount(request.getAmount());
		taxiTrade.setDiscount(request.getDiscount());
		if (request.getMember_no() != null) {
			taxiTrade.setMember_no(request.getMember_no());
		}
		taxiTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
			}
		});
		taxiTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		// Same void rule as the consume helpers: any result flagged isNeedVoid, success or
		// failure, goes to doAutoVoid with the caller's listener instead of being forwarded.
		taxiTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					taxiTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					taxiTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}

			}
		});

		taxiTrade.setRequestCommListener(request.getCommunicationHandlerListener());
		taxiTrade.setRequestReceiptListener(null);
		taxiTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
		taxiTrade.setRequestPaperListener(request.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = taxiTrade;
		taxiTrade.start(); // 调用交易类交易方法
	}

	// 消费交易
	public void Consume(Request request, Handler handler,
			final TradeListener listener) {

		final ConsumeTrade consumeTrade = new ConsumeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		if (request.getMember_no() != null) {
			consumeTrade.setMember_no(request.getMember_no());
		}
		consumeTrade.setAmount(request.getAmount());
		consumeTrade.setBusinessCode(request.getBusinessCode());
		consumeTrade.setTradeType(901);// 消费
		// Consume reads getOrder_num(), whereas ToBaccoConsume and the order helpers read
		// getOrderId().
		consumeTrade.setOrderNumber(request.getOrder_num());
		consumeTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		consumeTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		consumeTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					consumeTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					consumeTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		consumeTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		consumeTrade.setRequestReceiptListener(null);
		consumeTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener()); // 设置回执页面
		consumeTrade.setRequestPaperListener(request.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = consumeTrade; // 全局静态变量,存当前正执行的
		consumeTrade.start(); // 调用交易类交易方法
	}

	// 收银宝无卡支付交易
	public void ConsumeOrder(Request request, Handler handler,
			final TradeListener listener) {

		final ConsumeTrade consumeTrade = new ConsumeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);

		if (request.getMember_no() != null) {

			consumeTrade.setMember_no(request.getMember_no());
		}
		consumeTrade.setAmount(request.getAmount());
		consumeTrade.setBusinessCode(request.getBusinessCode());
		consumeTrade.setTradeType(927);// 消费
		consumeTrade.setOrderNumber(request.getOrder_num());
		consumeTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		consumeTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		consumeTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					consumeTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					consumeTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		consumeTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		consumeTrade.setRequestReceiptListener(null);
		consumeTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener()); // 设置回执页面
		consumeTrade.setRequestPaperListener(request.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = consumeTrade; // 全局静态变量,存当前正执行的
		consumeTrade.start(); // 调用交易类交易方法
	}

	/**
	 * Builds a VoidOrderPayTrade for case 9271 but gives it the same order type "2502", trans code
	 * "927" and trade type 927 as OrderConsume; the two differ in trade class and in this one also
	 * attaching a paper listener. The declared JSONException comes from parsing the call-in
	 * argument, which happens before any listener is attached, so a bad argument starts nothing.
	 */
	public void OrderConsumeVoid(Request request, Handler handler,
			final TradeListener listener) throws JSONException {

		final VoidOrderPayTrade voidTrade = new VoidOrderPayTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);

		// Business code and extra JSON have three sources. With isOther set, or with no call-in
		// parameter, both come from request.getBusinessCode() and getTNLData(). Otherwise they are
		// read from the JSON in request.getArg(): "businesscode" as a string and "add_data" as an
		// object turned back into text. When the global call-in parameter's arg is the empty
		// string neither value is set. The emptiness test reads callInParameter while the parse
		// reads the request's own argument.
		if (AipGlobalParams.isOther) {
			// 透传

			voidTrade.setBusinessCode(request.getBusinessCode());
			voidTrade.setAddJsonString(request.getTNLData());
		} else {

			if (AipGlobalParams.callInParameter == null) {

				voidTrade.setBusinessCode(request.getBusinessCode());
				voidTrade.setAddJsonString(request.getTNLData());
			} else {
				if (!AipGlobalParams.callInParameter.getArg().equals("")) {
					// getString and getJSONObject throw JSONException when the key is absent or
					// has the wrong type, for example an "add_data" that is a string rather than
					// an object; the exception propagates to the constructor's catch.
					JSONObject jn = new JSONObject(request.getArg());
					voidTrade.setBusinessCode(jn.getString("businesscode"));
					voidTrade.setAddJsonString(jn.getJSONObject("add_data")
							.toString());
				}
			}
		}

		// order_num is copied only when non-null, while order_no is always set from getOrderId(),
		// null included.
		if (request.getOrder_num() != null) {
			voidTrade.setOrder_num(request.getOrder_num());
		}
		voidTrade.setOrder_no(request.getOrderId());
		voidTrade.setOrder_type("2502");
		voidTrade.setTrans_code("927");
		voidTrade.setTrade(true);
		voidTrade.setTradeType(927);
		voidTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			voidTrade.setMember_no(request.getMember_no());
		}
		voidTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});
		voidTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		voidTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					voidTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					voidTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		voidTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		voidTrade.setRequestReceiptListener(null);
		voidTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
		voidTrade.setRequestPaperListener(request.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = voidTrade;
		voidTrade.start();
	}

	// 收银宝无卡支付交易
	public void OrderConsume(Request request, Handler handler,
			final TradeListener listener) throws JSONException {

		final OrderPayTrade huiProTrade = new OrderPayTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);

		if (AipGlobalParams.isOther) {
			// 透传

			huiProTrade.setBusinessCode(request.getBusinessCode());
			huiProTrade.setAddJsonString(request.getTNLData());
		} else {

			if (AipGlobalParams.callInParameter == null) {

				huiProTrade.setBusinessCode(request.getBusinessCode());
				huiProTrade.setAddJsonString(request.getTNLData());
			} else {
				if (!AipGlobalParams.callInParameter.getArg().equals("")) {
					// Same parse as in OrderConsumeVoid: both keys must be present, and "add_data"
					// must be a JSON object whose text becomes the add-JSON string.
					JSONObject jn = new JSONObject(request.getArg());
					huiProTrade.setBusinessCode(jn.getString("businesscode"));
					huiProTrade.setAddJsonString(jn.getJSONObject("add_data")
							.toString());
				}
			}
		}

		if (request.getOrder_num() != null) {

			huiProTrade.setOrder_num(request.getOrder_num());
		}
		huiProTrade.setOrder_no(request.getOrderId());
		huiProTrade.setOrder_type("2502");
        huiProTrade.setTrans_code("927");
		huiProTrade.setTrade(true);
        huiProTrade.setTradeType(927);
        huiProTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {

			huiProTrade.setMember_no(request.getMember_no());
		}
        huiProTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});
        huiProTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
        huiProTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
                    huiProTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
                    huiProTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

        huiProTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
        huiProTrade.setRequestReceiptListener(null);
        huiProTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
		AipGlobalParams.mCurrentTrade = huiProTrade;
        huiProTrade.start();
	}

	// 收银宝无卡查询交易
	private void orderCheck(Request request, TradeListener listener,
			Handler handler) throws JSONException {
		final CheckOrderInfoTrade chconsumeTrade = new CheckOrderInfoTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);

		chconsumeTrade.setMember_no(request.getMember_no());
		chconsumeTrade.setTradeType(926);
		chconsumeTrade.setMerchant_id(request.getMerchant_id());
		chconsumeTrade.setTerminal_id(request.getTerminal_id());
		chconsumeTrade.setOrder_no(request.getOrderId());
		chconsumeTrade.setOrder_type("2101");
		if (AipGlobalParams.isOther) {
			// 透传

			chconsumeTrade.setBusiness_code(request.getBusinessCode());
			chconsumeTrade.setAddJsonString(request.getTNLData());
		} else {

			if (AipGlobalParams.callInParameter == null) {

				chconsumeTrade.setBusiness_code(request.getBusinessCode());
				chconsumeTrade.setAddJsonString(request.getTNLData());
			} else {
				// When the global arg is empty, neither setBusiness_code nor setAddJsonString is
				// called on this trade.
				if (!AipGlobalParams.callInParameter.getArg().equals("")) {
					JSONObject jn = new JSONObject(request.getArg());
					chconsumeTrade.setBusiness_code(jn
							.getString("businesscode"));
					chconsumeTrade.setAddJsonString(jn.getJSONObject("add_data")
							.toString());
				}
			}
		}
		chconsumeTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		chconsumeTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		chconsumeTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		AipGlobalParams.mCurrentTrade = chconsumeTrade;

		chconsumeTrade.start();

	}

	// 商户信息查询
	private void checkMer(Request request, TradeListener listener,
			Handler handler) throws JSONException {
		final CheckMerTerTrade chconsumeTrade = new CheckMerTerTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);

		chconsumeTrade.setMember_no(request.getMember_no());
		chconsumeTrade.setTradeType(request.getTradeType());
		chconsumeTrade.setBusiness_code(request.getBusinessCode());

		chconsumeTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		chconsumeTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		chconsumeTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		AipGlobalParams.mCurrentTrade = chconsumeTrade;

		chconsumeTrade.start();

	}

	// 电话充值交易
	public void TelRecharge(Request request, Handler handler,
			final TradeListener listener) {
		final TelephoneRechargeTrade telTrade = new TelephoneRechargeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		telTrade.setTradeType(916);
		telTrade.setBusinessCode(request.getBusinessCode());
		telTrade.setTelephone(request.getTelephone());
		telTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			telTrade.setMember_no(request.getMember_no());
		}

		telTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		telTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		telTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		telTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		telTrade.setRequestReceiptListener(null);
		telTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
		AipGlobalParams.mCurrentTrade = telTrade;
		telTrade.start();

	}

	// 转账交易
	public void Transfer(Request request, final TradeListener listener) {

		// 仅在当前交易为转账交易时继续
		if (AipGlobalParams.mCurrentTrade instanceof TransferTrade) {
			TransferTrade trade = (TransferTrade) AipGlobalParams.mCurrentTrade;

			// Only the member number is refreshed from the request; amount, business code and type
			// stay whatever the stored trade already holds.
			if (request.getMember_no() != null) {
				trade.setMember_no(request.getMember_no());
			}

			trade.setTradeStartListener(new OnTradeStartListener() {

				@Override
				public void onTradeStart() {
					listener.onTradeStart();
				}
			});

			trade.setTradeProgressListener(new OnTradeProgressListener() {

				@Override
				public void onTradeProgress(String m) {
					listener.onTradeProgress(m);
				}
			});
			trade.setTradeFinishListener(new OnTradeFinishListener() {

				@Override
				public void onTradeFailed(TradeResult result) {
					listener.onTradeFailed(result);

				}

				@Override
				public void onTradeResult(TradeResult result) {
					listener.onTradeResult(result);
				}
			});

			trade.setRequestSignatureListener(request
					.getSignatureHandlerListener());
			trade.setRequestReceiptListener(null);
			trade.setRequestReceiptListener(request
					.getReceiptHandlerListener());
			// onEnterTransfer is called in place of start; this path supplies no handler, device
			// info or gateway settings and relies on those the stored trade was built with.
			trade.onEnterTransfer();
		}

	}

	// 信用卡交易
	public void CreditCardPay(Request request, Handler handler,
			final TradeListener listener) {
		final CreditCardPayTrade trade = new CreditCardPayTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		trade.setTradeType(911);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setOnlyGetPan(false);
		trade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());
		}
		trade.setAccount2(request.getAccount2());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		trade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		trade.setRequestReceiptListener(null);
		trade.setRequestReceiptListener(request.getReceiptHandlerListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.start();
	}

	// 信用卡查询交易
	public void CreditCardPaySerach(Request request, Handler handler,
			final TradeListener listener) {
		final SearchCreditCardTrade trade = new SearchCreditCardTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		trade.setTradeType(912);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setAmount("0.00");
		trade.setDate(request.getDate());
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());
		}
		trade.setOldTrace(request.getOldTrace());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		AipGlobalParams.mCurrentTrade = trade;
		trade.start();
	}

	// 电话充值查询
	public void TelephoneRechargeSearch(Request request, Handler handler,
			final TradeListener listener) {
		final SearchTelephoneRechargeTrade trade = new SearchTelephoneRechargeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		trade.setTradeType(917);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setDate(request.getDate());
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());
		}
		trade.setOldTrace(request.getOldTrace());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		AipGlobalParams.mCurrentTrade = trade;
		trade.start();

	}

	// 转账查询交易
	public void TransferSuperSearch(Request request, Handler handler,
			final TradeListener listener) {
		final SearchSuperTransferTrade trade = new SearchSuperTransferTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		trade.setTradeType(915);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setDate(request.getDate());
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());
		}
		trade.setOldTrace(request.getOldTrace());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});
		trade.setRequestPaperListener(request.getRequestPaperListener());

		AipGlobalParams.mCurrentTrade = trade;
		trade.start();

	}

	// 撤销
	public void Void(Request request, Handler handler,
			final TradeListener listener) {
		final VOIDTrade voidTrade = new VOIDTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		voidTrade.setTradeType(902);
		voidTrade.setBusinessCode(request.getBusinessCode());
		voidTrade.setAmount(request.getAmount());
		voidTrade.setOldRetriRefNum(request.getRetriRefNum());
		voidTrade.setOldTraceNum(request.getOldTraceNum());
		if (request.getMember_no() != null) {
			voidTrade.setMember_no(request.getMember_no());
		}
		voidTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
			}
		});

		voidTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		voidTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					voidTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					voidTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}

			}
		});

		voidTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		voidTrade.setRequestReceiptListener(null);
		voidTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
		voidTrade.setRequestPaperListener(request.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = voidTrade;
		voidTrade.start();
	}

	/**
	 * Case 903 copies the same original references as Void, through setOldTraceNumber here, and
	 * forwards every callback, start included, with no auto-void check.
	 */
	public void Revoke(Request request, Handler handler,
			final TradeListener listener) {

		final RevokeTrade trade = new RevokeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		trade.setTradeType(903);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setAmount(request.getAmount());
		trade.setOldRetriRefNum(request.getRetriRefNum());
		trade.setOldTraceNumber(request.getOldTraceNum());
		if (request.getMember_no() != null) {
			trade.setMember_no(request.getMember_no());

		}
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		trade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		trade.setRequestReceiptListener(null);
		trade.setRequestReceiptListener(request.getReceiptHandlerListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.start();

	}

	// 余额查询
	public void Balance(Request request, Handler handler,
			final TradeListener listener) {

		final BalanceTrade trn = new BalanceTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		trn.setTradeType(905);
		trn.setBusinessCode(request.getBusinessCode());

		trn.setAmount("0.00");
		if (request.getMember_no() != null) {
			trn.setMember_no(request.getMember_no());

		}
		trn.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		trn.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trn.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});
		trn.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		AipGlobalParams.mCurrentTrade = trn;
		trn.start();

	}

	// 新电话充值
	public void TelephoneRechargeNew(Request request, Handler handler,
			final TradeListener listener) {

		final TelephoneRechargeNewTrade telTrade = new TelephoneRechargeNewTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		telTrade.setTradeType(918);
		telTrade.setBusinessCode(request.getBusinessCode());
		telTrade.setTelephone(request.getTelephone());
		telTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			telTrade.setMember_no(request.getMember_no());

		}
		telTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		telTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		telTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		telTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		telTrade.setRequestReceiptListener(null);
		telTrade.setRequestReceiptListener(request.getReceiptHandlerListener());
		AipGlobalParams.mCurrentTrade = telTrade;
		telTrade.start();

	}

	// 新电话充值查询
	public void TelephoneRechargeNewSearch(Request request, Handler handler,
			final TradeListener listener) {

		final SearchTelephoneRechargeNewTrade telTrade = new SearchTelephoneRechargeNewTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD",
				AipGlobalParams.SOCKETTIMEOUT * 1000,
				request.getDeviceInfo(), request.getContext(), handler);
		telTrade.setTradeType(919);
		telTrade.setBusinessCode(request.getBusinessCode());
		telTrade.setDate(request.getDate());
		telTrade.setOldTrace(request.getOldTrace());// 原始凭证号
		telTrade.setAmount(request.getAmount()); // 原交易金额
		telTrade.setPan(request.getPan()); // 原交易主账号
		if (request.getMember_no() != null) {
			telTrade.setMember_no(request.getMember_no());

		}
		telTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		telTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		telTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {

				listener.onTradeResult(result);

			}
		});
		AipGlobalParams.mCurrentTrade = telTrade;
		telTrade.start();

	}

	// 助农取款
	public void Cash(Request request, Handler handler,
			final TradeListener listener) {
		final HelpGetCashTrade helTrade = new HelpGetCashTrade(AnalysisDomain
				.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		helTrade.setBusinessCode(request.getBusinessCode());
		helTrade.setTradeType(request.getTradeType());
		helTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			helTrade.setMember_no(request.getMember_no());
		}
		helTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {

			}
		});
		helTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		helTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedVoid()) {
					helTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedVoid()) {
					helTrade.doAutoVoid(listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		helTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		helTrade.setRequestReceiptListener(null);
		helTrade.setRequestReceiptListener(request.getReceiptHandlerListener()); // 设置回执页面
		AipGlobalParams.mCurrentTrade = helTrade; // 全局静态变量,存当前正执行的

		helTrade.start(); // 调用交易类交易方法
	}

	// 小票
	private void printTrace(Request request, final TradeListener listener) {
		final PrintTraceTrade trade = new PrintTraceTrade(request.getContext(),
				request.getTraceData());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});
		trade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}
		});
		trade.setRequestPaperListener(request.getRequestPaperListener());
		trade.openDevice();
	}

	// 卡卡转账
	private void CardCardTransferTrace(Request request,
			final TradeListener listener, Handler handler) {
		final CardCardTransferTrade transferTrade = new CardCardTransferTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		transferTrade.setAccount2(request.getAccount2());
		transferTrade.setBusinessCode(request.getBusinessCode());
		transferTrade.setTradeType(request.getTradeType());
		transferTrade.setAmount(request.getAmount());
		transferTrade.setMember_no(request.getMember_no());
		transferTrade.setHolder_name2(request.getHolder_name());

		transferTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		transferTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		transferTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		transferTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		transferTrade.setRequestReceiptListener(null);
		transferTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener());
		transferTrade.start();

	}

	// 助农转账
	private void HelpFarmTransferTrace(Request request,
			final TradeListener listener, Handler handler) {
		final HelpFarmTranTrade transferTrade = new HelpFarmTranTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		transferTrade.setAccount2(request.getAccount2());
		transferTrade.setBusinessCode(request.getBusinessCode());
		transferTrade.setTradeType(request.getTradeType());
		transferTrade.setAmount(request.getAmount());
		transferTrade.setMember_no(request.getMember_no());
		transferTrade.setHolder_name2(request.getHolder_name());

		transferTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		transferTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		transferTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		transferTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		transferTrade.setRequestPaperListener(request.getRequestPaperListener());
		transferTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener());
		transferTrade.start();

	}

	/**
	 * Card lookup for 932 with entry mode fixed to "0000" and the PAN from the request; it differs
	 * from HelpFarmSearchCardInfo only in the trade type. The member number is copied even when
	 * null.
	 */
	private void SearchCardInfo(Request request, final TradeListener listener,
			Handler handler) {

		final SearchCardInfoTrade trade = new SearchCardInfoTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		trade.setAmount(request.getAmount());
		trade.setEntryMode("0000");
		trade.setPan(request.getPan());
		trade.setMember_no(request.getMember_no());
		trade.setTradeType(932);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();

			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);

			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);

			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});
		AipGlobalParams.mCurrentTrade = trade;
		trade.start();
	}

	/**
	 * Same steps as SearchCardInfo, but the trade is tagged 938.
	 */
	private void HelpFarmSearchCardInfo(Request request,
			final TradeListener listener, Handler handler) {

		final SearchCardInfoTrade trade = new SearchCardInfoTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		trade.setAmount(request.getAmount());
		trade.setEntryMode("0000");
		trade.setPan(request.getPan());
		trade.setMember_no(request.getMember_no());
		trade.setTradeType(938);
		trade.setBusinessCode(request.getBusinessCode());
		trade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();

			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);

			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);

			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});
		AipGlobalParams.mCurrentTrade = trade;
		trade.start();
	}

	// 重打印
	private void rePrint(Request request, final TradeListener listener) {
		QueryTraceRequest queryReq = new QueryTraceRequest();
		queryReq.setAppver(AipGlobalParams.appVersionName);// 软件版本号
		queryReq.setHwver(AipGlobalParams.hardware);// 硬件版本号
		queryReq.setAppcd("10000");// 平台编码
		queryReq.setDevicecd(AipGlobalParams.POSSN);// pos号
		queryReq.setUsername(request.getUserName());// 用户名
		queryReq.setPassword(request.getPassword());// 密码
		queryReq.setStartdate(TimeUtil.getData());// 开始日期
		queryReq.setEnddate(TimeUtil.getData());// 结束时间
		queryReq.setBuffer(request.getBuffer());
		final RePrintTrade trade = new RePrintTrade(request.getContext());
		trade.setTradeStartListener(new OnTradeStartListener() {
			@Override
			public void onTradeStart() {
				listener.onTradeStart();

			}
		});

		trade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		trade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);

			}
		});

		trade.setRequestPaperListener(request.getRequestPaperListener());
		// Listeners and the paper listener are attached before this call so its callbacks reach
		// the caller.
		trade.getLastTrace(queryReq);
	}

	/**
	 * Case 941 sends second account, amount and telephone with the request's own type; the member
	 * number is set even when null, callbacks are forwarded unchanged, and the trade is not stored
	 * in mCurrentTrade.
	 */
	private void HbATMTransferTrace(Request request,
			final TradeListener listener, Handler handler) {
		final HbAtmTransferTrade transferTrade = new HbAtmTransferTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		transferTrade.setBusinessCode(request.getBusinessCode());
		transferTrade.setTradeType(request.getTradeType());
		transferTrade.setAccount2(request.getAccount2());
		transferTrade.setAmount(request.getAmount());
		transferTrade.setTelephone(request.getTelephone());
		transferTrade.setMember_no(request.getMember_no());
		transferTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		transferTrade.setTradeProgressListener(new OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		transferTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				listener.onTradeFailed(result);
			}

			@Override
			public void onTradeResult(TradeResult result) {
				listener.onTradeResult(result);

			}
		});

		transferTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		transferTrade.setRequestReceiptListener(null);
		transferTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener());
		transferTrade.start();

	}

	/**
	 * Case 942. Instead of an auto-void, both finish callbacks check isNeedLastQuery and, when
	 * set, hand the request, listener, result and input stream to doLastQuery rather than
	 * forwarding. The trade is published in mCurrentTrade and isWaitingCard is set to true before
	 * start; nothing in this method resets that flag.
	 */
	private void ScanCodeHandler(Request request,
			final TradeListener listener, Handler handler) {

		final ScanCodeTrade scaCodeTrade = new ScanCodeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		scaCodeTrade.setBusinessCode(request.getBusinessCode());
		scaCodeTrade.setTradeType(request.getTradeType());
		scaCodeTrade.setPan(request.getPan());
		scaCodeTrade.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			scaCodeTrade.setMember_no(request.getMember_no());
		}
		scaCodeTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});
		scaCodeTrade.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		scaCodeTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedLastQuery()) {
					scaCodeTrade.doLastQuery(request, listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedLastQuery()) {
					scaCodeTrade.doLastQuery(request, listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		scaCodeTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		scaCodeTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener()); // 设置回执页面
		scaCodeTrade.setRequestPaperListener(request.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = scaCodeTrade; // 全局静态变量,存当前正执行的
		// Raised after the trade is published and before start, so it is already true when the
		// scan trade begins.
		AipGlobalParams.isWaitingCard = true;
		scaCodeTrade.start(); // 调用交易类交易方法
	}

	/**
	 * 扫码撤销
	 */
	private void ScanCodeVoid(Request request, Handler handler,
			final TradeListener listener) {

		final ScanCodeVoidTrade scanCodeVoidTrade = new ScanCodeVoidTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);
		scanCodeVoidTrade.setTradeType(943);
		scanCodeVoidTrade.setBusinessCode(request.getBusinessCode());
		scanCodeVoidTrade.setAmount(request.getAmount());
		scanCodeVoidTrade.setOldRetriRefNum(request.getRetriRefNum());
		scanCodeVoidTrade.setOldTraceNum(request.getOldTraceNum());
		scanCodeVoidTrade.setPan(request.getPan());
		if (request.getMember_no() != null) {
			scanCodeVoidTrade.setMember_no(request.getMember_no());
		}

		scanCodeVoidTrade.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});

		scanCodeVoidTrade
				.setTradeProgressListener(new OnTradeProgressListener() {
					@Override
					public void onTradeProgress(String m) {
						listener.onTradeProgress(m);
					}
				});
		scanCodeVoidTrade.setTradeFinishListener(new OnTradeFinishListener() {

			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedLastQuery()) {
					scanCodeVoidTrade.doLastQuery(request, listener, result,
							request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}
			}

			@Override
			public void onTradeResult(TradeResult result) {
				if (result.isNeedLastQuery()) {
					scanCodeVoidTrade.doLastQuery(request, listener, result,
							request.getInsStream());
				} else {
					listener.onTradeResult(result);
				}
			}
		});

		scanCodeVoidTrade.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		scanCodeVoidTrade.setRequestReceiptListener(request
				.getReceiptHandlerListener()); // 设置回执页面
		scanCodeVoidTrade.setRequestPaperListener(request
				.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = scanCodeVoidTrade; // 全局静态变量,存当前正执行的
		AipGlobalParams.isWaitingCard = true;
		scanCodeVoidTrade.start(); // 调用交易类交易方法

	}

	/**
	 * 收银宝条码支付,返回码00时发起订单通知
	 * 
	 * @throws JSONException
	 */
	private void OrderScanCode(Request request,
			final TradeListener listener, Handler handler)
			throws JSONException {
		final OrderScanCodeTrade orderScanCode = new OrderScanCodeTrade(
				AnalysisDomain.analysisDomain("pay-gateway.example"), 29100,
				AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
						* 1000, request.getDeviceInfo(), request.getContext(),
				handler);

		// A missing "businesscode" or a non-object "add_data" throws here, before the trade's type
		// or listeners are set, and the constructor reports it through argumentFailed.
		if (AipGlobalParams.isOther) {
			// 透传

			orderScanCode.setBusinessCode(request.getBusinessCode());
			orderScanCode.setAddJsonString(request.getTNLData());
		} else {

			if (AipGlobalParams.callInParameter == null) {

				orderScanCode.setBusinessCode(request.getBusinessCode());
				orderScanCode.setAddJsonString(request.getTNLData());
			} else {
				if (!AipGlobalParams.callInParameter.getArg().equals("")) {
					JSONObject jn = new JSONObject(request.getArg());
					orderScanCode.setBusinessCode(jn.getString("businesscode"));
					orderScanCode.setAddJsonString(jn.getJSONObject("add_data")
							.toString());
				}
			}
		}
		orderScanCode.setTradeType(request.getTradeType());
		orderScanCode.setOrder_type("2502");
		orderScanCode.setOrderId(request.getOrderId());
		orderScanCode.setPan(request.getPan());
		orderScanCode.setAmount(request.getAmount());
		if (request.getMember_no() != null) {
			orderScanCode.setMember_no(request.getMember_no());
		}
		orderScanCode.setTradeStartListener(new OnTradeStartListener() {

			@Override
			public void onTradeStart() {
				listener.onTradeStart();
			}
		});
		orderScanCode.setTradeProgressListener(new OnTradeProgressListener() {
			@Override
			public void onTradeProgress(String m) {
				listener.onTradeProgress(m);
			}
		});
		orderScanCode.setTradeFinishListener(new OnTradeFinishListener() {

			// The failure path checks only isNeedLastQuery; it never sends an order notice,
			// whatever the server code.
			@Override
			public void onTradeFailed(TradeResult result) {
				if (result.isNeedLastQuery()) {
					orderScanCode.doOrderScanCodeLastQuery(request, listener,
							result, request.getInsStream());
				} else {
					listener.onTradeFailed(result);
				}

			}

			@Override
			public void onTradeResult(TradeResult result) {
				// Order of checks matters: a pending last query wins over the return code.
				// Otherwise a server code of exactly "00" sends the result to doOrderNotice, with
				// null as the last argument, instead of to the caller. Any other code, or a null
				// one, which the literal-first equals handles without a NullPointerException, is
				// forwarded. For example, needLastQuery false with "00" goes to the notice, and
				// with "01" straight to onTradeResult.
				if (result.isNeedLastQuery()) {
					orderScanCode.doOrderScanCodeLastQuery(request, listener,
							result, request.getInsStream());
				} else if("00".equals(result.getServerReturnCode())) {// 00交易成功状态

					orderScanCode.doOrderNotice(request, listener, result,
							request.getInsStream(), null);
				}
				else{
					listener.onTradeResult(result);
				}
			}
		});

		orderScanCode.setRequestSignatureListener(request
				.getSignatureHandlerListener());
		orderScanCode.setRequestReceiptListener(request
				.getReceiptHandlerListener()); // 设置回执页面
		orderScanCode.setRequestPaperListener(request
				.getRequestPaperListener());
		AipGlobalParams.mCurrentTrade = orderScanCode; // 全局静态变量,存当前正执行的
		AipGlobalParams.isWaitingCard = true;
		orderScanCode.start(); // 调用交易类交易方法
	}

	/**
	 * The failed result for a call-in argument that could not be read, so no trade started.
	 */
	private static TradeResult argumentFailed(Request request, JSONException e) {
		// Fills only the transaction type and two descriptions; the failed description is the
		// exception's message, which getMessage can return as null.
		TradeResult result = new TradeResult();
		result.setTransactionType(request.getTradeType());
		result.setResultDescription("交易失败");
		result.setFailedDescription(e.getMessage());
		return result;
	}

}
