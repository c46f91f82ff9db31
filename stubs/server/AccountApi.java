// Stands in for the back-end endpoints of the account area: SMS codes, image captcha, the logins, the choice of store, the shop detail the app keeps as its user, the shop's place on the map and its credit page.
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
        b.on("gateway", "/qpl-user/sms/getValidateCode", AccountApi::sendRegisterCode);
        b.on("gateway", "/qpl-user/forapp/identity/register", AccountApi::register);
        b.on("gateway", "/qpl-user/account/closeAccount", AccountApi::closeAccount);
        b.on("gateway", "/qpl-user/forapp/role/employRoleList", r -> r.ok(r.backend.table("roles")));
        b.on("gateway", "/qpl-user/forapp/employ/getEmployList", AccountApi::staff);
        b.on("gateway", "/qpl-user/forapp/identity/getDetailById", AccountApi::staffDetail);
        b.on("gateway", "/qpl-user/forapp/employ/addEmployInfo", AccountApi::addStaff);
        b.on("gateway", "/qpl-user/forapp/employ/editEmployInfo", AccountApi::editStaff);
        b.on("gateway", "/qpl-shop-app/shop/getUserManager", AccountApi::manager);
        b.on("gateway", "/qpl-trader/t_Favorite_ShopApi/getFavoriteShopQPL_Api", AccountApi::favouriteShops);
        b.on("gateway", "/qpl-shop-app/netOffLine/common/getQuestionType", r -> r.ok(r.backend.table("questionTypes")));
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/selectQuestionByPage", AccountApi::questions);
        b.on("gateway", "/qpl-trade-shop/order/analysis/orderStatusCountMetric", AccountApi::orderCounts);
        b.on("gateway", "/qpl-user/forapp/role/getEmployAllRole", AccountApi::resourceRoles);
        b.on("gateway", "/qpl-shop-app/common/comServiceApi/queryConfigByKey", AccountApi::serviceConfig);
        b.on("mobileapi", "/Sms/GetRegValidateCode", AccountApi::sendSellerCode);
        b.on("gateway", "/qpl-trader/t_TraderInfoApi/register2QPL_Api", AccountApi::sellerApply);
        b.on("gateway", "/qpl-user/forapp/shop/saveShopImage", AccountApi::saveShopImage);
        b.on("gateway", "/qpl-wh-wholesale/common/uploadImage", AccountApi::uploadImage);
        b.on("gateway", "/qpl-trade-shop/invoice/invoiceTitle/ocrBizLicense", AccountApi::ocrLicence);
        b.on("gateway", "/qpl-user/company/userVerifyCompany", AccountApi::verifyCompany);
        b.on("gateway", "/qpl-shop-app/shop/certifiedV3", AccountApi::certify);
        b.on("gateway", "/qpl-shop-app/shop/registerV3", AccountApi::registerShop);
        b.on("gateway", "/qpl-user/forapp/shop/updateShopLonLat", AccountApi::locateShop);
        b.on("gateway", "/qpl-shop-app/shop/getCreditQuotaUrl", AccountApi::creditPage);
        b.on("gateway", "/qpl-user/user/getSaasLoginInfo", AccountApi::saasLogin);
        b.on("store.saas.example", "/api/saas-base-user/login/loginByRequestId", AccountApi::saasStoreLogin);
    }

    /** Sends a new 6-digit code for the purpose to phone (kept in smsCodes, replacing an older one); a login code needs a known phone. */
    static JsonElement sendCode(Req r, String purpose) throws Fail {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw r.fail("手机号格式错误");
        if ("login".equals(purpose) && identities(r.backend, phone).isEmpty()) throw r.fail("该手机号未注册");
        keepCode(r.backend, phone, purpose);
        return r.ok(true);
    }

    /** A new six-digit code for the phone and purpose in table smsCodes, in place of the one sent before. */
    static void keepCode(Backend backend, String phone, String purpose) {
        backend.table("smsCodes").removeIf(c -> phone.equals(c.get("phone").getAsString()) && purpose.equals(c.get("purpose").getAsString()));
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("purpose", purpose);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        backend.table("smsCodes").add(code);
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
        JsonObject user = r.needUser();
        // without a shop named, the caller's own (the login's user info, UserInfoAsync)
        String shopId = r.param("qplShopId") != null ? r.param("qplShopId") : user.get("UID").getAsString();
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
        JsonObject user = r.needUser();
        // without a shop named, the caller's own (the login's user info, UserInfoAsync)
        String shopId = r.param("qplShopId") != null ? r.param("qplShopId") : user.get("UID").getAsString();
        JsonObject shop = r.backend.find("shops", "UID", shopId);
        // another shop's card (a scanned code) shows that shop with its own first user
        if (!shopId.equals(user.get("UID").getAsString())) user = r.backend.find("users", "UID", shopId);
        if (shop == null || user == null) throw r.fail("门店不存在");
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
        base.add("streetId", shop.get("StreetId"));
        base.add("streetName", shop.get("StreetName"));
        // the pickup region is the shop's own
        base.add("thProvinceId", shop.get("ProvinceId"));
        base.add("thProvinceName", shop.get("ProvinceAreaName"));
        base.add("thCityId", shop.get("CityId"));
        base.add("thCityName", shop.get("CityName"));
        base.add("thTownId", shop.get("TownId"));
        base.add("thTownName", shop.get("TownName"));
        base.add("thStreetId", shop.get("StreetId"));
        base.add("thStreetName", shop.get("StreetName"));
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
        if (shop.has("addressInfo")) detail.add("addressInfo", shop.get("addressInfo"));
        // the company part is always there: empty for a shop without a company row
        JsonObject company = b.find("companies", "UID", shop.get("UID").getAsString());
        JsonObject c = company == null ? new JsonObject() : company.deepCopy();
        c.remove("UID");
        // the photos are kept under their uploads' keys: answered as the files' addresses, as the head images are
        for (String photo : new String[]{"creditImg", "legalIDCardObverseImg", "legalIDCardReverseImg"}) {
            JsonObject file = upload(b, str(c, photo));
            if (file != null) c.addProperty(photo, fileUrl(file.get("key").getAsString()));
        }
        detail.add("companyInfo", c);
        return detail;
    }

    /** A field as text, "" when absent or null. */
    static String str(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }

    /** The register screen's code request (phone as "mobiles"): a code for a number that has no account yet. */
    static JsonElement sendRegisterCode(Req r) throws Fail {
        String phone = r.need("mobiles");
        if (!identities(r.backend, phone).isEmpty()) throw r.fail("该手机号已注册，请直接登录");
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("purpose", "register");
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        r.backend.table("smsCodes").removeIf(c -> phone.equals(c.get("phone").getAsString()) && "register".equals(c.get("purpose").getAsString()));
        r.backend.table("smsCodes").add(code);
        return r.ok(true);
    }

    /** A new shop (not yet certified) named userName, and its owner's identity for mobile; the code sent must match. */
    static JsonElement register(Req r) throws Fail {
        String name = r.need("userName"), phone = r.need("mobile"), code = r.need("validateCode");
        if (!identities(r.backend, phone).isEmpty()) throw r.fail("该手机号已注册，请直接登录");
        useCode(r, phone, "register", code);
        newShop(r.backend, name, phone);
        return r.ok(true);
    }

    /** A new shop (not yet certified) named name, with the next UID (after the shops' and sellers'), and its owner's identity for phone; gives the owner. */
    static JsonObject newShop(Backend b, String name, String phone) {
        JsonObject shop = new JsonObject();
        shop.addProperty("ShopName", name);
        shop.addProperty("Phone", phone);
        shop.addProperty("IsCheck", "0");
        shop.addProperty("CustomerType", "2");
        long uid = 10000;
        for (JsonObject s : b.table("shops")) uid = Math.max(uid, s.get("UID").getAsLong());
        for (JsonObject t : b.table("productTraders")) uid = Math.max(uid, t.get("UID").getAsLong());
        shop.addProperty("UID", String.valueOf(uid + 1));
        b.table("shops").add(shop);
        JsonObject owner = new JsonObject();
        owner.add("UID", shop.get("UID"));
        owner.addProperty("UserName", phone);
        owner.addProperty("Mobile", phone);
        owner.addProperty("identityName", name);
        owner.addProperty("status", "1");
        owner.add("roles", role(b, "1"));
        insertIdentity(b, owner);
        return owner;
    }

    /** Adds an identity with the next UserId, its employId and today's register date. */
    static void insertIdentity(Backend b, JsonObject identity) {
        long id = 500;
        for (JsonObject u : b.table("users")) id = Math.max(id, u.get("UserId").getAsLong());
        identity.addProperty("UserId", String.valueOf(id + 1));
        identity.addProperty("employId", "E" + (id + 1));
        identity.addProperty("registerDate", java.time.LocalDate.now().toString());
        b.table("users").add(identity);
    }

    /** The roles (rows of roles) of the given ids, as the app's role list. */
    static JsonArray role(Backend b, String... ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject row = b.find("roles", "roleId", id);
            if (row != null) list.add(row);
        }
        return list;
    }

    /** Closes the caller's account: the identity is gone and its sessions end. */
    static JsonElement closeAccount(Req r) throws Fail {
        JsonObject user = r.needUser();
        r.backend.table("users").remove(user);
        r.backend.sessions.values().removeIf(id -> id.equals(user.get("UserId").getAsString()));
        return r.ok(true);
    }

    /** The caller's shop's staff (not those who left, status -1) whose name or mobile holds searchKey, paged. */
    static JsonElement staff(Req r) throws Fail {
        JsonObject user = r.needUser();
        String key = r.param("searchKey");
        int page = r.intParam("pageIndex", 1), size = r.intParam("pageSize", 20);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : r.backend.table("users")) {
            if (!u.get("UID").getAsString().equals(user.get("UID").getAsString()) || "-1".equals(str(u, "status"))) continue;
            if (key != null && !str(u, "identityName").contains(key) && !str(u, "Mobile").contains(key)) continue;
            JsonObject e = new JsonObject();
            e.add("identityId", u.get("UserId"));
            e.add("employId", u.get("employId"));
            e.addProperty("employName", str(u, "identityName"));
            e.add("mobile", u.get("Mobile"));
            e.addProperty("birthDay", str(u, "birthDay"));
            e.addProperty("registerDate", str(u, "registerDate"));
            e.addProperty("status", Integer.parseInt(str(u, "status")));
            e.addProperty("statusName", "1".equals(str(u, "status")) ? "在职" : "停用");
            e.add("roleList", u.get("roles"));
            rows.add(e);
        }
        JsonObject p = Backend.page(rows, page, size);
        JsonObject data = new JsonObject();
        data.addProperty("currentIndex", page);
        data.addProperty("hasNext", page * size < rows.size());
        data.addProperty("pageCount", (rows.size() + size - 1) / size);
        data.add("results", p.get("list"));
        data.addProperty("total", rows.size());
        return r.ok(data);
    }

    /** A staff member of the caller's shop by identityId and employId: {identityInfo, employInfo}. */
    static JsonElement staffDetail(Req r) throws Fail {
        return r.ok(accountInfo(staffMember(r, r.need("identityId"), r.need("employId"))));
    }

    static JsonObject staffMember(Req r, String identityId, String employId) throws Fail {
        JsonObject user = r.needUser();
        JsonObject member = r.backend.find("users", "UserId", identityId);
        if (member == null || !employId.equals(str(member, "employId")) || !member.get("UID").equals(user.get("UID"))) throw r.fail("员工不存在");
        return member;
    }

    static JsonObject accountInfo(JsonObject u) {
        JsonObject identity = new JsonObject();
        identity.add("identityId", u.get("UserId"));
        identity.addProperty("identityName", str(u, "identityName"));
        identity.add("mobile", u.get("Mobile"));
        identity.addProperty("birthDay", str(u, "birthDay"));
        identity.addProperty("sex", u.has("sex") ? u.get("sex").getAsInt() : -1);
        JsonObject employ = new JsonObject();
        employ.add("employId", u.get("employId"));
        employ.addProperty("status", str(u, "status"));
        employ.add("roleList", u.get("roles"));
        JsonObject data = new JsonObject();
        data.add("identityInfo", identity);
        data.add("employInfo", employ);
        return data;
    }

    /** Takes identityInfo (name, mobile, birthDay, sex) and employInfo (status, roleId) into the identity row. */
    static void fill(Req r, JsonObject row, JsonObject identity, JsonObject employ) throws Fail {
        String name = identity.has("identityName") ? identity.get("identityName").getAsString().trim() : "";
        if (name.length() < 2) throw r.fail("员工姓名2-50个字符");
        JsonArray roleIds = employ.has("roleId") ? employ.getAsJsonArray("roleId") : new JsonArray();
        if (roleIds.size() == 0) throw r.fail("请选择员工岗位");
        String[] ids = new String[roleIds.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = roleIds.get(i).getAsString();
        row.addProperty("identityName", name);
        if (identity.has("birthDay")) row.add("birthDay", identity.get("birthDay"));
        if (identity.has("sex")) row.add("sex", identity.get("sex"));
        row.addProperty("status", employ.has("status") ? employ.get("status").getAsString() : "1");
        row.add("roles", role(r.backend, ids));
    }

    /** A new staff member of the caller's shop; a mobile already on the staff is refused. */
    static JsonElement addStaff(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject identity = r.json().getAsJsonObject("identityInfo"), employ = r.json().getAsJsonObject("employInfo");
        if (identity == null || employ == null) throw r.fail("缺少参数 identityInfo/employInfo");
        String mobile = identity.has("mobile") ? identity.get("mobile").getAsString() : "";
        if (!mobile.matches("1\\d{10}")) throw r.fail("请输入11位手机号");
        if (!user.get("UID").getAsString().equals(employ.has("shopId") ? employ.get("shopId").getAsString() : "")) throw r.fail("门店不一致");
        for (JsonObject id : identities(r.backend, mobile)) {
            if (id.get("UID").equals(user.get("UID")) && !"-1".equals(str(id, "status"))) throw r.fail("该手机号已是本店员工");
        }
        JsonObject row = new JsonObject();
        row.add("UID", user.get("UID"));
        row.addProperty("UserName", mobile);
        row.addProperty("Mobile", mobile);
        fill(r, row, identity, employ);
        insertIdentity(r.backend, row);
        return r.ok(true);
    }

    /** Changes a staff member of the caller's shop (status -1: has left). */
    static JsonElement editStaff(Req r) throws Fail {
        JsonObject identity = r.json().getAsJsonObject("identityInfo"), employ = r.json().getAsJsonObject("employInfo");
        if (identity == null || employ == null || !identity.has("identityId") || !employ.has("employId")) throw r.fail("缺少参数 identityId/employId");
        JsonObject member = staffMember(r, identity.get("identityId").getAsString(), employ.get("employId").getAsString());
        fill(r, member, identity, employ);
        return r.ok(true);
    }

    /** The caller's shop's business manager {name, mobile} (seed shopManagers), or null. */
    static JsonElement manager(Req r) throws Fail {
        JsonObject m = r.backend.find("shopManagers", "UID", r.needUser().get("UID").getAsString());
        if (m == null) return r.ok(null);
        JsonObject data = new JsonObject();
        data.add("name", m.get("name"));
        data.add("mobile", m.get("mobile"));
        return r.ok(data);
    }

    /** The sellers (productTraders) whose favoredBy holds the caller's shop, with their shop row's contact. */
    static JsonElement favouriteShops(Req r) throws Fail {
        String uid = r.needUser().get("UID").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject t : r.backend.table("productTraders")) {
            JsonArray fans = t.has("favoredBy") ? t.getAsJsonArray("favoredBy") : new JsonArray();
            if (!fans.contains(new com.google.gson.JsonPrimitive(uid))) continue;
            JsonObject shop = r.backend.find("shops", "UID", t.get("UID").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("traderid", t.get("UID").getAsString());
            row.addProperty("shopName", str(t, "ShopName"));
            row.addProperty("areaName", str(t, "city"));
            row.addProperty("contact", str(shop, "Contact"));
            row.addProperty("mobile", str(shop, "Phone"));
            row.addProperty("phone", str(shop, "Phone"));
            row.addProperty("images", str(shop, "headImages"));
            row.addProperty("favoriteCount", fans.size());
            list.add(row);
        }
        return r.ok(list);
    }

    /** The questions (seed questions) of QuestionType, in display order, paged: data.results. */
    static JsonElement questions(Req r) throws Fail {
        String type = r.need("QuestionType");
        int page = r.intParam("PageIndex", 1), size = r.intParam("PageSize", 10);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : r.backend.table("questions")) if (type.equals(String.valueOf(q.get("questionType").getAsInt()))) rows.add(q);
        rows.sort(java.util.Comparator.comparingInt(q -> q.get("displayNo").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("results", Backend.page(rows, page, size).get("list"));
        data.addProperty("total", rows.size());
        return r.ok(data);
    }

    /** The caller's shop's orders (table orders) counted by status 1 to pay, 2 to ship, 3 to receive: ordinary and inquiry (orderType 2) apart. */
    static JsonElement orderCounts(Req r) throws Fail {
        String uid = r.needUser().get("UID").getAsString();
        int[][] counts = new int[2][4];
        for (JsonObject o : r.backend.table("orders")) {
            int status = o.has("orderStatus") ? o.get("orderStatus").getAsInt() : 0;
            if (uid.equals(str(o, "UID")) && status >= 1 && status <= 3) counts["2".equals(str(o, "orderType")) ? 1 : 0][status]++;
        }
        JsonObject data = new JsonObject();
        for (int kind = 0; kind < 2; kind++) {
            JsonArray metric = new JsonArray();
            for (int status = 1; status <= 3; status++) {
                JsonObject m = new JsonObject();
                m.addProperty("status", status);
                m.addProperty("count", counts[kind][status]);
                metric.add(m);
            }
            data.add(kind == 0 ? "commonOrderMetric" : "inquiryOrderMetric", metric);
        }
        data.addProperty("inquiryOrderListH5Url", r.backend.settings.getAsJsonObject("h5Host").get("0").getAsString() + "/h5/#/inquiryOrderList");
        return r.ok(data);
    }

    /** The grid resources the caller's roles open (seed roleResources) and those that need a role at all. */
    static JsonElement resourceRoles(Req r) throws Fail {
        r.need("loginType");
        JsonObject user = r.needUser();
        JsonArray have = new JsonArray(), validate = new JsonArray();
        for (JsonObject grant : r.backend.table("roleResources")) {
            for (JsonElement code : grant.getAsJsonArray("codes")) {
                if (!validate.contains(code)) validate.add(code);
                boolean mine = false;
                for (JsonElement role : user.getAsJsonArray("roles")) mine |= role.getAsJsonObject().get("roleId").equals(grant.get("roleId"));
                if (!mine) continue;
                JsonObject resource = new JsonObject();
                resource.add("code", code);
                resource.addProperty("id", have.size() + 1);
                resource.addProperty("type", "grid");
                have.add(resource);
            }
        }
        JsonObject data = new JsonObject();
        data.add("haveRoleList", have);
        data.add("validateRoleList", validate);
        return r.ok(data);
    }

    /** A service switch by key (seed serviceConfigs). */
    static JsonElement serviceConfig(Req r) throws Fail {
        JsonObject row = r.backend.find("serviceConfigs", "key", r.need("key"));
        if (row == null) throw r.fail("配置不存在");
        return r.ok(row.get("value"));
    }

    /** The seller application's code for the phone "mobiles" (purpose seller). */
    static JsonElement sendSellerCode(Req r) throws Fail {
        String phone = r.need("mobiles");
        if (!phone.matches("1\\d{10}")) throw r.fail("手机号格式错误");
        r.backend.table("smsCodes").removeIf(c -> phone.equals(c.get("phone").getAsString()) && "seller".equals(c.get("purpose").getAsString()));
        JsonObject code = new JsonObject();
        code.addProperty("phone", phone);
        code.addProperty("purpose", "seller");
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        r.backend.table("smsCodes").add(code);
        return r.ok(true);
    }

    /**
     * A merchant's application to join (kept in sellerApplications, region by the area ids sent): data
     * {success, errorMsg}; a wrong code or a phone that applied before gives success false with the reason.
     */
    static JsonElement sellerApply(Req r) throws Fail {
        String phone = r.need("phone");
        JsonObject data = new JsonObject();
        if (r.backend.find("sellerApplications", "phone", phone) != null) {
            data.addProperty("success", false);
            data.addProperty("errorMsg", "该手机号已提交过入驻申请");
            return r.ok(data);
        }
        try {
            useCode(r, phone, "seller", r.need("vcodevalidatecode"));
        } catch (Fail wrong) {
            data.addProperty("success", false);
            data.addProperty("errorMsg", wrong.getMessage());
            return r.ok(data);
        }
        JsonObject application = new JsonObject();
        // the app's form sends its field names in lower case
        for (String field : new String[]{"phone", "pwd", "shopname", "address", "mobile", "contact", "provinceid", "cityid", "townid", "streetid", "notes"}) {
            application.addProperty(field, field.equals("streetid") || field.equals("notes") ? r.param(field) : r.need(field));
        }
        application.addProperty("status", "WaitCheck");
        r.backend.insert("sellerApplications", "id", application);
        data.addProperty("success", true);
        return r.ok(data);
    }

    /** The address where the storage host serves an uploaded file of that key. */
    static String fileUrl(String key) {
        return PlatformApi.STORAGE + "/" + key;
    }

    /** The kept upload that address (or key) names, or null. */
    static JsonObject upload(Backend b, String address) {
        if (address == null) return null;
        for (JsonObject u : b.table("uploads")) {
            String key = u.get("key").getAsString();
            if (address.equals(key) || address.contains(fileUrl(key))) return u;
        }
        return null;
    }

    /** The caller's shop's new storefront photo: headImages must name an upload; data the photo's address. */
    static JsonElement saveShopImage(Req r) throws Fail {
        JsonObject user = r.needUser();
        if (!user.get("UID").getAsString().equals(r.need("qplShopId"))) throw r.fail("门店不一致");
        JsonObject file = upload(r.backend, r.need("headImages"));
        if (file == null) throw r.fail("图片不存在");
        String url = fileUrl(file.get("key").getAsString());
        r.backend.find("shops", "UID", user.get("UID").getAsString()).addProperty("headImages", url);
        return r.ok(url);
    }

    /** The caller's shop's place on the map (qplShopId must be it): lat and lon kept with the shop; data true. */
    static JsonElement locateShop(Req r) throws Fail {
        JsonObject user = r.needUser();
        if (!user.get("UID").getAsString().equals(r.need("qplShopId"))) throw r.fail("门店不一致");
        double lat, lon;
        try {
            lat = Double.parseDouble(r.need("lat"));
            lon = Double.parseDouble(r.need("lon"));
        } catch (NumberFormatException e) {
            throw r.fail("经纬度格式错误");
        }
        JsonObject shop = r.backend.find("shops", "UID", user.get("UID").getAsString());
        shop.addProperty("lat", lat);
        shop.addProperty("lon", lon);
        return r.ok(true);
    }

    /** Where the mine tab's 额度 entry goes: the caller's shop's credit page on the H5 host; data {url}. */
    static JsonElement creditPage(Req r) throws Fail {
        JsonObject user = r.needUser();
        JsonObject data = new JsonObject();
        data.addProperty("url", r.backend.settings.getAsJsonObject("h5Host").get("0").getAsString() + "/h5/#/creditQuota?qplShopId=" + user.get("UID").getAsString());
        return r.ok(data);
    }

    /**
     * The SaaS store sign-in a web page asks for (the bridge's getSaasInfo): a plain stand-in for the signed-in shop, not a
     * sign-in service. The account must be the caller's mobile; the answer names the caller's shop as the chosen store
     * under a new request id (kept in saasLogins), which the SaaS host's loginByRequestId turns into the store's token.
     */
    static JsonElement saasLogin(Req r) throws Fail {
        JsonObject user = r.needUser();
        if (!r.need("account").equals(str(user, "Mobile"))) throw r.fail("账号与登录用户不一致");
        JsonObject login = new JsonObject();
        login.addProperty("requestId", UUID.randomUUID().toString().replace("-", ""));
        login.add("accountId", user.get("UserId"));
        login.add("UID", user.get("UID"));
        r.backend.table("saasLogins").add(login);
        JsonObject store = new JsonObject();
        store.add("AccountId", user.get("UserId"));
        store.add("QplStoreId", user.get("UID"));
        store.add("StoreId", user.get("UID"));
        store.addProperty("Flag", true);
        JsonArray stores = new JsonArray();
        stores.add(store);
        JsonObject data = new JsonObject();
        data.add("RequestId", login.get("requestId"));
        data.addProperty("UserCount", "1");
        data.add("UserList", stores);
        return r.ok(data);
    }

    /** The SaaS host's sign-in of the store account a request id was given for: the store's token (kept in saasTokens); data {token:{access_token}}. */
    static JsonElement saasStoreLogin(Req r) throws Fail {
        JsonObject login = r.backend.find("saasLogins", "requestId", r.need("requestId"));
        if (login == null || !r.need("accountId").equals(str(login, "accountId"))) throw r.fail("登录请求无效");
        r.backend.table("saasLogins").remove(login);
        JsonObject kept = new JsonObject();
        kept.addProperty("token", "s" + UUID.randomUUID().toString().replace("-", ""));
        kept.add("UID", login.get("UID"));
        r.backend.table("saasTokens").add(kept);
        JsonObject token = new JsonObject();
        token.add("access_token", kept.get("token"));
        JsonObject data = new JsonObject();
        data.add("token", token);
        return r.ok(data);
    }

    /** A certificate image (multipart "file") kept in uploads; data its address. */
    static JsonElement uploadImage(Req r) throws Fail {
        r.needUser();
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        byte[] content = at < 0 ? null : PlatformApi.multipart(r.rawBody, type.substring(at + 9).replace("\"", "")).get("file");
        if (content == null || content.length == 0) throw r.fail("缺少参数 file");
        JsonObject row = new JsonObject();
        row.addProperty("key", "certificate/" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
        row.addProperty("size", content.length);
        row.addProperty("hash", PlatformApi.md5(content));
        row.addProperty("content", Base64.getEncoder().encodeToString(content));
        r.backend.table("uploads").add(row);
        return r.ok(fileUrl(row.get("key").getAsString()));
    }

    /**
     * Business licence OCR of an uploaded image. The recognition engine is the vendor's and it refuses this
     * stand-in's licence code, so a found image gets the engine's error; the user types the fields.
     */
    static JsonElement ocrLicence(Req r) throws Fail {
        r.needUser();
        if (upload(r.backend, r.need("businessImagUrl")) == null) throw r.fail("图片不存在");
        throw r.fail("营业执照识别失败，请手动填写");
    }

    /** Whether the company name and the credit code are one company of the register (companyRegistry); false says why. */
    static JsonElement verifyCompany(Req r) throws Fail {
        String name = r.need("name"), code = r.need("companyIdentifyId");
        JsonObject company = r.backend.find("companyRegistry", "creditCode", code.trim());
        if (company != null && company.get("companyName").getAsString().equals(name.trim())) return r.ok(true);
        JsonObject answer = r.ok(false);
        answer.addProperty("message", company == null ? "统一社会信用代码不存在" : "企业名称与统一社会信用代码不一致");
        return answer;
    }

    /**
     * The caller's shop sent for review (IsCheck 2): what is sent is checked and kept as {@link #keepSent} says.
     * data {qplShopId}.
     */
    static JsonElement certify(Req r) throws Fail {
        JsonObject user = r.needUser(), body = r.json();
        String uid = user.get("UID").getAsString();
        if (!uid.equals(r.need("qplShopId"))) throw r.fail("门店不一致");
        checkSent(r, body);
        return r.ok(keepSent(r.backend, r.backend.find("shops", "UID", uid), body));
    }

    /**
     * A new shop of the signed-in person (store list: add a store), made as {@link #newShop} makes one, with an
     * identity of the person (their user name, name and password) as its owner, and sent for review with what is sent
     * as certify keeps it. data {qplShopId}.
     */
    static JsonElement registerShop(Req r) throws Fail {
        JsonObject user = r.needUser(), body = r.json();
        checkSent(r, body);
        JsonObject owner = newShop(r.backend, str(body.getAsJsonObject("baseInfo"), "shopName"), user.get("Mobile").getAsString());
        for (String field : new String[]{"UserName", "identityName", "password"}) if (user.has(field)) owner.add(field, user.get(field));
        return r.ok(keepSent(r.backend, r.backend.find("shops", "UID", owner.get("UID").getAsString()), body));
    }

    /** The certification sent: the licence image must be an upload, the company one of the register, the delivery address needs a receiver and a mobile. */
    static void checkSent(Req r, JsonObject body) throws Fail {
        JsonObject base = body.getAsJsonObject("baseInfo"), company = body.getAsJsonObject("companyInfo"), address = body.getAsJsonObject("addressInfo");
        if (base == null || company == null || address == null || !address.has("address")) throw r.fail("缺少参数 baseInfo/companyInfo/addressInfo");
        if (upload(r.backend, str(company, "creditImg")) == null) throw r.fail("请上传营业执照");
        JsonObject known = r.backend.find("companyRegistry", "creditCode", str(company, "creditCode"));
        if (known == null || !known.get("companyName").getAsString().equals(str(company, "companyName"))) throw r.fail("企业名称与统一社会信用代码不一致");
        JsonObject to = address.getAsJsonObject("address");
        if (str(to, "contacts").isEmpty() || !str(to, "phone").matches("1\\d{10}")) throw r.fail("请填写收货人姓名和手机号");
    }

    /**
     * The shop goes to review (IsCheck 2) keeping the company (companies), photo, the shop's name, contact, region and
     * place (baseInfo) and delivery address (addressInfo) sent; gives {qplShopId}.
     */
    static JsonObject keepSent(Backend b, JsonObject shop, JsonObject body) {
        JsonObject base = body.getAsJsonObject("baseInfo"), company = body.getAsJsonObject("companyInfo");
        String uid = shop.get("UID").getAsString();
        shop.addProperty("IsCheck", "2");
        JsonObject head = upload(b, str(base, "headImages"));
        if (head != null) shop.addProperty("headImages", fileUrl(head.get("key").getAsString()));
        String[][] kept = {{"shopName", "ShopName"}, {"address", "Address"}, {"contact", "Contact"}, {"mobile", "Phone"}, {"lat", "lat"}, {"lon", "lon"},
                {"thProvinceId", "ProvinceId"}, {"thProvinceName", "ProvinceAreaName"}, {"thCityId", "CityId"}, {"thCityName", "CityName"},
                {"thTownId", "TownId"}, {"thTownName", "TownName"}, {"thStreetId", "StreetId"}, {"thStreetName", "StreetName"}};
        for (String[] field : kept) if (!str(base, field[0]).isEmpty()) shop.addProperty(field[1], str(base, field[0]));
        shop.add("addressInfo", body.getAsJsonObject("addressInfo"));
        JsonObject row = company.deepCopy();
        row.addProperty("UID", uid);
        b.table("companies").removeIf(c -> uid.equals(str(c, "UID")));
        b.table("companies").add(row);
        JsonObject data = new JsonObject();
        data.addProperty("qplShopId", uid);
        return data;
    }
}
