// Stands in for the Qiniu object storage the Qiniu Android SDK uploads to: the zone query (uc.qbox.me) and the form upload host it names.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import server.Backend.Answer;

/**
 * The SDK first asks the zone server which upload hosts serve the token's bucket (v2/query?ak=..&bucket=..), then
 * posts the file as a multipart form (token, key, file) to one of them. A token must be one the app's back end
 * handed out (table uploadTokens, AddressApi's getUploadToken); the file is kept in uploads under its key, where
 * the platform's storage host (PlatformApi) serves it back. Errors answer as the storage does: an HTTP status with
 * {"error": ..}.
 */
final class QiniuApi {
    static final String UP_HOST = "upload.qiniup.com";

    private QiniuApi() {
    }

    static void register(Backend b) {
        b.on("uc.qbox.me", "/v2/query", QiniuApi::zone);
        b.on(UP_HOST, "/", QiniuApi::upload);
    }

    /** The upload hosts of the bucket: the same host in each of the SDK's domain groups. */
    static Object zone(Backend.Req r) {
        if (r.param("ak") == null || r.param("bucket") == null) return error(400, "ak and bucket expected");
        JsonObject up = new JsonObject();
        for (String group : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonArray main = new JsonArray();
            main.add(UP_HOST);
            JsonObject hosts = new JsonObject();
            hosts.add("main", main);
            up.add(group, hosts);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        return new Answer(200, "application/json", zone.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The form upload: a known token and a file; the key given (or the file's hash) names it. Answers {"hash","key"}. */
    static Object upload(Backend.Req r) {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return error(400, "multipart expected");
        Map<String, byte[]> parts = PlatformApi.multipart(r.rawBody, type.substring(at + 9).replace("\"", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        if (r.backend.find("uploadTokens", "token", token) == null) return error(401, "bad token");
        byte[] content = parts.get("file");
        if (content == null || content.length == 0) return error(400, "file is empty");
        String hash = PlatformApi.md5(content);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("size", content.length);
        row.addProperty("hash", hash);
        row.addProperty("content", Base64.getEncoder().encodeToString(content));
        r.backend.table("uploads").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("hash", hash);
        answer.addProperty("key", key);
        return new Answer(200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Answer error(int status, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return new Answer(status, "application/json", e.toString().getBytes(StandardCharsets.UTF_8));
    }
}
