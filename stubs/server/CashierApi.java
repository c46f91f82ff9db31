// Stands in for the order-pay endpoints the app calls before it opens the cashier: the check of the orders to pay (checkMeOrder) and the cashier token for them (queryTokenByOrderIds), and the pay host's cashier token for a credit repayment (apprepaytoken).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import server.Backend.Fail;
import server.Backend.Req;

final class CashierApi {
    private CashierApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-trade-shop/pay/check/checkMeOrder", CashierApi::checkMeOrder);
        b.on("gateway", "/qpl-trade-shop/pay/tokenQuery/queryTokenByOrderIds", CashierApi::token);
        b.on("pay", "/tuhupay/apprepaytoken", CashierApi::repaymentToken);
    }

    /** The caller's unpaid order of that number (table payOrders); another shop's, a paid or an unknown one fails. */
    static JsonObject order(Req r, JsonObject user, String orderNo) throws Fail {
        JsonObject order = r.backend.find("payOrders", "orderNo", orderNo);
        if (order == null || !order.get("UID").getAsString().equals(user.get("UID").getAsString())) throw r.fail("订单不存在: " + orderNo);
        if (!"unpaid".equals(order.get("status").getAsString())) throw r.fail("订单已支付: " + orderNo);
        return order;
    }

    static boolean expired(JsonObject order) {
        return order.get("payDeadline").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
    }

    static List<String> numbers(Req r, String list, String field) throws Fail {
        JsonArray infos = r.json().has(list) ? r.json().getAsJsonArray(list) : null;
        if (infos == null || infos.size() == 0) throw r.fail("缺少参数 " + list);
        List<String> numbers = new ArrayList<>();
        // a list joined with a trailing comma and split again (the inquiry order's pay) ends in an empty number: the service skips it
        for (JsonElement e : infos) if (!e.getAsJsonObject().get(field).getAsString().isEmpty()) numbers.add(e.getAsJsonObject().get(field).getAsString());
        if (numbers.isEmpty()) throw r.fail("缺少参数 " + list);
        return numbers;
    }

    /** haveExOrder when an order is past its pay deadline; orderNoList and totalFinalAmount then count the orders still payable. */
    static JsonElement checkMeOrder(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonArray payable = new JsonArray();
        boolean haveExOrder = false;
        double total = 0;
        for (String no : numbers(r, "orderInfoList", "orderNo")) {
            JsonObject order = order(r, user, no);
            if (expired(order)) {
                haveExOrder = true;
            } else {
                payable.add(no);
                total += order.get("amount").getAsDouble();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("haveExOrder", haveExOrder);
        data.add("orderNoList", payable);
        data.addProperty("totalFinalAmount", String.format("%.2f", total));
        return r.ok(data);
    }

    /** A new cashier token for the orders (kept in cashierTokens with the orders and their total) and the cashier address that carries it. */
    static JsonElement token(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonArray orders = new JsonArray();
        double total = 0;
        for (String no : numbers(r, "orderInfos", "orderId")) {
            JsonObject order = order(r, user, no);
            if (expired(order)) throw r.fail("订单已过期: " + no);
            orders.add(no);
            total += order.get("amount").getAsDouble();
        }
        JsonObject token = cashierToken(r, orders, total);
        JsonObject data = new JsonObject();
        data.addProperty("cashierUrl", cashierUrl(token));
        data.add("totalAmount", token.get("totalAmount"));
        return r.ok(data);
    }

    /** A new cashier token for what is paid (kept in cashierTokens with it and its total). */
    static JsonObject cashierToken(Req r, JsonArray orders, double total) {
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        token.add("orders", orders);
        token.addProperty("totalAmount", String.format("%.2f", total));
        r.backend.table("cashierTokens").add(token);
        return token;
    }

    static String cashierUrl(JsonObject token) {
        return "https://cashier.example/react/cashier/index?token=" + token.get("token").getAsString();
    }

    /**
     * The cashier for a credit repayment (form bill_no, the plan, and price): the caller's unpaid repayment plan
     * (creditRepayments), whose amount the price must be, gets a cashier token as an order's pay does; Data is the
     * cashier address carrying it.
     */
    static JsonElement repaymentToken(Req r) throws Fail {
        JsonObject user = r.needUser();
        String planId = r.need("bill_no");
        JsonObject plan = r.backend.find("creditRepayments", "repaymentPlanId", planId);
        if (plan == null || !plan.get("UID").getAsString().equals(user.get("UID").getAsString())) throw r.fail("还款计划不存在: " + planId);
        if (!"unpaid".equals(plan.get("status").getAsString())) throw r.fail("还款计划已还清: " + planId);
        double price;
        try {
            price = Double.parseDouble(r.need("price"));
        } catch (NumberFormatException e) {
            throw r.fail("price 格式错误");
        }
        double amount = plan.get("amount").getAsDouble();
        if (!String.format("%.2f", price).equals(String.format("%.2f", amount))) throw r.fail("还款金额与还款计划不符");
        JsonArray plans = new JsonArray();
        plans.add(planId);
        return r.ok(cashierUrl(cashierToken(r, plans, amount)));
    }
}
