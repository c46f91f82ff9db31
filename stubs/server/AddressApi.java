// Stands in for the address endpoints: the shop's shipping addresses (table addresses of seed.json, shop gateway, legacy user-address and mobile API paths), the region tree (table areas), and the upload token for the address form's door photo.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Backend.Fail;
import server.Backend.Req;

final class AddressApi {
    private AddressApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-shop-app/area/getThAreaByParentId", AddressApi::areas);
        b.on("gateway", "/qpl-shop-app/shop/address/getList", AddressApi::list);
        b.on("gateway", "/qpl-shop-app/shop/address/getAddressByUid", r -> r.ok(info(own(r, r.need("addressUid")))));
        b.on("gateway", "/qpl-shop-app/shop/address/setDefault", r -> setDefault(r, r.need("addressUid")));
        b.on("gateway", "/qpl-shop-app/shop/address/delete", r -> delete(r, r.need("addressUid")));
        b.on("gateway", "/qpl-shop-app/shop/address/addV1", r -> save(r, null));
        b.on("gateway", "/qpl-shop-app/shop/address/update", r -> save(r, own(r, r.need("addressUid"))));
        b.on("gateway", "/qpl-shop-app/common/comServiceApi/getUploadToken", AddressApi::uploadToken);
        b.on("gateway", "/qpl-user/userAddress/getUserAddressList", AddressApi::legacyList);
        b.on("gateway", "/qpl-user/userAddress/setDefaultUserAddress", r -> setDefault(r, r.need("uid")));
        b.on("gateway", "/qpl-user/userAddress/deleteUserAddress", r -> delete(r, r.need("uid")));
        b.on("gateway", "/qpl-user/userAddress/addUserAddress", r -> legacySave(r, null));
        b.on("gateway", "/qpl-user/userAddress/updateUserAddress", r -> legacySave(r, own(r, r.need("uid"))));
        b.on("mobileapi", "/useraddress/getuseraddress", AddressApi::mobileList);
    }

    /**
     * The object storage upload token (for the door photo) for the signed-in shop: access key, signature and the put policy
     * (bucket as scope, deadline in an hour) in URL-safe base64, kept in table uploadTokens.
     */
    static JsonElement uploadToken(Req r) throws Fail {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "shop-images");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String token = "stub-ak:" + java.util.UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        JsonObject row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("UID", shop(r));
        r.backend.table("uploadTokens").add(row);
        return r.ok(token);
    }

    /** The children of region id at the next level (level 0, id 0: the provinces); an unknown parent fails. */
    static JsonElement areas(Req r) throws Fail {
        String id = r.need("id"), level = r.need("level");
        JsonObject parent = r.backend.find("areas", "id", id);
        if (!"0".equals(id) && (parent == null || !level.equals(parent.get("level").getAsString()))) throw r.fail("区域不存在: " + id);
        JsonArray children = new JsonArray();
        for (JsonObject area : r.backend.table("areas")) {
            if (id.equals(area.get("parentId").getAsString())) children.add(area);
        }
        return r.ok(children);
    }

    static String shop(Req r) throws Fail {
        return r.needUser().get("UID").getAsString();
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static int status(JsonObject row) {
        return row.has("addressStatus") ? row.get("addressStatus").getAsInt() : 1;
    }

    /** The caller's shop's address of that uid; another shop's or an unknown one fails. */
    static JsonObject own(Req r, String uid) throws Fail {
        JsonObject row = r.backend.find("addresses", "id", uid);
        if (row == null || !shop(r).equals(text(row, "UID"))) throw r.fail("地址不存在: " + uid);
        return row;
    }

    /** A stored address in the shape of the shop address service (AddressInfo). */
    static JsonObject info(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", text(row, "id"));
        o.addProperty("contacts", text(row, "contact"));
        o.addProperty("phone", text(row, "mobile"));
        for (String[] f : new String[][]{{"province", "province"}, {"city", "city"}, {"town", "district"}, {"street", "street"}}) {
            o.addProperty(f[0] + "Id", text(row, f[1] + "Id"));
            o.addProperty("th" + Character.toUpperCase(f[0].charAt(0)) + f[0].substring(1) + "Id", text(row, f[1] + "Id"));
            o.addProperty(f[0], text(row, f[1]));
        }
        o.addProperty("address", text(row, "detail"));
        for (String f : new String[]{"addressRemark", "latitude", "longitude", "fileAddress"}) o.addProperty(f, text(row, f));
        o.addProperty("isDefault", row.has("isDefault") && row.get("isDefault").getAsBoolean() ? 1 : 0);
        o.addProperty("addressStatus", status(row));
        return o;
    }

    /** The caller's shop's addresses: valid ones first, the default first among them. */
    static List<JsonObject> ofShop(Req r) throws Fail {
        String shop = shop(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("addresses")) if (shop.equals(text(row, "UID"))) rows.add(row);
        rows.sort(Comparator.comparingInt((JsonObject a) -> status(a) == 1 ? 0 : 1)
                .thenComparingInt(a -> a.has("isDefault") && a.get("isDefault").getAsBoolean() ? 0 : 1));
        return rows;
    }

    static JsonElement list(Req r) throws Fail {
        JsonArray data = new JsonArray();
        for (JsonObject row : ofShop(r)) data.add(info(row));
        return r.ok(data);
    }

    /** Makes that valid address the shop's only default. */
    static JsonElement setDefault(Req r, String uid) throws Fail {
        JsonObject chosen = own(r, uid);
        if (status(chosen) != 1) throw r.fail("该地址暂不可设为默认地址");
        for (JsonObject row : ofShop(r)) row.addProperty("isDefault", row == chosen);
        return r.ok(true);
    }

    /** Removes the address; the shop's last valid one stays. */
    static JsonElement delete(Req r, String uid) throws Fail {
        JsonObject row = own(r, uid);
        long valid = ofShop(r).stream().filter(a -> status(a) == 1).count();
        if (status(row) == 1 && valid == 1) throw r.fail("当前收货地址为唯一有效收货地址，暂不支持删除");
        r.backend.table("addresses").remove(row);
        return r.ok(true);
    }

    /**
     * Adds (row null) or changes an address from the form's fields; region ids come as th*Id from the region
     * picker. One sent with a door photo (fileAddress) waits for review (status 2); a shop's first address is its default.
     */
    static JsonElement save(Req r, JsonObject row) throws Fail {
        String shop = shop(r);
        JsonObject o = row != null ? row : new JsonObject();
        o.addProperty("UID", shop);
        o.addProperty("contact", r.need("contacts"));
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw r.fail("手机号码格式错误");
        o.addProperty("mobile", phone);
        for (String[] f : new String[][]{{"province", "province"}, {"city", "city"}, {"town", "district"}, {"street", "street"}}) {
            String th = "th" + Character.toUpperCase(f[0].charAt(0)) + f[0].substring(1) + "Id";
            String id = r.param(th) != null ? r.param(th) : r.param(f[0] + "Id");
            if (!"street".equals(f[0])) {
                if (id == null || r.backend.find("areas", "id", id) == null) throw r.fail("请选择所在区域");
                r.need(f[0]);
            }
            o.addProperty(f[1] + "Id", id == null ? "" : id);
            o.addProperty(f[1], r.param(f[0]) == null ? "" : r.param(f[0]));
        }
        o.addProperty("detail", r.need("address"));
        o.addProperty("addressRemark", r.need("addressRemark"));
        for (String f : new String[]{"latitude", "longitude"}) o.addProperty(f, r.param(f) == null ? "" : r.param(f));
        if (r.param("fileAddress") != null) {
            o.addProperty("fileAddress", r.param("fileAddress"));
            o.addProperty("addressStatus", 2);
        }
        if (row == null) {
            o.addProperty("isDefault", ofShop(r).isEmpty());
            r.backend.insert("addresses", "id", o);
        }
        return r.ok(info(o));
    }

    /** A stored address in the legacy user-address shape: consignee is the name, contacts the street address; isInvalid without a location. */
    static JsonObject legacy(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", text(row, "id"));
        o.addProperty("consignee", text(row, "contact"));
        o.addProperty("phoneNum", text(row, "mobile"));
        o.addProperty("contacts", text(row, "detail"));
        for (String[] f : new String[][]{{"province", "province"}, {"city", "city"}, {"town", "district"}, {"street", "street"}}) {
            o.addProperty(f[0] + "Id", text(row, f[1] + "Id"));
            o.addProperty(f[0], text(row, f[1]));
        }
        for (String f : new String[]{"addressRemark", "latitude", "longitude"}) o.addProperty(f, text(row, f));
        o.addProperty("isDefault", row.has("isDefault") && row.get("isDefault").getAsBoolean() ? "1" : "0");
        o.addProperty("isInvalid", text(row, "latitude").isEmpty() || text(row, "longitude").isEmpty() ? 1 : 0);
        return o;
    }

    static JsonElement legacyList(Req r) throws Fail {
        JsonArray data = new JsonArray();
        for (JsonObject row : ofShop(r)) data.add(legacy(row));
        return r.ok(data);
    }

    /**
     * The shop's addresses in the mobile API's shape (the invoice mailing address lists): each region as {UID, AreaName}
     * under both names its callers read (ProvinceId and ProvinceModel, ...).
     */
    static JsonElement mobileList(Req r) throws Fail {
        JsonArray data = new JsonArray();
        for (JsonObject row : ofShop(r)) {
            JsonObject o = new JsonObject();
            o.addProperty("UID", text(row, "id"));
            o.addProperty("Consignee", text(row, "contact"));
            o.addProperty("PhoneNum", text(row, "mobile"));
            o.addProperty("Contacts", text(row, "detail"));
            o.addProperty("IsDefault", row.has("isDefault") && row.get("isDefault").getAsBoolean() ? "1" : "0");
            for (String[] f : new String[][]{{"Province", "province"}, {"City", "city"}, {"Town", "district"}, {"Street", "street"}}) {
                JsonObject area = new JsonObject();
                area.addProperty("UID", text(row, f[1] + "Id"));
                area.addProperty("AreaName", text(row, f[1]));
                o.add(f[0] + "Id", area);
                o.add(f[0] + "Model", area);
            }
            data.add(o);
        }
        return r.ok(data);
    }

    /** Adds (row null) or changes an address from the legacy form: region ids, whose names come from the areas table. */
    static JsonElement legacySave(Req r, JsonObject row) throws Fail {
        JsonObject o = row != null ? row : new JsonObject();
        o.addProperty("UID", shop(r));
        o.addProperty("contact", r.need("consignee"));
        String phone = r.need("phoneNum");
        if (!phone.matches("1\\d{10}")) throw r.fail("手机号码格式错误");
        o.addProperty("mobile", phone);
        for (String[] f : new String[][]{{"province", "province"}, {"city", "city"}, {"town", "district"}, {"street", "street"}}) {
            String id = r.param(f[0] + "Id");
            JsonObject area = r.backend.find("areas", "id", id);
            if (area == null && !"street".equals(f[0])) throw r.fail("请选择所在区域");
            o.addProperty(f[1] + "Id", id == null ? "" : id);
            o.addProperty(f[1], area == null ? "" : text(area, "name"));
        }
        o.addProperty("detail", r.need("contacts"));
        o.addProperty("addressRemark", r.need("addressRemark"));
        for (String f : new String[]{"latitude", "longitude"}) o.addProperty(f, r.param(f) == null ? "" : r.param(f));
        if (row == null) {
            o.addProperty("isDefault", ofShop(r).isEmpty());
            r.backend.insert("addresses", "id", o);
        }
        return r.ok(legacy(o));
    }
}
