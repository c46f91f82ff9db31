// Stands in for the Qiniu object storage the Qiniu SDK uploads to: the zone query (uc.qbox.me) that names the upload
// host for a token's bucket, the form upload there (kept in table uploads, checked against the tokens the app's back
// end gave out, table uploadTokens), and the image host (images.shop-cdn.example) that serves a kept file by its key.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import server.Backend.Answer;
import server.Backend.Req;

final class QiniuApi {
    static final String UP_HOST = "up-z0.qiniup.com";

    private QiniuApi() {
    }

    static void register(Backend b) {
        b.on("uc.qbox.me", "/v2/query", QiniuApi::zone);
        b.on(UP_HOST, "*", QiniuApi::put);
        b.on("images.shop-cdn.example", "*", QiniuApi::file);
    }

    static Answer json(int status, JsonObject body) {
        return new Answer(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Answer error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o);
    }

    /** The upload hosts of a bucket (ak and bucket given): every kind of host is the one upload host. */
    static Object zone(Req r) {
        if (r.param("ak") == null || r.param("bucket") == null) return error(400, "ak and bucket expected");
        JsonObject hosts = new JsonObject();
        JsonArray main = new JsonArray();
        main.add(UP_HOST);
        hosts.add("main", main);
        hosts.add("backup", main.deepCopy());
        JsonObject up = new JsonObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) up.add(kind, hosts.deepCopy());
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        return json(200, zone);
    }

    /**
     * The form upload: a token the back end gave out and not past its deadline, the key and the file; keeps the file
     * under the key (table uploads) and answers {"key","hash"}.
     */
    static Object put(Req r) {
        String type = r.headers.getOrDefault("content-type", "");
        if (!type.contains("boundary=")) return error(400, "multipart expected");
        Map<String, byte[]> parts = PlatformApi.multipart(r.rawBody, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        if (!parts.containsKey("token") || !parts.containsKey("file")) return error(400, "token and file expected");
        String token = new String(parts.get("token"), StandardCharsets.UTF_8);
        if (r.backend.find("uploadTokens", "token", token) == null) return error(401, "bad token");
        String[] pieces = token.split(":");
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(pieces[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return error(401, "token out of date");
        byte[] content = parts.get("file");
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : PlatformApi.md5(content);
        if (r.backend.find("uploads", "key", key) != null) return error(614, "file exists");
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("bucket", policy.get("scope").getAsString());
        row.addProperty("size", content.length);
        row.addProperty("hash", PlatformApi.md5(content));
        row.addProperty("content", Base64.getEncoder().encodeToString(content));
        r.backend.table("uploads").add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", row.get("hash").getAsString());
        return json(200, answer);
    }

    /** A kept file, by its key. */
    static Object file(Req r) {
        return PlatformApi.file(r);
    }
}
