// Stands in for the back-end endpoints of the order screens: the order list and detail, the order actions (cancel, receive, stock check before pay, buy again) and the cancel reasons.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Backend.Fail;
import server.Backend.Req;

/**
 * Table orders: one row per order (orderNo, the buyer shop UID, traderId, orderStatus 1 to pay, 2 to deliver,
 * 3 to receive, 7 cancelled, 8 finished; items of productId/count/price, deliveries with their packages and
 * routes, addressId of the consignee). Names, pictures and stock come from products, the seller from
 * productTraders and shops, the consignee from addresses. The actions change the row for the next request.
 */
final class OrderApi {
    static final String[] STATUS = {"", "待付款", "待发货", "待收货", "", "", "", "已取消", "已完成"};

    private OrderApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-trade-shop/order/query/appOrderList", OrderApi::list);
        b.on("gateway", "/qpl-trade-shop/order/query/appOrderDetail", OrderApi::detail);
        b.on("gateway", "/qpl-trade-shop/order/query/isHaveExOrderByOrderNo", OrderApi::hasExOrder);
        b.on("gateway", "/qpl-base-service/dictionary/getDictionaryByTypeName", OrderApi::dictionary);
        b.on("gateway", "/qpl-trade-shop/aftersales/process/cancelOrder", OrderApi::cancel);
        b.on("gateway", "/qpl-trade-shop/order/receive", OrderApi::receive);
        b.on("gateway", "/qpl-trade-shop/order/prePay/checkInventory", OrderApi::checkInventory);
        b.on("gateway", "/qpl-cart/forAll/shoppingCartProduct/buyAgain", OrderApi::buyAgain);
        b.on("gateway", "/qpl-trade-shop/delivery/logisticsDelivery/queryDeliveryPackageInfoByOrderNo", OrderApi::packages);
        b.on("gateway", "/qpl-trade-shop/delivery/logisticsDelivery/queryLogisticsInfoByPackageIdAndPackageCompany", OrderApi::packageRoute);
        b.on("gateway", "/qpl-delivery/deliveryInfo/getRouteByOrderNo", OrderApi::routes);
        b.on("gateway", "/qpl-trade-shop/invoice/apply/queryAfterSalesDeductInfo", OrderApi::afterSalesDeductions);
        b.on("gateway", "/qpl-trade-shop/order/query/appOrderProductList", OrderApi::productsToRate);
        b.on("gateway", "/qpl-shop-app/netOffLine/comment/loadCommentDimension", OrderApi::commentDimensions);
    }

    /** The caller's order of that number; another shop's or an unknown one fails. */
    static JsonObject order(Req r, String orderNo) throws Fail {
        JsonObject user = r.needUser();
        JsonObject order = r.backend.find("orders", "orderNo", orderNo);
        if (order == null || !order.get("UID").getAsString().equals(user.get("UID").getAsString())) throw r.fail("订单不存在: " + orderNo);
        return order;
    }

    static String text(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static JsonObject product(Req r, JsonObject item) {
        return r.backend.find("products", "id", item.get("productId").getAsString());
    }

    static String image(JsonObject item) {
        return "https://img.shop-main.example/goods/" + item.get("productId").getAsString() + ".png?w=200&h=200";
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static double productSum(JsonObject order) {
        double sum = 0;
        for (JsonElement e : order.getAsJsonArray("items")) sum += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("count").getAsInt();
        return sum;
    }

    static double total(JsonObject order) {
        return productSum(order) + order.get("deliveryPrice").getAsDouble();
    }

    static int status(JsonObject order) {
        return order.get("orderStatus").getAsInt();
    }

    /** Seconds left to pay an unpaid order (0 when its time is up). */
    static long residualPaymentTime(JsonObject order) {
        if (status(order) != 1) return 0;
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.get("payDeadline").getAsString()).getTime();
            return Math.max(0, (end - System.currentTimeMillis()) / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    static JsonObject button(String key, String desc) {
        JsonObject b = new JsonObject();
        b.addProperty("key", key);
        b.addProperty("keyDesc", desc);
        return b;
    }

    /** The actions an order offers in its state: 2 cancel, 3 pay, 4 after-sale, 5 track, 6 buy again, 7 receive, 8 rate, 17 after-sale detail. */
    static JsonArray buttons(JsonObject order) {
        JsonArray buttons = new JsonArray();
        boolean afterSale = order.has("afterSalesNo");
        switch (status(order)) {
            case 1:
                buttons.add(button("2", "取消订单"));
                buttons.add(button("3", "去支付"));
                break;
            case 2:
                buttons.add(afterSale ? button("17", "售后详情") : button("2", "取消订单"));
                break;
            case 3:
                buttons.add(button("5", "查看物流"));
                buttons.add(button("7", "确认收货"));
                break;
            case 7:
                buttons.add(button("6", "再次购买"));
                break;
            case 8:
                buttons.add(button("6", "再次购买"));
                buttons.add(afterSale ? button("17", "售后详情") : button("4", "申请售后"));
                if (!order.has("commented")) buttons.add(button("8", "评价"));
                break;
            default:
                break;
        }
        return buttons;
    }

    static JsonObject afterSales(JsonObject order) {
        if (!order.has("afterSalesNo")) return null;
        JsonObject a = new JsonObject();
        a.add("afterSalesNo", order.get("afterSalesNo"));
        return a;
    }

    static JsonObject trader(Req r, JsonObject order) {
        JsonObject trader = r.backend.find("productTraders", "UID", order.get("traderId").getAsString());
        return trader != null ? trader : new JsonObject();
    }

    static boolean matches(Req r, JsonObject order, String keyword) {
        if (order.get("orderNo").getAsString().contains(keyword)) return true;
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (text(product(r, e.getAsJsonObject()), "name").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** The caller's orders, newest first, of one status (none: all) or holding a keyword in the number or a product name; one page as data.results. */
    static JsonElement list(Req r) throws Fail {
        JsonObject user = r.needUser();
        String status = r.param("orderStatus");
        String keyword = r.param("orderProductKeyWord");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : r.backend.table("orders")) {
            if (!order.get("UID").getAsString().equals(user.get("UID").getAsString())) continue;
            if (status != null && !status.equals(String.valueOf(status(order)))) continue;
            if (keyword != null && !matches(r, order, keyword)) continue;
            rows.add(order);
        }
        rows.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        JsonObject page = Backend.page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
        JsonArray results = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) results.add(listItem(r, e.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("results", results);
        data.add("total", page.get("total"));
        return r.ok(data);
    }

    static JsonObject listItem(Req r, JsonObject order) {
        JsonObject trader = trader(r, order);
        JsonObject o = new JsonObject();
        o.add("orderNo", order.get("orderNo"));
        o.add("orderStatus", order.get("orderStatus"));
        o.addProperty("orderStatusStr", STATUS[status(order)]);
        o.add("orderType", order.get("orderType"));
        o.add("traderId", order.get("traderId"));
        o.addProperty("traderName", text(trader, "ShopName"));
        o.addProperty("customerName", text(r.backend.find("shops", "UID", order.get("UID").getAsString()), "ShopName"));
        o.addProperty("totalFinalPrice", total(order));
        o.add("orderDeliveryPrice", order.get("deliveryPrice"));
        o.addProperty("residualPaymentTime", residualPaymentTime(order));
        o.addProperty("isSelf", "1".equals(text(trader, "IsSelf")) ? 1 : 0);
        JsonObject fulfillment = new JsonObject();
        fulfillment.addProperty("fulfillmentNo", text(order, "fulfillmentNo"));
        o.add("fulfillmentInfo", fulfillment);
        o.add("afterSales", afterSales(order));
        JsonArray products = new JsonArray();
        int count = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("productName", text(product(r, item), "name"));
            p.add("price", item.get("price"));
            p.add("originalPrice", item.get("price"));
            p.addProperty("priceStr", money(item.get("price").getAsDouble()));
            p.add("productCount", item.get("count"));
            p.addProperty("productImages", image(item));
            products.add(p);
            count += item.get("count").getAsInt();
        }
        o.addProperty("productSum", count);
        o.add("productList", products);
        o.add("operationButtons", buttons(order));
        return o;
    }

    /** One of the caller's orders as the detail page reads it. */
    static JsonElement detail(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        JsonObject trader = trader(r, order);
        JsonObject seller = r.backend.find("shops", "UID", order.get("traderId").getAsString());
        JsonObject d = new JsonObject();
        d.add("orderNo", order.get("orderNo"));
        d.add("orderStatus", order.get("orderStatus"));
        d.addProperty("orderStatusStr", STATUS[status(order)]);
        d.add("orderType", order.get("orderType"));
        d.addProperty("createTime", order.get("createTime").getAsString());
        d.addProperty("confirmDeliveryTime", text(order, "confirmDeliveryTime"));
        d.addProperty("note", text(order, "note"));
        d.addProperty("deliveryTypeStr", "快递配送");
        d.addProperty("totalFinalPrice", money(total(order)));
        d.addProperty("originalProductPriceSum", money(productSum(order)));
        d.addProperty("orderDeliverPrice", money(order.get("deliveryPrice").getAsDouble()));
        d.add("afterSales", afterSales(order));

        JsonObject tradeInfo = new JsonObject();
        tradeInfo.add("uid", order.get("traderId"));
        tradeInfo.addProperty("tradeName", text(trader, "ShopName"));
        tradeInfo.addProperty("shopName", text(trader, "ShopName"));
        tradeInfo.addProperty("tradePhone", text(seller, "Phone"));
        tradeInfo.addProperty("isSelf", "1".equals(text(trader, "IsSelf")) ? 1 : 0);
        // the seller's chat setting: a seller that sells here has one
        tradeInfo.addProperty("settingID", trader.has("UID") ? "kf_" + text(trader, "UID") : "");
        d.add("tradeInfo", tradeInfo);

        JsonObject address = r.backend.find("addresses", "id", order.get("addressId").getAsString());
        JsonObject customer = new JsonObject();
        customer.addProperty("consignee", text(address, "contact"));
        customer.addProperty("consigneePhone", text(address, "mobile"));
        customer.addProperty("province", text(address, "province"));
        customer.addProperty("city", text(address, "city"));
        customer.addProperty("district", text(address, "district"));
        customer.addProperty("address", text(address, "detail"));
        d.add("customerInfo", customer);

        JsonObject pay = new JsonObject();
        pay.addProperty("residualPaymentTime", residualPaymentTime(order));
        pay.addProperty("orderPayType", 1);
        pay.addProperty("orderPayChannelStr", text(order, "payChannel"));
        d.add("orderPayInfo", pay);

        JsonObject coupon = new JsonObject();
        coupon.addProperty("realCouponValue", 0);
        coupon.addProperty("realCrashCouponValue", 0);
        coupon.addProperty("manualDiscountPrice", "0");
        d.add("orderCoupon", coupon);

        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String price = money(item.get("price").getAsDouble());
            JsonObject i = new JsonObject();
            i.addProperty("productId", item.get("productId").getAsString());
            i.addProperty("userProductId", item.get("productId").getAsString());
            i.addProperty("productName", text(product(r, item), "name"));
            i.add("productCount", item.get("count"));
            i.addProperty("listPrice", price);
            i.addProperty("finalPrice", price);
            i.addProperty("originalFinalPrice", price);
            i.addProperty("nonDeliverySharePrice", price);
            i.addProperty("productImages", image(item));
            items.add(i);
        }
        d.add("customerOrderItemList", items);
        d.add("groupOrderItemList", new JsonArray());
        d.add("promotionInfoList", new JsonArray());

        JsonArray deliveries = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("deliveries")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject del = new JsonObject();
            del.add("deliveryComp", p.get("company"));
            del.add("deliveryCode", p.get("code"));
            del.add("phoneNum", p.get("phone"));
            deliveries.add(del);
        }
        d.add("orderDeliveryList", deliveries);
        d.add("operationButtons", buttons(order));
        return r.ok(d);
    }

    static JsonElement hasExOrder(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        return r.ok(order.has("exOrder") && order.get("exOrder").getAsBoolean());
    }

    /** The entries of one dictionary type in their display order. */
    static JsonElement dictionary(Req r) throws Fail {
        String type = r.need("typeName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("dictionaries")) if (type.equals(text(row, "typeName"))) rows.add(row);
        rows.sort((a, b) -> a.get("displayNo").getAsInt() - b.get("displayNo").getAsInt());
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return r.ok(data);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * An unpaid order is cancelled at once (and can no longer be paid); a paid one waiting for delivery gets a
     * cancel request (an afterSales row of type cancel); other states cannot be cancelled.
     */
    static JsonElement cancel(Req r) throws Fail {
        String reason = r.need("cancelDesc");
        JsonObject order = order(r, r.need("orderNo"));
        String no = order.get("orderNo").getAsString();
        if (status(order) == 1) {
            order.addProperty("orderStatus", 7);
            order.addProperty("cancelDesc", reason);
            JsonObject payOrder = r.backend.find("payOrders", "orderNo", no);
            if (payOrder != null) payOrder.addProperty("status", "cancelled");
        } else if (status(order) == 2 && !order.has("afterSalesNo")) {
            JsonObject request = new JsonObject();
            request.addProperty("afterSalesNo", "AS" + no);
            request.addProperty("orderNo", no);
            request.addProperty("UID", order.get("UID").getAsString());
            request.addProperty("type", "cancel");
            request.addProperty("reason", reason);
            request.addProperty("amount", total(order));
            request.addProperty("status", "applying");
            request.addProperty("createTime", now());
            r.backend.table("afterSales").add(request);
            order.addProperty("afterSalesNo", "AS" + no);
        } else {
            throw r.fail("订单当前状态不可取消");
        }
        return r.ok(true);
    }

    static JsonElement receive(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        if (status(order) != 3) throw r.fail("订单当前状态不可确认收货");
        order.addProperty("orderStatus", 8);
        order.addProperty("confirmDeliveryTime", now());
        order.addProperty("receivedOperator", r.need("receivedOperator"));
        return r.ok(true);
    }

    /** The names of the order's products whose stock is short of the ordered count. */
    static JsonElement checkInventory(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        if (status(order) != 1) throw r.fail("订单当前状态不可支付");
        JsonArray shortOf = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject product = product(r, e.getAsJsonObject());
            if (product == null || product.get("stock").getAsInt() < e.getAsJsonObject().get("count").getAsInt()) shortOf.add(text(product, "name"));
        }
        return r.ok(shortOf);
    }

    /** Puts the order's products that are in stock into the caller's cart (table carts, what the cart screens read); success when any went in. */
    static JsonElement buyAgain(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        int added = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = product(r, item);
            if (product == null || product.get("stock").getAsInt() <= 0) continue;
            JsonObject have = null;
            for (JsonObject row : r.backend.table("carts")) {
                if (row.get("UID").getAsString().equals(order.get("UID").getAsString()) && row.get("userProductId").getAsString().equals(item.get("productId").getAsString())) have = row;
            }
            if (have == null) {
                have = new JsonObject();
                have.add("UID", order.get("UID"));
                have.addProperty("userProductId", item.get("productId").getAsString());
                have.addProperty("productCount", 0);
                r.backend.insert("carts", "cartId", have);
            }
            have.addProperty("productCount", have.get("productCount").getAsInt() + item.get("count").getAsInt());
            added++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", added > 0);
        return r.ok(data);
    }

    /** The order's packages with their products, under its fulfilment number (self-run sellers ship by fulfilment). */
    static JsonElement packages(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        JsonArray data = new JsonArray();
        if (order.getAsJsonArray("deliveries").size() == 0) return r.ok(data);
        JsonArray packages = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("deliveries")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("deliveryCode", p.get("code"));
            info.add("deliveryCompany", p.get("company"));
            JsonArray products = new JsonArray();
            for (JsonElement i : p.getAsJsonArray("items")) {
                JsonObject product = new JsonObject();
                product.addProperty("name", text(product(r, i.getAsJsonObject()), "name"));
                product.addProperty("num", i.getAsJsonObject().get("count").getAsString());
                products.add(product);
            }
            info.add("productInfoList", products);
            packages.add(info);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("thOrderNo", order.has("fulfillmentNo") ? text(order, "fulfillmentNo") : text(order, "orderNo"));
        wrapper.add("packageInfoList", packages);
        data.add(wrapper);
        return r.ok(data);
    }

    /** One package of the order, by its tracking number and company. */
    static JsonObject delivery(Req r, JsonObject order, String code, String company) throws Fail {
        for (JsonElement e : order.getAsJsonArray("deliveries")) {
            JsonObject p = e.getAsJsonObject();
            if (code.equals(text(p, "code")) && (company == null || company.equals(text(p, "company")))) return p;
        }
        throw r.fail("物流单号不存在: " + code);
    }

    /** A package's route, oldest step first. */
    static JsonElement packageRoute(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        JsonObject p = delivery(r, order, r.need("deliveryCode"), r.param("deliveryCompany"));
        JsonArray steps = new JsonArray();
        JsonArray routes = p.getAsJsonArray("routes");
        for (int i = 0; i < routes.size(); i++) {
            JsonObject route = routes.get(i).getAsJsonObject();
            JsonObject step = new JsonObject();
            step.add("operationTime", route.get("time"));
            step.add("operationContent", route.get("desc"));
            step.addProperty("packageStatusDesc", i == routes.size() - 1 ? "最新" : "");
            steps.add(step);
        }
        return r.ok(steps);
    }

    /** The order's packages each with its whole route, newest step first (one entry for the order). */
    static JsonElement routes(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        JsonArray packages = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("deliveries")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject pack = new JsonObject();
            pack.add("deliveryCompany", p.get("company"));
            pack.add("deliveryCode", p.get("code"));
            JsonArray steps = new JsonArray();
            for (JsonElement route : p.getAsJsonArray("routes")) {
                JsonObject step = new JsonObject();
                step.add("operationTime", route.getAsJsonObject().get("time"));
                step.add("operationContent", route.getAsJsonObject().get("desc"));
                step.add("deliveryCompany", p.get("company"));
                steps.add(step);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = steps.size() - 1; i >= 0; i--) newestFirst.add(steps.get(i));
            pack.add("deliveryTrackingRoutes", newestFirst);
            packages.add(pack);
        }
        JsonObject entry = new JsonObject();
        entry.add("orderId", order.get("orderNo"));
        entry.add("packageList", packages);
        JsonArray data = new JsonArray();
        data.add(entry);
        return r.ok(data);
    }

    static String iso(String time) {
        return time.replace(' ', 'T') + "+08:00";
    }

    /** The caller's finished returns, newest first, one page (pageIndex, pageSize): refunded total split into engine oil (category 机油) and the rest. */
    static JsonElement afterSalesDeductions(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject oil = r.backend.find("categories", "name", "机油");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : r.backend.table("afterSales")) {
            if (user.get("UID").getAsString().equals(text(a, "UID")) && "finished".equals(text(a, "status"))) rows.add(a);
        }
        rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        JsonObject page = Backend.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", 20));
        JsonArray results = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject a = e.getAsJsonObject();
            double oilMoney = 0, other = 0;
            for (JsonElement i : a.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                double money = item.get("price").getAsDouble() * item.get("count").getAsInt();
                if (oil != null && text(product(r, item), "categoryId").equals(text(oil, "id"))) oilMoney += money;
                else other += money;
            }
            JsonObject order = r.backend.find("orders", "orderNo", text(a, "orderNo"));
            JsonObject o = new JsonObject();
            o.add("afterSalesNo", a.get("afterSalesNo"));
            o.add("orderNo", a.get("orderNo"));
            o.addProperty("traderName", order == null ? "" : text(trader(r, order), "ShopName"));
            o.addProperty("totalPrice", money(oilMoney + other));
            o.addProperty("oilMoney", money(oilMoney));
            o.addProperty("nonOilMoney", money(other));
            o.addProperty("afterSalesStatus", text(a, "status"));
            o.addProperty("createTime", iso(text(a, "createTime")));
            o.addProperty("applyTime", iso(text(a, "applyTime")));
            results.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        data.add("total", page.get("total"));
        return r.ok(data);
    }

    /** The products of one of the caller's finished orders, to be rated. */
    static JsonElement productsToRate(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        if (status(order) != 8) throw r.fail("订单完成后才能评价");
        JsonArray data = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("productId", item.get("productId").getAsString());
            p.addProperty("userProductId", item.get("productId").getAsString());
            p.addProperty("productName", text(product(r, item), "name"));
            p.addProperty("productImages", image(item));
            data.add(p);
        }
        return r.ok(data);
    }

    /** The rating dimensions with their tags, grouped by key (2: each product, 1: the order as a whole). */
    static JsonElement commentDimensions(Req r) throws Fail {
        r.needUser();
        JsonArray data = new JsonArray();
        for (String key : new String[]{"2", "1"}) {
            JsonArray dimensions = new JsonArray();
            for (JsonObject d : r.backend.table("commentDimensions")) if (key.equals(text(d, "key"))) dimensions.add(d);
            JsonObject group = new JsonObject();
            group.addProperty("key", key);
            group.add("data", dimensions);
            data.add(group);
        }
        return r.ok(data);
    }
}
