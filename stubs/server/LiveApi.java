// Stands in for the BaijiaYun live service's room entry (the vendor's server, not rebuilt): a join code of the seed's liveRooms enters its room, which lists its products from the products table.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Backend.Fail;
import server.Backend.Req;

final class LiveApi {
    /** The live service's host as the BaijiaYun stand-in (LiveShowSDKWithUI) asks it. */
    static final String HOST = "api.baijiayun.example";

    private LiveApi() {
    }

    static void register(Backend b) {
        b.on(HOST, "/room/enter", LiveApi::enter);
    }

    /** The room of the join code (table liveRooms) with its products (productIds in products); each buy url carries the product's uid. */
    static JsonElement enter(Req r) throws Fail {
        String code = r.need("join_code");
        JsonObject room = r.backend.find("liveRooms", "joinCode", code);
        if (room == null) throw r.fail("参加码无效: " + code);
        JsonArray products = new JsonArray();
        for (JsonElement id : room.getAsJsonArray("productIds")) {
            JsonObject product = r.backend.find("products", "id", id.getAsString());
            if (product == null) continue;
            JsonObject item = new JsonObject();
            item.add("name", product.get("name"));
            item.add("price", product.get("price"));
            item.addProperty("buyUrl", "https://m.shop-main.example/goodsDetail?from=live&uid=" + id.getAsString());
            products.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("roomId", room.get("roomId"));
        data.add("title", room.get("title"));
        data.addProperty("userName", r.need("user_name"));
        data.add("products", products);
        return r.ok(data);
    }
}
