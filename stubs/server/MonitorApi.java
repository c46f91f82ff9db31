// Stands in for the monitoring collectors: the DT report server (app starts, crashes and their log files, memory reports, slow methods and FPS, usability events, request timings, remote config) and the TA tracking gateway.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.Backend.Fail;
import server.Backend.Req;

final class MonitorApi {
    static final String[] DT_HOSTS = {"dt-gateway.example", "dt-gateway.test.example"};
    static final String[] TA_HOSTS = {"mkt-gateway.example", "mkt-gateway.test.example"};
    /** The Sensors Analytics server the app names (sa.shop-main.example), by its service name. */
    static final String SA_HOST = "sa";

    private MonitorApi() {
    }

    static void register(Backend b) {
        for (String host : DT_HOSTS) {
            b.on(host, "/log-report/app/config/info", MonitorApi::config);
            b.on(host, "/log-report/app/start", r -> keepJson(r, "dtAppStarts"));
            b.on(host, "/log-report/app/occur-error", MonitorApi::exception);
            b.on(host, "/log-report/app/occur-error-file", MonitorApi::exceptionFile);
            b.on(host, "/log-report/app/occur-memory-file", MonitorApi::memoryFile);
            b.on(host, "/log-report/app/occur-fps-slow-function", MonitorApi::trace);
            b.on(host, "/log-report/app/usability-monitor", r -> keepJson(r, "dtUsabilityReports"));
            b.on(host, "/log-report/api/monitor", r -> keepJson(r, "dtNetworkReports"));
        }
        for (String host : TA_HOSTS) {
            b.on(host, "/mkt-ta-track/config", r -> r.ok(r.backend.table("taTrackConfig").isEmpty() ? null : r.backend.table("taTrackConfig").get(0)));
            b.on(host, "/mkt-ta-track/track", r -> keepJson(r, "taEvents"));
        }
        b.on(SA_HOST, "/sa", MonitorApi::saEvents);
        // remote SDK settings: none are kept, so the SDK keeps its own
        b.on(SA_HOST, "/config/Android.conf", r -> new JsonObject());
    }

    /** The config sections stored for the appId (table dtConfig), as {"config":{..}}; none for another app. */
    static JsonElement config(Req r) throws Fail {
        String appId = r.need("appId");
        JsonObject config = new JsonObject();
        JsonObject row = r.backend.find("dtConfig", "appId", appId);
        if (row != null) {
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                if (!"appId".equals(e.getKey())) config.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("config", config);
        return r.ok(data);
    }

    /** Keeps a JSON report in the table as sent; an empty body is refused. */
    static JsonElement keepJson(Req r, String table) throws Fail {
        JsonObject report = r.json();
        if (report.size() == 0) throw r.fail("empty report");
        r.backend.table(table).add(report);
        return r.ok(null);
    }

    /** Sensors Analytics batches: data_list is base64 of the JSON event array, gzipped when gzip=1; each event is kept. */
    static JsonElement saEvents(Req r) throws Fail {
        byte[] raw = java.util.Base64.getDecoder().decode(r.need("data_list"));
        if ("1".equals(r.param("gzip"))) {
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(raw))) {
                raw = in.readAllBytes();
            } catch (java.io.IOException e) {
                throw r.fail("bad gzip: " + e.getMessage());
            }
        }
        JsonArray events = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement event : events) {
            r.backend.table("saEvents").add(event.getAsJsonObject());
        }
        return r.ok(null);
    }

    /** A crash report is kept when its sign matches its fields (ids, app, channel, sdk and device). */
    static JsonElement exception(Req r) throws Fail {
        JsonObject report = r.json();
        JsonObject e = report.getAsJsonObject("exceptionInfo"), app = report.getAsJsonObject("appInfo"),
                device = report.getAsJsonObject("deviceInfo");
        if (e == null || app == null || device == null) throw r.fail("exceptionInfo, appInfo and deviceInfo are needed");
        String signed = s(e, "exceptionId") + "&" + s(e, "exceptionName") + "&" + s(e, "exceptionDesc") + "&"
                + s(app, "appId") + "&" + s(app, "appVersion") + "&" + s(app, "appBuildCode") + "&" + s(app, "channels")
                + "&" + s(app, "sdkVersion") + "&" + s(device, "uuid");
        if (!md5(signed.getBytes(StandardCharsets.UTF_8)).equals(r.param("sign"))) throw r.fail("sign error");
        r.backend.table("dtExceptions").add(report);
        return r.ok(null);
    }

    /** The zipped log of a kept crash (by exceptionId): its unzipped text is stored with the crash. */
    static JsonElement exceptionFile(Req r) throws Fail {
        Map<String, byte[]> parts = multipart(r);
        String exceptionId = text(parts, "exceptionId");
        JsonObject crash = null;
        for (JsonObject row : r.backend.table("dtExceptions")) {
            if (exceptionId != null && exceptionId.equals(s(row.getAsJsonObject("exceptionInfo"), "exceptionId"))) crash = row;
        }
        if (crash == null) throw r.fail("unknown exceptionId " + exceptionId);
        String signed = text(parts, "appId") + "&" + exceptionId + "&" + text(parts, "appVersion") + "&"
                + text(parts, "appBuildCode") + "&" + text(parts, "sdkVersion");
        if (!md5(signed.getBytes(StandardCharsets.UTF_8)).equals(text(parts, "sign"))) throw r.fail("sign error");
        crash.addProperty("logFile", new String(unzip(r, parts.get("file")), StandardCharsets.UTF_8));
        return r.ok(null);
    }

    /** A memory report: memoryReportId must be the MD5 of the zipped JSON report, which is stored parsed. */
    static JsonElement memoryFile(Req r) throws Fail {
        Map<String, byte[]> parts = multipart(r);
        byte[] json = unzip(r, parts.get("file"));
        if (!md5(json).equals(text(parts, "memoryReportId"))) throw r.fail("memoryReportId does not match the report");
        JsonObject row = new JsonObject();
        row.addProperty("memoryReportId", text(parts, "memoryReportId"));
        row.add("appInfo", JsonParser.parseString(text(parts, "appInfo")));
        row.add("deviceInfo", JsonParser.parseString(text(parts, "deviceInfo")));
        row.add("report", JsonParser.parseString(new String(json, StandardCharsets.UTF_8)));
        r.backend.table("dtMemoryReports").add(row);
        return r.ok(null);
    }

    /** An FPS or slow-method report (its form fields), with the unzipped action file when one is sent. */
    static JsonElement trace(Req r) throws Fail {
        Map<String, byte[]> parts = multipart(r);
        if (text(parts, "reportId") == null) throw r.fail("reportId is needed");
        JsonObject row = new JsonObject();
        for (Map.Entry<String, byte[]> e : parts.entrySet()) {
            String value = "file".equals(e.getKey()) ? new String(unzip(r, e.getValue()), StandardCharsets.UTF_8)
                    : new String(e.getValue(), StandardCharsets.UTF_8);
            row.addProperty(e.getKey(), value);
        }
        r.backend.table("dtTraceReports").add(row);
        return r.ok(null);
    }

    private static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "null";
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name (a form body gives no parts). */
    private static Map<String, byte[]> multipart(Req r) throws Fail {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) throw r.fail("multipart expected");
        String boundary = type.substring(at + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(r.rawBody, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The first entry of a zip. */
    private static byte[] unzip(Req r, byte[] zip) throws Fail {
        if (zip == null) throw r.fail("file is needed");
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            if (entry == null) throw r.fail("empty zip");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw r.fail("bad zip: " + e.getMessage());
        }
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
