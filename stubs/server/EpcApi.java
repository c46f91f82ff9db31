// Stands in for the EPC parts catalogue (qpl-epc/epc on the gateway; EpcQuery and CarParts on the mall): a vehicle's part groups and sub-groups, a group's parts, part search by name or OE number, a part's detail and the cars it fits, the hot search words, the shop's keyword history and the OE search.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import server.Backend.Fail;
import server.Backend.Req;

final class EpcApi {
    private static final String BASE = "/qpl-epc/epc/";

    private EpcApi() {
    }

    static void register(Backend b) {
        b.on("gateway", BASE + "getGroup", EpcApi::groups);
        b.on("gateway", BASE + "getSubgroup", EpcApi::subGroups);
        b.on("gateway", BASE + "getParts", EpcApi::parts);
        b.on("gateway", BASE + "findParts", EpcApi::findParts);
        b.on("gateway", BASE + "findPartsDetail", EpcApi::partDetail);
        b.on("gateway", BASE + "findApplicableModels", EpcApi::applicableModels);
        b.on("mall", "/EpcQuery/GetHotEpcCatalogs", EpcApi::hotCatalogs);
        b.on("mall", "/CarParts/SearchCarKeyForApp", EpcApi::keywords);
        b.on("mall", "/CarParts/AddCarKeyForApp", EpcApi::addKeyword);
        b.on("mall", "/CarParts/DeleteCarKeyForApp", EpcApi::deleteKeywords);
        b.on("mall", "/CarParts/GetVehicleOeByThTid", EpcApi::oeSearch);
    }

    static String text(JsonObject row, String field) {
        return InquiryApi.text(row, field);
    }

    /** A mall form field as sent, or as the app's legacy request layer sends it (names in lower case). */
    static String form(Req r, String name) {
        return r.param(name) != null ? r.param(name) : r.param(name.toLowerCase(Locale.ROOT));
    }

    /** A mall form field the request cannot do without. */
    static String needForm(Req r, String name) throws Fail {
        return form(r, name) != null ? form(r, name) : r.need(name);
    }

    static int intForm(Req r, String name, int fallback) throws Fail {
        return form(r, name) == null ? fallback : r.intParam(r.param(name) != null ? name : name.toLowerCase(Locale.ROOT), fallback);
    }

    /** The token the catalogue hands out with a group or part of a vehicle, asked back with it. */
    static String token(String epcId, String key) {
        return Integer.toHexString((epcId + ":" + key).hashCode());
    }

    /** The car of the EPC id ("epc-" and the car's id, as the VIN search gives it); unknown or missing fails. */
    static JsonObject car(Req r) throws Fail {
        String epcId = r.need("epc_id");
        JsonObject car = epcId.startsWith("epc-") ? r.backend.find("cars", "id", epcId.substring(4)) : null;
        if (car == null) throw r.fail("未找到该车型的配件目录: " + epcId);
        return car;
    }

    /** A group or part asked for with the token handed out with it; another token fails. */
    static void checkToken(Req r, String key) throws Fail {
        if (!token(r.need("epc_id"), key).equals(r.param("token"))) throw r.fail("查询已失效，请重新查询");
    }

    static boolean fits(JsonObject part, JsonObject car) {
        for (JsonElement id : part.getAsJsonArray("carIds")) if (id.getAsString().equals(text(car, "id"))) return true;
        return false;
    }

    /** The groups under a parent (top level without one), each with its token and whether it has children. */
    static JsonObject level(Req r, String parent, String level) {
        String epcId = r.param("epc_id");
        JsonArray list = new JsonArray();
        for (JsonObject group : r.backend.table("epcGroups")) {
            if (!text(group, "parent").equals(parent)) continue;
            boolean children = false;
            for (JsonObject other : r.backend.table("epcGroups")) children |= text(other, "parent").equals(text(group, "partId"));
            JsonObject item = new JsonObject();
            item.addProperty("name", text(group, "name"));
            item.addProperty("hasChildren", children);
            item.addProperty("partId", text(group, "partId"));
            item.addProperty("param", text(group, "partId"));
            item.addProperty("token", token(epcId, text(group, "partId")));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("access_time", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("level", level);
        data.addProperty("channel", r.param("channel") == null ? "TUHU" : r.param("channel"));
        data.add("list", list);
        return data;
    }

    /** The vehicle's top groups; the vehicle's token (from the VIN search) must come with it. */
    static JsonElement groups(Req r) throws Fail {
        JsonObject car = car(r);
        if (!Integer.toHexString((text(car, "vin") + text(car, "id")).hashCode()).equals(r.param("token"))) throw r.fail("查询已失效，请重新查询");
        return r.ok(level(r, "", "1"));
    }

    /** The sub-groups of a group (partId) one level down. */
    static JsonElement subGroups(Req r) throws Fail {
        car(r);
        String partId = r.need("partId");
        checkToken(r, partId);
        return r.ok(level(r, partId, String.valueOf(r.intParam("level", 1) + 1)));
    }

    /** A part as the lists show it, with its own token for the detail. */
    static JsonObject part(Req r, JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("carIds");
        o.remove("groupId");
        o.addProperty("param", text(row, "partnum"));
        o.addProperty("token", token(r.param("epc_id"), text(row, "partnum")));
        JsonObject group = r.backend.find("epcGroups", "partId", text(row, "groupId"));
        o.addProperty("partGroupName", group == null ? "" : text(group, "name"));
        return o;
    }

    /** The parts of a group (groupId) that fit the vehicle. */
    static JsonElement parts(Req r) throws Fail {
        JsonObject car = car(r);
        String groupId = r.need("groupId");
        checkToken(r, groupId);
        JsonArray list = new JsonArray();
        for (JsonObject row : r.backend.table("epcParts")) {
            if (text(row, "groupId").equals(groupId) && fits(row, car)) list.add(part(r, row));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return r.ok(data);
    }

    /** Part numbers compared as typed: case, spaces and dashes aside. */
    static String simple(String oe) {
        return oe.replaceAll("[\\s-]", "").toUpperCase();
    }

    /** The vehicle's parts whose name holds the keyword or whose number holds it as an OE number, paged (page, size). */
    static JsonElement findParts(Req r) throws Fail {
        JsonObject car = car(r);
        String keyword = r.need("keyword").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("epcParts")) {
            if (!fits(row, car)) continue;
            if (text(row, "oeName").contains(keyword) || text(row, "stdPartName").contains(keyword)
                    || !simple(keyword).isEmpty() && simple(text(row, "partnum")).contains(simple(keyword))) rows.add(row);
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : Backend.page(rows, r.intParam("page", 1), r.intParam("size", 10)).getAsJsonArray("list")) {
            data.add(part(r, e.getAsJsonObject()));
        }
        return r.ok(data);
    }

    /** One part of the vehicle by its number, asked with the token its list gave; none when it does not fit. */
    static JsonElement partDetail(Req r) throws Fail {
        JsonObject car = car(r);
        String partnum = r.need("partnum");
        checkToken(r, partnum);
        JsonArray list = new JsonArray();
        for (JsonObject row : r.backend.table("epcParts")) {
            if (text(row, "partnum").equals(partnum) && fits(row, car)) list.add(part(r, row));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return r.ok(data);
    }

    /** The sale names of the cars the part number fits. */
    static JsonElement applicableModels(Req r) throws Fail {
        String partnum = r.need("partnum");
        JsonArray data = new JsonArray();
        for (JsonObject row : r.backend.table("epcParts")) {
            if (!text(row, "partnum").equals(partnum)) continue;
            for (JsonObject car : r.backend.table("cars")) {
                if (fits(row, car) && !data.contains(car.get("saleName"))) data.add(car.get("saleName"));
            }
        }
        return r.ok(data);
    }

    /** The hot search words by group, in their sort order. */
    static JsonElement hotCatalogs(Req r) {
        List<JsonObject> rows = new ArrayList<>(r.backend.table("epcHotCatalogs"));
        rows.sort(Comparator.comparingInt(row -> Integer.parseInt(text(row, "SortNo"))));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return r.ok(data);
    }

    /** The user's latest search words (top, newest first); none for nobody. */
    static JsonElement keywords(Req r) throws Fail {
        String user = form(r, "loginUserId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("epcKeywords")) if (user != null && text(row, "loginUserId").equals(user)) rows.add(row);
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "createDate")).thenComparing(row -> row.get("id").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(rows.size(), intForm(r, "top", 5)))) {
            JsonObject o = new JsonObject();
            o.add("IID", row.get("id"));
            for (String f : new String[]{"Tid", "Nian", "PaiLiang", "VehicleId", "VehicleName", "ChejianId"}) o.addProperty(f, "");
            o.addProperty("LoginUserId", text(row, "loginUserId"));
            o.addProperty("VinCode", text(row, "vin"));
            o.addProperty("HistoryType", 2);
            o.addProperty("SearchKeyword", text(row, "searchKeyword"));
            o.addProperty("CreateDate", text(row, "createDate"));
            o.addProperty("IsRemove", 0);
            data.add(o);
        }
        return r.ok(data);
    }

    /** Keeps a search word as the user's newest (once per word). */
    static JsonElement addKeyword(Req r) throws Fail {
        String keyword = needForm(r, "searchKeyword").trim();
        String user = form(r, "loginUserId") == null ? "" : form(r, "loginUserId");
        r.backend.table("epcKeywords").removeIf(row -> text(row, "loginUserId").equals(user) && text(row, "searchKeyword").equals(keyword));
        JsonObject row = new JsonObject();
        row.addProperty("loginUserId", user);
        row.addProperty("searchKeyword", keyword);
        row.addProperty("createDate", InquiryApi.now());
        r.backend.insert("epcKeywords", "id", row);
        return r.ok(true);
    }

    /** Clears the user's search words. */
    static JsonElement deleteKeywords(Req r) throws Fail {
        String user = needForm(r, "loginUserId");
        r.backend.table("epcKeywords").removeIf(row -> text(row, "loginUserId").equals(user));
        return r.ok(true);
    }

    /** The parts whose number holds the OE number (spaces and dashes aside), paged (pageIndex, pageSize), in the OE search's shape. */
    static JsonElement oeSearch(Req r) throws Fail {
        String oe = simple(needForm(r, "decodedOeSimple"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("epcParts")) if (!oe.isEmpty() && simple(text(row, "partnum")).contains(oe)) rows.add(row);
        JsonArray data = new JsonArray();
        for (JsonElement e : Backend.page(rows, intForm(r, "pageIndex", 1), intForm(r, "pageSize", 10)).getAsJsonArray("list")) {
            JsonObject row = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("OeCode", text(row, "partnum"));
            o.addProperty("OeSimpleCode", simple(text(row, "partnum")));
            o.addProperty("OeName", text(row, "oeName"));
            o.addProperty("StdPartName", text(row, "stdPartName"));
            o.addProperty("Price", text(row, "price"));
            o.addProperty("PartCount", Integer.parseInt(text(row, "partCount").replace("<br>", "")));
            o.add("ImageUrl", new JsonArray());
            data.add(o);
        }
        return r.ok(data);
    }
}
