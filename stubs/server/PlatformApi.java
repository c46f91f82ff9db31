// Stands in for the platform library's back-end endpoints: the gateway token refresh and the three-step upload (authorization, object storage post, result report).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import server.Backend.Answer;
import server.Backend.Fail;
import server.Backend.Req;

final class PlatformApi {
    static final String REFRESH_PATH = "/shop-user-auth/token/refresh";
    static final String STORAGE = "https://upload.shop-main.example";
    /** The app's own upload host per environment (HostConfig, through HostHandlerServiceImpl.qplHost). */
    static final String[] APP_HOSTS = {"gateway.test.example", "gateway.ut.example", "gateway.staging.example", "gateway.prod.example"};

    private PlatformApi() {
    }

    static void register(Backend b) {
        b.on("gateway", REFRESH_PATH, PlatformApi::refreshToken);
        b.on("gateway", "/qpl-shop-app/upload/getUploadAuthorization", PlatformApi::uploadAuthorization);
        b.on("gateway", "/qpl-shop-app/upload/reportUploadResult", PlatformApi::reportUploadResult);
        for (String host : APP_HOSTS) {
            b.on(host, "/qpl-shop-app/upload/getUploadAuthorization", PlatformApi::uploadAuthorization);
            b.on(host, "/qpl-shop-app/upload/reportUploadResult", PlatformApi::reportUploadResult);
        }
        b.on("upload", "/put", PlatformApi::store);
        b.on("upload", "*", PlatformApi::file);
    }

    /** Trades a refresh token (table platformTokens) for a new access and refresh token; data {"tokenInfo": ..}. */
    static JsonElement refreshToken(Req r) throws Fail {
        JsonObject row = r.backend.find("platformTokens", "refreshToken", r.need("refreshToken"));
        if (row == null) throw new Fail(10002, "refreshToken 已失效");
        String access = "access-" + UUID.randomUUID();
        String refresh = "refresh-" + UUID.randomUUID();
        row.addProperty("refreshToken", refresh);
        r.backend.sessions.put(access, row.get("UserId").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("accessToken", access);
        info.addProperty("refreshToken", refresh);
        info.addProperty("refreshUri", REFRESH_PATH.substring(1));
        info.addProperty("expiresIn", 7200);
        JsonObject data = new JsonObject();
        data.add("tokenInfo", info);
        return r.ok(data);
    }

    /**
     * Step one: where and how to post the file. The object key is the request's dirPath (the app's flat body:
     * directoryName), a new id and its extension. The platform's caller sends its fields under postData and reads
     * form and headers as key/value pairs; the app's caller sends them flat and reads them as objects.
     */
    static JsonElement uploadAuthorization(Req r) throws Fail {
        boolean flat = !r.json().has("postData");
        JsonObject post = flat ? r.json() : r.json().getAsJsonObject("postData");
        if (!post.has("extensions")) throw r.fail(flat ? "缺少参数 extensions" : "缺少参数 postData");
        String dir = post.has("dirPath") ? post.get("dirPath").getAsString()
                : post.has("directoryName") ? post.get("directoryName").getAsString() : "/";
        String key = (dir.endsWith("/") ? dir : dir + "/") + UUID.randomUUID().toString().replace("-", "") + post.get("extensions").getAsString();
        key = key.replaceFirst("^/+", "");
        String type = post.has("type") ? post.get("type").getAsString() : "1";
        JsonObject data = new JsonObject();
        data.addProperty("uri", STORAGE + "/put");
        data.addProperty("fileKey", "file");
        if (flat) {
            JsonObject form = new JsonObject();
            form.addProperty("key", key);
            JsonObject headers = new JsonObject();
            headers.addProperty("x-upload-type", type);
            data.add("form", form);
            data.add("headers", headers);
        } else {
            JsonArray form = new JsonArray();
            form.add(pair("key", key));
            JsonArray headers = new JsonArray();
            headers.add(pair("x-upload-type", type));
            data.add("form", form);
            data.add("headers", headers);
        }
        return r.ok(data);
    }

    /** Step two, the object storage: keeps the multipart "file" part under the form's "key" (table uploads) and answers {"key","hash"}. */
    static Object store(Req r) throws Fail {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return new Answer(400, "application/json", "{\"error\":\"multipart expected\"}".getBytes(StandardCharsets.UTF_8));
        Map<String, byte[]> parts = multipart(r.rawBody, type.substring(at + 9).replace("\"", ""));
        if (!parts.containsKey("key") || !parts.containsKey("file")) {
            return new Answer(400, "application/json", "{\"error\":\"key and file expected\"}".getBytes(StandardCharsets.UTF_8));
        }
        String key = new String(parts.get("key"), StandardCharsets.UTF_8);
        byte[] content = parts.get("file");
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("size", content.length);
        row.addProperty("hash", md5(content));
        row.addProperty("content", Base64.getEncoder().encodeToString(content));
        r.backend.table("uploads").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", row.get("hash").getAsString());
        return new Answer(200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A kept file, by its key. */
    static Object file(Req r) {
        JsonObject row = r.backend.find("uploads", "key", r.path.replaceFirst("^/+", ""));
        if (row == null) return new Answer(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        return new Answer(200, "application/octet-stream", Base64.getDecoder().decode(row.get("content").getAsString()));
    }

    /** Step three: the storage's answer (under postData, or flat from the app) names the kept file; data gives its address. */
    static JsonElement reportUploadResult(Req r) throws Fail {
        JsonObject post = r.json().has("postData") ? r.json().getAsJsonObject("postData") : r.json();
        if (!post.has("body")) throw r.fail("缺少参数 postData");
        if (post.has("statusCode") && post.get("statusCode").getAsInt() != 200) throw r.fail("存储返回 " + post.get("statusCode").getAsInt());
        String key;
        try {
            key = JsonParser.parseString(post.get("body").getAsString()).getAsJsonObject().get("key").getAsString();
        } catch (RuntimeException e) {
            throw r.fail("存储返回无法识别");
        }
        JsonObject row = r.backend.find("uploads", "key", key);
        if (row == null) throw r.fail("文件不存在: " + key);
        JsonObject data = new JsonObject();
        data.addProperty("path", key);
        data.addProperty("defaultHost", STORAGE + "/");
        data.addProperty("url", STORAGE + "/" + key);
        return r.ok(data);
    }

    private static JsonObject pair(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static String md5(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
