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
        b.on("gateway", INFO + "queryInvoiceList", InvoiceApi::records);
        b.on("gateway", INFO + "queryInvoiceDetail", r -> r.ok(detail(r.backend, own(r, "iid", r.need("iid")))));
        b.on("gateway", APPLY + "revokeInvoice", InvoiceApi::revoke);
        b.on("gateway", INFO + "queryExpressCompanyInfo", InvoiceApi::couriers);
        b.on("gateway", "/qpl-finance/applyInvoiceForAll/editExpressCompanyInfo", InvoiceApi::changeCourier);
        b.on("fapiao", "*", InvoiceApi::pdf);
        b.on("gateway", "/qpl-finance/forall/userInvoice/saveUserVatInvoice", InvoiceApi::saveVat);
        b.on("gateway", "/qpl-finance/forall/userInvoice/saveUserGeneralInvoice", InvoiceApi::saveCommon);
        b.on("mobileapi", "/UserInvoice/AddUserInvoice", InvoiceApi::addTitle);
        b.on("mobileapi", "/UserInvoice/GetUserInvoiceByType", InvoiceApi::legacyTitles);
        b.on("mobileapi", "/UserInvoice/ChangeUserInvoice", r -> r.ok(changeTitle(r, dto(r, r.need("uid")))));
        b.on("mobileapi", "/UserInvoice/DelUserInvoice", InvoiceApi::deleteTitle);
        b.on("gateway", "/qpl-finance/invoice/getInvoiceListNew", r -> r.ok(title(r.backend, shop(r))));
        b.on("gateway", TITLE + "modifyShopInvoiceTitle", InvoiceApi::modifyTitle);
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

    /** The shop's finished returns not yet deducted (OrderApi.refundsToDeduct): how many, and their non-oil total, which the next application deducts. */
    static JsonElement afterSales(Req r) throws Fail {
        List<JsonObject> refunds = OrderApi.refundsToDeduct(r.backend, shop(r));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : refunds) sum = sum.add(BigDecimal.valueOf(OrderApi.refund(r.backend, row)[1]));
        JsonObject data = new JsonObject();
        data.addProperty("afterSalesNum", refunds.size());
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
            if (type.get("isPaper").getAsInt() == 1) apply.addProperty("deliveryCompanyId", r.backend.table("expressCompanies").get(0).get("deliveryCompanyCode").getAsString());
            apply.addProperty("applyTime", now);
            r.backend.insert("invoiceApplies", "iid", apply);
            for (JsonElement no : g.getAsJsonArray("orderNos")) r.backend.find("invoiceOrders", "orderNo", no.getAsString()).addProperty("applyNo", text(apply, "applyNo"));
            made.add(apply.get("applyNo"));
        }
        for (JsonObject refund : OrderApi.refundsToDeduct(r.backend, shop)) refund.add("applyNo", made.get(0));
        return r.ok(made);
    }

    static final String[] STATES = {"", "待开票", "已开票", "已邮寄", "已撤销"};

    /** The caller's shop's application whose field has that value; another shop's or an unknown one fails. */
    static JsonObject own(Req r, String field, String value) throws Fail {
        JsonObject apply = r.backend.find("invoiceApplies", field, value);
        if (apply == null || !shop(r).equals(text(apply, "UID"))) throw r.fail("开票申请不存在: " + value);
        return apply;
    }

    /** The shop's applications, newest first: in the state(s) asked (applyState, or applyStates; none: all), or holding the order number searched; paged. */
    static JsonElement records(Req r) throws Fail {
        String shop = shop(r), state = r.param("applyState"), orderNo = r.param("orderNo");
        JsonArray states = r.json().has("applyStates") ? r.json().getAsJsonArray("applyStates") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject apply : r.backend.table("invoiceApplies")) {
            if (!shop.equals(text(apply, "UID"))) continue;
            if (orderNo != null && !apply.getAsJsonArray("orderNos").toString().contains(orderNo)) continue;
            if (state != null && !state.equals(text(apply, "applyState"))) continue;
            if (states != null && !states.contains(apply.get("applyState"))) continue;
            JsonObject o = new JsonObject();
            o.add("UID", apply.get("applyNo"));
            o.add("IID", apply.get("iid"));
            o.add("invoicePrice", apply.get("invoiceAmount"));
            o.add("deductionAmount", apply.get("deductionAmount"));
            o.add("applyState", apply.get("applyState"));
            o.addProperty("applyState_Str", STATES[apply.get("applyState").getAsInt()]);
            o.add("createdDate", apply.get("applyTime"));
            JsonObject info = new JsonObject();
            info.add("title", apply.get("title"));
            info.add("taxCode", apply.get("taxCode"));
            info.add("invoiceType", apply.get("invoiceType"));
            info.add("invoiceTypeStr", apply.get("invoiceTypeDesc"));
            o.add("invoiceInfo", info);
            found.add(0, o);
        }
        JsonObject page = Backend.page(found, r.intParam("pageIndex", 1), r.intParam("pageSize", 10));
        page.add("results", page.remove("list"));
        return r.ok(page);
    }

    /** An application as the detail page reads it: state, invoice, title, address, courier, its orders and the refunds it deducted. */
    static JsonObject detail(Backend b, JsonObject apply) {
        JsonObject d = apply.deepCopy();
        d.remove("UID");
        d.add("uid", apply.get("applyNo"));
        int state = apply.get("applyState").getAsInt();
        d.addProperty("applyStateStr", STATES[state]);
        d.add("invoiceTypeStr", apply.get("invoiceTypeDesc"));
        d.add("actualPrice", apply.get("actualAmount"));
        d.add("createDate", apply.get("applyTime"));
        d.addProperty("detailStr", "汽车配件");
        d.addProperty("address", text(apply, "address"));
        JsonObject courier = b.find("expressCompanies", "deliveryCompanyCode", text(apply, "deliveryCompanyId"));
        d.addProperty("deliveryCompany", courier == null ? "" : text(courier, "deliveryCompany"));
        d.addProperty("deliveryCompanyCanEdit", courier != null && state == 1);
        JsonArray items = new JsonArray();
        for (JsonElement no : apply.getAsJsonArray("orderNos")) {
            JsonObject item = new JsonObject();
            item.add("orderNo", no);
            item.addProperty("applyPrice", text(b.find("invoiceOrders", "orderNo", no.getAsString()), "ableApplyInvoiceAmount"));
            items.add(item);
        }
        d.add("itemList", items);
        JsonArray deducted = new JsonArray();
        for (JsonObject refund : b.table("afterSales")) {
            if (text(apply, "applyNo").equals(text(refund, "applyNo"))) {
                JsonObject o = new JsonObject();
                o.add("afterSalesNo", refund.get("afterSalesNo"));
                o.addProperty("nonOilMoney", cash(BigDecimal.valueOf(OrderApi.refund(b, refund)[1])));
                deducted.add(o);
            }
        }
        d.add("invoiceApplyDeductList", deducted);
        return d;
    }

    /** Withdraws an application still waiting (state 1): its orders and refunds are free again. */
    static JsonElement revoke(Req r) throws Fail {
        JsonObject apply = own(r, "applyNo", r.need("invoiceApplyUID"));
        if (apply.get("applyState").getAsInt() != 1) throw r.fail("该申请已开票，无法撤销");
        apply.addProperty("applyState", 4);
        apply.addProperty("revokeReason", r.need("revokeReason"));
        for (String table : new String[]{"invoiceOrders", "afterSales"}) {
            for (JsonObject row : r.backend.table(table)) if (apply.get("applyNo").equals(row.get("applyNo"))) row.remove("applyNo");
        }
        return r.ok(true);
    }

    static JsonElement couriers(Req r) throws Fail {
        shop(r);
        JsonObject data = new JsonObject();
        data.addProperty("editDeliveryTips", "发票寄出前可更换快递公司");
        data.add("expressCompanyInfoList", rows(r.backend.table("expressCompanies")));
        return r.ok(data);
    }

    /** Changes the courier of a paper invoice not yet sent. */
    static JsonElement changeCourier(Req r) throws Fail {
        JsonObject apply = own(r, "applyNo", r.need("uid"));
        String code = r.need("expressCompany");
        if (r.backend.find("expressCompanies", "deliveryCompanyCode", code) == null) throw r.fail("快递公司不存在: " + code);
        if (!apply.has("deliveryCompanyId") || apply.get("applyState").getAsInt() != 1) throw r.fail("发票已寄出，无法更换快递");
        apply.addProperty("deliveryCompanyId", code);
        return r.ok(true);
    }

    /** The invoice file host: a one-page PDF of the issued invoice named by the path (/pdf/<invoiceNo>.pdf). */
    static Object pdf(Req r) throws Fail {
        String no = r.path.replaceAll(".*/|\\.pdf$", "");
        for (JsonObject apply : r.backend.table("invoiceApplies")) {
            if (!apply.has("invoiceInfoList") || !apply.get("invoiceInfoList").toString().contains("\"" + no + "\"")) continue;
            String text = "Invoice " + no + "  Tax " + text(apply, "taxCode") + "  Amount " + text(apply, "actualAmount");
            return onePagePdf("BT /F1 12 Tf 20 100 Td (" + text + ") Tj ET");
        }
        return new Backend.Answer(404, "text/plain", ("no invoice " + no).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A one-page PDF (420x200, Helvetica) whose page content is the given text stream. */
    static Backend.Answer onePagePdf(String stream) {
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new Backend.Answer(200, "application/pdf", pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    static final String[] TITLE_FIELDS = {"companyName", "taxCode", "regAddress", "regPhone", "bank", "bankAccount"};

    /** Changes the shop's VAT title of that uid; every field is needed. */
    static JsonElement saveVat(Req r) throws Fail {
        JsonObject dto = null;
        for (JsonElement e : title(r.backend, shop(r)).getAsJsonArray("invoiceDtoList")) {
            if (text(e.getAsJsonObject(), "uid").equals(r.need("uid"))) dto = e.getAsJsonObject();
        }
        if (dto == null || dto.get("invoiceType").getAsInt() != 2) throw r.fail("发票抬头不存在: " + r.param("uid"));
        for (String f : TITLE_FIELDS) dto.addProperty(f, r.need(f));
        dto.addProperty("title", text(dto, "companyName"));
        return r.ok(dto);
    }

    /** Changes the shop's title of that uid to the company and tax code sent (with the licence photo, when sent). */
    static JsonElement saveCommon(Req r) throws Fail {
        JsonObject dto = dto(r, r.need("uid"));
        for (String f : new String[]{"companyName", "taxCode"}) dto.addProperty(f, r.need(f));
        if (r.param("businessImag") != null) dto.addProperty("businessImag", r.param("businessImag"));
        dto.addProperty("title", text(dto, "companyName"));
        return r.ok(dto);
    }

    /** Adds a title of the shop (invoiceType 1 common, 2 VAT: then with its registration and bank fields). */
    static JsonElement addTitle(Req r) throws Fail {
        JsonObject title = title(r.backend, shop(r));
        JsonObject dto = changeTitle(r, new JsonObject());
        int iid = 0;
        for (JsonObject t : r.backend.table("invoiceTitles")) for (JsonElement e : t.getAsJsonArray("invoiceDtoList")) iid = Math.max(iid, e.getAsJsonObject().get("iid").getAsInt());
        dto.addProperty("iid", iid + 1);
        dto.addProperty("uid", "T" + (iid + 1));
        dto.addProperty("isDefault", title.getAsJsonArray("invoiceDtoList").size() == 0 ? 1 : 0);
        title.getAsJsonArray("invoiceDtoList").add(dto);
        return r.ok(dto);
    }

    /** The shop's title of that uid; another's or an unknown one fails. */
    static JsonObject dto(Req r, String uid) throws Fail {
        for (JsonElement e : title(r.backend, shop(r)).getAsJsonArray("invoiceDtoList")) {
            if (uid.equals(text(e.getAsJsonObject(), "uid"))) return e.getAsJsonObject();
        }
        throw r.fail("发票抬头不存在: " + uid);
    }

    /** The shop's titles of a kind (invoiceType 1 or 2; 0 all) in the legacy shape. */
    static JsonElement legacyTitles(Req r) throws Fail {
        int type = form(r, "invoiceType") == null ? 0 : Integer.parseInt(form(r, "invoiceType"));
        JsonArray data = new JsonArray();
        for (JsonElement e : title(r.backend, shop(r)).getAsJsonArray("invoiceDtoList")) {
            JsonObject dto = e.getAsJsonObject(), o = new JsonObject();
            if (type != 0 && dto.get("invoiceType").getAsInt() != type) continue;
            for (String f : new String[]{"uid", "iid", "title", "companyName", "taxCode", "invoiceType", "isDefault", "regAddress", "regPhone", "bank", "bankAccount"}) {
                o.addProperty(f.length() == 3 ? f.toUpperCase() : Character.toUpperCase(f.charAt(0)) + f.substring(1), text(dto, f));
            }
            data.add(o);
        }
        return r.ok(data);
    }

    static JsonElement deleteTitle(Req r) throws Fail {
        JsonObject dto = dto(r, form(r, "UID") == null ? r.need("UID") : form(r, "UID"));
        title(r.backend, shop(r)).getAsJsonArray("invoiceDtoList").remove(dto);
        return r.ok(true);
    }

    /** A form field as sent, or as the legacy request layer sends it (names in lower case). */
    static String form(Req r, String name) {
        return r.param(name) != null ? r.param(name) : r.param(name.toLowerCase(java.util.Locale.ROOT));
    }

    /** Sets a title's fields from the form (invoiceType 1 common, 2 VAT: then with its registration and bank fields). */
    static JsonObject changeTitle(Req r, JsonObject dto) throws Fail {
        dto.addProperty("invoiceType", form(r, "invoiceType") == null ? 1 : Integer.parseInt(form(r, "invoiceType")));
        for (String f : TITLE_FIELDS) {
            String v = form(r, f);
            if (v == null && (dto.get("invoiceType").getAsInt() == 2 || f.equals("companyName"))) throw r.fail("缺少参数 " + f);
            if (v != null) dto.addProperty(f, v);
        }
        dto.addProperty("title", form(r, "title") != null ? form(r, "title") : text(dto, "companyName"));
        return dto;
    }

    /** Changes the shop's VAT title to the licence's company and credit code; the licence photo must be one kept by the upload. */
    static JsonElement modifyTitle(Req r) throws Fail {
        String image = r.need("businessImag");
        if (!image.startsWith(PlatformApi.STORAGE + "/") || r.backend.find("uploads", "key", image.substring(PlatformApi.STORAGE.length() + 1)) == null) throw r.fail("请先上传营业执照");
        JsonObject title = title(r.backend, shop(r));
        if (!title.get("editable").getAsBoolean()) throw r.fail("发票抬头暂不可修改");
        for (JsonElement e : title.getAsJsonArray("invoiceDtoList")) {
            JsonObject dto = e.getAsJsonObject();
            if (dto.get("invoiceType").getAsInt() != 2) continue;
            dto.addProperty("companyName", r.need("companyName"));
            dto.addProperty("title", r.need("companyName"));
            dto.addProperty("taxCode", r.need("businessId"));
            dto.addProperty("businessImag", image);
            return r.ok(true);
        }
        throw r.fail("发票抬头不存在");
    }
}
