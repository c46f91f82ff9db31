// Stands in for the invoice endpoints of the trade and finance services: invoice types and tips, the shop's invoiceable orders (table invoiceOrders), its invoice title (invoiceTitles), the applications made from them (invoiceApplies) and their couriers (expressCompanies).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Backend.Fail;
import server.Backend.Req;

final class InvoiceApi {
    private InvoiceApi() {
    }

    static final String APPLY = "/qpl-trade-shop/invoice/apply/", INFO = "/qpl-trade-shop/invoice/invoiceInfo/", TITLE = "/qpl-trade-shop/invoice/invoiceTitle/";

    static void register(Backend b) {
        b.on("gateway", APPLY + "queryShopCanApplyInvoiceType", r -> r.ok(rows(r.backend.table("invoiceTypes"))));
        b.on("gateway", TITLE + "queryInvoiceTips", r -> r.ok(rows(r.backend.table("invoiceTips"))));
        b.on("gateway", APPLY + "queryApplyInvoiceMaxSize", r -> r.ok(r.backend.settings.get("invoiceMaxOrders")));
        b.on("gateway", APPLY + "queryAfterSalesDeductSummaryInfo", InvoiceApi::afterSales);
        b.on("gateway", "/qpl-trade-shop/invoice/invoiceOrder/queryInvoiceOrder", InvoiceApi::orders);
        b.on("gateway", TITLE + "queryShopInvoiceTitle", InvoiceApi::title);
        b.on("gateway", TITLE + "checkShopEdit", r -> r.ok(title(r.backend, shop(r)).get("editable").getAsBoolean() ? 1 : 0));
        b.on("gateway", APPLY + "checkApplyInfo", r -> r.ok(rows(new ArrayList<>(groups(r, orderNos(r)).values()))));
        b.on("gateway", INFO + "queryShopSuccessInvoiceEmailAddress", InvoiceApi::emails);
        b.on("gateway", APPLY + "checkShopTitleAndTax", InvoiceApi::checkTitle);
        b.on("gateway", APPLY + "batchApplyInvoiceForApp", InvoiceApi::apply);
    }

    static JsonArray rows(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    static String shop(Req r) throws Fail {
        return r.needUser().get("UID").getAsString();
    }

    static String text(JsonObject row, String field) {
        return AddressApi.text(row, field);
    }

    static BigDecimal money(JsonObject row, String field) {
        return text(row, field).isEmpty() ? BigDecimal.ZERO : new BigDecimal(text(row, field));
    }

    static String cash(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The refunds of the shop's orders not yet deducted: how many, and their non-oil total, which the next application deducts. */
    static JsonElement afterSales(Req r) throws Fail {
        String shop = shop(r);
        int count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : r.backend.table("invoiceAfterSales")) {
            if (shop.equals(text(row, "UID")) && !row.has("applyNo")) {
                count++;
                sum = sum.add(money(row, "nonOilMoney"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("afterSalesNum", count);
        data.addProperty("sumNonOilMoney", cash(sum));
        return r.ok(data);
    }

    /** An order can be applied for while no application holds it; "NotCanApplyInvoiceOrderType" lists the others with the reason. */
    static String reason(JsonObject order) {
        if (order.has("applyNo")) return "已申请开票";
        return text(order, "notCanApplyReasonStr");
    }

    /** The shop's orders of the tab (able or not able) and invoice kind asked, paged: {"results":[..],"total":n}. */
    static JsonElement orders(Req r) throws Fail {
        String shop = shop(r);
        boolean able = "AbleApplyInvoiceOrderType".equals(r.need("requestTabType"));
        String kind = r.param("applyInvoiceType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : r.backend.table("invoiceOrders")) {
            if (!shop.equals(text(order, "UID")) || able != reason(order).isEmpty()) continue;
            if (kind != null && !order.getAsJsonArray("invoiceKinds").toString().contains("\"" + kind + "\"")) continue;
            JsonObject o = order.deepCopy();
            o.addProperty("notCanApplyReasonStr", reason(order));
            found.add(o);
        }
        JsonObject page = Backend.page(found, r.intParam("pageIndex", 1), r.intParam("pageSize", 50));
        page.add("results", page.remove("list"));
        return r.ok(page);
    }

    static JsonObject title(Backend b, String shop) {
        JsonObject title = b.find("invoiceTitles", "UID", shop);
        if (title == null) {
            title = new JsonObject();
            title.addProperty("UID", shop);
            title.addProperty("editable", true);
            title.add("invoiceDtoList", new JsonArray());
            b.table("invoiceTitles").add(title);
        }
        return title;
    }

    /** The shop's invoice title(s) with the shop's name and kind. */
    static JsonElement title(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject title = title(r.backend, shop(r)).deepCopy();
        JsonObject shop = r.backend.find("shops", "UID", text(title, "UID"));
        title.addProperty("uid", text(title, "UID"));
        title.addProperty("shopName", shop == null ? "" : text(shop, "ShopName"));
        title.addProperty("userName", text(user, "UserName"));
        return r.ok(title);
    }

    static List<String> orderNos(Req r) throws Fail {
        JsonArray nos = r.json().has("orderNos") ? r.json().getAsJsonArray("orderNos") : null;
        if (nos == null || nos.size() == 0) throw r.fail("请选择订单");
        List<String> list = new ArrayList<>();
        for (JsonElement e : nos) list.add(e.isJsonObject() ? e.getAsJsonObject().get("orderNo").getAsString() : e.getAsString());
        return list;
    }

    /**
     * The chosen orders grouped by the company that invoices them, each group with its amounts: the orders'
     * invoiceable total less the shop's refunded non-oil money (taken from the first group), and whether it can be applied for.
     */
    static Map<String, JsonObject> groups(Req r, List<String> nos) throws Fail {
        String shop = shop(r);
        BigDecimal deduct = new BigDecimal(((JsonObject) afterSales(r)).getAsJsonObject("data").get("sumNonOilMoney").getAsString());
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (String no : nos) {
            JsonObject order = r.backend.find("invoiceOrders", "orderNo", no);
            if (order == null || !shop.equals(text(order, "UID"))) throw r.fail("订单不存在: " + no);
            JsonObject g = groups.computeIfAbsent(text(order, "companyId"), id -> {
                JsonObject o = new JsonObject();
                o.addProperty("companyId", id);
                o.addProperty("companyName", text(order, "companyName"));
                o.addProperty("orderTotalAmount", "0");
                o.addProperty("invoiceAmount", "0");
                o.add("orderNos", new JsonArray());
                o.addProperty("canApply", true);
                return o;
            });
            g.getAsJsonArray("orderNos").add(no);
            g.addProperty("orderTotalAmount", cash(money(g, "orderTotalAmount").add(money(order, "orderAmount"))));
            g.addProperty("invoiceAmount", cash(money(g, "invoiceAmount").add(money(order, "ableApplyInvoiceAmount"))));
            if (!reason(order).isEmpty()) {
                g.addProperty("canApply", false);
                g.addProperty("errorMsg", no + reason(order));
            }
        }
        for (JsonObject g : groups.values()) {
            BigDecimal d = deduct.min(money(g, "invoiceAmount"));
            deduct = deduct.subtract(d);
            g.addProperty("deductionAmount", cash(d));
            g.addProperty("actualAmount", cash(money(g, "invoiceAmount").subtract(d)));
        }
        return groups;
    }

    /** The e-mail addresses of the shop's earlier applications, each once. */
    static JsonElement emails(Req r) throws Fail {
        String shop = shop(r);
        JsonArray emails = new JsonArray();
        for (JsonObject apply : r.backend.table("invoiceApplies")) {
            String mail = text(apply, "emailAddress");
            if (shop.equals(text(apply, "UID")) && !mail.isEmpty() && !emails.toString().contains("\"" + mail + "\"")) emails.add(mail);
        }
        return r.ok(emails);
    }

    /** Whether the title and tax number are those of a company the service knows (the invoice titles of all shops). */
    static JsonElement checkTitle(Req r) throws Fail {
        shop(r);
        String title = r.need("invoiceTitle"), tax = r.need("invoiceTaxCode");
        for (JsonObject t : r.backend.table("invoiceTitles")) {
            for (JsonElement dto : t.getAsJsonArray("invoiceDtoList")) {
                if (title.equals(text(dto.getAsJsonObject(), "companyName")) && tax.equals(text(dto.getAsJsonObject(), "taxCode"))) return r.ok(true);
            }
        }
        return r.ok(false);
    }

    /** One application per invoicing company of the chosen orders; a paper invoice needs the address, an electronic one the e-mail. */
    static JsonElement apply(Req r) throws Fail {
        String shop = shop(r);
        JsonObject type = r.backend.find("invoiceTypes", "invoiceTypeCode", r.need("invoiceType"));
        if (type == null) throw r.fail("发票类型不存在");
        r.need("title");
        r.need("taxCode");
        if (type.get("isPaper").getAsInt() == 1) {
            r.need("contacts");
            r.need("address");
        } else if (r.param("emailAddress") == null || !r.param("emailAddress").contains("@")) {
            throw r.fail("请填写正确的邮箱");
        }
        Map<String, JsonObject> groups = groups(r, orderNos(r));
        for (JsonObject g : groups.values()) if (!g.get("canApply").getAsBoolean()) throw r.fail(text(g, "errorMsg"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray made = new JsonArray();
        for (JsonObject g : groups.values()) {
            JsonObject apply = new JsonObject();
            apply.addProperty("UID", shop);
            apply.addProperty("applyNo", "FP" + System.currentTimeMillis() % 100000000 + made.size());
            for (String f : new String[]{"title", "taxCode", "bank", "bankAccount", "regAddress", "regPhone", "emailAddress", "contacts", "phone",
                    "provinceName", "cityName", "townName", "streetName", "address"}) {
                if (r.param(f) != null) apply.addProperty(f, r.param(f));
            }
            apply.add("invoiceType", type.get("invoiceTypeCode"));
            apply.add("invoiceTypeDesc", type.get("invoiceTypeDesc"));
            for (String f : new String[]{"companyName", "invoiceAmount", "deductionAmount", "actualAmount", "orderNos"}) apply.add(f, g.get(f));
            apply.addProperty("applyState", 1);
            apply.addProperty("applyTime", now);
            r.backend.table("invoiceApplies").add(apply);
            for (JsonElement no : g.getAsJsonArray("orderNos")) r.backend.find("invoiceOrders", "orderNo", no.getAsString()).addProperty("applyNo", text(apply, "applyNo"));
            made.add(apply.get("applyNo"));
        }
        for (JsonObject refund : r.backend.table("invoiceAfterSales")) {
            if (shop.equals(text(refund, "UID")) && !refund.has("applyNo")) refund.add("applyNo", made.get(0));
        }
        return r.ok(made);
    }
}
