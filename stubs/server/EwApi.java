// Stands in for the hybrid offline-package services: the EW config gateway (the package list) and the static host that serves each package as a zip.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.Backend.Answer;
import server.Backend.Fail;
import server.Backend.Req;

final class EwApi {
    static final String STATIC_HOST = "h5-static.example";

    private EwApi() {
    }

    static void register(Backend b) {
        b.on("config-gateway.example", "/ew-config-gateway/app/getEwConfig", EwApi::config);
        b.on(STATIC_HOST, "*", EwApi::zip);
    }

    /**
     * The packages of the table ewPackages as {"data":[{"id","version","url","zipMd5",..}]}: the url points at the
     * zip of that version on the static host, zipMd5 is the md5 of that zip. A request for another appId than the
     * package's gets nothing of it.
     */
    static JsonElement config(Req r) throws Fail {
        String appId = r.param("appId");
        JsonArray data = new JsonArray();
        for (JsonObject row : r.backend.table("ewPackages")) {
            if (appId != null && row.has("appId") && !appId.equals(row.get("appId").getAsString())) continue;
            JsonObject pkg = row.deepCopy();
            pkg.remove("files");
            pkg.remove("appId");
            String id = row.get("id").getAsString();
            String version = row.get("version").getAsString();
            pkg.addProperty("url", "https://" + STATIC_HOST + "/ew/" + id + "/" + version + ".zip");
            pkg.addProperty("zipMd5", md5(build(row)));
            data.add(pkg);
        }
        return r.ok(data);
    }

    /** /ew/{id}/{version}.zip: that package's files zipped; an unknown package or version is a 404. */
    static Object zip(Req r) throws Fail {
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !"ew".equals(parts[1]) || !parts[3].endsWith(".zip")) return notFound(r.path);
        String version = parts[3].substring(0, parts[3].length() - 4);
        for (JsonObject row : r.backend.table("ewPackages")) {
            if (parts[2].equals(row.get("id").getAsString()) && version.equals(row.get("version").getAsString())) {
                return new Answer(200, "application/zip", build(row));
            }
        }
        return notFound(r.path);
    }

    private static Answer notFound(String path) {
        return new Answer(404, "text/plain", ("no package at " + path).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] build(JsonObject row) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : row.getAsJsonObject("files").entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
