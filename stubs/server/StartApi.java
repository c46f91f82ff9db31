// Stands in for the back-end endpoints of the app's start chain (splash, main tab shell, start-up service, update check) and for the image host their replies name.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Backend.Fail;
import server.Backend.Req;

final class StartApi {
    private StartApi() {
    }

    static void register(Backend b) {
        b.on("shop-gateway", "/md-lanhu-app-service/app/config/get-config", StartApi::config);
        b.on("gateway", "/qpl-resource-biz/forApp/grayscale/getBottomNavigation", StartApi::bottomNavigation);
        b.on("gateway", "/qpl-shop-app/netOffLine/home/getKeFuMaile", StartApi::servicePhone);
        b.on("mall", "/Home/GetKeFuMaile", StartApi::servicePhone);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getAppStartupAdsPage", StartApi::launchAd);
        b.on("mall", "/HPResourceMarke/GetAppStartupAdsPage", StartApi::launchAd);
        b.on("gateway", "/qpl-shop-app/netOffLine/common/getH5UrlForApp", StartApi::h5Urls);
        b.on("mall", "/Common/GetH5UrlForApp", StartApi::h5Urls);
        b.on("gateway", "/qpl-trade-shop/bill/cashOnDeliveryBill/repaymentReminder", StartApi::repaymentReminder);
        b.on("gateway", "/qpl-user/forapp/identity/getIdentityDetail", StartApi::identityDetail);
        b.on("shop-gateway", "/md-fasthu-service/patch-setting/latest-version", StartApi::latestVersion);
        b.on("mall", "/Account/Logout", StartApi::logout);
        b.on("img", "*", StartApi::image);
    }

    /** Config switches: configType "all" gives every switch by key, a key gives that switch; data {"config": ..}. */
    static JsonElement config(Req r) throws Fail {
        String type = r.need("configType");
        JsonObject all = new JsonObject();
        for (JsonObject row : r.backend.table("configs")) {
            JsonObject value = row.deepCopy();
            value.remove("key");
            all.add(row.get("key").getAsString(), value);
        }
        if (!"all".equals(type) && !all.has(type)) throw r.fail("配置项不存在: " + type);
        JsonObject data = new JsonObject();
        data.add("config", "all".equals(type) ? all : all.get(type));
        return r.ok(data);
    }

    /** Tabs of every layout, in display order: [{"type":layout,"bottomNavigationInfos":[..]}], the caller's shop's layout first. */
    static JsonElement bottomNavigation(Req r) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        JsonObject user = r.user();
        JsonObject shop = user == null ? null : r.backend.find("shops", "UID", user.get("UID").getAsString());
        if (shop != null && shop.has("grayscale")) byType.put(shop.get("grayscale").getAsString(), new JsonArray());
        List<JsonObject> rows = new ArrayList<>(r.backend.table("navigation"));
        rows.sort(Comparator.comparingInt(t -> t.get("displayOrder").getAsInt()));
        for (JsonObject row : rows) {
            JsonObject tab = row.deepCopy();
            tab.remove("layout");
            byType.computeIfAbsent(row.get("layout").getAsString(), t -> new JsonArray()).add(tab);
        }
        JsonArray data = new JsonArray();
        byType.forEach((type, tabs) -> {
            JsonObject group = new JsonObject();
            group.addProperty("type", type);
            group.add("bottomNavigationInfos", tabs);
            data.add(group);
        });
        return r.ok(data);
    }

    /** The service phone: the caller's shop's own line, else the general one. */
    static JsonElement servicePhone(Req r) {
        JsonObject user = r.user();
        JsonObject shop = user == null ? null : r.backend.find("shops", "UID", user.get("UID").getAsString());
        return r.ok(shop != null && shop.has("servicePhone") ? shop.get("servicePhone") : r.backend.settings.get("servicePhone"));
    }

    /** The launch ad running today (newest start first), or null when none runs. */
    static JsonElement launchAd(Req r) {
        String today = LocalDate.now().toString();
        JsonObject best = null;
        for (JsonObject ad : r.backend.table("launchAds")) {
            boolean running = ad.get("startDate").getAsString().compareTo(today) <= 0 && ad.get("endDate").getAsString().compareTo(today) >= 0;
            if (running && (best == null || ad.get("startDate").getAsString().compareTo(best.get("startDate").getAsString()) > 0)) best = ad;
        }
        return r.ok(best);
    }

    /**
     * H5 page addresses on the web host of the environment named by iswork (0 production, else test), as
     * Data.urls (the new gateway path) or Data.Urls (the legacy path, which sends no iswork: production).
     */
    static JsonElement h5Urls(Req r) throws Fail {
        String iswork = r.legacy() ? (r.param("iswork") == null ? "0" : r.param("iswork")) : r.need("iswork");
        JsonObject hosts = r.backend.settings.getAsJsonObject("h5Host");
        if (!hosts.has(iswork)) throw r.fail("未知环境 iswork=" + iswork);
        String host = hosts.get(iswork).getAsString();
        JsonObject urls = new JsonObject();
        for (Map.Entry<String, JsonElement> page : r.backend.settings.getAsJsonObject("h5Pages").entrySet()) {
            urls.addProperty(page.getKey(), host + page.getValue().getAsString());
        }
        JsonObject data = new JsonObject();
        data.add(r.legacy() ? "Urls" : "urls", urls);
        JsonObject reply = r.ok(null);
        reply.add("Data", data);
        return reply;
    }

    /** The caller's shop's unpaid cash-on-delivery bills as one reminder text; "" when nothing is owed. */
    static JsonElement repaymentReminder(Req r) throws Fail {
        JsonObject user = r.needUser();
        int count = 0;
        double total = 0;
        String due = null;
        for (JsonObject bill : r.backend.table("bills")) {
            if (bill.get("UID").getAsString().equals(user.get("UID").getAsString()) && "unpaid".equals(bill.get("status").getAsString())) {
                count++;
                total += bill.get("amount").getAsDouble();
                String d = bill.get("dueDate").getAsString();
                if (due == null || d.compareTo(due) < 0) due = d;
            }
        }
        return r.ok(count == 0 ? "" : String.format("您有%d笔货到付款账单待还款，合计¥%.2f，最早应还日期%s，请及时还款", count, total, due));
    }

    /** The identity (account) of the given identityId (a shop UID): the logged-in user when it belongs to that shop. */
    static JsonElement identityDetail(Req r) throws Fail {
        String id = r.need("identityId");
        JsonObject user = r.user();
        if (user == null || !id.equals(user.get("UID").getAsString())) user = r.backend.find("users", "UID", id);
        if (user == null) throw r.fail("身份不存在: " + id);
        JsonObject identity = new JsonObject();
        for (String f : new String[]{"identityName", "sex", "birthDay", "status"}) identity.add(f, user.get(f));
        identity.add("mobile", user.get("Mobile"));
        identity.add("roleList", user.get("roles"));
        JsonObject employ = new JsonObject();
        employ.add("employId", user.get("employId"));
        employ.add("status", user.get("status"));
        employ.add("roleList", user.get("roles"));
        JsonObject data = new JsonObject();
        data.add("identityInfo", identity);
        data.add("employInfo", employ);
        return r.ok(data);
    }

    /** The newest release for the platform and app above baseVersionCode, or null when the caller is current. */
    static JsonElement latestVersion(Req r) throws Fail {
        int base = r.intParam("baseVersionCode", -1);
        if (base < 0) throw r.fail("缺少参数 baseVersionCode");
        String platform = r.need("platform"), app = r.need("app");
        JsonObject newest = null;
        for (JsonObject v : r.backend.table("appVersions")) {
            if (platform.equals(v.get("platform").getAsString()) && app.equals(v.get("app").getAsString())
                    && v.get("versionCode").getAsInt() > base
                    && (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) newest = v;
        }
        return r.ok(newest);
    }

    /** Ends the caller's session: its token no longer identifies anyone. */
    static JsonElement logout(Req r) throws Fail {
        r.needUser();
        for (String header : new String[]{"authorizationv2", "authorization", "auth.token"}) {
            if (r.headers.get(header) != null) r.backend.sessions.remove(r.headers.get(header));
        }
        return r.ok(true);
    }

    /** Image host: a PNG of one solid colour (from the path) sized by the w and h query parameters; only .png paths exist. */
    static Object image(Req r) throws Fail {
        if (!r.path.endsWith(".png")) {
            System.err.println("stub-server: no image at " + r.path);
            return new Backend.Answer(404, "text/plain", ("no image at " + r.path).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        int w = Math.min(2000, r.intParam("w", 64)), h = Math.min(2000, r.intParam("h", 64));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((r.path.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Backend.Answer(200, "image/png", png.toByteArray());
    }
}
