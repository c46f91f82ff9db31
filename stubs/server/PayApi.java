// Stands in for the pay SDK's event collector (events.example): keeps each event of a posted batch.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.Backend.Fail;
import server.Backend.Req;

final class PayApi {
    private PayApi() {
    }

    static void register(Backend b) {
        b.on("events.example", "/collect/event", PayApi::collect);
    }

    /** The body is a JSON array of events: each is kept in the table payEvents; the answer counts them. */
    static JsonElement collect(Req r) throws Fail {
        JsonElement body;
        try {
            body = JsonParser.parseString(r.body);
        } catch (RuntimeException e) {
            throw new Fail(400, "body is not JSON");
        }
        if (!body.isJsonArray()) throw new Fail(400, "body is not an array of events");
        JsonArray events = body.getAsJsonArray();
        for (JsonElement e : events) {
            if (e.isJsonObject()) r.backend.table("payEvents").add(e.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("received", events.size());
        return answer;
    }
}
