// Stands in for the AMap servers the AMap SDKs call: the web services of the search SDK (geocode, reverse geocode with
// the POIs around a point, POI keyword search) answered from seed tables mapPlaces and mapPois, the SDKs' privacy
// report and device id, and the 2D map's raster tiles (a plain light tile for every place).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Backend.Answer;
import server.Backend.Req;

final class AmapApi {
    static final String[] REST_HOSTS = {"restapi.amap.com", "dualstack-arestapi.amap.com", "restsdk.amap.com"};

    private AmapApi() {
    }

    /**
     * Every route ignores the key parameter, whereas the AMap web services answer a request
     * without a valid key with status 0 and an error info code.
     */
    static void register(Backend b) {
        for (String host : REST_HOSTS) {
            b.on(host, "/v3/geocode/geo", AmapApi::geocode);
            b.on(host, "/v3/geocode/regeo", AmapApi::regeocode);
            b.on(host, "/v3/place/text", AmapApi::search);
            b.on(host, "/sdk/compliance/params", r -> ok());
            b.on(host, "/v3/iasdkauth", r -> ok());
        }
        b.on("adiu.amap.com", "/ws/device/adius", r -> ok());
        for (int i = 1; i <= 4; i++) b.on("webrd0" + i + ".is.autonavi.com", "/appmaptile", AmapApi::tile);
        for (int i = 1; i <= 4; i++) b.on("wprd0" + i + ".is.autonavi.com", "/appmaptile", AmapApi::tile);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.addProperty("infocode", "10000");
        return o;
    }

    /** The web services' error: status 0 with its info code. */
    static JsonObject fail(String info, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("info", info);
        o.addProperty("infocode", code);
        return o;
    }

    static String text(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }

    static double[] point(String location) {
        String[] lonLat = location.split(",");
        return new double[]{Double.parseDouble(lonLat[0].trim()), Double.parseDouble(lonLat[1].trim())};
    }

    /** Metres between two "lon,lat" points (haversine). */
    static int distance(String a, String b) {
        double[] p = point(a), q = point(b);
        double dLat = Math.toRadians(q[1] - p[1]), dLon = Math.toRadians(q[0] - p[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    static boolean inCity(JsonObject row, String city) {
        return city == null || city.equals(text(row, "city")) || city.equals(text(row, "adcode")) || city.equals(text(row, "citycode"));
    }

    /**
     * An address (with its city) to its place: the place of mapPlaces, else the POI, whose name the address is or holds,
     * the longest such name (the whole address, then a street before its district); none gives count 0.
     */
    static Object geocode(Req r) {
        // Only a seeded place or POI whose name lies inside the address can match, and the longest
        // such name wins. The AMap geocoder parses free-form addresses, so here an address naming
        // nothing seeded gives count 0.
        String address = r.param("address"), city = r.param("city");
        if (address == null) return fail("INVALID_PARAMS", "20000");
        JsonArray found = new JsonArray();
        List<JsonObject> rows = new ArrayList<>(r.backend.table("mapPlaces"));
        rows.addAll(r.backend.table("mapPois"));
        JsonObject named = null;
        for (JsonObject row : rows) {
            String name = text(row, "name");
            if (inCity(row, city) && !name.isEmpty() && address.contains(name) && (named == null || name.length() > text(named, "name").length())) named = row;
        }
        // At most one geocode is returned, and the whole address is treated as one. AMap can
        // answer several addresses split by "|" when batch is set.
        for (JsonObject row : rows) {
            if (row == named) {
                JsonObject g = new JsonObject();
                g.addProperty("formatted_address", text(row, "province") + text(row, "city") + text(row, "district") + text(row, "name"));
                g.addProperty("country", "中国");
                for (String f : new String[]{"province", "city", "citycode", "district", "adcode", "location"}) g.addProperty(f, text(row, f));
                g.addProperty("level", row.has("level") ? text(row, "level") : "兴趣点");
                found.add(g);
            }
        }
        JsonObject o = ok();
        o.addProperty("count", String.valueOf(found.size()));
        o.add("geocodes", found);
        return o;
    }

    static JsonObject poi(JsonObject row, String from) {
        JsonObject p = new JsonObject();
        p.addProperty("id", text(row, "id"));
        p.addProperty("name", text(row, "name"));
        p.addProperty("type", text(row, "type"));
        p.addProperty("typecode", text(row, "typecode"));
        p.addProperty("address", text(row, "address"));
        p.addProperty("location", text(row, "location"));
        p.addProperty("tel", text(row, "tel"));
        p.addProperty("distance", from == null ? "" : String.valueOf(distance(from, text(row, "location"))));
        p.addProperty("pname", text(row, "province"));
        p.addProperty("cityname", text(row, "city"));
        p.addProperty("adname", text(row, "district"));
        p.addProperty("adcode", text(row, "adcode"));
        p.addProperty("citycode", text(row, "citycode"));
        return p;
    }

    /** A point to its address and the POIs within the radius (default 1000 m), nearest first; the address is the nearest POI's. */
    static Object regeocode(Req r) {
        String location = r.param("location");
        if (location == null || !location.matches("-?[0-9.]+,-?[0-9.]+")) return fail("INVALID_PARAMS", "20000");
        // The radius is used as given with no upper bound, and extensions is ignored.
        int radius = r.param("radius") == null ? 1000 : (int) Double.parseDouble(r.param("radius"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject row : r.backend.table("mapPois")) if (distance(location, text(row, "location")) <= radius) near.add(row);
        near.sort(Comparator.comparingInt(row -> distance(location, text(row, "location"))));
        JsonObject component = new JsonObject();
        JsonObject regeo = new JsonObject();
        JsonArray pois = new JsonArray();
        JsonObject first = near.isEmpty() ? new JsonObject() : near.get(0);
        component.addProperty("country", near.isEmpty() ? "" : "中国");
        for (String f : new String[]{"province", "city", "citycode", "district", "adcode", "township"}) component.addProperty(f, text(first, f));
        regeo.addProperty("formatted_address", text(first, "province") + text(first, "city") + text(first, "district") + text(first, "address"));
        regeo.add("addressComponent", component);
        for (JsonObject row : near) pois.add(poi(row, location));
        regeo.add("pois", pois);
        // Roads, road crossings and AOIs are always empty here, and pois is filled on every call.
        // AMap returns pois, roads and aois only when extensions=all, and otherwise gives just the
        // address part.
        regeo.add("roads", new JsonArray());
        regeo.add("roadinters", new JsonArray());
        regeo.add("aois", new JsonArray());
        JsonObject o = ok();
        o.add("regeocode", regeo);
        return o;
    }

    /** POIs whose name or address holds the keywords, in the city (when limited to it), paged by offset and page. */
    static Object search(Req r) {
        String keywords = r.param("keywords"), city = r.param("city");
        if (keywords == null) return fail("INVALID_PARAMS", "20000");
        boolean limit = "true".equals(r.param("citylimit"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("mapPois")) {
            if ((!limit || inCity(row, city)) && (text(row, "name").contains(keywords) || text(row, "address").contains(keywords))) rows.add(row);
        }
        int size = r.param("offset") == null ? 20 : Integer.parseInt(r.param("offset"));
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) pois.add(poi(rows.get(i), null));
        JsonObject o = ok();
        o.addProperty("count", String.valueOf(rows.size()));
        o.add("pois", pois);
        o.add("suggestion", new JsonObject());
        return o;
    }

    private static byte[] tile;

    /** A map tile: the same plain light 256 x 256 PNG for every place and zoom. */
    static synchronized Object tile(Req r) {
        if (tile == null) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0xF2, 0xEF, 0xE9));
            g.fillRect(0, 0, 256, 256);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            tile = out.toByteArray();
        }
        return new Answer(200, "image/png", tile);
    }
}
