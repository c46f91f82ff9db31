// Stands in for the back-end endpoints of the order screens: the order list and detail, the order actions (cancel, receive, stock check before pay, buy again), the cancel reasons and the legacy after-sale service orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * routes, addressId of the consignee; a placed order's promotions and couponAmount). Names, pictures and stock come from products, the seller from
 * productTraders and shops, the consignee from addresses. The actions change the row for the next request.
 * Table serviceOrders: the legacy after-sale applications (UID, the buyer shop UserId, ServiceTypeId 1 return and
 * refund, 2 refund, 3 exchange, 99 order refund; status review, approved, refused, shipped, consulting, closed,
 * finished; progress entries, the seller's return address and remark).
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
        b.on("api-gateway.example", "/qpl-delivery/deliveryInfo/getRouteByOrderNo", OrderApi::routes);
        b.on("mall", "/Order/QueryDeliveryPackages", OrderApi::deliveryPackages);
        b.on("gateway", "/qpl-trade-shop/invoice/apply/queryAfterSalesDeductInfo", OrderApi::afterSalesDeductions);
        b.on("gateway", "/qpl-trade-shop/order/query/appOrderProductList", OrderApi::productsToRate);
        b.on("gateway", "/qpl-shop-app/netOffLine/comment/loadCommentDimension", OrderApi::commentDimensions);
        b.on("gateway", "/qpl-shop-app/netOffLine/comment/addComment", OrderApi::addComment);
        b.on("mobileapi", "/ServiceOrder/GetOrdersBySaleId", OrderApi::serviceOrders);
        b.on("mobileapi", "/ServiceOrder/GetDetailsById", OrderApi::serviceOrderDetail);
        b.on("mobileapi", "/CustomerOrderRefund/OrderRefundClose", OrderApi::serviceOrderClose);
        b.on("mobileapi", "/CustomerOrderRefund/OrderRefundApplayConsult", OrderApi::serviceOrderConsult);
        b.on("mobileapi", "/Parties/CustomerOrderRefund/OrderRefundApplayConsult", OrderApi::serviceOrderConsult);
        b.on("mobileapi", "/PayoutOrder/GetPayoutOrderById", OrderApi::returnAddress);
        b.on("mobileapi", "/CustomerOrderRefund/GetOrderRefundById", OrderApi::returnAddress);
        b.on("mobileapi", "/PayoutOrder/UserDelivery", OrderApi::userDelivery);
        b.on("mall", "/Common/UploadFile", OrderApi::uploadImage);
        b.on("mobileapi", "/OfflineActivityPage/GetUserManagerAndQplPayInfoByUserId", OrderApi::offlineManager);
        b.on("mobileapi", "/CustomerOrder/GetCustomerOrderByUserId", OrderApi::offlineOrders);
        b.on("mobileapi", "/CustomerOrder/Evaluate", OrderApi::evaluate);
        b.on("mobileapi", "/OfflineActivityPage/GetTabListByGroupId", OrderApi::offlineTabs);
        b.on("mobileapi", "/OfflineActivityPage/GetBrandListByTabId", OrderApi::offlineBrands);
        b.on("mobileapi", "/OfflineActivityPage/GetProductListByTabId", OrderApi::offlineProducts);
        b.on("mobileapi", "/Product/GetDeliverytime", OrderApi::offlineDeliveryTime);
        // the deprecated after-sale list names its host in full
        b.on("www.renvara.example", "/Parties/PayoutOrder/GetPayoutOrderByUserId", OrderApi::payoutOrders);
        b.on("www.renvara.example", "/Parties/CustomerOrderRefund/GetOrderRefundByUserId", OrderApi::refundApplications);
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
        return order.has("amount") ? order.get("amount").getAsDouble() : productSum(order) + order.get("deliveryPrice").getAsDouble();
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
        coupon.addProperty("realCouponValue", order.has("couponAmount") ? order.get("couponAmount").getAsDouble() : 0);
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
        JsonArray promotions = new JsonArray();
        for (JsonElement e : order.has("promotions") ? order.getAsJsonArray("promotions") : new JsonArray()) {
            JsonObject p = new JsonObject();
            p.add("activityName", e.getAsJsonObject().get("name"));
            p.addProperty("discountAmount", e.getAsJsonObject().get("discount").getAsInt());
            p.add("orderItemPromotionList", new JsonArray());
            promotions.add(p);
        }
        d.add("promotionInfoList", promotions);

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
    /** The caller's order's packages (orderNo): package id, courier company and number; an unknown number fails. */
    static JsonElement deliveryPackages(Req r) throws Fail {
        JsonObject order = order(r, r.need("orderNo"));
        JsonArray data = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("deliveries")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject pack = new JsonObject();
            pack.add("PackageId", p.get("packageId"));
            pack.add("DeliveryCompany", p.get("company"));
            pack.add("DeliveryCode", p.get("code"));
            data.add(pack);
        }
        return r.ok(data);
    }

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

    /** The caller's finished returns not yet deducted by an invoice application, newest first, one page (pageIndex, pageSize): refunded total split into engine oil (category 机油) and the rest. */
    static JsonElement afterSalesDeductions(Req r) throws Fail {
        JsonObject user = r.needUser();
        List<JsonObject> rows = refundsToDeduct(r.backend, user.get("UID").getAsString());
        rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        JsonObject page = Backend.page(rows, r.intParam("pageIndex", 1), r.intParam("pageSize", 20));
        JsonArray results = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject a = e.getAsJsonObject();
            double[] refund = refund(r.backend, a);
            double oilMoney = refund[0], other = refund[1];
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

    /** The shop's finished returns (table afterSales) that no invoice application has deducted yet (applyNo). */
    static List<JsonObject> refundsToDeduct(Backend b, String shop) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : b.table("afterSales")) {
            if (shop.equals(text(a, "UID")) && "finished".equals(text(a, "status")) && !a.has("applyNo")) rows.add(a);
        }
        return rows;
    }

    /** A return's refund: {oil, non-oil}, by its items' product category (机油 is oil). */
    static double[] refund(Backend b, JsonObject afterSale) {
        JsonObject oil = b.find("categories", "name", "机油");
        double[] money = new double[2];
        for (JsonElement i : afterSale.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            JsonObject product = b.find("products", "id", item.get("productId").getAsString());
            boolean isOil = oil != null && text(product, "categoryId").equals(text(oil, "id"));
            money[isOil ? 0 : 1] += item.get("price").getAsDouble() * item.get("count").getAsInt();
        }
        return money;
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

    /**
     * Rates one of the caller's finished orders once (json: its entries as text, each with OrderNo, DimensionUID,
     * Score and Tags; a product's also ProductId, UserProductId, Comment and Images): each product's entry becomes one
     * of its comments (productComments), and the order keeps them all (commented).
     */
    static JsonElement addComment(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonArray entries;
        try {
            entries = JsonParser.parseString(r.need("json")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw r.fail("json 格式错误");
        }
        if (entries.size() == 0) throw r.fail("缺少评价");
        JsonObject order = order(r, text(entries.get(0).getAsJsonObject(), "OrderNo"));
        if (status(order) != 8) throw r.fail("订单完成后才能评价");
        if (order.has("commented")) throw r.fail("订单已评价");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement e : entries) {
            if (!e.getAsJsonObject().has("ProductId")) continue;
            JsonObject comment = e.getAsJsonObject().deepCopy();
            comment.addProperty("UID", "c" + (r.backend.table("productComments").size() + 1));
            comment.add("UserUID", user.get("UID"));
            comment.add("TraderUID", order.get("traderId"));
            comment.addProperty("CreateTime", now);
            r.backend.table("productComments").add(comment);
        }
        order.add("commented", entries);
        return r.ok(true);
    }

    // ---------------------------------------------------------------- legacy after-sale (service orders)

    static final String[][] SERVICE_STATUS = {
            // status, StatusId, StatusName, PayoutStatus (payout list), RefundStatus (application list)
            {"review", "0", "等待卖家审核", "0", "1"},
            {"approved", "1", "审核通过，请寄回商品", "1", "1"},
            {"refused", "2", "卖家已拒绝", "4", "2"},
            {"shipped", "3", "等待卖家确认收货", "2", "1"},
            {"consulting", "4", "平台介入中", "3", "3"},
            {"closed", "5", "申请已关闭", "5", "4"},
            {"finished", "6", "售后完成", "5", "5"}};

    /** A form field of the legacy services, whose request layer sends the keys in lower case. */
    static String form(Req r, String name) {
        return r.param(name.toLowerCase(Locale.ROOT));
    }

    static String needForm(Req r, String name) throws Fail {
        return r.need(name.toLowerCase(Locale.ROOT));
    }

    static int intForm(Req r, String name, int fallback) throws Fail {
        return r.intParam(name.toLowerCase(Locale.ROOT), fallback);
    }

    static String[] serviceStatus(JsonObject row) {
        for (String[] s : SERVICE_STATUS) if (s[0].equals(text(row, "status"))) return s;
        return SERVICE_STATUS[0];
    }

    static String serviceTypeName(String type) {
        switch (type) {
            case "1": return "退货退款";
            case "2": return "退款";
            case "3": return "换货";
            default: return "订单退款";
        }
    }

    /** One of the caller's service orders by its UID; another shop's or an unknown one fails. */
    static JsonObject serviceOrder(Req r, String uid) throws Fail {
        JsonObject user = r.needUser();
        JsonObject row = r.backend.find("serviceOrders", "UID", uid);
        if (row == null || !text(row, "UserId").equals(user.get("UID").getAsString())) throw r.fail("售后单不存在: " + uid);
        return row;
    }

    /** The caller's service orders, newest first. */
    static List<JsonObject> serviceOrdersOf(Req r) throws Fail {
        JsonObject user = r.needUser();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("serviceOrders")) if (text(row, "UserId").equals(user.get("UID").getAsString())) rows.add(row);
        rows.sort((a, b) -> text(b, "CreateDate").compareTo(text(a, "CreateDate")));
        return rows;
    }

    static JsonObject serviceOrderItem(Req r, JsonObject row) {
        JsonObject o = new JsonObject();
        String[] status = serviceStatus(row);
        o.add("UID", row.get("UID"));
        o.add("CreateDate", row.get("CreateDate"));
        o.add("UserId", row.get("UserId"));
        o.add("TraderId", row.get("TraderId"));
        o.add("OrderId", row.get("OrderNo"));
        o.add("OrderNo", row.get("OrderNo"));
        o.add("ServiceTypeId", row.get("ServiceTypeId"));
        o.addProperty("ServiceTypeName", serviceTypeName(text(row, "ServiceTypeId")));
        o.addProperty("StatusId", status[1]);
        o.addProperty("StatusName", status[2]);
        o.addProperty("ShopName", text(r.backend.find("shops", "UID", text(row, "UserId")), "ShopName"));
        o.addProperty("TraderName", text(r.backend.find("productTraders", "UID", text(row, "TraderId")), "ShopName"));
        o.add("Description", row.get("Description"));
        o.addProperty("Images", text(row, "Images"));
        o.addProperty("Amount", money(row.get("Amount").getAsDouble()));
        JsonArray items = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("items")) {
            JsonObject item = new JsonObject();
            item.addProperty("ProductName", text(product(r, e.getAsJsonObject()), "name"));
            item.addProperty("ProductCount", e.getAsJsonObject().get("count").getAsString());
            items.add(item);
        }
        o.add("ItemList", items);
        return o;
    }

    /** One page (page, pageSize) of the caller's service orders as Data.Items with Data.MaxPage. */
    static JsonElement serviceOrders(Req r) throws Fail {
        List<JsonObject> rows = serviceOrdersOf(r);
        int pageSize = intForm(r, "pageSize", 10);
        JsonObject page = Backend.page(rows, intForm(r, "page", 1), pageSize);
        JsonArray items = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) items.add(serviceOrderItem(r, e.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("Items", items);
        data.addProperty("MaxPage", (rows.size() + pageSize - 1) / pageSize);
        return r.ok(data);
    }

    /** A service order's progress (ItemList of title/detail/createdate, oldest first) and the application itself (Details). */
    static JsonElement serviceOrderDetail(Req r) throws Fail {
        JsonObject row = serviceOrder(r, needForm(r, "uid"));
        JsonObject data = new JsonObject();
        data.add("ItemList", row.getAsJsonArray("progress"));
        data.add("Details", serviceOrderItem(r, row));
        return r.ok(data);
    }

    static void progress(JsonObject row, String title, String detail) {
        JsonObject step = new JsonObject();
        step.addProperty("title", title);
        step.addProperty("detail", detail);
        step.addProperty("createdate", now().replace(' ', 'T'));
        row.getAsJsonArray("progress").add(step);
    }

    /** Closes a refused refund application. */
    static JsonElement serviceOrderClose(Req r) throws Fail {
        JsonObject row = serviceOrder(r, needForm(r, "uid"));
        if (!"refused".equals(text(row, "status"))) throw r.fail("当前状态不可关闭申请");
        row.addProperty("status", "closed");
        progress(row, "买家已关闭申请", "");
        return r.ok(true);
    }

    /** Asks the platform to step in on a refused refund application (the legacy list sends its reason as ConsultContent). */
    static JsonElement serviceOrderConsult(Req r) throws Fail {
        JsonObject row = serviceOrder(r, needForm(r, "uid"));
        if (!"refused".equals(text(row, "status"))) throw r.fail("当前状态不可申请平台介入");
        row.addProperty("status", "consulting");
        progress(row, "买家已申请平台介入", form(r, "ConsultContent") == null ? "" : form(r, "ConsultContent"));
        return r.ok(true);
    }

    static JsonObject area(String name) {
        JsonObject a = new JsonObject();
        a.addProperty("AreaName", name);
        return a;
    }

    /** The seller's return address for a service order (payoutOrderId, or UID for a refund application) and its remark. */
    static JsonElement returnAddress(Req r) throws Fail {
        boolean refund = r.path.endsWith("GetOrderRefundById");
        JsonObject row = serviceOrder(r, refund ? needForm(r, "UID") : needForm(r, "payoutOrderId"));
        JsonObject address = row.getAsJsonObject("returnAddress");
        JsonObject info = new JsonObject();
        info.addProperty("Consignee", text(address, "consignee"));
        info.addProperty("PhoneNum", text(address, "phone"));
        info.addProperty("Contacts", text(address, "detail"));
        info.add("ProvinceModel", area(text(address, "province")));
        info.add("CityModel", area(text(address, "city")));
        info.add("TownModel", area(text(address, "town")));
        info.add("StreetModel", area(text(address, "street")));
        JsonObject data = new JsonObject();
        data.add("ReturnAddressInfo", info);
        if (refund) {
            JsonObject payout = new JsonObject();
            payout.addProperty("ReturnRemark", text(row, "ReturnRemark"));
            data.add("PayoutOrderModel", payout);
        } else {
            data.addProperty("ReturnRemark", text(row, "ReturnRemark"));
        }
        return r.ok(data);
    }

    /** The courier company and number of the goods sent back for an approved return or exchange. */
    static JsonElement userDelivery(Req r) throws Fail {
        JsonObject row = serviceOrder(r, needForm(r, "payoutOrderId"));
        String company = needForm(r, "returnDeliveryComp");
        String code = needForm(r, "returnCode");
        if (!"approved".equals(text(row, "status"))) throw r.fail("当前状态不可填写物流");
        row.addProperty("returnDeliveryComp", company);
        row.addProperty("returnCode", code);
        row.addProperty("status", "shipped");
        progress(row, "买家已寄回商品", company + " " + code);
        return r.ok(true);
    }

    /** The legacy services' reply shape, for the host the deprecated list names in full. */
    static JsonObject legacyOk(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        o.addProperty("ErrorCode", 0);
        o.addProperty("ErrorMsg", "");
        o.add("Data", data);
        return o;
    }

    static JsonObject legacyPage(List<JsonElement> items, int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageIndex - 1) * pageSize); i < Math.min(items.size(), pageIndex * pageSize); i++) list.add(items.get(i));
        JsonObject data = new JsonObject();
        data.add("Items", list);
        data.addProperty("MaxPage", (items.size() + pageSize - 1) / pageSize);
        return legacyOk(data);
    }

    /** The deprecated list's returns, refunds or exchanges (PayoutType 1, 2, 3: the service type) with their orders. */
    static JsonElement payoutOrders(Req r) throws Fail {
        String type = needForm(r, "PayoutType");
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject row : serviceOrdersOf(r)) {
            if (!type.equals(text(row, "ServiceTypeId"))) continue;
            JsonObject order = r.backend.find("orders", "orderNo", text(row, "OrderNo"));
            JsonObject o = new JsonObject();
            o.add("UID", row.get("UID"));
            o.addProperty("Amount", money(row.get("Amount").getAsDouble()));
            o.addProperty("PayoutStatus", serviceStatus(row)[3]);
            o.addProperty("ReturnRemark", text(row, "ReturnRemark"));
            o.addProperty("RefuseReason", text(row, "RefuseReason"));
            JsonObject address = row.getAsJsonObject("returnAddress");
            JsonObject info = new JsonObject();
            info.addProperty("Consignee", text(address, "consignee"));
            info.addProperty("PhoneNum", text(address, "phone"));
            info.addProperty("Contacts", text(address, "detail"));
            info.add("ProvinceId", area(text(address, "province")));
            info.add("CityId", area(text(address, "city")));
            info.add("TownId", area(text(address, "town")));
            info.add("StreetId", area(text(address, "street")));
            o.add("ReturnAddressInfo", info);
            JsonObject ord = new JsonObject();
            ord.addProperty("SalesName", text(r.backend.find("productTraders", "UID", text(row, "TraderId")), "ShopName"));
            ord.addProperty("DelivertyValue", order == null ? "0.00" : money(order.get("deliveryPrice").getAsDouble()));
            ord.addProperty("TotalFinalPrice", order == null ? "0.00" : money(total(order)));
            JsonArray orderItems = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject i = new JsonObject();
                i.addProperty("ProductId", item.get("productId").getAsString());
                i.addProperty("ProductName", text(product(r, item), "name"));
                i.addProperty("ProductCount", item.get("count").getAsString());
                i.addProperty("ListPrice", money(item.get("price").getAsDouble()));
                i.addProperty("FinalPrice", money(item.get("price").getAsDouble()));
                orderItems.add(i);
            }
            ord.add("OrderItems", orderItems);
            o.add("Order", ord);
            items.add(o);
        }
        return legacyPage(items, intForm(r, "page", 1), intForm(r, "pageSize", 10));
    }

    /** The deprecated list's refund applications (service type 99) with the seller's phone. */
    static JsonElement refundApplications(Req r) throws Fail {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject row : serviceOrdersOf(r)) {
            if (!"99".equals(text(row, "ServiceTypeId"))) continue;
            JsonObject o = new JsonObject();
            o.add("UID", row.get("UID"));
            o.add("OrderNo", row.get("OrderNo"));
            o.addProperty("RefundReason", text(row, "Description"));
            o.addProperty("RefundStatus", serviceStatus(row)[4]);
            o.addProperty("CreatedDate", text(row, "CreateDate").replace('T', ' '));
            JsonObject trader = new JsonObject();
            trader.addProperty("Phone", text(r.backend.find("shops", "UID", text(row, "TraderId")), "Phone"));
            o.add("TraderInfo", trader);
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("ShopName", text(r.backend.find("productTraders", "UID", text(row, "TraderId")), "ShopName"));
            o.add("UserInfo", userInfo);
            items.add(o);
        }
        return legacyPage(items, intForm(r, "page", 1), intForm(r, "pageSize", 10));
    }

    /**
     * The mall's image upload (a rating's photos): a multipart body whose file part is a JPEG or PNG, kept in table
     * uploadedImages; answers the stored image's address (the platform upload hands the whole reply back as is).
     */
    static JsonElement uploadImage(Req r) throws Fail {
        JsonObject user = r.needUser();
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) throw r.fail("缺少上传文件");
        byte[] body = r.rawBody;
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        int end = text.indexOf("\r\n--" + type.substring(at + 9).replace("\"", ""), start);
        if (text.indexOf("filename=") < 0 || start < 0 || end < 0) throw r.fail("缺少上传文件");
        byte[] image = java.util.Arrays.copyOfRange(body, start + 4, end);
        boolean jpeg = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        boolean png = image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P';
        if (!jpeg && !png) throw r.fail("只能上传图片");
        JsonObject row = new JsonObject();
        row.add("UID", user.get("UID"));
        row.addProperty("size", image.length);
        r.backend.insert("uploadedImages", "id", row);
        String url = "https://img.shop-main.example/upload/" + user.get("UID").getAsString() + "/" + row.get("id").getAsString() + (jpeg ? ".jpg" : ".png");
        row.addProperty("url", url);
        return r.ok(url);
    }

    // ---------------------------------------------------------------- offline direct delivery

    /** The caller's sales manager and credit (table offlineManagers by UserId); none gives Data null. */
    static JsonElement offlineManager(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject row = r.backend.find("offlineManagers", "UserId", user.get("UID").getAsString());
        if (row == null) return r.ok(null);
        JsonObject d = new JsonObject();
        d.add("ShopName", row.get("ShopName"));
        d.add("Mobile", row.get("Mobile"));
        d.add("IsQplPay", row.get("IsQplPay"));
        d.add("Quota", row.get("Quota"));
        return r.ok(d);
    }

    /** The caller's orders on their way (waiting for delivery or receipt), newest first, one page (PageIndex, PageSize) with Total. */
    static JsonElement offlineOrders(Req r) throws Fail {
        JsonObject user = r.needUser();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : r.backend.table("orders")) {
            if (order.get("UID").getAsString().equals(user.get("UID").getAsString()) && (status(order) == 2 || status(order) == 3)) rows.add(order);
        }
        rows.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        JsonObject page = Backend.page(rows, intForm(r, "PageIndex", 1), intForm(r, "PageSize", 20));
        JsonArray data = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("list")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("UID", order.get("orderNo"));
            o.add("OrderNo", order.get("orderNo"));
            o.addProperty("TotalFinalPrice", money(total(order)));
            o.addProperty("CreatedDate", order.get("createTime").getAsString().substring(0, 19).replace('T', ' '));
            o.addProperty("OrderStatus_str", STATUS[status(order)]);
            data.add(o);
        }
        JsonObject reply = r.ok(data);
        reply.addProperty("Total", rows.size());
        return reply;
    }

    /** Rates the caller's finished order (orderId: its number) once: the text and the four scores are kept on the order (commented). */
    static JsonElement evaluate(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject order = r.backend.find("orders", "orderNo", needForm(r, "orderId"));
        if (order == null || !text(order, "UID").equals(text(user, "UID"))) throw r.fail("订单不存在");
        if (status(order) != 8) throw r.fail("订单未完成，不能评价");
        if (order.has("commented")) throw r.fail("订单已评价");
        JsonObject comment = new JsonObject();
        comment.addProperty("content", needForm(r, "FeedbackContent"));
        for (String score : new String[]{"DescriptionValue", "AttitudeValue", "DeliveryValue", "LogisticsValue"}) comment.addProperty(score, intForm(r, score, 0));
        order.add("commented", comment);
        return r.ok(true);
    }

    /** The product tabs of a resource group (table offlineTabs by GroupId). */
    static JsonElement offlineTabs(Req r) throws Fail {
        String group = needForm(r, "GroupId");
        JsonArray data = new JsonArray();
        for (JsonObject tab : r.backend.table("offlineTabs")) if (group.equals(text(tab, "GroupId"))) data.add(tab);
        return r.ok(data);
    }

    /** The brands of a tab's products (table offlineBrands). */
    static JsonElement offlineBrands(Req r) throws Fail {
        String tab = needForm(r, "TabId");
        JsonArray data = new JsonArray();
        for (JsonObject brand : r.backend.table("offlineBrands")) {
            for (JsonObject p : r.backend.table("offlineProducts")) {
                if (tab.equals(text(p, "TabId")) && text(p, "BrandId").equals(text(brand, "UID"))) {
                    data.add(brand);
                    break;
                }
            }
        }
        return r.ok(data);
    }

    /** A tab's products (table offlineProducts, priced from products) of the chosen brands (BrandId "a,b,"), by price (PriceDisplay 1 high first, 0 low first), one page (PageIndex, pageSize). */
    static JsonElement offlineProducts(Req r) throws Fail {
        String tab = needForm(r, "TabId");
        String brands = form(r, "BrandId");
        List<String> chosen = brands == null ? List.of() : List.of(brands.split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.backend.table("offlineProducts")) {
            if (!tab.equals(text(p, "TabId"))) continue;
            if (!chosen.isEmpty() && !chosen.contains(text(p, "BrandId"))) continue;
            JsonObject product = r.backend.find("products", "id", text(p, "productId"));
            JsonObject o = new JsonObject();
            o.add("UID", p.get("UID"));
            o.addProperty("ProductTitle", text(product, "name"));
            o.addProperty("ListPrice", product == null ? 0 : product.get("price").getAsDouble());
            o.addProperty("Images", "https://img.shop-main.example/goods/" + text(p, "productId") + ".png");
            o.addProperty("UserProductId", text(p, "productId"));
            o.add("BrandId", p.get("BrandId"));
            o.add("IsSelf", p.get("IsSelf"));
            o.addProperty("IsGroup", 0);
            o.addProperty("UserSKU", text(p, "productId"));
            rows.add(o);
        }
        boolean highFirst = !"0".equals(form(r, "PriceDisplay"));
        rows.sort((a, b) -> highFirst ? Double.compare(b.get("ListPrice").getAsDouble(), a.get("ListPrice").getAsDouble())
                : Double.compare(a.get("ListPrice").getAsDouble(), b.get("ListPrice").getAsDouble()));
        JsonObject page = Backend.page(rows, intForm(r, "PageIndex", 1), intForm(r, "pageSize", 8));
        return r.ok(page.getAsJsonArray("list"));
    }

    /** Whether a product (userSku: its id) is in stock: the self-run warehouse's stock from products. */
    static JsonElement offlineDeliveryTime(Req r) throws Fail {
        JsonObject product = r.backend.find("products", "id", needForm(r, "userSku"));
        if (product == null) throw r.fail("商品不存在");
        JsonObject d = new JsonObject();
        d.addProperty("isBindedWarehouse", "1");
        d.addProperty("serverWarehouseStock", "0");
        d.addProperty("tuhuWarehouseStock", product.get("stock").getAsString());
        return r.ok(d);
    }
}
