// Stands in for the cart and checkout endpoints of the app's back end: the shop's cart (list grouped by seller and promotion, price, quantity, delete, count, and the add-to-cart dialog's product, delivery ways, fee and stock, add, and a row's change of way and count), the sellers' coupons and their claim, the check of the delivery address, and the legacy order form (default address, confirm page, discounts, delivery ways, usable coupons, submit), the seller's add-on goods for free freight and adding goods to the cart.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;

final class CartApi {
    private CartApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-trade-shop/cart/list", CartApi::list);
        b.on("gateway", "/qpl-trade-shop/cart/calcProductPriceForApp", CartApi::price);
        b.on("gateway", "/qpl-trade-shop/cart/update", CartApi::update);
        b.on("gateway", "/qpl-trade-shop/cart/del", CartApi::delete);
        b.on("gateway", "/qpl-trade-shop/cart/count", CartApi::count);
        b.on("gateway", "/qpl-shop-app/coupon/couponServiceApi/getBusinessCouponsByTraderId", CartApi::traderCoupons);
        b.on("gateway", "/qpl-shop-app/coupon/couponServiceApi/getBusinessCouponsByProductId", CartApi::productCoupons);
        b.on("gateway", "/qpl-coupon/userCoupon/ledCoupon", CartApi::claimCoupon);
        b.on("gateway", "/qpl-shop-app/shop/address/checkActive", CartApi::addressActive);
        b.on("gateway", "/qpl-trade-shop/order/confirm/detailForApp", CartApi::confirm);
        b.on("gateway", "/qpl-trade-shop/order/confirm/getDeliveryAging", CartApi::deliveryFees);
        b.on("gateway", "/qpl-trade-shop/order/confirm/rebate/info", CartApi::rebates);
        b.on("gateway", "/qpl-trade-shop/order/app/submit", CartApi::submit);
        b.on("gateway", "/qpl-cart/forShop/shoppingCartProductForShop/getShoppingCartProductForShop", CartApi::legacyList);
        b.on("gateway", "/qpl-cart/forAll/shoppingCartProduct/getShoppingCartProductCount", CartApi::count);
        b.on("gateway", "/qpl-cart/forAll/shoppingCartProduct/editShoppingCartProductCount", CartApi::legacyUpdate);
        b.on("gateway", "/qpl-cart/forAll/shoppingCartProduct/deleteCartProductListById", CartApi::legacyDelete);
        b.on("gateway", "/qpl-delivery/userDeliveryFee/getFaceShoppingCartDeliveryFeeTips", CartApi::freightTips);
        b.on("gateway", "/qpl-shop-app/coupon/couponServiceApi/getMyUserCouponsAll", CartApi::myCoupons);
        b.on("mobileapi", "/UserCrashCoupon/GetMyUserCrashCoupon", CartApi::myPlatformCoupons);
        b.on("www.shop.example", "/Parties/UserMsg/GetUserMsg", CartApi::messages);
        b.on("gateway", "/qpl-trade-shop/bill/cashOnDeliveryBill/getCollectionCodeList", CartApi::payCodes);
        b.on("gateway", "/qpl-trade-shop/bill/cashOnDeliveryBill/getShopBillOrderList", CartApi::bills);
        b.on("gateway", "/qpl-trade-shop/bill/cashOnDeliveryBill/getShopBillTraderList", CartApi::billTraders);
        b.on("gateway", "/qpl-trade-shop/pay/tokenQuery/getNewTokenByOrderIds", CartApi::payBills);
        b.on("gateway", "/qpl-trade-shop/bill/cashOnDeliveryBill/getPayImage", CartApi::payCodeImage);
        b.on("gateway", "/qpl-trade-shop/bill/cashOnDeliveryBill/getQrCodeList", CartApi::payCodeDetail);
        b.on("www.shop.example", "/Parties/UserMsg/SetIsReadAll", CartApi::readAllMessages);
        b.on("gateway", "/qpl-user/userAddress/getDefaultAddressByUserId", CartApi::legacyDefaultAddress);
        b.on("gateway", "/qpl-user/appUserAddress/getUserBusinessAddress", CartApi::legacyBusinessAddress);
        b.on("gateway", "/qpl-order/customerOrder/getOrderConfirmPageForApp", CartApi::legacyConfirm);
        b.on("gateway", "/qpl-order/customerOrder/orderConfirmPageConcessionalInfo", CartApi::legacyDiscounts);
        b.on("gateway", "/qpl-delivery/userDeliveryFee/getFaceConfirmOrderDeliveryWay", CartApi::legacyDeliveryWays);
        b.on("gateway", "/qpl-coupon/userCoupon/getUserAvailableCoupon", CartApi::legacyCoupons);
        b.on("gateway", "/qpl-order/order/submitCustomerOrderForAndroid", CartApi::legacySubmit);
        b.on("gateway", "/qpl-product/product/GetMakeFreeFreightProductsByPagingAsync", CartApi::addOnProducts);
        b.on("gateway", "/qpl-cart/forAll/shoppingCartProduct/addProductToShoppingCart", CartApi::addToCart);
        b.on("gateway", "/qpl-shop-app/product/productServiceApi/getSameSpecificationBySkuId", CartApi::specifications);
        b.on("gateway", "/qpl-trade-shop/cart/fulfillment/sendtype", CartApi::sendTypes);
        b.on("gateway", "/qpl-trade-shop/cart/delivery/aging", CartApi::aging);
        b.on("gateway", "/qpl-trade-shop/cart/add", CartApi::add);
        b.on("gateway", "/qpl-trade-shop/cart/delivery/modifyDeliveryFulfillmentSendType", CartApi::changeSendType);
    }

    static String shop(Req r) throws Fail {
        return r.needUser().get("UID").getAsString();
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The caller's shop's address of that id (table addresses), or null. */
    static JsonObject address(Req r, String shop, String id) {
        JsonObject address = r.backend.find("addresses", "id", id);
        return address != null && shop.equals(text(address, "UID")) ? address : null;
    }

    /** The shop's cart rows (table carts), oldest first. */
    static List<JsonObject> cart(Req r, String shop) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("carts")) if (shop.equals(text(row, "UID"))) rows.add(row);
        return rows;
    }

    /** The caller's cart row of that id; another shop's or an unknown one fails. */
    static JsonObject cartRow(Req r, String shop, String cartId) throws Fail {
        JsonObject row = r.backend.find("carts", "cartId", cartId);
        if (row == null || !shop.equals(text(row, "UID"))) throw r.fail("购物车商品不存在: " + cartId);
        return row;
    }

    /** Whether the product's seller delivers to the address's province (productTraders.saleProvinceIds). */
    static boolean sells(Req r, JsonObject product, JsonObject address) {
        return sells(r, product, text(address, "provinceId"));
    }

    static boolean sells(Req r, JsonObject product, String provinceId) {
        JsonObject trader = product == null ? null : r.backend.find("productTraders", "UID", text(product, "traderId"));
        if (trader == null) return false;
        if (!trader.has("saleProvinceIds")) return true;
        for (JsonElement id : trader.getAsJsonArray("saleProvinceIds")) if (id.getAsString().equals(provinceId)) return true;
        return false;
    }

    /** The promotion (table cartPromotions) that holds the product, or null. */
    static JsonObject promotion(Req r, String productId) {
        for (JsonObject p : r.backend.table("cartPromotions")) {
            for (JsonElement id : p.getAsJsonArray("productIds")) if (id.getAsString().equals(productId)) return p;
        }
        return null;
    }

    /** A cart row as the cart shows it (CartInfo.ItemInfo). */
    static JsonObject item(Req r, JsonObject row, JsonObject product) {
        JsonObject trader = r.backend.find("productTraders", "UID", text(product, "traderId"));
        JsonObject item = new JsonObject();
        item.add("cartId", row.get("cartId"));
        item.addProperty("cartType", "general_car");
        item.addProperty("userProductId", text(product, "id"));
        item.addProperty("productName", text(product, "name"));
        item.addProperty("images", text(product, "image"));
        item.add("productCount", row.get("productCount"));
        int send = row.has("fulfillmentSendType") ? row.get("fulfillmentSendType").getAsInt() : 0;
        item.addProperty("fulfillmentSendType", send);
        item.addProperty("fulfillmentSendTypeDesc", send == 1 ? "配送到家" : "快递配送");
        JsonObject price = new JsonObject();
        price.addProperty("price", String.format("%.2f", product.get("price").getAsDouble()));
        item.add("cartProductPriceInfo", price);
        JsonObject stock = new JsonObject();
        stock.add("inventoryAmount", product.get("stock"));
        item.add("cartStockInfo", stock);
        JsonObject seller = new JsonObject();
        seller.addProperty("isSelf", trader != null && "1".equals(text(trader, "IsSelf")) ? 1 : 0);
        seller.addProperty("shopName", trader == null ? "" : text(trader, "ShopName"));
        item.add("cartTraderInfo", seller);
        JsonObject aging = new JsonObject();
        aging.add("cartId", row.get("cartId"));
        aging.add("expectedArrivedDate", JsonNull.INSTANCE);
        aging.addProperty("ridingDistance", 0);
        item.add("cartDeliveryAgingInfo", aging);
        return item;
    }

    /**
     * The cart for the delivery address (addressId): one "merchants" group per seller, its products outside a
     * promotion as items and each promotion (cartPromotions) as a "promotion" group; products that are gone or
     * whose seller does not deliver to the address's province in one "invalid" group.
     */
    static JsonElement list(Req r) throws Fail {
        String shop = shop(r);
        JsonObject address = address(r, shop, r.need("addressId"));
        if (address == null) throw r.fail("收货地址不存在");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        JsonArray invalid = new JsonArray();
        for (JsonObject row : cart(r, shop)) {
            JsonObject product = r.backend.find("products", "id", text(row, "userProductId"));
            if (product == null || !sells(r, product, address)) {
                JsonObject gone = product != null ? item(r, row, product) : new JsonObject();
                gone.add("cartId", row.get("cartId"));
                invalid.add(gone);
                continue;
            }
            String traderId = text(product, "traderId");
            JsonObject group = groups.get(traderId);
            if (group == null) {
                JsonObject trader = r.backend.find("productTraders", "UID", traderId);
                group = new JsonObject();
                group.addProperty("type", "merchants");
                group.addProperty("traderId", traderId);
                group.addProperty("name", trader == null ? traderId : text(trader, "ShopName"));
                group.addProperty("limitPurchaseQuantity", trader != null && trader.has("minQuantity") ? trader.get("minQuantity").getAsInt() : 0);
                group.add("itemInfos", new JsonArray());
                group.add("cartGroups", new JsonArray());
                groups.put(traderId, group);
            }
            JsonObject promotion = promotion(r, text(product, "id"));
            JsonArray into = group.getAsJsonArray("itemInfos");
            if (promotion != null) {
                JsonObject block = null;
                for (JsonElement g : group.getAsJsonArray("cartGroups")) {
                    if (text(g.getAsJsonObject(), "name").equals(text(promotion, "name"))) block = g.getAsJsonObject();
                }
                if (block == null) {
                    block = new JsonObject();
                    block.addProperty("type", "promotion");
                    block.add("name", promotion.get("name"));
                    block.add("frontDescription", promotion.get("frontDescription"));
                    block.add("itemInfos", new JsonArray());
                    group.getAsJsonArray("cartGroups").add(block);
                }
                into = block.getAsJsonArray("itemInfos");
            }
            into.add(item(r, row, product));
        }
        JsonArray cartGroups = new JsonArray();
        groups.values().forEach(cartGroups::add);
        if (invalid.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("type", "invalid");
            group.add("itemInfos", invalid);
            cartGroups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("cartGroups", cartGroups);
        return r.ok(data);
    }

    /** The chosen rows' price: the goods total, each promotion whose threshold their promoted goods reach takes its discount off. */
    static JsonElement price(Req r) throws Fail {
        String shop = shop(r);
        if (address(r, shop, r.need("addressId")) == null) throw r.fail("收货地址不存在");
        JsonArray ids = r.json().has("cartIds") ? r.json().getAsJsonArray("cartIds") : new JsonArray();
        if (ids.size() == 0) throw r.fail("请选择商品");
        double total = 0;
        Map<JsonObject, Double> promoted = new LinkedHashMap<>();
        JsonArray aging = new JsonArray();
        String traderId = "";
        for (JsonElement id : ids) {
            JsonObject row = cartRow(r, shop, id.getAsString());
            JsonObject product = r.backend.find("products", "id", text(row, "userProductId"));
            if (product == null) throw r.fail("商品已失效: " + id.getAsString());
            traderId = text(product, "traderId");
            double amount = product.get("price").getAsDouble() * row.get("productCount").getAsInt();
            total += amount;
            JsonObject promotion = promotion(r, text(product, "id"));
            if (promotion != null) promoted.merge(promotion, amount, Double::sum);
            aging.add(item(r, row, product).get("cartDeliveryAgingInfo"));
        }
        JsonArray discounts = new JsonArray();
        double discount = 0;
        for (Map.Entry<JsonObject, Double> e : promoted.entrySet()) {
            if (e.getValue() < e.getKey().get("threshold").getAsDouble()) continue;
            double off = e.getKey().get("discount").getAsDouble();
            discount += off;
            JsonObject d = new JsonObject();
            d.addProperty("orgLabel", "商品总额");
            d.addProperty("orgTotalPrice", total);
            d.addProperty("discountLabel", text(e.getKey(), "name"));
            d.addProperty("discountPrice", off);
            discounts.add(d);
        }
        JsonObject priceInfo = new JsonObject();
        priceInfo.add("discountInfos", discounts);
        priceInfo.addProperty("productTotalPrice", total);
        priceInfo.addProperty("finalDiscountTotalPrice", discount);
        priceInfo.addProperty("finalProductTotalPrice", total - discount);
        JsonObject calc = new JsonObject();
        calc.addProperty("traderId", traderId);
        calc.add("productPriceInfo", priceInfo);
        calc.add("cartDeliveryAgingInfo", aging);
        JsonArray data = new JsonArray();
        data.add(calc);
        return r.ok(data);
    }

    /** A row's new quantity: at least 1 and at most the product's stock. */
    static JsonElement update(Req r) throws Fail {
        JsonObject row = cartRow(r, shop(r), r.need("cartId"));
        int count = r.intParam("productCount", 0);
        JsonObject product = r.backend.find("products", "id", text(row, "userProductId"));
        if (count < 1) throw r.fail("商品数量不能小于1");
        if (product != null && count > product.get("stock").getAsInt()) throw r.fail("库存不足");
        row.addProperty("productCount", count);
        return r.ok(true);
    }

    static JsonElement delete(Req r) throws Fail {
        String shop = shop(r);
        JsonArray ids = r.json().has("cartIds") ? r.json().getAsJsonArray("cartIds") : new JsonArray();
        if (ids.size() == 0) throw r.fail("请选择删除商品");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ids) rows.add(cartRow(r, shop, id.getAsString()));
        r.backend.table("carts").removeAll(rows);
        return r.ok(true);
    }

    /** The number of rows in the shop's cart. */
    static JsonElement count(Req r) throws Fail {
        JsonObject data = new JsonObject();
        data.addProperty("cartProductCount", cart(r, shop(r)).size());
        return r.ok(data);
    }

    /** A coupon (table coupons) as the coupon lists show it. */
    static JsonObject couponInfo(JsonObject c) {
        JsonObject info = new JsonObject();
        info.add("uid", c.get("uid"));
        info.add("couponName", c.get("name"));
        info.addProperty("couponValueString", String.format("%.0f", c.get("amount").getAsDouble()));
        info.addProperty("conditionString", String.format("满%.0f可用", c.get("threshold").getAsDouble()));
        info.addProperty("conditionTypeString", "限本店商品");
        info.addProperty("couponTypeString", "店铺券");
        info.add("receiveStartDate", c.get("startDate"));
        info.add("receiveEndDate", c.get("endDate"));
        return info;
    }

    /** A seller's coupons. */
    static JsonArray coupons(Req r, String traderId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : r.backend.table("coupons")) if (traderId.equals(text(c, "traderId"))) list.add(couponInfo(c));
        return list;
    }

    static JsonElement traderCoupons(Req r) throws Fail {
        shop(r);
        return r.ok(coupons(r, r.need("traderId")));
    }

    static JsonElement productCoupons(Req r) throws Fail {
        shop(r);
        JsonObject product = r.backend.find("products", "id", r.need("uid"));
        if (product == null) throw r.fail("商品不存在");
        return r.ok(coupons(r, text(product, "traderId")));
    }

    /** Claims a coupon for the shop (kept in userCoupons with its userCouponId); an unknown or already claimed coupon fails. */
    static JsonElement claimCoupon(Req r) throws Fail {
        String shop = shop(r);
        String id = r.need("couponId");
        if (r.backend.find("coupons", "uid", id) == null) throw r.fail("优惠券不存在");
        for (JsonObject c : r.backend.table("userCoupons")) {
            if (id.equals(text(c, "couponId")) && shop.equals(text(c, "UID"))) throw r.fail("您已领取过该优惠券");
        }
        JsonObject claimed = new JsonObject();
        claimed.addProperty("couponId", id);
        claimed.addProperty("userCouponId", "UC" + (r.backend.table("userCoupons").size() + 1));
        claimed.addProperty("UID", shop);
        claimed.addProperty("status", "unused");
        r.backend.table("userCoupons").add(claimed);
        return r.ok(claimed);
    }

    /** Whether the address is one of the caller's shop's addresses. */
    static JsonElement addressActive(Req r) throws Fail {
        JsonObject data = new JsonObject();
        data.addProperty("isActive", address(r, shop(r), r.need("addressUid")) != null);
        return r.ok(data);
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** A submit's answer: the new order's number and the price to pay. */
    static JsonObject submitted(String orderNo, double price) {
        JsonObject data = new JsonObject();
        JsonArray numbers = new JsonArray();
        numbers.add(orderNo);
        data.add("orderNos", numbers);
        data.add("limitOrderNo", new JsonArray());
        data.addProperty("price", money(price));
        return data;
    }

    /**
     * The order to confirm: the chosen cart rows of one seller (traderShoppingDetails[0].productList by cartId) for the
     * address, grouped by delivery way; goods total, promotion discount, and the shop's unused coupons of the seller
     * whose threshold the goods reach (each with its userCouponId).
     */
    static JsonObject order(Req r, String shop, JsonObject trader, JsonObject address) throws Fail {
        JsonArray chosen = trader.has("productList") ? trader.getAsJsonArray("productList") : new JsonArray();
        if (chosen.size() == 0) throw r.fail("请选择商品");
        String traderId = text(trader, "traderId");
        JsonObject seller = r.backend.find("productTraders", "UID", traderId);
        if (seller == null) throw r.fail("店铺不存在");
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        Map<JsonObject, Double> promoted = new LinkedHashMap<>();
        double total = 0;
        int count = 0;
        for (JsonElement e : chosen) {
            JsonObject row = cartRow(r, shop, text(e.getAsJsonObject(), "cartId"));
            JsonObject product = r.backend.find("products", "id", text(row, "userProductId"));
            if (product == null || !traderId.equals(text(product, "traderId"))) throw r.fail("商品不属于该店铺: " + text(row, "cartId"));
            int number = row.get("productCount").getAsInt();
            boolean stocked = product.get("stock").getAsInt() >= number;
            boolean sold = sells(r, product, address);
            int send = row.has("fulfillmentSendType") ? row.get("fulfillmentSendType").getAsInt() : 0;
            JsonObject group = groups.get(send);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("fulfillmentSendType", send);
                group.addProperty("fulfillmentSendTypeDesc", send == 1 ? "配送到家" : "快递配送");
                group.addProperty("groupProductCount", 0);
                group.addProperty("groupProductTotalAmount", 0.0);
                group.add("productList", new JsonArray());
                JsonObject way = new JsonObject();
                way.addProperty("deliveryType", send == 1 ? "city" : "express");
                way.addProperty("subdivideDeliveryType", send == 1 ? 1 : 2);
                way.addProperty("subdivideDeliveryTypeDesc", send == 1 ? "商家配送" : "快递");
                JsonArray ways = new JsonArray();
                ways.add(way);
                group.add("logisticTypeList", ways);
                groups.put(send, group);
            }
            JsonObject item = new JsonObject();
            item.addProperty("cartId", row.get("cartId").getAsLong());
            item.addProperty("cartType", "general_car");
            item.addProperty("userProductId", text(product, "id"));
            item.addProperty("productName", text(product, "name"));
            item.addProperty("productImage", text(product, "image"));
            item.addProperty("productCount", number);
            item.addProperty("price", money(product.get("price").getAsDouble()));
            item.addProperty("fulfillmentSendType", send);
            item.addProperty("traderId", traderId);
            item.addProperty("traderName", text(seller, "ShopName"));
            item.addProperty("warehouseId", "W" + traderId);
            JsonObject tag = new JsonObject();
            tag.addProperty("effective", sold ? 1 : 0);
            tag.addProperty("sufficientStock", stocked ? 1 : 0);
            item.add("tag", tag);
            group.getAsJsonArray("productList").add(item);
            if (!sold || !stocked) continue;
            double amount = product.get("price").getAsDouble() * number;
            total += amount;
            count += number;
            group.addProperty("groupProductCount", group.get("groupProductCount").getAsInt() + number);
            group.addProperty("groupProductTotalAmount", group.get("groupProductTotalAmount").getAsDouble() + amount);
            JsonObject promotion = promotion(r, text(product, "id"));
            if (promotion != null) promoted.merge(promotion, amount, Double::sum);
        }
        double discount = 0;
        JsonArray activities = new JsonArray();
        for (Map.Entry<JsonObject, Double> e : promoted.entrySet()) {
            if (e.getValue() < e.getKey().get("threshold").getAsDouble()) continue;
            discount += e.getKey().get("discount").getAsDouble();
            JsonObject activity = new JsonObject();
            activity.add("activityNo", e.getKey().get("name"));
            activity.add("activityName", e.getKey().get("name"));
            activity.addProperty("activityDiscountAmount", money(e.getKey().get("discount").getAsDouble()));
            activity.add("giftsInfoList", new JsonArray());
            activities.add(activity);
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject claimed : r.backend.table("userCoupons")) {
            JsonObject coupon = r.backend.find("coupons", "uid", text(claimed, "couponId"));
            if (coupon == null || !shop.equals(text(claimed, "UID")) || !"unused".equals(text(claimed, "status"))
                    || !traderId.equals(text(coupon, "traderId")) || total - discount < coupon.get("threshold").getAsDouble()) continue;
            JsonObject c = couponInfo(coupon);
            c.add("userCouponId", claimed.get("userCouponId"));
            c.add("couponId", coupon.get("uid"));
            c.addProperty("realCouponValue", money(coupon.get("amount").getAsDouble()));
            c.addProperty("sourceCouponValue", money(coupon.get("amount").getAsDouble()));
            c.addProperty("couponPlatform", "merchant_coupons");
            c.add("startDate", coupon.get("startDate"));
            c.add("endDate", coupon.get("endDate"));
            coupons.add(c);
        }
        JsonObject promotionInfo = new JsonObject();
        promotionInfo.addProperty("productDiscountPrice", money(discount));
        promotionInfo.addProperty("promotionTrialFlowNo", "PT" + shop + traderId);
        promotionInfo.add("productActivityInfoList", activities);
        promotionInfo.add("orderActivityInfoList", new JsonArray());
        promotionInfo.add("couponInfoList", coupons);
        promotionInfo.addProperty("couponUnusedLimit", "0");
        JsonArray ways = new JsonArray();
        for (JsonObject g : groups.values()) {
            g.addProperty("groupProductTotalAmount", money(g.get("groupProductTotalAmount").getAsDouble()));
            ways.add(g);
        }
        JsonObject traderInfo = new JsonObject();
        traderInfo.addProperty("traderId", traderId);
        traderInfo.addProperty("traderName", text(seller, "ShopName"));
        traderInfo.addProperty("productDiscountPrice", money(discount));
        traderInfo.addProperty("groupProductTotalAmount", money(total));
        traderInfo.add("deliveryWayGroupDTOList", ways);
        traderInfo.add("promotionInfo", promotionInfo);
        JsonArray traders = new JsonArray();
        traders.add(traderInfo);
        JsonObject data = new JsonObject();
        data.addProperty("isPre", 0);
        data.addProperty("totalPrice", money(total));
        data.addProperty("productDiscountPrice", money(discount));
        data.addProperty("productCount", count);
        data.add("traderInfoList", traders);
        return data;
    }

    static JsonObject addressOf(Req r, String shop, JsonObject holder) throws Fail {
        JsonObject info = holder.has("userAddressInfo") ? holder.getAsJsonObject("userAddressInfo") : new JsonObject();
        JsonObject address = address(r, shop, text(info, "addressId"));
        if (address == null) throw r.fail("收货地址不存在");
        return address;
    }

    static JsonObject firstTrader(Req r) throws Fail {
        JsonArray traders = r.json().has("traderShoppingDetails") ? r.json().getAsJsonArray("traderShoppingDetails") : new JsonArray();
        if (traders.size() == 0) throw r.fail("缺少参数 traderShoppingDetails");
        return traders.get(0).getAsJsonObject();
    }

    static JsonElement confirm(Req r) throws Fail {
        String shop = shop(r);
        return r.ok(order(r, shop, firstTrader(r), addressOf(r, shop, r.json())));
    }

    /** The fee of a delivery group: the seller's fee (traderFreight) unless the group's goods reach its free-freight amount. */
    static double fee(Req r, String traderId, double goods) {
        JsonObject freight = r.backend.find("traderFreight", "traderId", traderId);
        if (freight == null || goods >= freight.get("freeAbove").getAsDouble()) return 0;
        return freight.get("fee").getAsDouble();
    }

    /** For each delivery group and way asked for: its fee and the expected arrival (now plus the seller's shipHours). */
    static JsonElement deliveryFees(Req r) throws Fail {
        String shop = shop(r);
        if (address(r, shop, r.need("addressId")) == null) throw r.fail("收货地址不存在");
        String traderId = r.need("traderId");
        JsonObject seller = r.backend.find("productTraders", "UID", traderId);
        if (seller == null) throw r.fail("店铺不存在");
        JsonArray groups = r.json().has("deliveryFeeGroupList") ? r.json().getAsJsonArray("deliveryFeeGroupList") : new JsonArray();
        JsonArray data = new JsonArray();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            double goods = 0;
            for (JsonElement p : group.getAsJsonArray("productList")) {
                goods += p.getAsJsonObject().get("price").getAsDouble() * p.getAsJsonObject().get("productCount").getAsInt();
            }
            double fee = fee(r, traderId, goods);
            JsonObject freight = r.backend.find("traderFreight", "traderId", traderId);
            for (JsonElement type : group.getAsJsonArray("subdivideDeliveryTypeList")) {
                JsonObject detail = new JsonObject();
                detail.addProperty("reallyDeliveryFee", money(fee));
                detail.addProperty("originalDeliveryFee", money(freight == null ? 0 : freight.get("fee").getAsDouble()));
                detail.addProperty("expectedArrivedDate", System.currentTimeMillis() + (seller.has("shipHours") ? seller.get("shipHours").getAsLong() : 24) * 3600_000L);
                detail.addProperty("ridingDistance", 0);
                detail.addProperty("sendType", group.get("fulfillmentSendType").getAsInt());
                JsonObject info = new JsonObject();
                info.add("fulfillmentSendType", group.get("fulfillmentSendType"));
                info.add("subdivideDeliveryType", type);
                info.addProperty("subdivideDeliveryTypeDesc", type.getAsInt() == 1 ? "商家配送" : "快递");
                info.addProperty("traderId", traderId);
                info.add("deliveryDetail", detail);
                data.add(info);
            }
        }
        return r.ok(data);
    }

    /** The rebate activities (table rebateActivities) that hold the chosen goods. */
    static JsonElement rebates(Req r) throws Fail {
        shop(r);
        JsonArray data = new JsonArray();
        for (JsonElement t : r.json().has("traderShoppingDetails") ? r.json().getAsJsonArray("traderShoppingDetails") : new JsonArray()) {
            for (JsonElement p : t.getAsJsonObject().getAsJsonArray("productList")) {
                JsonObject rebate = r.backend.find("rebateActivities", "userProductId", text(p.getAsJsonObject(), "userProductId"));
                if (rebate != null) data.add(rebate);
            }
        }
        return r.ok(data);
    }

    /**
     * Places the order: the seller's goods are priced again (goods, promotion, the chosen coupon, delivery fee) and must
     * come to the total the app shows; the order is kept as {@link #keepPlaced} keeps it (its goods, promotions and coupon
     * amount as priced), the coupon used and the goods leave the cart.
     */
    static JsonElement submit(Req r) throws Fail {
        String shop = shop(r);
        JsonObject address = address(r, shop, r.need("addressId"));
        if (address == null) throw r.fail("收货地址不存在");
        JsonArray traders = r.json().has("submitOrderAppTrader") ? r.json().getAsJsonArray("submitOrderAppTrader") : new JsonArray();
        if (traders.size() == 0) throw r.fail("缺少参数 submitOrderAppTrader");
        JsonObject trader = traders.get(0).getAsJsonObject();
        String traderId = text(trader, "traderId");
        JsonObject asked = new JsonObject();
        asked.addProperty("traderId", traderId);
        JsonArray products = new JsonArray();
        for (JsonElement d : trader.has("deliveryDtoList") ? trader.getAsJsonArray("deliveryDtoList") : new JsonArray()) {
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("productInfoDtoList")) products.add(p);
        }
        asked.add("productList", products);
        JsonObject order = order(r, shop, asked, address);
        double total = order.get("totalPrice").getAsDouble() - order.get("productDiscountPrice").getAsDouble();
        JsonObject used = null;
        double couponOff = 0;
        JsonArray couponIds = trader.has("userCouponId") ? trader.getAsJsonArray("userCouponId") : new JsonArray();
        for (JsonElement id : couponIds) {
            JsonObject claimed = r.backend.find("userCoupons", "userCouponId", id.getAsString());
            JsonObject coupon = claimed == null ? null : r.backend.find("coupons", "uid", text(claimed, "couponId"));
            if (coupon == null || !shop.equals(text(claimed, "UID")) || !"unused".equals(text(claimed, "status"))) throw r.fail("优惠券不可用");
            couponOff += coupon.get("amount").getAsDouble();
            used = claimed;
        }
        total -= couponOff;
        JsonObject priced = order.getAsJsonArray("traderInfoList").get(0).getAsJsonObject();
        double fee = 0;
        for (JsonElement g : priced.getAsJsonArray("deliveryWayGroupDTOList")) {
            fee += fee(r, traderId, g.getAsJsonObject().get("groupProductTotalAmount").getAsDouble());
        }
        total += fee;
        total = Math.max(total, 0);
        if (!money(total).equals(money(Double.parseDouble(r.need("totalFinalPrice"))))) throw r.fail("订单金额已变化，请重新确认");
        if (used != null) used.addProperty("status", "used");
        JsonArray items = new JsonArray(), promotions = new JsonArray();
        for (JsonElement g : priced.getAsJsonArray("deliveryWayGroupDTOList")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("productList")) {
                JsonObject p = e.getAsJsonObject(), tag = p.getAsJsonObject("tag");
                if (tag.get("effective").getAsInt() == 0 || tag.get("sufficientStock").getAsInt() == 0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("productId", Long.parseLong(text(p, "userProductId")));
                item.add("count", p.get("productCount"));
                item.addProperty("price", p.get("price").getAsDouble());
                items.add(item);
            }
        }
        for (JsonElement e : priced.getAsJsonObject("promotionInfo").getAsJsonArray("productActivityInfoList")) {
            JsonObject promotion = new JsonObject();
            promotion.add("name", e.getAsJsonObject().get("activityName"));
            promotion.addProperty("discount", e.getAsJsonObject().get("activityDiscountAmount").getAsDouble());
            promotions.add(promotion);
        }
        String orderNo = keepPlaced(r, shop, traderId, address.get("id"), items, promotions, fee, couponOff, total);
        for (JsonElement p : products) r.backend.table("carts").remove(r.backend.find("carts", "cartId", text(p.getAsJsonObject(), "cartId")));
        return r.ok(submitted(orderNo, total));
    }

    /**
     * The legacy cart for the city (cityId; its province is the first two digits): one entry per seller with its goods
     * in one activity group (the seller's promotion, if any); sellers that do not deliver there are marked lost. A
     * product without stock is unavailable (1), one with less than the count short (2).
     */
    static JsonElement legacyList(Req r) throws Fail {
        String shop = shop(r);
        String city = r.need("cityId");
        String province = city.length() < 2 ? city : city.substring(0, 2) + "0000";
        Map<String, JsonObject> sellers = new LinkedHashMap<>();
        for (JsonObject row : cart(r, shop)) {
            JsonObject product = r.backend.find("products", "id", text(row, "userProductId"));
            if (product == null) continue;
            String traderId = text(product, "traderId");
            JsonObject entry = sellers.get(traderId);
            if (entry == null) {
                JsonObject trader = r.backend.find("productTraders", "UID", traderId);
                JsonObject info = new JsonObject();
                info.addProperty("uid", traderId);
                info.addProperty("shopName", trader == null ? traderId : text(trader, "ShopName"));
                info.addProperty("isSelf", trader != null && "1".equals(text(trader, "IsSelf")) ? 1 : 0);
                JsonObject group = new JsonObject();
                JsonObject promotion = promotion(r, text(product, "id"));
                if (promotion != null) {
                    group.add("activityName", promotion.get("name"));
                    group.add("frontDescription", promotion.get("frontDescription"));
                }
                group.add("cartProductInfoList", new JsonArray());
                JsonArray groups = new JsonArray();
                groups.add(group);
                JsonObject vehicle = new JsonObject();
                vehicle.add("activityGroupInfoList", groups);
                JsonArray vehicles = new JsonArray();
                vehicles.add(vehicle);
                entry = new JsonObject();
                entry.add("cartTraderInfo", info);
                entry.addProperty("isLost", sells(r, product, province) ? 0 : 1);
                entry.add("vehicleActivityGroupInfoList", vehicles);
                sellers.put(traderId, entry);
            }
            int count = row.get("productCount").getAsInt();
            int stock = product.get("stock").getAsInt();
            JsonObject item = new JsonObject();
            item.add("id", row.get("cartId"));
            item.addProperty("userProductId", text(product, "id"));
            item.addProperty("productName", text(product, "name"));
            item.addProperty("images", text(product, "image"));
            item.addProperty("productCount", count);
            item.add("productPrice", product.get("price"));
            item.addProperty("availableInventory", stock);
            item.addProperty("available", stock == 0 ? 1 : count > stock ? 2 : 0);
            item.addProperty("availableStr", stock == 0 ? "已售罄" : count > stock ? "仅剩" + stock + "件" : "");
            item.add("giftProductInfo", new JsonArray());
            entry.getAsJsonArray("vehicleActivityGroupInfoList").get(0).getAsJsonObject().getAsJsonArray("activityGroupInfoList")
                    .get(0).getAsJsonObject().getAsJsonArray("cartProductInfoList").add(item);
        }
        JsonArray carts = new JsonArray();
        sellers.values().forEach(carts::add);
        JsonObject data = new JsonObject();
        data.add("shopShoppingCarts", carts);
        return r.ok(data);
    }

    /** A row's new count; the answer says in data.success whether it was taken (at least 1, at most the stock) and errorMsg why not. */
    static JsonElement legacyUpdate(Req r) throws Fail {
        JsonObject row = cartRow(r, shop(r), r.need("id"));
        int count = r.intParam("productCount", 0);
        JsonObject product = r.backend.find("products", "id", text(row, "userProductId"));
        JsonObject data = new JsonObject();
        String error = count < 1 ? "商品数量不能小于1" : product != null && count > product.get("stock").getAsInt() ? "库存不足，仅剩" + product.get("stock").getAsInt() + "件" : "";
        if (error.isEmpty()) row.addProperty("productCount", count);
        data.addProperty("success", error.isEmpty());
        data.addProperty("errorMsg", error);
        return r.ok(data);
    }

    static JsonElement legacyDelete(Req r) throws Fail {
        String shop = shop(r);
        JsonArray ids = r.json().has("idList") ? r.json().getAsJsonArray("idList") : new JsonArray();
        if (ids.size() == 0) throw r.fail("请选择删除商品");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ids) rows.add(cartRow(r, shop, id.getAsString()));
        r.backend.table("carts").removeAll(rows);
        return r.ok(true);
    }

    /** The freight tip for the chosen goods of a seller: how much more until its free-freight amount (traderFreight), or that freight is free. */
    static JsonElement freightTips(Req r) throws Fail {
        shop(r);
        String traderId = r.need("traderId");
        double goods = 0;
        for (JsonElement p : r.json().has("productInfoModels") ? r.json().getAsJsonArray("productInfoModels") : new JsonArray()) {
            JsonObject product = r.backend.find("products", "id", text(p.getAsJsonObject(), "userProductId"));
            if (product != null) goods += product.get("price").getAsDouble() * p.getAsJsonObject().get("productCount").getAsInt();
        }
        JsonObject freight = r.backend.find("traderFreight", "traderId", traderId);
        JsonArray tips = new JsonArray();
        if (freight != null && goods > 0) {
            double rest = freight.get("freeAbove").getAsDouble() - goods;
            JsonObject tip = new JsonObject();
            tip.addProperty("amount", money(Math.max(rest, 0)));
            tip.addProperty("isPost", rest <= 0);
            tip.addProperty("tips", rest <= 0 ? "已免运费" : "再买" + money(rest) + "元免运费，运费" + money(freight.get("fee").getAsDouble()) + "元");
            tip.addProperty("displayOrder", 1);
            tips.add(tip);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isShowPoll", "0");
        data.add("tipsInfos", tips);
        return r.ok(data);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The tab a claimed coupon falls in: 0 unused, 1 used, 2 expired (an unused one past its end date). */
    static String tab(JsonObject claimed, JsonObject coupon) {
        if ("used".equals(text(claimed, "status"))) return "1";
        return text(coupon, "endDate").compareTo(today()) < 0 ? "2" : "0";
    }

    /** The shop's claimed sellers' coupons of one tab (typeCoupon), a page of pageSize as {"results":[..]}. */
    static JsonElement myCoupons(Req r) throws Fail {
        String shop = shop(r);
        String type = r.need("typeCoupon");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject claimed : r.backend.table("userCoupons")) {
            JsonObject coupon = r.backend.find("coupons", "uid", text(claimed, "couponId"));
            if (coupon == null || !shop.equals(text(claimed, "UID")) || !type.equals(tab(claimed, coupon))) continue;
            JsonObject row = new JsonObject();
            row.add("uid", claimed.get("userCouponId"));
            row.add("couponId", coupon.get("uid"));
            row.add("couponName", coupon.get("name"));
            row.addProperty("couponValue", String.format("%.0f", coupon.get("amount").getAsDouble()));
            row.addProperty("conditionString", String.format("满%.0f可用", coupon.get("threshold").getAsDouble()));
            row.addProperty("conditionTypeString", "限" + text(r.backend.find("productTraders", "UID", text(coupon, "traderId")), "ShopName") + "商品");
            row.add("startDate", coupon.get("startDate"));
            row.add("endDate", coupon.get("endDate"));
            row.addProperty("couponType", 1);
            row.addProperty("isSupportQ", 1);
            rows.add(row);
        }
        JsonObject page = Backend.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10));
        page.add("results", page.remove("list"));
        return r.ok(page);
    }

    /** The shop's platform coupons (table platformCoupons) of one tab (isused, as above), each as {"CrashCouponInfo":{..}}. */
    static JsonElement myPlatformCoupons(Req r) throws Fail {
        String shop = shop(r);
        String type = r.need("isused");
        JsonArray data = new JsonArray();
        for (JsonObject coupon : r.backend.table("platformCoupons")) {
            if (!shop.equals(text(coupon, "UID")) || !type.equals(tab(coupon, coupon))) continue;
            JsonObject info = new JsonObject();
            info.addProperty("couponTypeString", "平台券");
            info.addProperty("conditionTypeString", "全平台商品可用");
            info.addProperty("couponValueString", String.format("%.0f", coupon.get("amount").getAsDouble()));
            info.addProperty("conditionString", String.format("满%.0f可用", coupon.get("threshold").getAsDouble()));
            info.addProperty("receiveStartDate", text(coupon, "startDate") + "T00:00:00");
            info.addProperty("receiveEndDate", text(coupon, "endDate") + "T23:59:59");
            JsonObject row = new JsonObject();
            row.add("CrashCouponInfo", info);
            data.add(row);
        }
        return r.ok(data);
    }

    /** The legacy message host (www.shop.example, outside the app's own domains) answers in the legacy shape. */
    static JsonObject legacyOk(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        o.addProperty("ErrorCode", 0);
        o.addProperty("ErrorMsg", "");
        o.add("Data", data);
        return o;
    }

    /** The signed-in shop, or the form's userid the legacy hosts are sent. */
    static String messageShop(Req r) throws Fail {
        JsonObject user = r.user();
        String shop = user != null ? text(user, "UID") : r.param("userid");
        if (shop == null) throw r.fail("请先登录");
        return shop;
    }

    /** The shop's system messages (table userMessages), newest first, one page: {"MaxPage":n,"Items":[..]}. */
    static JsonElement messages(Req r) throws Fail {
        String shop = messageShop(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : r.backend.table("userMessages")) if (shop.equals(text(m, "UID"))) rows.add(m);
        rows.sort((a, b) -> text(b, "CreatedDate").compareTo(text(a, "CreatedDate")));
        int size = r.intParam("pageSize", 10);
        JsonObject page = Backend.page(rows, r.intParam("page", 1), size);
        JsonObject data = new JsonObject();
        data.addProperty("MaxPage", (rows.size() + size - 1) / size);
        data.add("Items", page.get("list"));
        return legacyOk(data);
    }

    static JsonElement readAllMessages(Req r) throws Fail {
        String shop = messageShop(r);
        for (JsonObject m : r.backend.table("userMessages")) if (shop.equals(text(m, "UID"))) m.addProperty("IsRead", 1);
        return legacyOk(new JsonPrimitive(true));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A payment code's bills (table bills by its billNos). */
    static List<JsonObject> codeBills(Req r, JsonObject code) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement no : code.getAsJsonArray("billNos")) {
            JsonObject bill = r.backend.find("bills", "billNo", no.getAsString());
            if (bill != null) bills.add(bill);
        }
        return bills;
    }

    /** 3 when all its bills are paid, else 1 while it is in force (qrEffectiveDate not passed), else 0. */
    static int codeState(Req r, JsonObject code) {
        boolean paid = true;
        for (JsonObject bill : codeBills(r, code)) paid &= "paid".equals(text(bill, "status"));
        if (paid) return 3;
        return text(code, "qrEffectiveDate").compareTo(now()) >= 0 ? 1 : 0;
    }

    static double codeTotal(Req r, JsonObject code) {
        double total = 0;
        for (JsonObject bill : codeBills(r, code)) total += bill.get("amount").getAsDouble();
        return total;
    }

    /** The shop's payment code of that qrCodeUid or that bill number (table collectionCodes); unknown fails. */
    static JsonObject payCode(Req r, String shop, String uid, String billNo) throws Fail {
        for (JsonObject code : r.backend.table("collectionCodes")) {
            if (!shop.equals(text(code, "UID"))) continue;
            if (uid != null ? uid.equals(text(code, "qrCodeUid")) : text(code, "qplOrderNo").equals(billNo)) return code;
        }
        throw r.fail("收款码不存在");
    }

    /**
     * The shop's payment codes, newest first: by state (isEffectCode 1 in force, 0 expired, 3 all), made within the last
     * half year (time 0) or ever (1), holding a bill number that contains orderId; a page of pageSize.
     */
    static JsonElement payCodes(Req r) throws Fail {
        String shop = shop(r);
        int state = r.intParam("isEffectCode", 3);
        String since = r.intParam("time", 0) == 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 183L * 24 * 3600_000L)) : "";
        String orderId = r.param("orderId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject code : r.backend.table("collectionCodes")) {
            int own = codeState(r, code);
            if (!shop.equals(text(code, "UID")) || (state != 3 && state != own) || text(code, "qrCreateDate").compareTo(since) < 0) continue;
            if (orderId != null && !code.getAsJsonArray("billNos").toString().contains(orderId)) continue;
            JsonObject row = new JsonObject();
            row.add("qrCodeUid", code.get("qrCodeUid"));
            row.add("qplOrderNo", code.get("qplOrderNo"));
            row.addProperty("isEffectCode", own);
            row.addProperty("payStatus", own == 3 ? 1 : own == 1 ? 0 : 2);
            row.add("qrCreateDate", code.get("qrCreateDate"));
            row.add("qrEffectiveDate", code.get("qrEffectiveDate"));
            row.addProperty("totalAmount", money(codeTotal(r, code)));
            row.addProperty("accountPayStatus", own == 3 ? "已付款" : "未付款");
            rows.add(row);
        }
        rows.sort((a, b) -> text(b, "qrCreateDate").compareTo(text(a, "qrCreateDate")));
        JsonObject page = Backend.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", 10));
        page.add("results", page.remove("list"));
        return r.ok(page);
    }

    /** The QR image of the code made for that bill number, and its state. */
    static JsonElement payCodeImage(Req r) throws Fail {
        JsonObject code = payCode(r, shop(r), null, r.need("qplOrderNo"));
        JsonObject data = new JsonObject();
        data.addProperty("imagUrl", "https://img.shop-main.example/qr/" + text(code, "qrCodeUid") + ".png?w=300&h=300");
        data.addProperty("isEffectCode", codeState(r, code));
        return r.ok(data);
    }

    /** A code's bills (those whose number contains qplOrderNo, when given) with their totals. */
    static JsonElement payCodeDetail(Req r) throws Fail {
        JsonObject code = payCode(r, shop(r), r.need("qrCodeUid"), null);
        String filter = r.param("qplOrderNo");
        JsonArray orders = new JsonArray();
        double total = 0;
        for (JsonObject bill : codeBills(r, code)) {
            if (filter != null && !text(bill, "billNo").contains(filter)) continue;
            boolean paid = "paid".equals(text(bill, "status"));
            JsonObject order = new JsonObject();
            order.add("qplOrderNo", bill.get("billNo"));
            order.add("qrCodeUid", code.get("qrCodeUid"));
            order.addProperty("payStatus", paid ? 1 : 0);
            order.addProperty("payStatusStr", paid ? "已付款" : "未付款");
            order.add("orderDateStr", bill.get("dueDate"));
            order.add("orderAmount", bill.get("amount"));
            order.addProperty("afterAmount", 0);
            order.add("totalAmount", bill.get("amount"));
            order.addProperty("typeStr", "货到付款");
            orders.add(order);
            total += bill.get("amount").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", orders.size());
        data.addProperty("allOrderAmount", total);
        data.addProperty("allAfterAmount", 0);
        data.addProperty("allTotalAmount", total);
        data.addProperty("accountPayStatus", codeState(r, code) == 3 ? "已付款" : "未付款");
        data.add("orderList", orders);
        return r.ok(data);
    }

    /** A bill's state tab: 2 paid, 1 unpaid past its due date, 0 unpaid and not yet due. */
    static int billState(JsonObject bill) {
        if ("paid".equals(text(bill, "status"))) return 2;
        return text(bill, "dueDate").compareTo(today()) < 0 ? 1 : 0;
    }

    /** The shop's bills (table bills) in the state tab asked for, of one seller when traderId is given. */
    static List<JsonObject> shopBills(Req r, String shop, int state, String traderId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject bill : r.backend.table("bills")) {
            if (!shop.equals(text(bill, "UID")) || billState(bill) != state) continue;
            if (traderId != null && !traderId.equals(text(bill, "traderId"))) continue;
            rows.add(bill);
        }
        return rows;
    }

    /** One page of the shop's bills of a state tab (and seller), with the tab's total; each with its seller and goods (items of productId/count/price). */
    static JsonElement bills(Req r) throws Fail {
        String shop = shop(r);
        List<JsonObject> rows = shopBills(r, shop, r.intParam("state", 0), r.param("traderId"));
        double total = 0;
        for (JsonObject bill : rows) total += bill.get("amount").getAsDouble();
        JsonArray items = new JsonArray();
        for (JsonElement e : Backend.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", 10)).getAsJsonArray("list")) {
            JsonObject bill = e.getAsJsonObject();
            JsonObject trader = r.backend.find("productTraders", "UID", text(bill, "traderId"));
            boolean paid = billState(bill) == 2;
            JsonObject item = new JsonObject();
            item.add("billUid", bill.get("billNo"));
            item.add("qplOrderNo", bill.get("billNo"));
            item.add("qplOrderId", bill.get("billNo"));
            item.addProperty("orderAmount", money(bill.get("amount").getAsDouble()));
            item.addProperty("totalAmount", money(bill.get("amount").getAsDouble()));
            item.addProperty("afterAmount", "0.00");
            item.addProperty("deliveryTotalPrice", money(bill.has("deliveryFee") ? bill.get("deliveryFee").getAsDouble() : 0));
            item.addProperty("billDate", text(bill, "dueDate"));
            item.addProperty("payEndDate", text(bill, "dueDate"));
            item.addProperty("billStatus", paid ? 2 : 1);
            item.addProperty("payStatus", paid ? 1 : 0);
            item.addProperty("shopUid", shop);
            item.addProperty("traderId", text(bill, "traderId"));
            item.addProperty("traderName", trader == null ? "" : text(trader, "ShopName"));
            item.addProperty("type", 1);
            item.addProperty("orderType", 2);
            // the selling entity is the seller: a code asks for bills of one
            item.addProperty("qplSellerId", Long.parseLong(text(bill, "traderId")));
            item.addProperty("qplSellerName", trader == null ? "" : text(trader, "ShopName"));
            JsonArray goods = new JsonArray();
            int count = 0;
            for (JsonElement g : bill.getAsJsonArray("items")) {
                JsonObject line = g.getAsJsonObject(), product = r.backend.find("products", "id", text(line, "productId"));
                JsonObject p = new JsonObject();
                p.addProperty("productUrl", "https://img.shop-main.example/goods/" + text(line, "productId") + ".png?w=200&h=200");
                p.addProperty("productName", product == null ? "" : text(product, "name"));
                p.add("price", line.get("price"));
                p.addProperty("productNum", text(line, "count"));
                goods.add(p);
                count += line.get("count").getAsInt();
            }
            item.add("userProductNameAndNum", goods);
            item.addProperty("productNum", count);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalRowNum", rows.size());
        data.addProperty("totalAmount", total);
        data.add("billItemModelList", items);
        return r.ok(data);
    }

    /** The sellers of the shop's bills in a state tab. */
    static JsonElement billTraders(Req r) throws Fail {
        String shop = shop(r);
        Map<String, JsonObject> traders = new LinkedHashMap<>();
        for (JsonObject bill : shopBills(r, shop, r.intParam("state", 0), null)) {
            JsonObject trader = r.backend.find("productTraders", "UID", text(bill, "traderId"));
            if (trader == null) continue;
            JsonObject t = new JsonObject();
            t.add("uid", trader.get("UID"));
            t.add("traderName", trader.get("ShopName"));
            traders.put(text(trader, "UID"), t);
        }
        JsonArray data = new JsonArray();
        traders.values().forEach(data::add);
        return r.ok(data);
    }

    /** A cashier token for the chosen unpaid bills of the shop (kept in cashierTokens), whose amounts must come to billMoney. */
    static JsonElement payBills(Req r) throws Fail {
        String shop = shop(r);
        JsonArray infos = r.json().has("orderInfos") ? r.json().getAsJsonArray("orderInfos") : new JsonArray();
        if (infos.size() == 0) throw r.fail("缺少参数 orderInfos");
        JsonArray bills = new JsonArray();
        double total = 0;
        for (JsonElement e : infos) {
            JsonObject bill = r.backend.find("bills", "billNo", text(e.getAsJsonObject(), "orderId"));
            if (bill == null || !shop.equals(text(bill, "UID"))) throw r.fail("账单不存在: " + text(e.getAsJsonObject(), "orderId"));
            if (billState(bill) == 2) throw r.fail("账单已支付: " + text(bill, "billNo"));
            bills.add(bill.get("billNo"));
            total += bill.get("amount").getAsDouble();
        }
        if (!money(total).equals(money(Double.parseDouble(r.need("billMoney"))))) throw r.fail("付款金额与账单不符");
        JsonObject token = new JsonObject();
        token.addProperty("token", java.util.UUID.randomUUID().toString().replace("-", ""));
        token.add("orders", bills);
        token.addProperty("totalAmount", money(total));
        r.backend.table("cashierTokens").add(token);
        JsonObject data = new JsonObject();
        data.addProperty("cashierUrl", "https://cashier.example/react/cashier/index?token=" + text(token, "token"));
        data.add("totalAmount", token.get("totalAmount"));
        return r.ok(data);
    }

    /** The shop's default address (table addresses) in the legacy user-address shape; data null when it has none. */
    static JsonElement legacyDefaultAddress(Req r) throws Fail {
        shop(r);
        String uid = r.need("uid");
        for (JsonObject row : r.backend.table("addresses")) {
            if (uid.equals(text(row, "UID")) && row.has("isDefault") && row.get("isDefault").getAsBoolean()) return r.ok(AddressApi.legacy(row));
        }
        return r.ok(null);
    }

    /** The shop's business address (table shops) as the MVP order form reads it; isInvalid without a location. */
    static JsonElement legacyBusinessAddress(Req r) throws Fail {
        shop(r);
        JsonObject row = r.backend.find("shops", "UID", r.need("uid"));
        if (row == null) return r.ok(null);
        JsonObject o = new JsonObject();
        o.addProperty("contact", text(row, "Contact"));
        o.addProperty("mobile", text(row, "Phone"));
        o.addProperty("address", text(row, "Address"));
        o.addProperty("provinceId", text(row, "ProvinceId"));
        o.addProperty("provinceName", text(row, "ProvinceAreaName"));
        o.addProperty("cityId", text(row, "CityId"));
        o.addProperty("cityName", text(row, "CityName"));
        o.addProperty("townId", text(row, "TownId"));
        o.addProperty("townName", text(row, "TownName"));
        o.addProperty("streetId", "");
        o.addProperty("streetName", "");
        o.addProperty("addressRemark", "");
        o.addProperty("latitude", text(row, "lat"));
        o.addProperty("longitude", text(row, "lon"));
        o.addProperty("isInvalid", text(row, "lat").isEmpty() || text(row, "lon").isEmpty() ? 1 : 0);
        return r.ok(o);
    }

    /**
     * The goods a legacy order form names, each {product, quantity, cartId}: the caller's cart rows (cartItemIds) or
     * the products given (shoppingDetails); all must be the seller's.
     */
    static List<JsonObject> legacyGoods(Req r, String shop, String traderId) throws Fail {
        List<JsonObject> goods = new ArrayList<>();
        JsonObject body = r.json();
        if (body.has("cartItemIds")) {
            for (JsonElement id : body.getAsJsonArray("cartItemIds")) {
                JsonObject row = cartRow(r, shop, id.getAsString());
                goods.add(goodsLine(r, text(row, "userProductId"), row.get("productCount").getAsInt(), row.get("cartId")));
            }
        } else if (body.has("shoppingDetails")) {
            for (JsonElement e : body.getAsJsonArray("shoppingDetails")) {
                JsonObject detail = e.getAsJsonObject();
                goods.add(goodsLine(r, text(detail, "userProductId"), detail.get("quantity").getAsInt(), JsonNull.INSTANCE));
            }
        }
        if (goods.isEmpty()) throw r.fail("请选择商品");
        for (JsonObject line : goods) {
            if (!traderId.equals(text(line.getAsJsonObject("product"), "traderId"))) throw r.fail("商品不属于该店铺: " + text(line.getAsJsonObject("product"), "id"));
        }
        return goods;
    }

    static JsonObject goodsLine(Req r, String productId, int quantity, JsonElement cartId) throws Fail {
        JsonObject product = r.backend.find("products", "id", productId);
        if (product == null) throw r.fail("商品不存在: " + productId);
        if (quantity < 1) throw r.fail("商品数量不能小于1");
        JsonObject line = new JsonObject();
        line.add("product", product);
        line.addProperty("quantity", quantity);
        line.add("cartId", cartId);
        return line;
    }

    static double amount(JsonObject line) {
        return line.getAsJsonObject("product").get("price").getAsDouble() * line.get("quantity").getAsInt();
    }

    /** Each promotion's discount that the goods' amounts reach (cartPromotions), by promotion. */
    static Map<JsonObject, Double> promotionDiscounts(Req r, Map<String, Double> amounts) {
        Map<JsonObject, Double> promoted = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : amounts.entrySet()) {
            JsonObject promotion = promotion(r, e.getKey());
            if (promotion != null) promoted.merge(promotion, e.getValue(), Double::sum);
        }
        Map<JsonObject, Double> discounts = new LinkedHashMap<>();
        for (Map.Entry<JsonObject, Double> e : promoted.entrySet()) {
            if (e.getValue() >= e.getKey().get("threshold").getAsDouble()) discounts.put(e.getKey(), e.getKey().get("discount").getAsDouble());
        }
        return discounts;
    }

    /** The shop's claimed coupon of that userCouponId, if it is unused, in force, the seller's and the goods reach its threshold; else fails. */
    static JsonObject usableCoupon(Req r, String shop, String traderId, String userCouponId, double goods) throws Fail {
        JsonObject claimed = r.backend.find("userCoupons", "userCouponId", userCouponId);
        JsonObject coupon = claimed == null ? null : r.backend.find("coupons", "uid", text(claimed, "couponId"));
        if (coupon == null || !shop.equals(text(claimed, "UID")) || !"unused".equals(text(claimed, "status")) || !traderId.equals(text(coupon, "traderId"))
                || text(coupon, "endDate").compareTo(today()) < 0 || goods < coupon.get("threshold").getAsDouble()) throw r.fail("优惠券不可用");
        return coupon;
    }

    /**
     * The legacy confirm page for the goods (cart rows or products) of one seller: the goods outside a promotion as
     * productInfo, those in one as its activity (activityProductInfo), the goods total, one product group per product
     * in the seller's warehouse; the old delivery-way flow (isNewFreight 0).
     */
    static JsonElement legacyConfirm(Req r) throws Fail {
        String shop = shop(r);
        String traderId = r.need("traderId");
        JsonObject seller = r.backend.find("productTraders", "UID", traderId);
        if (seller == null) throw r.fail("店铺不存在");
        JsonArray plain = new JsonArray();
        JsonArray groups = new JsonArray();
        Map<JsonObject, JsonObject> activities = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject line : legacyGoods(r, shop, traderId)) {
            JsonObject product = line.getAsJsonObject("product");
            int quantity = line.get("quantity").getAsInt();
            JsonObject info = new JsonObject();
            info.addProperty("productName", text(product, "name"));
            info.addProperty("userProductId", text(product, "id"));
            info.addProperty("userSku", "SKU" + text(product, "id"));
            info.addProperty("quantity", quantity);
            info.addProperty("price", money(product.get("price").getAsDouble()));
            info.addProperty("actualPrice", money(amount(line)));
            info.addProperty("images", text(product, "image"));
            info.addProperty("brandId", text(product, "brandId"));
            info.addProperty("catalogId", text(product, "categoryId"));
            info.addProperty("inventoryMeet", product.get("stock").getAsInt() >= quantity);
            info.addProperty("self", "1".equals(text(seller, "IsSelf")) ? 1 : 0);
            total += amount(line);
            JsonObject promotion = promotion(r, text(product, "id"));
            if (promotion == null) {
                plain.add(info);
            } else {
                JsonObject activity = activities.get(promotion);
                if (activity == null) {
                    activity = new JsonObject();
                    activity.add("activityName", promotion.get("name"));
                    activity.add("activityNo", promotion.get("name"));
                    activity.add("description", promotion.get("frontDescription"));
                    activity.add("giftsInfoList", new JsonArray());
                    activity.add("activityProductInfo", new JsonArray());
                    activities.put(promotion, activity);
                }
                activity.getAsJsonArray("activityProductInfo").add(info);
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupMark", "G" + text(product, "id"));
            group.addProperty("userProductId", text(product, "id"));
            group.addProperty("warehouseId", "W" + traderId);
            groups.add(group);
        }
        JsonObject trader = new JsonObject();
        trader.addProperty("traderId", traderId);
        trader.addProperty("traderName", text(seller, "ShopName"));
        trader.addProperty("isSelf", "1".equals(text(seller, "IsSelf")) ? 1 : 0);
        trader.addProperty("isPre", 1);
        trader.addProperty("isVAT", 1);
        trader.addProperty("businessTypes", text(seller, "bizType"));
        JsonObject settlement = new JsonObject();
        settlement.addProperty("totalFinalPrice", money(total));
        settlement.addProperty("totalDiscountAmount", "0.00");
        JsonObject texts = new JsonObject();
        texts.addProperty("invoiceText", "订单完成后统一开票");
        JsonObject switches = new JsonObject();
        switches.addProperty("isNewFreight", 0);
        JsonArray activityList = new JsonArray();
        activities.values().forEach(activityList::add);
        JsonObject data = new JsonObject();
        data.add("traderInfo", trader);
        data.add("productInfo", plain);
        data.add("activityProductInfo", activityList);
        data.add("orderActivityInfo", new JsonArray());
        data.add("productGroupInfo", groups);
        data.addProperty("tempFlowNo", "PT" + shop + traderId);
        data.add("text", texts);
        data.add("orderSettlementInfo", settlement);
        data.add("confirmPageSwitchInfo", switches);
        return r.ok(data);
    }

    /** The goods' discounts on the legacy page (for an address of the shop's, or its business address): each promotion the goods reach, and the chosen coupon (couponInfo.userCouponId) if usable. */
    static JsonElement legacyDiscounts(Req r) throws Fail {
        String shop = shop(r);
        String traderId = r.need("traderId");
        boolean registered = "true".equals(r.param("userUserRegisteredAddress"));
        if (!registered && address(r, shop, r.need("addressId")) == null) throw r.fail("收货地址不存在");
        JsonArray products = r.json().has("productInfoList") ? r.json().getAsJsonArray("productInfoList") : new JsonArray();
        if (products.size() == 0) throw r.fail("缺少参数 productInfoList");
        Map<String, Double> amounts = new LinkedHashMap<>();
        double goods = 0;
        for (JsonElement e : products) {
            JsonObject line = goodsLine(r, text(e.getAsJsonObject(), "userProductId"), e.getAsJsonObject().get("count").getAsInt(), JsonNull.INSTANCE);
            amounts.merge(text(line.getAsJsonObject("product"), "id"), amount(line), Double::sum);
            goods += amount(line);
        }
        JsonArray infos = new JsonArray();
        for (Map.Entry<JsonObject, Double> e : promotionDiscounts(r, amounts).entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("promotionPrice", money(e.getValue()));
            info.addProperty("productPromotionPrice", money(e.getValue()));
            info.addProperty("orderPromotionPrice", "0.00");
            info.addProperty("couponPrice", "0.00");
            infos.add(info);
        }
        JsonObject chosen = r.json().has("couponInfo") ? r.json().getAsJsonObject("couponInfo") : null;
        if (chosen != null) {
            JsonObject coupon = usableCoupon(r, shop, traderId, text(chosen, "userCouponId"), goods);
            JsonObject info = new JsonObject();
            info.addProperty("couponPrice", money(coupon.get("amount").getAsDouble()));
            info.addProperty("promotionPrice", "0.00");
            infos.add(info);
        }
        JsonObject data = new JsonObject();
        data.add("concessionalInfos", infos);
        return r.ok(data);
    }

    /** The seller's delivery way to the province: its fee for the goods' total (traderFreight), or out of its range (status 1). */
    static JsonElement legacyDeliveryWays(Req r) throws Fail {
        shop(r);
        String traderId = r.need("traderId");
        String province = r.need("provinceId");
        JsonObject seller = r.backend.find("productTraders", "UID", traderId);
        if (seller == null) throw r.fail("店铺不存在");
        JsonArray products = r.json().has("productInfoModels") ? r.json().getAsJsonArray("productInfoModels") : new JsonArray();
        if (products.size() == 0) throw r.fail("缺少参数 productInfoModels");
        double goods = 0;
        for (JsonElement p : products) goods += p.getAsJsonObject().get("productTotalAmount").getAsDouble();
        boolean inRange = sells(r, productOf(traderId), province);
        JsonObject way = new JsonObject();
        way.addProperty("sort", 1);
        way.addProperty("icon", "");
        way.add("templateItem", new JsonArray());
        way.addProperty("deliveryName", "商家配送");
        way.addProperty("deliveryType", 1);
        way.addProperty("amount", money(fee(r, traderId, goods)));
        way.addProperty("differenceAmount", "0.00");
        way.addProperty("deliveryTime", "");
        way.addProperty("status", inRange ? 0 : 1);
        way.addProperty("expectedTime", inRange ? "预计" + (seller.has("shipHours") ? seller.get("shipHours").getAsInt() : 24) + "小时内送达" : "超出商家配送范围");
        JsonArray data = new JsonArray();
        data.add(way);
        return r.ok(data);
    }

    /** A product row naming the seller, for the seller's delivery range. */
    static JsonObject productOf(String traderId) {
        JsonObject product = new JsonObject();
        product.addProperty("traderId", traderId);
        return product;
    }

    /** The shop's unused claimed coupons of the seller that are in force and whose threshold the goods' total reaches (uid is the userCouponId). */
    static JsonElement legacyCoupons(Req r) throws Fail {
        String shop = shop(r);
        String traderId = r.need("traderId");
        double goods = 0;
        for (JsonElement p : r.json().has("productItem") ? r.json().getAsJsonArray("productItem") : new JsonArray()) {
            goods += p.getAsJsonObject().get("totalPrice").getAsDouble();
        }
        JsonArray data = new JsonArray();
        for (JsonObject claimed : r.backend.table("userCoupons")) {
            if (!shop.equals(text(claimed, "UID"))) continue;
            JsonObject coupon;
            try {
                coupon = usableCoupon(r, shop, traderId, text(claimed, "userCouponId"), goods);
            } catch (Fail notUsable) {
                continue;
            }
            JsonObject c = couponInfo(coupon);
            c.add("uid", claimed.get("userCouponId"));
            c.add("couponId", coupon.get("uid"));
            c.addProperty("realCouponValue", money(coupon.get("amount").getAsDouble()));
            c.addProperty("sourceCouponValue", money(coupon.get("amount").getAsDouble()));
            c.addProperty("couponPlatform", "merchant_coupons");
            c.add("startDate", coupon.get("startDate"));
            c.add("endDate", coupon.get("endDate"));
            data.add(c);
        }
        return r.ok(data);
    }

    /**
     * Places a legacy order: the goods are priced again (promotions, the chosen coupon, the seller's delivery fee, which
     * must be the one the page sent, else need_refresh) for the address (or the shop's business address); the order is kept as
     * {@link #keepPlaced} keeps it; the coupon is used and cart goods leave the cart.
     */
    static JsonElement legacySubmit(Req r) throws Fail {
        String shop = shop(r);
        String traderId = r.need("traderId");
        JsonObject addressInfo = r.json().has("addressInfo") ? r.json().getAsJsonObject("addressInfo") : new JsonObject();
        String province;
        JsonElement addressId;
        if ("1".equals(text(addressInfo, "isUseRegisterAddress"))) {
            JsonObject registered = r.backend.find("shops", "UID", shop);
            if (registered == null) throw r.fail("营业地址不存在");
            province = text(registered, "ProvinceId");
            addressId = new JsonPrimitive("");
        } else {
            JsonObject address = address(r, shop, text(addressInfo, "addressId"));
            if (address == null) throw r.fail("收货地址不存在");
            province = text(address, "provinceId");
            addressId = address.get("id");
        }
        List<JsonObject> goods = legacyGoods(r, shop, traderId);
        Map<String, Double> amounts = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        double total = 0;
        for (JsonObject line : goods) {
            JsonObject product = line.getAsJsonObject("product");
            if (product.get("stock").getAsInt() < line.get("quantity").getAsInt()) throw r.fail("库存不足: " + text(product, "name"));
            if (!sells(r, product, province)) throw r.fail("超出商家配送范围");
            amounts.merge(text(product, "id"), amount(line), Double::sum);
            total += amount(line);
            JsonObject item = new JsonObject();
            item.add("productId", product.get("id"));
            item.add("count", line.get("quantity"));
            item.add("price", product.get("price"));
            items.add(item);
        }
        double pay = total, couponOff = 0;
        JsonArray promotions = new JsonArray();
        for (Map.Entry<JsonObject, Double> e : promotionDiscounts(r, amounts).entrySet()) {
            pay -= e.getValue();
            JsonObject promotion = new JsonObject();
            promotion.add("name", e.getKey().get("name"));
            promotion.addProperty("discount", e.getValue());
            promotions.add(promotion);
        }
        JsonObject chosen = r.json().has("couponInfo") ? r.json().getAsJsonObject("couponInfo") : null;
        JsonObject used = null;
        if (chosen != null) {
            couponOff = usableCoupon(r, shop, traderId, text(chosen, "userCouponId"), total).get("amount").getAsDouble();
            pay -= couponOff;
            used = r.backend.find("userCoupons", "userCouponId", text(chosen, "userCouponId"));
        }
        double fee = fee(r, traderId, total);
        JsonObject delivery = r.json().has("deliveryInfo") ? r.json().getAsJsonObject("deliveryInfo") : new JsonObject();
        if (!money(fee).equals(money(delivery.has("deliveryReallyAmount") ? delivery.get("deliveryReallyAmount").getAsDouble() : -1))) throw r.fail("need_refresh");
        pay = Math.max(pay + fee, 0);
        if (used != null) used.addProperty("status", "used");
        String orderNo = keepPlaced(r, shop, traderId, addressId, items, promotions, fee, couponOff, pay);
        for (JsonObject line : goods) if (!line.get("cartId").isJsonNull()) r.backend.table("carts").remove(r.backend.find("carts", "cartId", line.get("cartId").getAsString()));
        return r.ok(submitted(orderNo, pay));
    }

    /**
     * Keeps a placed order: unpaid for the cashier (payOrders) and in the shop's order list (orders, state 1, with the
     * promotions and the coupon amount it was priced with); gives its number.
     */
    static String keepPlaced(Req r, String shop, String traderId, JsonElement addressId, JsonArray items, JsonArray promotions, double fee, double couponOff, double pay) {
        String orderNo = "Q" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (r.backend.table("payOrders").size() + 1);
        Date now = new Date();
        String deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now.getTime() + 24 * 3600_000L));
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("orderNo", orderNo);
        payOrder.addProperty("UID", shop);
        payOrder.addProperty("traderId", traderId);
        payOrder.addProperty("amount", pay);
        payOrder.addProperty("status", "unpaid");
        payOrder.addProperty("payDeadline", deadline);
        payOrder.addProperty("leaveMessage", text(r.json(), "leaveMessage"));
        payOrder.add("products", items);
        r.backend.table("payOrders").add(payOrder);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("UID", shop);
        order.addProperty("traderId", traderId);
        order.addProperty("orderStatus", 1);
        order.addProperty("orderType", 1);
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(now));
        order.addProperty("payDeadline", deadline);
        order.add("addressId", addressId);
        order.addProperty("deliveryPrice", fee);
        order.addProperty("amount", pay);
        order.addProperty("couponAmount", couponOff);
        order.add("promotions", promotions);
        order.addProperty("note", text(r.json(), "leaveMessage"));
        order.add("items", items);
        order.add("deliveries", new JsonArray());
        r.backend.table("orders").add(order);
        return orderNo;
    }

    /**
     * One page (pageNum, pageSize) of the seller's add-on goods for free freight: the products of the pools named in
     * makePoolUids (table addOnPools, comma-separated poolUIDs) that are in stock; the count of all in "total".
     */
    static JsonElement addOnProducts(Req r) throws Fail {
        shop(r);
        String traderId = r.need("traderId");
        List<String> pools = List.of(r.need("makePoolUids").split(","));
        JsonObject seller = r.backend.find("productTraders", "UID", traderId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject pool : r.backend.table("addOnPools")) {
            if (!traderId.equals(text(pool, "traderId")) || !pools.contains(text(pool, "poolUID"))) continue;
            for (JsonElement id : pool.getAsJsonArray("productIds")) {
                JsonObject product = r.backend.find("products", "id", id.getAsString());
                if (product == null || product.get("stock").getAsInt() <= 0) continue;
                JsonObject bean = new JsonObject();
                bean.addProperty("uID", text(product, "id"));
                bean.addProperty("productId", text(product, "id"));
                bean.addProperty("traderId", traderId);
                bean.addProperty("productName", text(product, "name"));
                bean.addProperty("images", text(product, "image"));
                bean.addProperty("salesPrice", money(product.get("price").getAsDouble()));
                bean.addProperty("listPrice", money(product.get("price").getAsDouble()));
                bean.add("inventory", product.get("stock"));
                bean.add("availableInventory", product.get("stock"));
                bean.addProperty("shopName", seller == null ? "" : text(seller, "ShopName"));
                bean.addProperty("isSelf", seller != null && "1".equals(text(seller, "IsSelf")) ? 1 : 0);
                bean.addProperty("isGroup", 0);
                rows.add(bean);
            }
        }
        JsonObject page = Backend.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10));
        JsonObject answer = r.ok(page.get("list"));
        answer.addProperty("total", rows.size());
        return answer;
    }

    /**
     * Adds productCount (or count) of a product (userProductId) to the caller's cart, to its row of that product if it has one; the
     * answer says in data.success whether it went in (known, delivered to the city's province, within stock) and
     * errorMsg why not; the row's cartId as ShopCarItemUid.
     */
    static JsonElement addToCart(Req r) throws Fail {
        String shop = shop(r);
        JsonObject product = r.backend.find("products", "id", r.need("userProductId"));
        int count = r.intParam("productCount", r.intParam("count", 1));
        String city = r.need("cityId");
        JsonObject have = null;
        for (JsonObject row : cart(r, shop)) if (product != null && text(product, "id").equals(text(row, "userProductId"))) have = row;
        int inCart = have == null ? 0 : have.get("productCount").getAsInt();
        String error = product == null ? "商品不存在"
                : !sells(r, product, city.length() < 2 ? city : city.substring(0, 2) + "0000") ? "该商品不支持配送到当前城市"
                : count < 1 ? "商品数量不能小于1"
                : inCart + count > product.get("stock").getAsInt() ? "库存不足，仅剩" + product.get("stock").getAsInt() + "件" : "";
        if (error.isEmpty()) {
            if (have == null) {
                have = new JsonObject();
                have.addProperty("UID", shop);
                have.addProperty("userProductId", text(product, "id"));
                have.addProperty("productCount", 0);
                have.addProperty("fulfillmentSendType", 0);
                r.backend.insert("carts", "cartId", have);
            }
            have.addProperty("productCount", inCart + count);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", error.isEmpty());
        data.addProperty("errorMsg", error);
        JsonObject answer = r.ok(data);
        answer.addProperty("ShopCarItemUid", error.isEmpty() ? text(have, "cartId") : "");
        return answer;
    }

    /** The add-to-cart dialog's product (table products) as its one specification; the seed holds no variants. */
    static JsonElement specifications(Req r) throws Fail {
        JsonObject product = r.backend.find("products", "id", r.need("uid"));
        if (product == null) throw r.fail("商品不存在");
        JsonObject trader = r.backend.find("productTraders", "UID", text(product, "traderId"));
        JsonObject info = new JsonObject();
        info.addProperty("uid", text(product, "id"));
        info.addProperty("productName", text(product, "name"));
        info.addProperty("isSelf", trader != null && "1".equals(text(trader, "IsSelf")));
        info.addProperty("image", text(product, "image"));
        info.addProperty("size", text(product, "unit"));
        JsonObject price = new JsonObject();
        price.addProperty("salesPrice", money(product.get("price").getAsDouble()));
        info.add("productPrice", price);
        JsonArray data = new JsonArray();
        data.add(info);
        return r.ok(data);
    }

    /** The caller's address and the product asked for, or the failure the dialog shows. */
    static JsonObject[] productTo(Req r) throws Fail {
        JsonObject address = address(r, shop(r), r.need("addressId"));
        if (address == null) throw r.fail("收货地址不存在");
        JsonObject product = r.backend.find("products", "id", r.need("pid"));
        if (product == null) throw r.fail("商品不存在");
        return new JsonObject[]{address, product};
    }

    /** The ways the product goes to the address: home delivery (1) from a seller that ships within 4 hours, express (2) from any seller that sells to its province; none otherwise. */
    static JsonElement sendTypes(Req r) throws Fail {
        JsonObject[] to = productTo(r);
        JsonArray data = new JsonArray();
        if (!sells(r, to[1], to[0])) return r.ok(data);
        JsonObject trader = r.backend.find("productTraders", "UID", text(to[1], "traderId"));
        if (homeDelivery(trader)) data.add(sendType(1));
        data.add(sendType(2));
        return r.ok(data);
    }

    /** Whether the seller delivers home (way 1): it ships within 4 hours. */
    static boolean homeDelivery(JsonObject trader) {
        return trader != null && trader.has("shipHours") && trader.get("shipHours").getAsInt() <= 4;
    }

    static JsonObject sendType(int type) {
        JsonObject t = new JsonObject();
        t.addProperty("fulfillmentSendType", type);
        t.addProperty("fulfillmentSendTypeDesc", type == 1 ? "配送到家" : "快递配送");
        return t;
    }

    /** The product's stock and, for the way asked, the fee of that many (the seller's freight) and the expected arrival (now plus its shipHours). */
    static JsonElement aging(Req r) throws Fail {
        JsonObject[] to = productTo(r);
        JsonObject product = to[1];
        String traderId = text(product, "traderId");
        JsonObject trader = r.backend.find("productTraders", "UID", traderId);
        JsonObject freight = r.backend.find("traderFreight", "traderId", traderId);
        int type = r.intParam("fulfillmentSendType", 2);
        JsonObject info = new JsonObject();
        info.addProperty("subdivideDeliveryType", type == 1 ? 1 : 2);
        info.addProperty("subdivideDeliveryTypeDesc", type == 1 ? "商家配送" : "快递");
        info.addProperty("reallyDeliveryFee", money(fee(r, traderId, product.get("price").getAsDouble() * r.intParam("productCount", 1))));
        info.addProperty("originalDeliveryFee", money(freight == null ? 0 : freight.get("fee").getAsDouble()));
        info.addProperty("expectedArrivedDate", System.currentTimeMillis() + (trader != null && trader.has("shipHours") ? trader.get("shipHours").getAsLong() : 24) * 3600_000L);
        info.addProperty("ridingDistance", 0);
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject data = new JsonObject();
        data.addProperty("pid", text(product, "id"));
        data.add("inventory", product.get("stock"));
        data.add("deliveryInfo", infos);
        return r.ok(data);
    }

    /** Adds the count to the shop's cart row of the product and way (a new row when there is none), within its stock, for an address its seller sells to. */
    static JsonElement add(Req r) throws Fail {
        JsonObject[] to = productTo(r);
        JsonObject product = to[1];
        int count = r.intParam("productCount", 0);
        int type = r.intParam("fulfillmentSendType", 0);
        JsonObject have = null;
        for (JsonObject row : cart(r, shop(r))) {
            if (text(product, "id").equals(text(row, "userProductId")) && type == (row.has("fulfillmentSendType") ? row.get("fulfillmentSendType").getAsInt() : 0)) have = row;
        }
        int inCart = have == null ? 0 : have.get("productCount").getAsInt();
        if (!sells(r, product, to[0])) throw r.fail("该商品不支持配送到当前地址");
        if (count < 1) throw r.fail("商品数量不能小于1");
        if (inCart + count > product.get("stock").getAsInt()) throw r.fail("库存不足，仅剩" + product.get("stock").getAsInt() + "件");
        if (have == null) {
            have = new JsonObject();
            have.addProperty("UID", shop(r));
            have.addProperty("userProductId", text(product, "id"));
            have.addProperty("fulfillmentSendType", type);
            r.backend.insert("carts", "cartId", have);
        }
        have.addProperty("productCount", inCart + count);
        return r.ok(true);
    }

    /** The cart row's new way and count from the add-to-cart dialog (the cart's 修改): a way the product goes to the address by, within its stock. */
    static JsonElement changeSendType(Req r) throws Fail {
        JsonObject[] to = productTo(r);
        JsonObject row = cartRow(r, shop(r), r.need("cartId"));
        int count = r.intParam("productCount", 0);
        int type = r.intParam("fulfillmentSendType", 0);
        if (!text(to[1], "id").equals(text(row, "userProductId"))) throw r.fail("商品不存在");
        if (!sells(r, to[1], to[0])) throw r.fail("该商品不支持配送到当前地址");
        if (type != 2 && !(type == 1 && homeDelivery(r.backend.find("productTraders", "UID", text(to[1], "traderId"))))) throw r.fail("该商品不支持此发货方式");
        if (count < 1) throw r.fail("商品数量不能小于1");
        if (count > to[1].get("stock").getAsInt()) throw r.fail("库存不足，仅剩" + to[1].get("stock").getAsInt() + "件");
        row.addProperty("fulfillmentSendType", type);
        row.addProperty("productCount", count);
        return r.ok(true);
    }
}
