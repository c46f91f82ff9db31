/*
 * Dispatches Messages whose obj is a JSON response. A what of 1 first notifies the context with
 * the data, then calls handleSuccessMessage; other values go to handleErrorMessage. A finally
 * block then decides whether to cancel the context's dialog, keeping it for certain method names
 * or when arg1 is 1.
 */
package com.lanrevik.renvara;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class LesvinHandler extends Handler {
	private LesvinContext context;

	public LesvinHandler(LesvinContext context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// The success handler's return value replaces what, and the finally block branches on the
		// new value; for example, what 1 with a returned 0 falls to the error-branch rule.
		int what = msg.what;
		try {
			JSONObject obj = (JSONObject) msg.obj;
			// throws when the response has no body
			obj.optJSONObject("body").optString("method");
			switch (what) {
			// Only 1 counts as success; any other value goes to the error handler, whose result is
			// ignored.
			case 1:
				callBack(obj);
				what = context.handleSuccessMessage(msg);
				break;

			default:

				context.handleErrorMessage(msg);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Success rule: the dialog stays for the listed method names, read from the top-level
			// "method", or when arg1 is 1; otherwise it is cancelled.
			if (what == 1) {
				JSONObject op = (JSONObject) msg.obj;
				String method = op.optString("method");
				if(!(method.equals("MakeToken")||method.equals("GetCartProductsCount")||method.equals("Update")||method.equals("AppGetHomePage")||method.equals("GetVehicleCatalogs")||method.equals("GetScreenProductBrands")
						||method.equals("GetTraders")||method.equals("CancelOrderByOrderId")||method.equals("ConfirmReceived")||method.equals("OrderRefundApply")||method.equals("Extended")||method.equals("QueryCustomerOrderByStatus")
						||method.equals("UpdateCartItemsPriceChange")||method.equals("GetHomeResourceInfo")||method.equals("GetHomePopAdsResourceInfo")||method.equals("GetHomeFixedAdsResourceInfo")||method.equals("BI")||method.equals("GetHomePopAdsResourceInfo2")
						||method.equals("GetUserInfoById_detail")||method.equals("ChangeCartItemNum")||method.equals("DeleteCartItems")||method.equals("Deleteclearinvalid")||method.equals("UpdateCartItemsPriceChange")||method.equals("GetProductDetail")
						||method.equals("GetCatalogAttributes")||method.equals("GetCatalog")	||method.equals("GetProductAttribute")||method.equals("GetScreenConditions")||method.equals("GetDeliveryTime")||method.equals("GetCartProducts")
						||method.equals("GetResourceMarkInfoBy_cat")||method.equals("GetProductListByTabId")||method.equals("GetDefaultUserAddress")||method.equals("GetOrderConfirmDetail")|| msg.arg1 == 1)) {
					context.cancelDialog();
				}
			}else{
				// Non-success rule: the dialog stays only when the body's method is "BI" or arg1
				// is 1; a missing body counts as an empty method.
				JSONObject op = (JSONObject) msg.obj;
				JSONObject body = op.optJSONObject("body");
				String method = body != null ? body.optString("method") : "";
				if (!method.equals("BI") && msg.arg1 != 1) {
					context.cancelDialog();
				}
			}
		}
	}

	public void callBack(JSONObject ob) {
		context.notifyDataChanged(ob);
	}
}
