// Stands in for the back-end endpoints of the home area and the app's download host (the APK of a version in appVersions): the home page (ads, banners, grid, page resources and the recommended goods of their positions, unread notices, default address, push token), the notification centre, the sales-manager follow after a scan, the repair-tool catalogue.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.Backend.Fail;
import server.Backend.Req;

final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-app-push/devicetoken/saveDeviceToken", HomeApi::saveDeviceToken);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getHomePopAdsResourceInfo", HomeApi::ad);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getHomeFixedAdsResourceInfo", HomeApi::ad);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getBannersListByBannerType", HomeApi::banners);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getResourceMarkInfoEx", HomeApi::grid);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getResourceMarkInfo", HomeApi::resources);
        b.on("gateway", "/qpl-resource-biz/forall/resource/getHomePageJXTJInfo", HomeApi::featured);
        b.on("gateway", "/qpl-message-center/messagecenterfornet/isExistNoRead", HomeApi::unread);
        b.on("gateway", "/qpl-shop-app/shop/address/getShopDefaultAddress", HomeApi::defaultAddress);
        b.on("gateway", "/qpl-message-center/messagecenterfornet/getMessagesListByPageSize", HomeApi::messages);
        b.on("download", "*", HomeApi::apk);
        b.on("mobileapi", "/UserManager/AddUserManager", HomeApi::addManager);
        b.on("gateway", "/qpl-resource-biz/forall/product/getMaintenanceToolBanner", HomeApi::toolBanners);
        b.on("gateway", "/qpl-resource-biz/forall/product/getMaintenanceToolCatalog", HomeApi::toolCatalogs);
        b.on("gateway", "/qpl-resource-biz/forall/product/getMaintenanceToolBrand", HomeApi::toolBrands);
        b.on("gateway", "/qpl-product/product/getMaintenanceToolProductAsync", HomeApi::toolProducts);
        b.on("gateway", "/qpl-message-center/messagecenterfornet/updateMessagesStatus", HomeApi::readAll);
        b.on("gateway", "/qpl-message-center/messagecenterfornet/updateMessageStatusById", HomeApi::read);
    }

    /** The rows of a table whose field equals value (as text). */
    static List<JsonObject> where(Req r, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) rows.add(row);
        }
        return rows;
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** Keeps the caller's push token (table deviceTokens, one per shop and device type). */
    static JsonElement saveDeviceToken(Req r) throws Fail {
        JsonObject user = r.needUser();
        String token = r.need("deviceToken");
        String type = r.param("type") == null ? "" : r.param("type");
        JsonObject row = null;
        for (JsonObject t : where(r, "deviceTokens", "UID", user.get("UID").getAsString())) {
            if (text(t, "type").equals(type)) row = t;
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("UID", user.get("UID").getAsString());
            row.addProperty("type", type);
            r.backend.table("deviceTokens").add(row);
        }
        row.addProperty("deviceToken", token);
        return r.ok(true);
    }

    /** The home ad of the asked kind (option: the pop-up, the one after login, the float; table homeAds), or null. */
    static JsonElement ad(Req r) throws Fail {
        List<JsonObject> ads = where(r, "homeAds", "option", r.need("option"));
        return r.ok(ads.isEmpty() ? null : ads.get(0));
    }

    /** The banners of a banner type (table homeBanners). */
    static JsonElement banners(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject row : where(r, "homeBanners", "bannerType", r.need("bannerType"))) list.add(row);
        return r.ok(list);
    }

    /** The grid shortcuts of a page type (table homeGrid). */
    static JsonElement grid(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject row : where(r, "homeGrid", "pageType", r.need("pageType"))) list.add(row);
        return r.ok(list);
    }

    /** The resource modules of a page type (table homeResources) as {"items":[..]}. */
    static JsonElement resources(Req r) throws Fail {
        JsonArray items = new JsonArray();
        for (JsonObject row : where(r, "homeResources", "pageType", r.need("pageType"))) items.add(row);
        JsonObject data = new JsonObject();
        data.add("items", items);
        return r.ok(data);
    }

    /** One page (pageNum from 1, pageSize) of a recommendation position's goods (table homeFeatured by positionID, in displayOrder; products, productTraders). */
    static JsonElement featured(Req r) throws Fail {
        List<JsonObject> rows = where(r, "homeFeatured", "positionID", r.need("positionID"));
        rows.sort((a, b) -> a.get("displayOrder").getAsInt() - b.get("displayOrder").getAsInt());
        int page = r.intParam("pageNum", 1), size = r.intParam("pageSize", 10);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
            JsonObject p = r.backend.find("products", "id", text(rows.get(i), "productId"));
            if (p == null) continue;
            JsonObject trader = r.backend.find("productTraders", "UID", text(p, "traderId"));
            JsonObject f = new JsonObject();
            f.addProperty("positionID", text(rows.get(i), "positionID"));
            f.addProperty("contentType", 1);
            f.addProperty("productID", text(p, "id"));
            f.addProperty("userProductID", text(p, "id"));
            f.addProperty("productName", text(p, "name"));
            f.addProperty("productPrice", String.format(java.util.Locale.ROOT, "%.2f", p.get("price").getAsDouble()));
            f.addProperty("brandID", text(p, "brandId"));
            f.addProperty("categoryID", text(p, "categoryId"));
            f.addProperty("traderID", text(p, "traderId"));
            f.addProperty("traderName", trader == null ? "" : text(trader, "ShopName"));
            f.addProperty("inventory", p.get("stock").getAsInt());
            f.addProperty("imgUrl", "https://img.shop-main.example/goods/" + text(p, "id") + ".png?w=200&h=200");
            list.add(f);
        }
        return r.ok(list);
    }

    /** How many of the caller's notices are unread (table messages, messageStatus "1"). */
    static JsonElement unread(Req r) throws Fail {
        JsonObject user = r.needUser();
        int n = 0;
        for (JsonObject m : where(r, "messages", "UID", user.get("UID").getAsString())) {
            if ("1".equals(text(m, "messageStatus"))) n++;
        }
        return r.ok(n);
    }

    /** The caller's shop's default address (table addresses) in the shop address service's shape (AddressApi.info), or null when it has none. */
    static JsonElement defaultAddress(Req r) throws Fail {
        JsonObject user = r.needUser();
        for (JsonObject a : where(r, "addresses", "UID", user.get("UID").getAsString())) {
            if (!a.has("isDefault") || !a.get("isDefault").getAsBoolean()) continue;
            return r.ok(AddressApi.info(a));
        }
        return r.ok(null);
    }

    /** The caller's notices, newest first: a page of pageSize after the cursor maxId (0: from the newest). */
    static JsonElement messages(Req r) throws Fail {
        JsonObject user = r.needUser();
        int maxId = r.intParam("maxId", 0), size = r.intParam("pageSize", 10);
        List<JsonObject> mine = where(r, "messages", "UID", user.get("UID").getAsString());
        mine.sort((a, b) -> b.get("messageId").getAsInt() - a.get("messageId").getAsInt());
        JsonArray page = new JsonArray();
        for (JsonObject m : mine) {
            if ((maxId == 0 || m.get("messageId").getAsInt() < maxId) && page.size() < size) page.add(m);
        }
        return r.ok(page);
    }

    /** Marks all the caller's notices read (messageStatus "2"). */
    static JsonElement readAll(Req r) throws Fail {
        JsonObject user = r.needUser();
        for (JsonObject m : where(r, "messages", "UID", user.get("UID").getAsString())) m.addProperty("messageStatus", "2");
        return r.ok(true);
    }

    /** Marks one of the caller's notices read; another shop's or an unknown id fails. */
    static JsonElement read(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject m = r.backend.find("messages", "messageId", r.need("messageId"));
        if (m == null || !text(m, "UID").equals(user.get("UID").getAsString())) throw r.fail("消息不存在");
        m.addProperty("messageStatus", "2");
        return r.ok(true);
    }

    /** The APK of the version whose downloadUrl names this path (table appVersions): a zip holding its manifest; else 404. */
    static Object apk(Req r) {
        for (JsonObject v : r.backend.table("appVersions")) {
            if (!text(v, "downloadUrl").endsWith(".example" + r.path)) continue;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.lanrevik.renvara\" android:versionCode=\"" + text(v, "versionCode")
                        + "\" android:versionName=\"" + text(v, "versionNo") + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Backend.Answer(200, "application/vnd.android.package-archive", out.toByteArray());
        }
        return new Backend.Answer(404, "text/plain", ("no file at " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    /** The repair-tool page's banners (table toolBanners, by mainId). */
    static JsonElement toolBanners(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject row : where(r, "toolBanners", "mainId", r.need("mainId"))) list.add(row);
        return r.ok(list);
    }

    /** The tools of a page (table toolProducts, by mainId), narrowed to a catalogue and to the brands of brandIds ("3,7,") when given. */
    static List<JsonObject> tools(Req r, String catalogId) throws Fail {
        String brands = r.param("brandIds") == null ? "" : "," + r.param("brandIds") + ",";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : where(r, "toolProducts", "mainId", r.need("mainId"))) {
            if (catalogId != null && !text(p, "catalogId").equals(catalogId)) continue;
            if (!brands.isEmpty() && !brands.contains("," + text(p, "brandId") + ",")) continue;
            rows.add(p);
        }
        return rows;
    }

    /** The page's catalogues (table toolCatalogs) that hold tools of the chosen brands. */
    static JsonElement toolCatalogs(Req r) throws Fail {
        List<JsonObject> tools = tools(r, null);
        JsonArray list = new JsonArray();
        for (JsonObject c : where(r, "toolCatalogs", "mainId", r.need("mainId"))) {
            for (JsonObject p : tools) {
                if (text(p, "catalogId").equals(text(c, "id"))) {
                    list.add(c);
                    break;
                }
            }
        }
        return r.ok(list);
    }

    /** The brands (table toolBrands) of a catalogue's tools. */
    static JsonElement toolBrands(Req r) throws Fail {
        List<JsonObject> tools = tools(r, r.need("catalogId"));
        JsonArray list = new JsonArray();
        for (JsonObject b : r.backend.table("toolBrands")) {
            for (JsonObject p : tools) {
                if (text(p, "brandId").equals(text(b, "id"))) {
                    list.add(b);
                    break;
                }
            }
        }
        return r.ok(list);
    }

    /** One page (pageNum from 1, pageSize) of a catalogue's tools of the chosen brands, as an array. */
    static JsonElement toolProducts(Req r) throws Fail {
        List<JsonObject> tools = tools(r, r.need("catalogId"));
        int page = r.intParam("pageNum", 1), size = r.intParam("pageSize", 10);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(tools.size(), page * size); i++) list.add(tools.get(i));
        return r.ok(list);
    }

    /** Follows the scanned shop's user as the caller shop's manager (table shopManagers: its name and mobile); an unknown id fails. */
    static JsonElement addManager(Req r) throws Fail {
        JsonObject user = r.needUser();
        // the legacy form request sends its field names in lower case
        String id = r.param("managerId") != null ? r.param("managerId") : r.need("managerid");
        JsonObject shop = r.backend.find("shops", "UID", id);
        if (shop == null) throw r.fail("用户不存在: " + id);
        JsonObject row = r.backend.find("shopManagers", "UID", user.get("UID").getAsString());
        if (row == null) {
            row = new JsonObject();
            row.addProperty("UID", user.get("UID").getAsString());
            r.backend.table("shopManagers").add(row);
        }
        row.addProperty("name", text(shop, "Contact"));
        row.addProperty("mobile", text(shop, "Phone"));
        return r.ok(true);
    }
}
