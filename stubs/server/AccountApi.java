// Stands in for the back-end endpoints of the account area: SMS codes, image captcha, the logins, the choice of store, the shop detail the app keeps as its user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import server.Backend.Fail;
import server.Backend.Req;

/**
 * A person is a mobile number; each row of users is one of that person's identities at a shop (UID). A login
 * by SMS code or by password gives a session of the person's first identity; choosing a store gives a session
 * of the identity at that shop. Codes sent by SMS are kept in smsCodes (the test reads them as a phone would),
 * captchas in captchas.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-user/sms/getValidateCodeDm", r -> sendCode(r, "login"));
        b.on("gateway", "/qpl-auth-center/forall/login/loginBySms", AccountApi::loginBySms);
        b.on("gateway", "/qpl-auth/verifyCode/getVerifyCode", AccountApi::captcha);
        b.on("gateway", "/qpl-auth-center/forall/login/loginByPwd", AccountApi::loginByPwd);
        b.on("gateway", "/qpl-user/forall/loginShop/getQplShops", AccountApi::stores);
        b.on("gateway", "/qpl-user/forall/loginShop/choiceShop", AccountApi::chooseStore);
        b.on("gateway", "/qpl-shop-app/shop/getByIdV2", AccountApi::shopDetail);
        b.on("gateway", "/qpl-shop-app/shop/getByIdV3", AccountApi::shopDetail);
    }

    /** Sends a new 6-digit code for the purpose to phone (kept in smsCodes, replacing an older one); a login code needs a known phone. */
    static JsonElement sendCode(Req r, String purpose) throws Fail {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw r.fail("手机号格式错误");
        if ("login".equals(purpose) && identities(r.backend, phone).isEmpty()) throw r.fail("该手机号未注册");
        r.backend.table("smsCodes").removeIf(c -> phone.equals(c.get("phone").getAsString()) && purpose.equals(c.get("purpose").getAsString()));
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("purpose", purpose);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        r.backend.table("smsCodes").add(code);
        return r.ok(true);
    }

    /** Takes the code sent to phone for purpose: it must match, and is used up. */
    static void useCode(Req r, String phone, String purpose, String given) throws Fail {
        for (JsonObject c : r.backend.table("smsCodes")) {
            if (phone.equals(c.get("phone").getAsString()) && purpose.equals(c.get("purpose").getAsString())
                    && c.get("code").getAsString().equals(given)) {
                r.backend.table("smsCodes").remove(c);
                return;
            }
        }
        throw r.fail("验证码错误或已过期");
    }

    /** The identities (users rows) of a mobile number, in seed order. */
    static List<JsonObject> identities(Backend b, String phone) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : b.table("users")) if (phone.equals(u.get("Mobile").getAsString())) rows.add(u);
        return rows;
    }

    /** A new session (token and tokenV2) for the identity: {"token","tokenV2","permissions":[]}. */
    static JsonObject session(Backend b, JsonObject identity) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject tokens = new JsonObject();
        tokens.addProperty("token", "t" + id);
        tokens.addProperty("tokenV2", "v" + id);
        tokens.add("permissions", new JsonArray());
        b.sessions.put("t" + id, identity.get("UserId").getAsString());
        b.sessions.put("v" + id, identity.get("UserId").getAsString());
        return tokens;
    }

    static JsonElement loginBySms(Req r) throws Fail {
        String phone = r.need("phone");
        String code = r.need("validateCode");
        List<JsonObject> ids = identities(r.backend, phone);
        if (ids.isEmpty()) throw r.fail("该手机号未注册");
        useCode(r, phone, "login", code);
        return r.ok(session(r.backend, ids.get(0)));
    }

    /** A 4-digit captcha for the device: kept by its codeKey, shown as a PNG data URI of the digits. */
    static JsonElement captcha(Req r) throws Fail {
        String device = r.need("deviceId");
        String digits = String.format("%04d", RANDOM.nextInt(10_000));
        JsonObject row = new JsonObject();
        row.addProperty("codeKey", UUID.randomUUID().toString());
        row.addProperty("deviceId", device);
        row.addProperty("code", digits);
        r.backend.table("captchas").add(row);
        JsonObject data = new JsonObject();
        data.add("codeKey", row.get("codeKey"));
        data.addProperty("codeImg", "data:image/png;base64," + Base64.getEncoder().encodeToString(digitsPng(digits)));
        return r.ok(data);
    }

    /** The digits drawn as seven-segment figures, dark on light. */
    static byte[] digitsPng(String digits) {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf0f0f0));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x333366));
        for (int i = 0; i < digits.length(); i++) {
            int s = segments[digits.charAt(i) - '0'], x = 6 + 24 * i;
            int[][] rects = {{x + 2, 4, 12, 3}, {x + 14, 6, 3, 13}, {x + 14, 21, 3, 13}, {x + 2, 33, 12, 3}, {x - 1, 21, 3, 13}, {x - 1, 6, 3, 13}, {x + 2, 18, 12, 3}};
            for (int k = 0; k < 7; k++) if ((s & (1 << k)) != 0) g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /**
     * Password login: the captcha of codeKey must be the one typed, and is used up whatever the outcome; then
     * phone and password must match an identity.
     */
    static JsonElement loginByPwd(Req r) throws Fail {
        String phone = r.need("phone"), password = r.need("password"), key = r.param("codeKey"), code = r.need("code");
        JsonObject captcha = key == null ? null : r.backend.find("captchas", "codeKey", key);
        if (captcha != null) r.backend.table("captchas").remove(captcha);
        if (captcha == null || !captcha.get("code").getAsString().equals(code)) throw r.fail("图形验证码错误");
        for (JsonObject id : identities(r.backend, phone)) {
            if (password.equals(id.get("password").getAsString())) return r.ok(session(r.backend, id));
        }
        throw r.fail("手机号或密码错误");
    }

    /** The signed-in person's stores (the shops of every identity of the same mobile), with what may be done in each. */
    static JsonElement stores(Req r) throws Fail {
        r.need("loginType");
        JsonObject user = r.needUser();
        JsonArray list = new JsonArray();
        for (JsonObject id : identities(r.backend, user.get("Mobile").getAsString())) {
            JsonObject shop = r.backend.find("shops", "UID", id.get("UID").getAsString());
            if (shop == null) continue;
            String[] status = status(shop, id);
            JsonObject store = new JsonObject();
            store.add("qplShopId", shop.get("UID"));
            store.add("qplShopName", shop.get("ShopName"));
            JsonObject type = r.backend.find("shopTypes", "CustomerType", str(shop, "CustomerType"));
            store.addProperty("qplShopTypeDisplayName", type == null ? "" : type.get("name").getAsString());
            store.addProperty("statusCode", status[0]);
            store.addProperty("statusDisplayName", status[1]);
            store.addProperty("images", str(shop, "headImages"));
            JsonObject operation = new JsonObject();
            operation.addProperty("code", status[2]);
            operation.addProperty("describe", status[3]);
            store.add("operation", operation);
            store.addProperty("qplCooperator", shop.has("qplCooperator") && shop.get("qplCooperator").getAsBoolean());
            list.add(store);
        }
        return r.ok(list);
    }

    /** {statusCode, label, operation code, operation text} of an identity's shop: the identity's own state first, then the shop's certification (IsCheck). */
    static String[] status(JsonObject shop, JsonObject identity) {
        if (!"1".equals(str(identity, "status"))) return new String[]{"Forbid", "已停用", "NoGetInto", "您在该门店的账号已停用，无权进入"};
        switch (str(shop, "IsCheck")) {
            case "0":
                return new String[]{"NoCheck", "未认证", "GoCheck", "去认证"};
            case "2":
                return new String[]{"WaitCheck", "待审核", "UpdateCheck", "更新资料"};
            case "3":
                return new String[]{"CheckFail", "未通过", "GoExamine", "去审核"};
            default:
                return new String[]{"Pass", "", "GetInto", "进入门店"};
        }
    }

    /** Switches the person's session to the identity at qplShopId: new tokens for it. */
    static JsonElement chooseStore(Req r) throws Fail {
        r.need("loginType");
        String shopId = r.need("qplShopId");
        JsonObject user = r.needUser();
        for (JsonObject id : identities(r.backend, user.get("Mobile").getAsString())) {
            if (shopId.equals(id.get("UID").getAsString())) {
                if ("NoGetInto".equals(status(r.backend.find("shops", "UID", shopId), id)[2])) throw r.fail("您在该门店的账号已停用，无权进入");
                return r.ok(session(r.backend, id));
            }
        }
        throw r.fail("您不是该门店的成员");
    }

    /** The signed-in identity's shop (qplShopId must be it) as the app keeps it: qplShopId, baseInfo, statusInfo, companyInfo. */
    static JsonElement shopDetail(Req r) throws Fail {
        String shopId = r.need("qplShopId");
        JsonObject user = r.needUser();
        if (!shopId.equals(user.get("UID").getAsString())) throw r.fail("无权查看该门店");
        JsonObject shop = r.backend.find("shops", "UID", shopId);
        if (shop == null) throw r.fail("门店不存在");
        return r.ok(detail(r.backend, shop, user));
    }

    static JsonObject detail(Backend b, JsonObject shop, JsonObject user) {
        JsonObject base = new JsonObject();
        base.add("shopName", shop.get("ShopName"));
        base.add("mobile", user.get("Mobile"));
        base.add("userName", user.get("UserName"));
        base.addProperty("headImages", str(shop, "headImages"));
        base.add("address", shop.get("Address"));
        base.add("contact", shop.get("Contact"));
        base.add("provinceId", shop.get("ProvinceId"));
        base.add("provinceName", shop.get("ProvinceAreaName"));
        base.add("cityId", shop.get("CityId"));
        base.add("cityName", shop.get("CityName"));
        base.add("townId", shop.get("TownId"));
        base.add("townName", shop.get("TownName"));
        base.addProperty("lat", str(shop, "lat"));
        base.addProperty("lon", str(shop, "lon"));
        JsonObject status = new JsonObject();
        status.addProperty("customerType", str(shop, "CustomerType"));
        status.addProperty("isCheck", str(shop, "IsCheck"));
        status.addProperty("isActive", "1".equals(str(user, "status")) ? "1" : "0");
        status.addProperty("isRemove", "0");
        JsonObject detail = new JsonObject();
        detail.add("qplShopId", shop.get("UID"));
        detail.add("baseInfo", base);
        detail.add("statusInfo", status);
        JsonObject company = b.find("companies", "UID", shop.get("UID").getAsString());
        if (company != null) {
            JsonObject c = company.deepCopy();
            c.remove("UID");
            detail.add("companyInfo", c);
        }
        return detail;
    }

    /** A field as text, "" when absent or null. */
    static String str(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }
}
