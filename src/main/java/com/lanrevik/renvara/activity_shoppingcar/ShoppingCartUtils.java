/*
 * Static helpers that build JSON bodies for the cart endpoints and post them through the given
 * HttpClient. Each request carries one of the METHOD_TAG constants, so the screen identified by
 * activityKey can tell which reply it got. Every body sets cartType to general_car except the
 * delete request, which sends only the id list.
 */
package com.lanrevik.renvara.activity_shoppingcar;

import com.lanrevik.renvara.HttpClient;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.utils.Constants;
import com.dortemex.android.lib.util.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartUtils {
    /**
     * 查询购物车商品列表
     */
    public static final String METHOD_TAG_QUERY_PRODUCT_LIST = "queryProductList";

    /**
     * 查询购物车商品数
     */
    public static final String METHOD_TAG_QUERY_CART_PRODUCT_COUNT = "GetCartProductsCount";

    /**
     * 添加商品到购物车
     */
    public static final String METHOD_TAG_ADD_PRODUCT = "AddProductToCart";

    /**
     * 切换商品规格
     */
    public static final String METHOD_CHANGE_SPECIFICATION = "changeSpecification";

    /**
     * 删除购物车商品
     */
    public static final String METHOD_TAG_DELETE_CART_ITEM = "deleteCartItem";


    /**
     * Sends the city from Constants.locationBean along with the cart type.
     */
    public static void queryProductList(HttpClient client, String activityKey) {
        JSONObject params1 = new JSONObject();
        try {
            params1.put("cartType", "general_car");
            params1.put("cityId", Constants.locationBean.getCityId());
            client.postRequestJ(METHOD_TAG_QUERY_PRODUCT_LIST, URL.HTTP_URL_GetCartProducts, params1, activityKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the list query, the count query sends no city.
     */
    public static void queryCartProductCount(HttpClient client, String activityKey) {
        LogUtil.e("debug_shopcart", "queryCartProductCount");
        JSONObject params1 = new JSONObject();
        try {
            params1.put("cartType", "general_car");
            client.postRequestJ(METHOD_TAG_QUERY_CART_PRODUCT_COUNT, URL.HTTP_URL_SHOPPING_CART_PRODUCT_NUM, params1, activityKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A normal product sends productType 0 with productId as userProductId; a promotion sends
     * productType 1 with promotionId instead. For example, isPromotion true, productId "P1" and
     * promotionId "X9" give productType 1 and userProductId "X9".
     */
    public static void addProduct(boolean isPromotion, String productId, String promotionId, int number, HttpClient client, String activityKey) {
        JSONObject params = new JSONObject();
        try {
            params.put("cartType", "general_car");
            params.put("cityId", Constants.locationBean.getCityId());
            params.put("productCount", number);

            if (!isPromotion) {
                params.put("productType", 0);//非活动商品
                params.put("userProductId", productId);
            } else {
                params.put("productType", 1);//活动商品
                params.put("userProductId", promotionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        client.postRequestJ(METHOD_TAG_ADD_PRODUCT, URL.HTTP_URL_AddProductToCart, params, activityKey);
    }

    /**
     * The given array is sent unchanged as idList; its entries must already be the cart item ids
     * the server expects.
     */
    public static void deleteCartItem(JSONArray jsonArray, HttpClient client, String activityKey) {

        JSONObject params = new JSONObject();
        try {
            params.put("idList", jsonArray);
            client.postRequestJ(METHOD_TAG_DELETE_CART_ITEM, URL.HTTP_URL_DeleteCartItems, params, activityKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
