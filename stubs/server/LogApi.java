// Stands in for the log collector (md-md-terminal-log): log-recall config, developer commands per device, and log uploads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Backend.Fail;
import server.Backend.Req;

final class LogApi {
    private LogApi() {
    }

    static final String[] HOSTS = {"shop-gateway.example", "shop-gateway.test.example", "gateway.example", "gateway.test.example"};
    static final String BASE = "/md-md-terminal-log/wukong";

    static void register(Backend b) {
        for (String host : HOSTS) {
            b.on(host, BASE + "/app/config", LogApi::config);
            b.on(host, BASE + "/app/user-command-list", LogApi::commands);
            b.on(host, BASE + "/log.json", LogApi::upload);
        }
    }

    /** The recall config of the app (table logConfigs by appId, else the row without appId): data {"config": ..}. */
    static JsonElement config(Req r) throws Fail {
        String appId = r.need("appId");
        JsonObject row = r.backend.find("logConfigs", "appId", appId);
        if (row == null) row = r.backend.find("logConfigs", "appId", "*");
        if (row == null) throw r.fail("没有日志配置: " + appId);
        JsonObject config = row.deepCopy();
        config.remove("appId");
        JsonObject data = new JsonObject();
        data.add("config", config);
        return r.ok(data);
    }

    /**
     * The open recall tasks (table logTasks, status "open") of this device, or of every device ("*"):
     * data {"id":[..],"startDate":..,"endDate":..,"nextTimes":..} with the widest date range of those tasks.
     */
    static JsonElement commands(Req r) throws Fail {
        String deviceId = r.need("deviceId");
        JsonArray ids = new JsonArray();
        String start = null;
        String end = null;
        for (JsonObject task : r.backend.table("logTasks")) {
            String device = task.get("deviceId").getAsString();
            if (!"open".equals(task.get("status").getAsString()) || !(device.equals(deviceId) || device.equals("*"))) continue;
            ids.add(task.get("id"));
            String s = task.get("startDate").getAsString();
            String e = task.get("endDate").getAsString();
            if (start == null || s.compareTo(start) < 0) start = s;
            if (end == null || e.compareTo(end) > 0) end = e;
        }
        JsonObject data = new JsonObject();
        data.add("id", ids);
        if (start != null) {
            data.addProperty("startDate", start);
            data.addProperty("endDate", end);
        }
        data.addProperty("nextTimes", r.backend.settings.has("logHeartbeatSeconds") ? r.backend.settings.get("logHeartbeatSeconds").getAsLong() : 3600);
        return r.ok(data);
    }

    private static final Pattern PART = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]+)\"(?:; filename=\"([^\"]*)\")?\\r\\n(?:Content-Type: [^\\r]*\\r\\n)?\\r\\n");

    /**
     * A multipart upload (fields and one zip "file"): kept in table logUploads; the tasks it names are closed.
     * data {"uploadId": n}.
     */
    static JsonElement upload(Req r) throws Fail {
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        int fileBytes = 0;
        Matcher m = PART.matcher(r.body);
        int[] starts = new int[64];
        String[][] parts = new String[64][];
        int n = 0;
        while (m.find() && n < 64) {
            parts[n] = new String[]{m.group(1), m.group(2)};
            starts[n] = m.end();
            n++;
        }
        for (int i = 0; i < n; i++) {
            int stop = r.body.indexOf("\r\n--", starts[i]);
            String value = r.body.substring(starts[i], stop < 0 ? r.body.length() : stop);
            if (parts[i][1] != null) {
                fileName = parts[i][1];
                fileBytes = value.length();
            } else {
                fields.put(parts[i][0], value);
            }
        }
        if (!fields.containsKey("appId") || !fields.containsKey("deviceId")) throw r.fail("缺少参数 appId/deviceId");
        JsonObject row = new JsonObject();
        fields.forEach(row::addProperty);
        if (fileName != null) {
            row.addProperty("fileName", fileName);
            row.addProperty("fileBytes", fileBytes);
        }
        r.backend.insert("logUploads", "uploadId", row);
        String taskIds = fields.get("taskIdList");
        if (taskIds != null) {
            for (String id : taskIds.split(",")) {
                JsonObject task = r.backend.find("logTasks", "id", id.trim());
                if (task != null) task.addProperty("status", "done");
            }
        }
        JsonObject data = new JsonObject();
        data.add("uploadId", row.get("uploadId"));
        return r.ok(data);
    }
}
