// Stands in for the inquiry and quote service (qpl-enquiry on the gateway): the shop's inquiries by status, their detail with the seller's quote, cancel, restart, new inquiries, the delivery addresses and quick part names for an inquiry, the order from a quote, where an inquiry's notice leads (mall InquiryQo/GetOrderURL), the seller's pause check, the form's inline SMS login and the EPC car picker (brand, series, displacement with years, sale names).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import server.Backend.Fail;
import server.Backend.Req;

final class InquiryApi {
    private static final String BASE = "/qpl-enquiry/enquiry/";

    private InquiryApi() {
    }

    static void register(Backend b) {
        b.on("gateway", BASE + "getAppEnquiryList", InquiryApi::list);
        b.on("gateway", BASE + "unRead", InquiryApi::unread);
        b.on("gateway", BASE + "closedEnquiry", InquiryApi::close);
        b.on("gateway", BASE + "getEnquiryDetailInfo", InquiryApi::detail);
        b.on("gateway", BASE + "renewEnquiry", InquiryApi::renew);
        b.on("gateway", BASE + "initiateEnquiry", InquiryApi::initiate);
        b.on("gateway", BASE + "getShoppingAddress", InquiryApi::addresses);
        b.on("gateway", BASE + "quickAddition", InquiryApi::quickAddition);
        b.on("gateway", BASE + "createOrder", InquiryApi::createOrder);
        b.on("gateway", "/qpl-trader/t_TraderInfo/judgeTraderIsPauseQPL_Mall", InquiryApi::traderPause);
        b.on("mall", "/InquiryQo/GetOrderURL", InquiryApi::orderUrl);
        b.on("gateway", "/qpl-epc/CarParts/GetCarPartsBrandsForSingle", InquiryApi::brands);
        b.on("gateway", "/qpl-user/account/loginBySms", InquiryApi::loginBySms);
        b.on("gateway", "/qpl-epc/CarParts/GetCarPartsVehicles", InquiryApi::series);
        b.on("gateway", "/qpl-epc/CarParts/GetCarPartsDisplacement", InquiryApi::displacements);
        b.on("gateway", "/qpl-epc/CarParts/GetCarPartsTidsForSingle", InquiryApi::saleNames);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The seller's row wherever the seller is kept: its shop (shops), else its storefront (productTraders); null when neither. */
    static JsonObject seller(Req r, String traderId) {
        JsonObject shop = r.backend.find("shops", "UID", traderId);
        return shop != null ? shop : r.backend.find("productTraders", "UID", traderId);
    }

    /** The caller's shop's inquiry of that uid; another shop's or an unknown one fails. */
    static JsonObject own(Req r, JsonObject user, String uid) throws Fail {
        JsonObject row = r.backend.find("inquiries", "uid", uid);
        if (row == null || !text(row, "UID").equals(text(user, "UID"))) throw r.fail("询价单不存在: " + uid);
        return row;
    }

    /** A tab's status takes in its neighbours: to quote (0) with 4, quoted (1) with ordered (2). */
    static boolean inStatus(int status, int asked) {
        return status == asked || asked == 0 && status == 4 || asked == 1 && status == 2;
    }

    /** The inquiry as the lists show it: car, VIN, part names, remark and photos from its items. */
    static JsonObject summary(JsonObject row) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"uid", "inquiryNo", "enquiryTime", "inquiryStatus", "closedType", "dataType", "quoteTime", "unRead", "productSourceRequirement"}) {
            if (row.has(f)) o.add(f, row.get(f));
        }
        o.addProperty("carName", text(row, "salesName").isEmpty() ? text(row, "vehicleBrand") + text(row, "vehicleName") : text(row, "salesName"));
        o.addProperty("vin", text(row, "vinCode"));
        JsonArray names = new JsonArray();
        List<String> images = new ArrayList<>();
        String description = "";
        for (JsonElement e : row.getAsJsonArray("itemsList")) {
            JsonObject item = e.getAsJsonObject();
            if (!text(item, "partName").isEmpty()) names.add(text(item, "partName"));
            if (!text(item, "description").isEmpty()) description = text(item, "description");
            if (!text(item, "partImg").isEmpty()) images.add(text(item, "partImg"));
        }
        o.add("partNameList", names);
        o.addProperty("description", description);
        o.addProperty("partImg", String.join(",", images));
        return o;
    }

    /** The shop's inquiries of a status (all without one), by number or car when searchInfo is given, unread only on unRead, by time (orderBy true: oldest first), paged. */
    static JsonElement list(Req r) throws Fail {
        JsonObject user = r.needUser();
        String status = r.param("enquiryStatus"), search = r.param("searchInfo");
        boolean unread = "true".equals(r.param("unRead"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("inquiries")) {
            if (!text(row, "UID").equals(text(user, "UID"))) continue;
            if (status != null && !inStatus(row.get("inquiryStatus").getAsInt(), Integer.parseInt(status))) continue;
            if (unread && !row.get("unRead").getAsBoolean()) continue;
            if (search != null && !(text(row, "inquiryNo").contains(search) || text(row, "salesName").contains(search)
                    || text(row, "vehicleBrand").contains(search) || text(row, "vehicleName").contains(search))) continue;
            rows.add(row);
        }
        Comparator<JsonObject> byTime = Comparator.comparing(row -> text(row, "enquiryTime"));
        rows.sort("true".equals(r.param("orderBy")) ? byTime : byTime.reversed());
        JsonArray data = new JsonArray();
        for (JsonElement e : Backend.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10)).getAsJsonArray("list")) {
            data.add(summary(e.getAsJsonObject()));
        }
        return r.ok(data);
    }

    /** Whether a quote of the shop's is still unread. */
    static JsonElement unread(Req r) throws Fail {
        JsonObject user = r.needUser();
        for (JsonObject row : r.backend.table("inquiries")) {
            if (text(row, "UID").equals(text(user, "UID")) && row.get("unRead").getAsBoolean()) return r.ok(true);
        }
        return r.ok(false);
    }

    /** Cancels an inquiry still waiting for its quote; a quoted or closed one stays. */
    static JsonElement close(Req r) throws Fail {
        JsonObject row = own(r, r.needUser(), r.need("uid"));
        if (!inStatus(row.get("inquiryStatus").getAsInt(), 0)) throw r.fail("询价单已报价或已关闭，不能取消");
        row.addProperty("inquiryStatus", 3);
        row.addProperty("closedType", Integer.parseInt(r.need("closedType")));
        row.addProperty("closedTime", now());
        row.addProperty("closedReason", "门店取消");
        row.addProperty("closeDesc", "由 " + text(r.json(), "closedUserName") + " 取消");
        return r.ok(true);
    }

    /** One inquiry with its quote, seller, delivery address and orders; reading it marks its quote read. */
    static JsonElement detail(Req r) throws Fail {
        JsonObject row = own(r, r.needUser(), r.need("inquiryUid"));
        row.addProperty("unRead", false);
        JsonObject data = new JsonObject();
        data.add("status", row.get("inquiryStatus"));
        data.addProperty("isClosed", row.get("inquiryStatus").getAsInt() == 3);
        for (String f : new String[]{"closedTime", "closedReason", "closeDesc"}) data.addProperty(f, text(row, f));
        data.add("enquiryInfo", summary(row));
        JsonObject address = row.getAsJsonObject("address");
        JsonObject delivery = new JsonObject();
        delivery.addProperty("contacts", text(address, "contacts"));
        delivery.addProperty("phone", text(address, "phone"));
        delivery.addProperty("address", text(address, "provinceName") + text(address, "cityName") + text(address, "townName") + text(address, "address"));
        data.add("deliveryInfo", delivery);
        // the seller's phone: empty until a seller has quoted
        data.addProperty("contactPhone", "");
        if (row.has("quote")) {
            JsonObject quote = row.getAsJsonObject("quote");
            data.add("quoteInfo", quote);
            JsonObject trader = seller(r, text(quote, "traderId"));
            data.addProperty("contactPhone", trader == null ? "" : text(trader, "Phone"));
            JsonObject pause = r.backend.find("traderPauses", "traderId", text(quote, "traderId"));
            if (pause != null) data.add("traderOpenInfo", pause);
        }
        if (row.has("orders")) {
            JsonObject orders = new JsonObject();
            orders.addProperty("createTime", text(row, "orderTime"));
            JsonArray list = new JsonArray();
            for (JsonElement no : row.getAsJsonArray("orders")) {
                JsonObject o = new JsonObject();
                o.add("orderNo", no);
                list.add(o);
            }
            orders.add("orderInfoList", list);
            orders.addProperty("inquiryUrl", "https://m.shop-main.example/Wx/pages/order/combineDetail?inquiryNo=" + text(row, "inquiryNo"));
            data.add("orderInfo", orders);
        }
        return r.ok(data);
    }

    /** Where a notice of the caller's inquiry (by inquiryNo) leads: whether it has a quote, whether it was ordered and then the orders' page. */
    static JsonElement orderUrl(Req r) throws Fail {
        JsonObject row = r.backend.find("inquiries", "inquiryNo", EpcApi.form(r, "inquiryNo"));
        if (row == null || !text(row, "UID").equals(r.needUser().get("UID").getAsString())) throw r.fail("询价单不存在");
        JsonObject data = new JsonObject();
        data.addProperty("IsAnyQuote", row.has("quote"));
        data.addProperty("IsAnyOrder", row.has("orders") && row.getAsJsonArray("orders").size() > 0);
        data.addProperty("URL", "https://m.shop-main.example/Wx/pages/order/combineDetail?inquiryNo=" + text(row, "inquiryNo"));
        return r.ok(data);
    }

    /** The inquiry's car, requirement, address and items, flat, to start a new inquiry from. */
    static JsonElement renew(Req r) throws Fail {
        JsonObject row = own(r, r.needUser(), r.need("inquiryUid"));
        JsonObject data = new JsonObject();
        for (String f : new String[]{"tid", "vinCode", "traderId", "nian", "paiLiang", "vehicleId", "vehicleBrand", "vehicleName", "salesName", "productSourceRequirement"}) {
            if (row.has(f)) data.add(f, row.get(f));
        }
        for (String f : row.getAsJsonObject("address").keySet()) data.add(f, row.getAsJsonObject("address").get(f));
        data.add("itemsList", row.get("itemsList"));
        return r.ok(data);
    }

    /** A new inquiry waiting for a quote; it needs its parts and a delivery contact. Answers its uid. */
    static JsonElement initiate(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject in = r.json();
        if (!in.has("itemsList") || in.getAsJsonArray("itemsList").size() == 0) throw r.fail("请填写配件信息");
        JsonObject address = new JsonObject();
        for (String f : new String[]{"contacts", "phone", "provinceId", "provinceName", "cityId", "cityName", "townId", "townName", "streetId", "streetName", "address"}) {
            if (f.equals("contacts") || f.equals("phone") || f.equals("provinceId")) r.need(f);
            if (in.has(f)) address.add(f, in.get(f));
        }
        JsonObject row = new JsonObject();
        List<JsonObject> rows = r.backend.table("inquiries");
        synchronized (rows) {
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            row.addProperty("uid", "e" + (3001 + rows.size()));
            row.addProperty("inquiryNo", String.format("XJ%s%05d", day, rows.size() + 1));
        }
        row.add("UID", user.get("UID"));
        row.addProperty("enquiryTime", now());
        row.addProperty("inquiryStatus", 0);
        row.add("dataType", in.get("dataType"));
        row.addProperty("quoteTime", 0);
        row.addProperty("unRead", false);
        for (String f : new String[]{"vinCode", "tid", "traderId", "vehicleId", "vehicleBrand", "vehicleName", "salesName", "nian", "paiLiang", "productSourceRequirement"}) {
            if (in.has(f)) row.add(f, in.get(f));
        }
        row.add("address", address);
        row.add("itemsList", in.get("itemsList"));
        rows.add(row);
        return r.ok(row.get("uid").getAsString());
    }

    /** The shop's delivery addresses (table addresses) in the inquiry's address shape. */
    static JsonElement addresses(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonArray data = new JsonArray();
        for (JsonObject a : r.backend.table("addresses")) {
            if (!text(a, "UID").equals(text(user, "UID"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", text(a, "id"));
            o.addProperty("provinceId", text(a, "provinceId"));
            o.addProperty("province", text(a, "province"));
            o.addProperty("cityId", text(a, "cityId"));
            o.addProperty("city", text(a, "city"));
            o.addProperty("townId", text(a, "districtId"));
            o.addProperty("town", text(a, "district"));
            o.addProperty("contacts", text(a, "contact"));
            o.addProperty("phoneNum", text(a, "mobile"));
            o.addProperty("address", text(a, "detail"));
            o.addProperty("isDefault", a.has("isDefault") && a.get("isDefault").getAsBoolean() ? 1 : 0);
            data.add(o);
        }
        return r.ok(data);
    }

    /** The part names most asked for the car type (tid), most sold first. */
    static JsonElement quickAddition(Req r) throws Fail {
        String tid = r.need("tid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("quickAdditions")) if (tid.equals(text(row, "tid"))) rows.add(row);
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("saleCount").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return r.ok(data);
    }

    /**
     * The order for the chosen quoted items of a quoted inquiry: priced from the quote (price times amount, and its delivery fee),
     * kept unpaid in payOrders for the cashier; the inquiry is then ordered (2). Answers the order numbers and the inquiry's page.
     */
    static JsonElement createOrder(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject row = own(r, user, r.need("inquiryUid"));
        JsonObject quote = row.getAsJsonObject("quote");
        if (quote == null || !text(quote, "quoteUId").equals(r.need("quoteUid"))) throw r.fail("报价单不存在");
        if (row.get("inquiryStatus").getAsInt() != 1) throw r.fail("询价单已下单或已关闭");
        JsonArray chosen = r.json().has("quoteItems") ? r.json().getAsJsonArray("quoteItems") : new JsonArray();
        if (chosen.size() == 0) throw r.fail("请选择商品");
        double amount = Double.parseDouble(text(quote, "deliverPrice"));
        for (JsonElement e : chosen) {
            JsonObject item = null;
            for (JsonElement q : quote.getAsJsonArray("quoteItemsList")) {
                if (text(q.getAsJsonObject(), "quoteItemsUId").equals(text(e.getAsJsonObject(), "quoteItemsUid"))) item = q.getAsJsonObject();
            }
            int count = e.getAsJsonObject().get("amount").getAsInt();
            if (item == null || count <= 0) throw r.fail("报价商品或数量有误");
            amount += Double.parseDouble(text(item, "price")) * count;
        }
        JsonObject order = new JsonObject();
        List<JsonObject> orders = r.backend.table("payOrders");
        synchronized (orders) {
            order.addProperty("orderNo", String.format("Q%s%02d", new SimpleDateFormat("yyyyMMdd").format(new Date()), orders.size() + 1));
            order.add("UID", user.get("UID"));
            order.addProperty("amount", Math.round(amount * 100) / 100.0);
            order.addProperty("status", "unpaid");
            order.addProperty("payDeadline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30 * 60_000L)));
            orders.add(order);
        }
        JsonArray numbers = new JsonArray();
        numbers.add(order.get("orderNo"));
        row.addProperty("inquiryStatus", 2);
        row.add("orders", numbers);
        row.addProperty("orderTime", now());
        JsonObject data = new JsonObject();
        data.add("orderList", numbers);
        data.addProperty("inquiryUrl", "https://m.shop-main.example/Wx/pages/order/combineDetail?inquiryNo=" + text(row, "inquiryNo"));
        return r.ok(data);
    }

    /** Whether the seller (a trader shop) has paused taking orders, and its notice (table traderPauses). */
    static JsonElement traderPause(Req r) throws Fail {
        String trader = r.need("TraderId");
        if (seller(r, trader) == null) throw r.fail("店铺不存在: " + trader);
        JsonObject pause = r.backend.find("traderPauses", "traderId", trader);
        if (pause != null) return r.ok(pause);
        JsonObject open = new JsonObject();
        open.addProperty("pause", false);
        return r.ok(open);
    }

    /** The car brands (table cars), each once, with its initial letter for the A-Z list. */
    static JsonElement brands(Req r) {
        JsonArray data = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject car : r.backend.table("cars")) {
            if (seen.contains(text(car, "brand"))) continue;
            seen.add(text(car, "brand"));
            JsonObject o = new JsonObject();
            o.addProperty("brandName", text(car, "brand"));
            o.addProperty("brand", text(car, "brandInitial") + " - " + text(car, "brand"));
            o.addProperty("letterNumber", text(car, "brandInitial"));
            data.add(o);
        }
        return r.ok(data);
    }

    /** The cars of the brand ("F - 丰田", as the brand list gives it), and of the series (vehicleId) when one is asked for. */
    static List<JsonObject> carsOf(Req r, boolean bySeries) throws Fail {
        String brand = r.need("brandName");
        String series = bySeries ? r.need("vehicleId") : null;
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : r.backend.table("cars")) {
            if (CatalogApi.carBrand(car).equals(brand) && (series == null || CatalogApi.seriesId(r, car).equals(series))) cars.add(car);
        }
        return cars;
    }

    /** The brand's series, in one group named by the brand. */
    static JsonElement series(Req r) throws Fail {
        List<JsonObject> cars = carsOf(r, false);
        JsonArray data = new JsonArray();
        if (cars.isEmpty()) return r.ok(data);
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject car : cars) {
            if (seen.contains(text(car, "series"))) continue;
            seen.add(text(car, "series"));
            JsonObject item = new JsonObject();
            item.addProperty("brandType", text(car, "brand"));
            item.addProperty("vehicleId", CatalogApi.seriesId(r, car));
            item.addProperty("carName", text(car, "series"));
            list.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("brandType", text(cars.get(0), "brand"));
        group.add("vehicleList", list);
        data.add(group);
        return r.ok(data);
    }

    /** A series' displacements, each with its model years. */
    static JsonElement displacements(Req r) throws Fail {
        JsonArray data = new JsonArray();
        for (JsonObject car : carsOf(r, true)) {
            JsonObject group = null;
            for (JsonElement e : data) if (text(e.getAsJsonObject(), "paiLiang").equals(text(car, "displacement"))) group = e.getAsJsonObject();
            if (group == null) {
                group = new JsonObject();
                group.addProperty("paiLiang", text(car, "displacement"));
                group.addProperty("vehicleId", CatalogApi.seriesId(r, car));
                group.add("nian", new JsonArray());
                data.add(group);
            }
            boolean known = false;
            for (JsonElement e : group.getAsJsonArray("nian")) known |= text(e.getAsJsonObject(), "nian").equals(text(car, "year"));
            if (known) continue;
            JsonObject nian = new JsonObject();
            nian.addProperty("vehicleId", CatalogApi.seriesId(r, car));
            nian.addProperty("paiLiang", text(car, "displacement"));
            nian.addProperty("nian", text(car, "year"));
            group.getAsJsonArray("nian").add(nian);
        }
        return r.ok(data);
    }

    /** The sale names of a series, displacement and year; each model's own id is its vehicleId (and tid). */
    static JsonElement saleNames(Req r) throws Fail {
        String paiLiang = r.need("paiLiang"), nian = r.need("nian");
        JsonArray data = new JsonArray();
        for (JsonObject car : carsOf(r, true)) {
            if (!text(car, "displacement").equals(paiLiang) || !text(car, "year").equals(nian)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("brandName", text(car, "brand"));
            item.addProperty("brandType", text(car, "brand"));
            item.addProperty("salesName", text(car, "saleName"));
            item.addProperty("tid", text(car, "id"));
            item.addProperty("vehicleId", text(car, "id"));
            item.addProperty("familyName", text(car, "series"));
            data.add(item);
        }
        return r.ok(data);
    }

    /**
     * The inquiry form's inline login by SMS: the code the account service's getValidateCode sent to the phone (it sends one
     * only to a number with no account), after which the service opens the number's account (a shop named by the number and
     * its owner's identity, as registering does) and its session; Token is the session's token.
     */
    static JsonElement loginBySms(Req r) throws Fail {
        String phone = r.need("phone");
        AccountApi.useCode(r, phone, "register", r.need("validateCode"));
        List<JsonObject> ids = AccountApi.identities(r.backend, phone);
        JsonObject owner = ids.isEmpty() ? AccountApi.newShop(r.backend, phone, phone) : ids.get(0);
        JsonObject tokens = AccountApi.session(r.backend, owner);
        tokens.add("Token", tokens.get("token"));
        return r.ok(tokens);
    }
}
