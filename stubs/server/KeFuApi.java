// Stands in for the customer-service chat: its REST gateway (chat type, login, agent, sessions, history, unread counts, menus, survey) and the IM service the chat SDK talks to, whose agent answers what it is sent (welcome, echo, robot menu, survey).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import server.Backend.Answer;
import server.Backend.Fail;
import server.Backend.Req;

final class KeFuApi {
    /** The REST gateway of each environment (KeFuClient.HOST) and the host of the cached chat types. */
    static final String[] GATEWAYS = {"im-gateway.shop.example", "im-gateway-ut.shop.example", "im-gatewayut.shop.example",
            "im-gateway.shoptest.example", "im-gateway.shopwork.example", "imsp.kefu-service.example"};
    static final String IM = "im.hyphenate.example";
    static final String PREFIX = "/im-external-client/";

    private KeFuApi() {
    }

    static void register(Backend b) {
        for (String host : GATEWAYS) b.on(host, "*", KeFuApi::gateway);
        b.on(IM, "*", KeFuApi::im);
    }

    // ------------------------------------------------------------------ REST gateway

    static Object gateway(Req r) throws Fail {
        String path = r.path.startsWith(PREFIX) ? r.path.substring(PREFIX.length()) : r.path.replaceFirst("^/", "");
        switch (path) {
            case "skillgroup/getSDKChatType": return chatType(r, r.param("skillGroupNo"));
            case "chat/getLoginUserNew": return loginUser(r);
            case "api/services/app/Session/GetImUserBySkillGroupId": return agentInfo(r.backend, r.need("skillGroupNo"));
            case "chat/startchatsessionnew": return startSession(r);
            case "chat/endchatsessionnew":
            case "chat/EndChatConnection":
            case "chat/PostGeoLocation":
            case "api/services/app/evaluationNotice":
                return result(new JsonPrimitive("ok"));
            case "api/services/app/Chat/getHistoryMessages": return history(r);
            case "api/services/app/Chat/getOfflineMsgCount": return offlineCount(r);
            case "skillgroup/appShortcutMenu": return shortcutMenu(r);
            case "system/setting/getTypeahead": return typeahead(r);
            case "static/typeahead.json": return new Answer(200, "application/json;charset=UTF-8",
                    array(r.backend.table("kefuTypeahead")).toString().getBytes(StandardCharsets.UTF_8));
            case "chat/GetKeyWordListForScore": return scoreKeywords(r);
            case "chat/createChatSessionScoreNew": return score(r);
            case "user/getImUserInfo": return result(userInfo(r, r.need("imUserName")));
            case "degradation/GetH5Url": return h5Url(r);
            case "commodity/getCommodityInfoNew": return commodity(r);
            case "OrderListH5/getDynamicOrderListForH5": return dynamicOrders(r);
            default:
                if (path.startsWith("static/") && path.endsWith(".json")) {
                    // The cached chat type: static/<sdkKey>-<skillGroupNo>.json
                    String name = path.substring(7, path.length() - 5);
                    return chatType(r, name.substring(name.indexOf('-') + 1));
                }
                throw new Fail(404, "no such chat endpoint: " + path);
        }
    }

    static JsonObject result(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("error", e);
        return o;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row.deepCopy());
        return a;
    }

    static String text(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    /**
     * The skill group's channel: newim (the IM SDK) or tigertalk, or degradation to the H5 chat. Without a skill
     * group, the sdk key's group.
     */
    static JsonObject chatType(Req r, String skillGroupNo) throws Fail {
        JsonObject group = skillGroupNo != null ? r.backend.find("kefuSkillGroups", "skillGroupNo", skillGroupNo)
                : r.backend.find("kefuSkillGroups", "sdkKey", r.need("sdkKey"));
        if (group != null) skillGroupNo = text(group, "skillGroupNo");
        if (group == null) return error(10001, "技能组不存在: " + skillGroupNo);
        JsonObject type = new JsonObject();
        type.addProperty("sdkType", text(group, "sdkType"));
        type.addProperty("skillgroupNo", skillGroupNo);
        type.addProperty("degradation", group.has("degradation") && group.get("degradation").getAsBoolean());
        return result(type);
    }

    /** The customer's IM account (made at first login): name from the user id, a password, the TigerTalk app key. */
    static JsonObject loginUser(Req r) throws Fail {
        String userId = r.need("userId");
        JsonObject account = r.backend.find("kefuImUsers", "userId", userId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("userId", userId);
            account.addProperty("imUsername", "c_" + userId.toLowerCase());
            account.addProperty("imPassword", UUID.randomUUID().toString().substring(0, 8));
            account.addProperty("imNickname", r.param("userName") != null ? r.param("userName") : userId);
            r.backend.table("kefuImUsers").add(account);
        }
        JsonObject info = new JsonObject();
        info.addProperty("imUsername", text(account, "imUsername"));
        info.addProperty("imPassword", text(account, "imPassword"));
        info.addProperty("imNickname", text(account, "imNickname"));
        info.addProperty("appKey", "kefu-android");
        return result(info);
    }

    /** The agent of the skill group, with what the chat screen shows of it. */
    static JsonObject agentInfo(Backend b, String skillGroupNo) {
        JsonObject group = b.find("kefuSkillGroups", "skillGroupNo", skillGroupNo);
        if (group == null) return error(10001, "技能组不存在: " + skillGroupNo);
        JsonObject agent = b.find("kefuAgents", "imUsername", text(group, "agent"));
        JsonObject info = new JsonObject();
        info.addProperty("chatSessionId", UUID.randomUUID().toString());
        info.addProperty("imUsername", text(agent, "imUsername"));
        info.addProperty("imNickname", text(agent, "displayName"));
        info.addProperty("serviceName", text(agent, "displayName"));
        info.addProperty("avatarUrl", text(agent, "avatarUrl"));
        info.addProperty("groupId", skillGroupNo);
        info.addProperty("skillGroupDisplayName", text(group, "displayName"));
        info.addProperty("isNeedScore", true);
        info.addProperty("isShowReadMsg", true);
        info.addProperty("isSupportSendVoice", true);
        info.addProperty("isPersonService", true);
        info.addProperty("isShowEndChatConnection", true);
        info.addProperty("backIsShowServiceAppraise", false);
        return result(info);
    }

    /** Starts a session: the customer's offline messages of the group count as read; answers the latest history. */
    static JsonObject startSession(Req r) throws Fail {
        String customer = r.need("customerImUsername");
        String agent = r.need("serviceImUsername");
        JsonObject account = r.backend.find("kefuImUsers", "imUsername", customer);
        String group = r.param("skillGroupNo");
        if (account != null) {
            r.backend.table("kefuOffline").removeIf(row -> text(account, "userId").equals(text(row, "tuhuUuid"))
                    && (group == null || group.equals(text(row, "skillGroupNo"))));
        }
        return result(historyPage(r, customer, agent, null, r.intParam("pageSize", 10)));
    }

    static JsonObject history(Req r) throws Fail {
        return result(historyPage(r, r.need("customerImUsername"), r.need("serviceImUsername"), r.param("lastHXMsgId"),
                r.intParam("pageSize", 10)));
    }

    /** The messages between the two, newest first, older than lastMsgId when given. */
    static JsonArray historyPage(Req r, String customer, String agent, String lastMsgId, int pageSize) {
        List<JsonObject> between = new ArrayList<>();
        for (JsonObject m : r.backend.table("kefuMessages")) {
            String from = text(m, "from"), to = text(m, "to");
            if ((customer.equals(from) && agent.equals(to)) || (agent.equals(from) && customer.equals(to))) {
                if (lastMsgId != null && lastMsgId.equals(text(m, "msgId"))) break;
                between.add(m);
            }
        }
        Collections.reverse(between);
        JsonArray page = new JsonArray();
        for (JsonObject m : between.subList(0, Math.min(pageSize, between.size()))) {
            JsonObject h = new JsonObject();
            h.addProperty("msgId", text(m, "msgId"));
            h.addProperty("from", text(m, "from"));
            h.addProperty("to", text(m, "to"));
            h.addProperty("timestamp", m.get("timestamp").getAsLong());
            String type = text(m, "type");
            h.addProperty("msgType", "image".equals(type) ? "img" : "voice".equals(type) ? "audio" : type);
            h.addProperty("msg", "cmd".equals(type) ? text(m, "action") : text(m, "msg"));
            h.addProperty("url", text(m, "url"));
            if (m.has("ext")) h.add("ext", m.get("ext"));
            page.add(h);
        }
        return page;
    }

    /** Offline messages the customer has not yet seen in a chat. */
    static JsonObject offlineCount(Req r) {
        String uid = r.param("tuhuUuid");
        int count = 0;
        for (JsonObject row : r.backend.table("kefuOffline")) if (uid != null && uid.equals(text(row, "tuhuUuid"))) count++;
        return result(new JsonPrimitive(String.valueOf(count)));
    }

    static JsonObject shortcutMenu(Req r) throws Fail {
        String group = r.need("skillGroupNo");
        JsonArray buttons = new JsonArray();
        for (JsonObject row : r.backend.table("kefuQuickMenu")) if (group.equals(text(row, "skillGroupNo"))) buttons.add(row.deepCopy());
        JsonObject menu = new JsonObject();
        menu.add("buttons", buttons);
        return result(menu);
    }

    /** The tips file's version (changes with its content) and address. */
    static JsonObject typeahead(Req r) {
        JsonObject v = new JsonObject();
        v.addProperty("version", Integer.toHexString(array(r.backend.table("kefuTypeahead")).toString().hashCode()));
        v.addProperty("filePath", "https://" + GATEWAYS[0] + PREFIX + "static/typeahead.json");
        return result(v);
    }

    static JsonObject scoreKeywords(Req r) throws Fail {
        int score = r.intParam("score", 0);
        JsonArray tags = new JsonArray();
        for (JsonObject row : r.backend.table("kefuScoreKeywords")) if (row.get("score").getAsInt() == score) tags.add(text(row, "tag"));
        return result(tags);
    }

    /** Keeps a survey answer; a score must be 1 to 5. */
    static JsonObject score(Req r) throws Fail {
        int score = r.intParam("score", 0);
        if (score < 1 || score > 5) return error(10001, "请选择评分");
        r.backend.table("kefuScores").add(r.json().deepCopy());
        return result(new JsonPrimitive("ok"));
    }

    static JsonObject userInfo(Req r, String imUserName) {
        JsonObject agent = r.backend.find("kefuAgents", "imUsername", imUserName);
        JsonObject info = new JsonObject();
        info.addProperty("imUsername", imUserName);
        info.addProperty("displayName", agent != null ? text(agent, "displayName") : imUserName);
        info.addProperty("imUserAvatarUrl", text(agent, "avatarUrl"));
        return info;
    }

    static JsonObject h5Url(Req r) throws Fail {
        JsonObject group = r.backend.find("kefuSkillGroups", "skillGroupNo", r.need("skillGroupNo"));
        if (group == null || text(group, "h5Url") == null) return error(10001, "没有网页客服");
        return result(new JsonPrimitive(text(group, "h5Url") + "?imUserName=" + r.param("imUserName")));
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", data != null);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("message", data == null ? "没有数据" : "ok");
        return o;
    }

    /** A goods card's commodity by its pid. */
    static JsonObject commodity(Req r) throws Fail {
        JsonObject row = r.backend.find("kefuCommodities", "pid", r.need("pid"));
        if (row == null) return data(null);
        JsonObject c = row.deepCopy();
        c.remove("keyword");
        return data(c);
    }

    /** The user's orders for the order chooser, each with a button that sends the order number to the agent. */
    static JsonObject dynamicOrders(Req r) throws Fail {
        String userId = text(r.json(), "userId");
        JsonArray region = new JsonArray();
        for (JsonObject row : r.backend.table("kefuOrders")) {
            if (!String.valueOf(userId).equals(text(row, "userId"))) continue;
            JsonObject o = row.deepCopy();
            o.remove("userId");
            o.addProperty("orderIdDesc", "订单号：" + text(row, "orderId"));
            JsonObject btn = new JsonObject();
            btn.addProperty("btnDisplayName", "发送订单");
            btn.addProperty("btnType", "chooseOrder");
            btn.addProperty("operationType", "SEND_TXT");
            btn.addProperty("operationContent", "咨询订单 " + text(row, "orderId"));
            o.add("chooseBtn", btn);
            region.add(o);
        }
        JsonObject cancel = new JsonObject();
        cancel.addProperty("btnDisplayName", "取消");
        cancel.addProperty("operationType", "NONE");
        JsonObject list = new JsonObject();
        list.addProperty("sceneType", text(r.json(), "sceneType"));
        list.addProperty("title", "请选择要咨询的订单");
        list.add("cancelBtn", cancel);
        list.add("dataRegion", region);
        return data(list);
    }

    // ------------------------------------------------------------------ IM service

    /** Paths under /{org}/{app}/: token, messages, users/{user}/messages, users/{user}/logout, acks, chatfiles. */
    static Object im(Req r) throws Fail {
        String[] parts = r.path.replaceFirst("^/", "").split("/");
        if (parts.length < 3) throw new Fail(404, "no app in " + r.path);
        String rest = String.join("/", java.util.Arrays.copyOfRange(parts, 2, parts.length));
        if (rest.equals("token")) return imLogin(r);
        if (rest.startsWith("chatfiles/")) return file(r, parts[3]);
        String user = imUser(r);
        if (user == null) return new Answer(401, "application/json", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
        if (rest.equals("chatfiles")) return upload(r, user);
        if (rest.equals("messages")) return send(r, user);
        if (rest.equals("acks")) return new JsonObject();
        if (rest.equals("users/" + user + "/messages")) return poll(r, user);
        if (rest.equals("users/" + user + "/logout")) {
            r.backend.table("kefuImTokens").removeIf(row -> user.equals(text(row, "user")));
            return new JsonObject();
        }
        return new Answer(403, "application/json", "{\"error\":\"forbidden\"}".getBytes(StandardCharsets.UTF_8));
    }

    static Object imLogin(Req r) throws Fail {
        JsonObject account = r.backend.find("kefuImUsers", "imUsername", r.need("username"));
        if (account == null || !text(account, "imPassword").equals(r.param("password"))) {
            return new Answer(401, "application/json", "{\"error\":\"invalid username or password\"}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("user", text(account, "imUsername"));
        r.backend.table("kefuImTokens").add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", text(token, "token"));
        answer.addProperty("user", text(account, "imUsername"));
        return answer;
    }

    static String imUser(Req r) {
        String auth = r.headers.get("authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        JsonObject row = r.backend.find("kefuImTokens", "token", auth.substring(7));
        return row == null ? null : text(row, "user");
    }

    static Object upload(Req r, String user) throws Fail {
        JsonObject row = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        row.addProperty("id", id);
        row.addProperty("owner", user);
        row.addProperty("name", r.param("name"));
        row.addProperty("data", Base64.getEncoder().encodeToString(r.rawBody));
        r.backend.table("kefuFiles").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("uri", "https://" + IM + r.path + "/" + id);
        return answer;
    }

    static Object file(Req r, String id) throws Fail {
        JsonObject row = r.backend.find("kefuFiles", "id", id);
        if (row == null) throw new Fail(404, "no such file");
        return new Answer(200, "application/octet-stream", Base64.getDecoder().decode(text(row, "data")));
    }

    /** Keeps the message; when it goes to an agent, the agent answers it. */
    static JsonObject send(Req r, String user) throws Fail {
        JsonObject m = r.json().deepCopy();
        if (!user.equals(text(m, "from"))) throw new Fail(403, "from must be the logged-in user");
        r.need("to");
        m.addProperty("timestamp", System.currentTimeMillis());
        store(r.backend, m);
        JsonObject agent = r.backend.find("kefuAgents", "imUsername", text(m, "to"));
        if (agent != null) answer(r.backend, m);
        JsonObject ok = new JsonObject();
        ok.addProperty("msgId", text(m, "msgId"));
        ok.addProperty("timestamp", m.get("timestamp").getAsLong());
        return ok;
    }

    static void store(Backend b, JsonObject m) {
        List<JsonObject> messages = b.table("kefuMessages");
        synchronized (messages) {
            m.addProperty("seq", messages.size() + 1);
            messages.add(m);
        }
    }

    /**
     * The agent's answer: a welcome when the chat starts (cmd startChatSessionDone), the robot menu for "菜单",
     * the survey (cmd toShowScore) for "评价", the recall of its last text (cmd toRevokeMsg) for "撤回", the order
     * chooser (cmd toOpenDynamicListUrl) for "选择订单", a change to the group whose keyword follows "转" (cmd
     * toChangeGroup), a goods card for a text naming a commodity's keyword, else it repeats what it got.
     */
    static void answer(Backend b, JsonObject m) {
        String type = text(m, "type");
        String msg = text(m, "msg");
        // a read receipt (TigerTalk's type read) is no question: no answer
        if ("read".equals(type)) return;
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "txt");
        if ("cmd".equals(type)) {
            String action = text(m, "action");
            if (action == null || !action.contains("startChatSessionDone")) return;
            JsonObject group = b.find("kefuSkillGroups", "agent", text(m, "to"));
            reply.addProperty("msg", group != null ? text(group, "welcome") : "您好");
        } else if ("txt".equals(type) && msg != null && msg.contains("菜单")) {
            reply.addProperty("msg", "请选择您要咨询的问题");
            JsonObject ext = new JsonObject();
            ext.addProperty("menuList", array(b.table("kefuRobotMenu")).toString());
            reply.add("ext", ext);
        } else if ("txt".equals(type) && msg != null && msg.contains("撤回")) {
            JsonObject last = null;
            for (JsonObject earlier : b.table("kefuMessages")) {
                if (text(m, "to").equals(text(earlier, "from")) && text(m, "from").equals(text(earlier, "to"))
                        && "txt".equals(text(earlier, "type"))) last = earlier;
            }
            if (last == null) return;
            JsonObject cmd = new JsonObject();
            cmd.addProperty("cmd", "toRevokeMsg");
            cmd.addProperty("ttl", 300);
            cmd.addProperty("msgid", text(last, "msgId"));
            reply.addProperty("type", "cmd");
            reply.addProperty("action", cmd.toString());
        } else if ("txt".equals(type) && msg != null && msg.contains("评价")) {
            JsonObject cmd = new JsonObject();
            cmd.addProperty("cmd", "toShowScore");
            cmd.addProperty("ttl", 300);
            reply.addProperty("type", "cmd");
            reply.addProperty("action", cmd.toString());
        } else if ("txt".equals(type) && msg != null && msg.contains("选择订单")) {
            JsonObject cmd = new JsonObject();
            cmd.addProperty("cmd", "toOpenDynamicListUrl");
            cmd.addProperty("ttl", 300);
            cmd.addProperty("sceneType", "orderList");
            reply.addProperty("type", "cmd");
            reply.addProperty("action", cmd.toString());
        } else if ("txt".equals(type) && msg != null && msg.startsWith("转") && transferGroup(b, msg) != null) {
            JsonObject group = transferGroup(b, msg);
            JsonObject agent = agentInfo(b, text(group, "skillGroupNo")).getAsJsonObject("result");
            agent.addProperty("cmd", "toChangeGroup");
            agent.addProperty("ttl", 300);
            agent.addProperty("showMessage", "正在为您转接" + text(group, "displayName"));
            reply.addProperty("type", "cmd");
            reply.addProperty("action", agent.toString());
        } else if ("txt".equals(type) && goodsOf(b, msg) != null) {
            JsonObject goods = goodsOf(b, msg);
            JsonObject card = new JsonObject();
            card.addProperty("id", text(goods, "pid"));
            card.addProperty("aid", text(goods, "aid"));
            reply.addProperty("msg", text(goods, "url"));
            JsonObject ext = new JsonObject();
            ext.addProperty("goods_card", card.toString());
            reply.add("ext", ext);
        } else if ("txt".equals(type)) {
            reply.addProperty("msg", "已收到：" + msg);
        } else {
            String what = "image".equals(type) ? "图片" : "voice".equals(type) ? "语音" : "video".equals(type) ? "视频" : "文件";
            reply.addProperty("msg", "已收到您的" + what);
        }
        reply.addProperty("msgId", UUID.randomUUID().toString());
        reply.addProperty("from", text(m, "to"));
        reply.addProperty("to", text(m, "from"));
        reply.addProperty("timestamp", System.currentTimeMillis());
        JsonObject ext = reply.has("ext") ? reply.getAsJsonObject("ext") : new JsonObject();
        if (m.has("ext") && m.get("ext").isJsonObject()) {
            JsonObject in = m.getAsJsonObject("ext");
            for (String key : new String[]{"skillGroupId", "skillGroupDisplayName"}) if (in.has(key)) ext.add(key, in.get(key));
        }
        reply.add("ext", ext);
        store(b, reply);
    }

    /** The group a "转..." text names by its keyword. */
    static JsonObject transferGroup(Backend b, String msg) {
        for (JsonObject group : b.table("kefuSkillGroups")) {
            if (text(group, "keyword") != null && msg.contains(text(group, "keyword"))) return group;
        }
        return null;
    }

    /** The commodity a text asks about by its keyword. */
    static JsonObject goodsOf(Backend b, String msg) {
        if (msg == null) return null;
        for (JsonObject goods : b.table("kefuCommodities")) {
            if (msg.contains(text(goods, "keyword"))) return goods;
        }
        return null;
    }

    /** The user's messages after seq since; last is the newest seq seen. */
    static JsonObject poll(Req r, String user) throws Fail {
        long since = r.json().has("since") ? r.json().get("since").getAsLong() : 0;
        long last = since;
        JsonArray list = new JsonArray();
        for (JsonObject m : r.backend.table("kefuMessages")) {
            long seq = m.get("seq").getAsLong();
            if (seq > since && user.equals(text(m, "to"))) {
                JsonObject copy = m.deepCopy();
                copy.remove("seq");
                list.add(copy);
                last = Math.max(last, seq);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", list);
        answer.addProperty("last", Math.max(last, since));
        return answer;
    }
}
