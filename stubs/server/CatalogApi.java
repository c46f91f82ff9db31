// Stands in for the back-end endpoints of the catalogue: category pages, hot words and suggestions, shop search and scores, brand directory, car picker, the maintenance VIN lookup and vehicle history, maintenance parts, a seller's storefront, the plate/VIN photo upload (its recognition refuses).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.Backend.Fail;
import server.Backend.Req;

final class CatalogApi {
    private CatalogApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMark/getViewCatalogPages", CatalogApi::catalogPages);
        b.on("gateway", "/qpl-shop-app/netOffLine/hPResourceMarke/getHotKeyModelListBySearchType", CatalogApi::hotWords);
        b.on("gateway", "/qpl-product/forall/suggest/search", CatalogApi::suggest);
        b.on("gateway", "/qpl-shop-app/trader/traderServiceApi/searchTraderInfoBySearchWord", CatalogApi::searchTraders);
        b.on("gateway", "/qpl-trader/t_Trader_ScoreDAOApi/queryTraderScoreForListQPL_Api", CatalogApi::traderScores);
        b.on("mall", "/Brand/GetCarefullBrands", CatalogApi::featuredBrands);
        b.on("mall", "/Brand/GetAllBrands", CatalogApi::allBrands);
        b.on("gateway", "/qpl-shop-app/product/commonServiceApi/getVehicleHotBrand", CatalogApi::hotCarBrands);
        b.on("gateway", "/qpl-base-service/vehicle/selectVehicleList", CatalogApi::vehicles);
        b.on("gateway", "/qpl-epc/epc/vinSearchForWxapp", CatalogApi::vinSearch);
        b.on("mall", "/NewVehicle/GetTidsByVIN", CatalogApi::vinTids);
        b.on("gateway", "/qpl-base-service/vehicle/getVehicleByVin", CatalogApi::vinCars);
        b.on("gateway", "/qpl-shop-app/netOffLine/vehicle/getVehicleBrands", CatalogApi::vehicleBrandGroups);
        b.on("gateway", "/qpl-enquiry/saveHistory", CatalogApi::saveCarHistory);
        b.on("gateway", "/qpl-enquiry/enquiryHistory", CatalogApi::readCarHistory);
        b.on("gateway", "/qpl-enquiry/clearHistoryRecord", CatalogApi::clearCarHistory);
        b.on("gateway", "/qpl-product/mallMaintenance/getMaintenanceCategory", CatalogApi::maintenanceCatalogs);
        b.on("gateway", "/qpl-product/mallMaintenance/getProductListNew", CatalogApi::maintenanceProducts);
        b.on("gateway", "/qpl-product/mallMaintenance/getEachMaintenanceAdaptationResult", CatalogApi::maintenanceProducts);
        b.on("gateway", "/qpl-product/mallMaintenance/getProductBrands", CatalogApi::maintenanceBrands);
        b.on("gateway", "/qpl-trader/t_TraderInfoApi/getTraderInfoByUidAndTidQPL_Api", CatalogApi::traderInfo);
        b.on("gateway", "/qpl-trader/t_Trader_ScoreDAOApi/queryTraderScoreQPL_Api", CatalogApi::traderScore);
        b.on("gateway", "/qpl-trader/t_Favorite_ShopApi/addFavoriteShopQPL_Api", r -> favorite(r, true));
        b.on("gateway", "/qpl-trader/t_Favorite_ShopApi/delFavoriteShopByUidQPL_Api", r -> favorite(r, false));
        b.on("gateway", "/qpl-product/product/SearchUserProductCategory", CatalogApi::shopCategories);
        b.on("gateway", "/qpl-product/product/SearchUserProductBrand", CatalogApi::shopBrands);
        b.on("gateway", "/qpl-product/product/SearchAttrs", CatalogApi::shopAttributes);
        b.on("gateway", "/qpl-product/product/SearchUserProduct", CatalogApi::shopProducts);
        b.on("gateway", "/qpl-user/userAddress/checkShowUserAddress", CatalogApi::addressServed);
        b.on("gateway", "/qpl-crm/area/getAddressByAdCode", CatalogApi::areaByAdCode);
        b.on("mobileapi", "/Parties/UserVehicle/GetUserVehicleByUserId", CatalogApi::userVehicles);
        b.on("gateway", "/qpl-shop-app/netOffLine/vehicle/getVehicles", CatalogApi::legacySeries);
        b.on("mall", "/Vehicle/GetVehicleDisplacements", CatalogApi::legacyDisplacements);
        b.on("mall", "/Vehicle/GetSaleInfos", CatalogApi::legacySaleInfos);
        b.on("mall", "/CarParts/GetCarPartsBrands", CatalogApi::vehicleBrandGroups);
        b.on("mall", "/CarParts/GetCarPartsVehicles", CatalogApi::legacySeries);
        b.on("mall", "/CarParts/GetCarPartsDisplacements", CatalogApi::legacyDisplacements);
        b.on("mall", "/CarParts/GetCarPartsTids", CatalogApi::carPartsTids);
        b.on("mall", "/Vehicle/LicensePlateImg", CatalogApi::licensePlateImage);
        b.on("store.saas.example", "/api/store-saas-crm/crm/mini/scan/ocrPlate", CatalogApi::saasPlateImage);
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The category tab: one page per top-level category, its children as catalogue cells that open the product list. */
    static JsonElement catalogPages(Req r) {
        JsonArray pages = new JsonArray();
        for (JsonObject top : r.backend.table("categories")) {
            if (!"0".equals(text(top, "parentId"))) continue;
            JsonArray cells = new JsonArray();
            for (JsonObject child : r.backend.table("categories")) {
                if (!text(top, "id").equals(text(child, "parentId"))) continue;
                JsonObject cell = new JsonObject();
                cell.addProperty("name", text(child, "name"));
                cell.addProperty("title", text(child, "name"));
                cell.addProperty("imageUrl", "https://img.shop-main.example/category/" + text(child, "id") + ".png");
                cell.addProperty("contentType", 1);
                cell.addProperty("contentKey", "valralio://www.valralio.cn/filterVc?categoryId=" + text(child, "id"));
                cells.add(cell);
            }
            JsonObject page = new JsonObject();
            page.addProperty("name", text(top, "name"));
            page.addProperty("title", text(top, "name"));
            page.addProperty("displayOrder", pages.size() + 1);
            page.add("catalogItems", cells);
            pages.add(page);
        }
        return r.ok(pages);
    }

    /** Hot words of the asked search type ("0" goods, "1" shops), in display order. */
    static JsonElement hotWords(Req r) throws Fail {
        String type = r.need("SearchType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("hotKeywords")) if (type.equals(text(row, "scope"))) rows.add(row);
        rows.sort(Comparator.comparingInt(row -> row.get("displayOrder").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) list.add(row);
        return r.ok(list);
    }

    /** Up to ten product names that hold the typed text, as {name, id}. */
    static JsonElement suggest(Req r) throws Fail {
        String keyword = r.need("keyword").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject product : r.backend.table("products")) {
            if (list.size() < 10 && text(product, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", text(product, "name"));
                item.addProperty("id", product.get("id").getAsInt());
                list.add(item);
            }
        }
        return r.ok(list);
    }

    /** Sellers whose shop name holds the search word; one page of {"results":[..],"total":pages}. */
    static JsonElement searchTraders(Req r) throws Fail {
        String word = r.need("searchWord").trim();
        int pageSize = r.intParam("pageSize", 10);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject trader : r.backend.table("productTraders")) {
            if (!text(trader, "ShopName").contains(word)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("uid", text(trader, "UID"));
            row.addProperty("shopName", text(trader, "ShopName"));
            row.addProperty("image", text(trader, "image"));
            row.addProperty("city", text(trader, "city"));
            rows.add(row);
        }
        JsonObject page = Backend.page(rows, r.intParam("pageNum", 1), pageSize);
        JsonObject data = new JsonObject();
        data.add("results", page.get("list"));
        data.addProperty("total", (rows.size() + pageSize - 1) / pageSize);
        return r.ok(data);
    }

    /** The score dimensions of each asked seller that has scores (seed traderScores), as [{"Key":uid,"Data":[..]}]. */
    static JsonElement traderScores(Req r) throws Fail {
        if (!r.json().has("uids")) throw r.fail("缺少参数 uids");
        JsonArray list = new JsonArray();
        for (JsonElement uid : r.json().getAsJsonArray("uids")) {
            JsonArray dimensions = new JsonArray();
            for (JsonObject score : r.backend.table("traderScores")) {
                if (uid.getAsString().equals(text(score, "TraderId"))) dimensions.add(score);
            }
            if (dimensions.size() == 0) continue;
            JsonObject item = new JsonObject();
            item.addProperty("Key", uid.getAsString());
            item.add("Data", dimensions);
            list.add(item);
        }
        return r.ok(list);
    }

    static JsonObject brandItem(JsonObject brand) {
        JsonObject item = new JsonObject();
        item.addProperty("UID", text(brand, "id"));
        item.addProperty("BrandName", text(brand, "name"));
        item.addProperty("BrandImg", "https://img.shop-main.example/brand/" + text(brand, "id") + ".png");
        item.addProperty("IsHot", brand.has("featured") && brand.get("featured").getAsBoolean() ? 1 : 0);
        return item;
    }

    /** The featured brands, grouped under the top-level category of their first category. */
    static JsonElement featuredBrands(Req r) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject brand : r.backend.table("brands")) {
            if (!brand.has("featured") || !brand.get("featured").getAsBoolean()) continue;
            JsonObject category = r.backend.find("categories", "id", brand.getAsJsonArray("categoryIds").get(0).getAsString());
            JsonObject top = category == null ? null : r.backend.find("categories", "id", text(category, "parentId"));
            String group = top != null ? text(top, "name") : category != null ? text(category, "name") : "其他";
            groups.computeIfAbsent(group, g -> new JsonArray()).add(brandItem(brand));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject section = new JsonObject();
            section.addProperty("CarefullName", e.getKey());
            section.add("Items", e.getValue());
            list.add(section);
        }
        return r.ok(list);
    }

    /** Every brand, or those whose name holds the keyword when one is sent (form keys may arrive lower-cased). */
    static JsonElement allBrands(Req r) {
        String keyword = r.param("keyword") != null ? r.param("keyword") : r.param("keyWord");
        JsonArray list = new JsonArray();
        for (JsonObject brand : r.backend.table("brands")) {
            if (keyword == null || text(brand, "name").contains(keyword)) list.add(brandItem(brand));
        }
        return r.ok(list);
    }

    /** A car brand as the picker names it: "initial - name". */
    static String carBrand(JsonObject car) {
        return text(car, "brandInitial") + " - " + text(car, "brand");
    }

    static JsonObject brandRow(JsonObject car) {
        JsonObject brand = new JsonObject();
        brand.addProperty("brand", carBrand(car));
        brand.addProperty("brandName", text(car, "brand"));
        brand.addProperty("logoUrl", "https://img.shop-main.example/car/" + text(car, "brandInitial") + ".png");
        return brand;
    }

    /** The brands of the hot cars, each once. */
    static JsonElement hotCarBrands(Req r) {
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        for (JsonObject car : r.backend.table("cars")) {
            if (car.has("hot") && car.get("hot").getAsBoolean()) brands.putIfAbsent(carBrand(car), brandRow(car));
        }
        JsonArray list = new JsonArray();
        brands.values().forEach(list::add);
        return r.ok(list);
    }

    /** A car series' id: its brand initial and the smallest car id of the series. */
    static String seriesId(Req r, JsonObject car) {
        int min = Integer.MAX_VALUE;
        for (JsonObject other : r.backend.table("cars")) {
            if (text(other, "brand").equals(text(car, "brand")) && text(other, "series").equals(text(car, "series"))) {
                min = Math.min(min, other.get("id").getAsInt());
            }
        }
        return "V" + min;
    }

    /**
     * The car picker's steps by vehicleCategoryEnum: None all brands by initial; ByBrand the brand's series;
     * ByCheXing a series' displacements with their years; ByNianChan the sale names of a series, displacement and year.
     */
    static JsonElement vehicles(Req r) throws Fail {
        String step = r.need("vehicleCategoryEnum");
        JsonObject q = r.json().has("vehicleCategoryParam") ? r.json().getAsJsonObject("vehicleCategoryParam") : new JsonObject();
        List<JsonObject> cars = new ArrayList<>(r.backend.table("cars"));
        cars.sort(Comparator.comparing((JsonObject car) -> text(car, "brandInitial")).thenComparing(car -> car.get("id").getAsInt()));
        if (!"None".equals(step)) {
            if (!q.has("brand")) throw r.fail("缺少参数 brand");
            cars.removeIf(car -> !carBrand(car).equals(text(q, "brand")));
        }
        if ("ByCheXing".equals(step) || "ByNianChan".equals(step)) {
            if (!q.has("vehicleId")) throw r.fail("缺少参数 vehicleId");
            cars.removeIf(car -> !seriesId(r, car).equals(text(q, "vehicleId")));
        }
        JsonArray list = new JsonArray();
        switch (step) {
            case "None": {
                Map<String, JsonObject> brands = new LinkedHashMap<>();
                for (JsonObject car : cars) brands.putIfAbsent(carBrand(car), brandRow(car));
                brands.values().forEach(list::add);
                break;
            }
            case "ByBrand": {
                if (cars.isEmpty()) break;
                Map<String, JsonObject> series = new LinkedHashMap<>();
                for (JsonObject car : cars) {
                    JsonObject item = new JsonObject();
                    item.addProperty("carName", text(car, "series"));
                    item.addProperty("vehicleId", seriesId(r, car));
                    series.putIfAbsent(text(car, "series"), item);
                }
                JsonArray items = new JsonArray();
                series.values().forEach(items::add);
                JsonObject type = new JsonObject();
                type.addProperty("brandType", text(cars.get(0), "brand"));
                type.add("cars", items);
                list.add(type);
                break;
            }
            case "ByCheXing": {
                Map<String, JsonArray> years = new LinkedHashMap<>();
                for (JsonObject car : cars) {
                    JsonArray nians = years.computeIfAbsent(text(car, "displacement"), d -> new JsonArray());
                    if (!nians.contains(car.get("year"))) nians.add(car.get("year"));
                }
                for (Map.Entry<String, JsonArray> e : years.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("paiLiang", e.getKey());
                    item.add("nians", e.getValue());
                    list.add(item);
                }
                break;
            }
            case "ByNianChan":
                for (JsonObject car : cars) {
                    if (!text(car, "displacement").equals(text(q, "paiLiang")) || !text(car, "year").equals(text(q, "nian"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("nian", text(car, "year"));
                    item.addProperty("paiLiang", text(car, "displacement"));
                    item.addProperty("tid", text(car, "id"));
                    item.addProperty("vehicleId", seriesId(r, car));
                    item.addProperty("salesName", text(car, "saleName"));
                    list.add(item);
                }
                break;
            default:
                throw r.fail("未知的 vehicleCategoryEnum " + step);
        }
        return r.ok(list);
    }

    /**
     * The cars of the seed with this VIN. None is the vehicle services' "not found": code 1, which the platform layer takes
     * as answered, success false, so the request layer hands the screen the answer with its message.
     */
    static List<JsonObject> carsByVin(Req r, String vin) throws Fail {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : r.backend.table("cars")) if (text(car, "vin").equalsIgnoreCase(vin.trim())) cars.add(car);
        if (cars.isEmpty()) throw new Fail(1, "未查询到该VIN码对应的车型");
        return cars;
    }

    /** The EPC VIN search: {channel, access_time, list:[vehicles]} for the VIN's cars. */
    static JsonElement vinSearch(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject car : carsByVin(r, r.need("vin"))) {
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("vin", text(car, "vin"));
            vehicle.addProperty("tid", text(car, "id"));
            vehicle.addProperty("vehicleId", seriesId(r, car));
            vehicle.addProperty("vehicleName", text(car, "saleName"));
            vehicle.addProperty("vehicleBrand", text(car, "brand"));
            vehicle.addProperty("brandName", text(car, "brand"));
            vehicle.addProperty("familyName", text(car, "series"));
            vehicle.addProperty("modelYear", text(car, "year"));
            vehicle.addProperty("engineDesc", text(car, "displacement"));
            vehicle.addProperty("logoUrl", brandRow(car).get("logoUrl").getAsString());
            // what the EPC lookup (inquiries) sends back with its part searches
            vehicle.addProperty("epc_id", "epc-" + text(car, "id"));
            vehicle.addProperty("brand_id", text(car, "brandInitial"));
            vehicle.addProperty("token", Integer.toHexString((text(car, "vin") + text(car, "id")).hashCode()));
            vehicle.addProperty("param", text(car, "vin"));
            list.add(vehicle);
        }
        JsonObject data = new JsonObject();
        data.addProperty("channel", "TUHU");
        data.addProperty("access_time", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("next_level", "parts");
        data.add("list", list);
        return r.ok(data);
    }

    /** The maintenance VIN search (legacy): the VIN's cars as sale types. */
    static JsonElement vinTids(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject car : carsByVin(r, r.need("vin"))) {
            JsonObject type = new JsonObject();
            type.addProperty("Tid", text(car, "id"));
            type.addProperty("VehicleId", seriesId(r, car));
            type.addProperty("CarName", text(car, "series"));
            type.addProperty("BrandName", text(car, "brand"));
            type.addProperty("BrandType", text(car, "brand"));
            type.addProperty("SalesName", text(car, "saleName"));
            type.addProperty("PaiLiang", text(car, "displacement"));
            type.addProperty("Nian", text(car, "year"));
            type.addProperty("logoUrl", brandRow(car).get("logoUrl").getAsString());
            list.add(type);
        }
        return r.ok(list);
    }

    /** The VIN's cars as the vehicle service gives them (the quick-order car choice). */
    static JsonElement vinCars(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject car : carsByVin(r, r.need("vin"))) {
            JsonObject item = new JsonObject();
            item.addProperty("vin", text(car, "vin"));
            item.addProperty("tid", text(car, "id"));
            item.addProperty("vehicleId", seriesId(r, car));
            item.addProperty("vehicleIdTuhu", seriesId(r, car));
            item.addProperty("vehicleName", text(car, "series"));
            item.addProperty("salesName", text(car, "saleName"));
            item.addProperty("brandName", text(car, "brand"));
            item.addProperty("brandLogo", brandRow(car).get("logoUrl").getAsString());
            item.addProperty("familyName", text(car, "series"));
            item.addProperty("factory", text(car, "brand"));
            item.addProperty("modelYear", text(car, "year"));
            item.addProperty("displacement", text(car, "displacement"));
            item.addProperty("engineDesc", text(car, "displacement"));
            list.add(item);
        }
        return r.ok(list);
    }

    /** All car brands grouped by initial, each group {brandGroupName, brandGroup:[brands]}. */
    static JsonElement vehicleBrandGroups(Req r) {
        List<JsonObject> cars = new ArrayList<>(r.backend.table("cars"));
        cars.sort(Comparator.comparing(car -> text(car, "brandInitial")));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject car : cars) {
            if (seen.contains(carBrand(car))) continue;
            seen.add(carBrand(car));
            JsonObject brand = new JsonObject();
            brand.addProperty("letterNumber", text(car, "brandInitial"));
            brand.addProperty("brand", carBrand(car));
            brand.addProperty("brandName", text(car, "brand"));
            brand.addProperty("logoUrl", brandRow(car).get("logoUrl").getAsString());
            groups.computeIfAbsent(text(car, "brandInitial"), g -> new JsonArray()).add(brand);
        }
        JsonArray list = new JsonArray();
        groups.forEach((initial, brands) -> {
            JsonObject group = new JsonObject();
            group.addProperty("brandGroupName", initial);
            group.add("brandGroup", brands);
            list.add(group);
        });
        return r.ok(list);
    }

    /** Keeps a chosen vehicle in the caller's vehicle history of its type (table carHistory), newest replacing the same tid. */
    static JsonElement saveCarHistory(Req r) throws Fail {
        JsonObject user = r.needUser();
        String tid = r.need("tid");
        String type = r.need("historyType");
        r.backend.table("carHistory").removeIf(row -> text(row, "UID").equals(text(user, "UID"))
                && text(row, "tid").equals(tid) && text(row, "historyType").equals(type));
        JsonObject row = r.json().deepCopy();
        row.addProperty("UID", text(user, "UID"));
        row.addProperty("time", System.currentTimeMillis());
        r.backend.insert("carHistory", "id", row);
        return r.ok(true);
    }

    /** The products that fit the car (its tid among their carIds). */
    static List<JsonObject> fitting(Req r) throws Fail {
        String tid = r.need("tid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : r.backend.table("products")) {
            if (product.has("carIds") && product.getAsJsonArray("carIds").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(tid)))) rows.add(product);
        }
        return rows;
    }

    /** The maintenance tabs for a car: each top-level category with the sub-categories that hold fitting products. */
    static JsonElement maintenanceCatalogs(Req r) throws Fail {
        List<JsonObject> products = fitting(r);
        JsonArray list = new JsonArray();
        for (JsonObject top : r.backend.table("categories")) {
            if (!"0".equals(text(top, "parentId"))) continue;
            JsonArray secs = new JsonArray();
            for (JsonObject child : r.backend.table("categories")) {
                if (!text(top, "id").equals(text(child, "parentId"))) continue;
                if (products.stream().noneMatch(p -> text(p, "categoryId").equals(text(child, "id")))) continue;
                JsonObject sec = new JsonObject();
                sec.addProperty("type", text(child, "id"));
                sec.addProperty("displayName", text(child, "name"));
                secs.add(sec);
            }
            if (secs.size() == 0) continue;
            JsonObject catalog = new JsonObject();
            catalog.addProperty("categoryId", text(top, "id"));
            catalog.addProperty("categoryName", text(top, "name"));
            catalog.addProperty("imageUrl", "https://img.shop-main.example/category/" + text(top, "id") + ".png");
            catalog.add("secCategory", secs);
            list.add(catalog);
        }
        return r.ok(list);
    }

    /** The fitting products of the chosen sub-category, of the chosen brands (comma-separated brandIds) when given. */
    static List<JsonObject> maintenanceRows(Req r) throws Fail {
        String sec = r.need("secCategoryType");
        String brandIds = r.param("brandIds");
        List<String> brands = brandIds == null ? List.of() : List.of(brandIds.split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : fitting(r)) {
            if (!sec.equals(text(product, "categoryId"))) continue;
            if (!brands.isEmpty() && !brands.contains(text(product, "brandId"))) continue;
            rows.add(product);
        }
        return rows;
    }

    /** One page of the fitting products as one group under their sub-category: {"data":[group]} (no data past the last page). */
    static JsonElement maintenanceProducts(Req r) throws Fail {
        List<JsonObject> rows = maintenanceRows(r);
        JsonArray items = Backend.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10)).getAsJsonArray("list");
        JsonObject data = new JsonObject();
        if (items.size() == 0) return r.ok(data);
        JsonArray products = new JsonArray();
        for (JsonElement item : items) {
            JsonObject product = item.getAsJsonObject();
            JsonObject brand = r.backend.find("brands", "id", text(product, "brandId"));
            JsonObject trader = r.backend.find("productTraders", "UID", text(product, "traderId"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", text(product, "id"));
            row.addProperty("productName", text(product, "name"));
            row.addProperty("brandName", brand == null ? "" : text(brand, "name"));
            row.addProperty("shopName", trader == null ? "" : text(trader, "ShopName"));
            row.addProperty("listPriceStr", String.format("%.2f", product.get("price").getAsDouble()));
            row.addProperty("inventory", product.get("stock").getAsInt());
            row.addProperty("inventoryStatus", product.get("stock").getAsInt() > 0 ? 1 : 0);
            JsonObject inventory = new JsonObject();
            inventory.addProperty("allInvnetory", product.get("stock").getAsInt());
            row.add("regionInventory", inventory);
            products.add(row);
        }
        JsonObject category = r.backend.find("categories", "id", r.need("secCategoryType"));
        JsonObject group = new JsonObject();
        group.addProperty("categoryType", r.need("secCategoryType"));
        group.addProperty("categoryName", category == null ? "" : text(category, "name"));
        group.add("data", products);
        group.addProperty("hasMoreProducts", false);
        JsonArray groups = new JsonArray();
        groups.add(group);
        data.add("data", groups);
        return r.ok(data);
    }

    /** The brands of the fitting products of the chosen sub-category. */
    static JsonElement maintenanceBrands(Req r) throws Fail {
        return r.ok(brandsOf(r, maintenanceRows(r), "brandId"));
    }

    /** The brands of the products, once each in the products' order, their id under idKey. */
    static JsonArray brandsOf(Req r, List<JsonObject> products, String idKey) {
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        for (JsonObject product : products) {
            JsonObject brand = r.backend.find("brands", "id", text(product, "brandId"));
            if (brand == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty(idKey, text(brand, "id"));
            item.addProperty("brandName", text(brand, "name"));
            item.addProperty("isHot", brand.has("featured") && brand.get("featured").getAsBoolean() ? 1 : 0);
            brands.putIfAbsent(text(brand, "id"), item);
        }
        JsonArray list = new JsonArray();
        brands.values().forEach(list::add);
        return list;
    }

    static JsonObject trader(Req r, String uid) throws Fail {
        JsonObject trader = r.backend.find("productTraders", "UID", uid);
        if (trader == null) throw r.fail("店铺不存在");
        return trader;
    }

    /** A seller's storefront header: name, city, counts, whether the caller's shop keeps it, its service settings. */
    static JsonElement traderInfo(Req r) throws Fail {
        JsonObject trader = trader(r, r.need("traderid"));
        JsonObject user = r.user();
        JsonArray favoredBy = trader.has("favoredBy") ? trader.getAsJsonArray("favoredBy") : new JsonArray();
        long products = r.backend.table("products").stream().filter(p -> text(p, "traderId").equals(text(trader, "UID"))).count();
        JsonObject data = new JsonObject();
        data.addProperty("isPause", false);
        data.addProperty("shopName", text(trader, "ShopName"));
        data.addProperty("city", text(trader, "city"));
        data.addProperty("favoriteCount", String.valueOf(favoredBy.size()));
        data.addProperty("productCount", String.valueOf(products));
        data.addProperty("isFavorite", user != null && favoredBy.contains(user.get("UID")) ? "1" : "0");
        data.addProperty("isSelf", text(trader, "IsSelf"));
        data.addProperty("siteID", "site-" + text(trader, "UID"));
        data.addProperty("sellerID", text(trader, "UID"));
        data.addProperty("settingID", "kefu-" + text(trader, "UID"));
        data.addProperty("settingName", text(trader, "ShopName") + "客服");
        data.addProperty("phone", "400-000-0000");
        data.addProperty("images", text(trader, "image"));
        return r.ok(data);
    }

    /** A seller's score dimensions (seed traderScores). */
    static JsonElement traderScore(Req r) throws Fail {
        String uid = text(trader(r, r.need("traderUID")), "UID");
        JsonArray list = new JsonArray();
        for (JsonObject score : r.backend.table("traderScores")) if (uid.equals(text(score, "TraderId"))) list.add(score);
        return r.ok(list);
    }

    /** Adds or removes the caller's shop among the seller's favoredBy. */
    static JsonElement favorite(Req r, boolean add) throws Fail {
        JsonObject user = r.needUser();
        JsonObject trader = trader(r, r.need("traderId"));
        synchronized (trader) {
            if (!trader.has("favoredBy")) trader.add("favoredBy", new JsonArray());
            JsonArray favoredBy = trader.getAsJsonArray("favoredBy");
            favoredBy.remove(user.get("UID"));
            if (add) favoredBy.add(user.get("UID"));
        }
        return r.ok(true);
    }

    /** The texts of a JSON array field, "" and "-1" left out. */
    static List<String> list(JsonObject q, String field) {
        List<String> values = new ArrayList<>();
        if (q.has(field) && q.get(field).isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray(field)) {
                if (!e.isJsonNull() && !e.getAsString().isEmpty() && !"-1".equals(e.getAsString())) values.add(e.getAsString());
            }
        }
        return values;
    }

    /** The seller's (trader, else trader_uid) products that hold the keyword (q) in name or OE number, of the chosen categories and brands. */
    static List<JsonObject> shopRows(Req r, boolean byCategory, boolean byBrand) throws Fail {
        List<String> traderUids = list(r.json(), "trader_uid");
        String traderId = r.param("trader") != null || traderUids.isEmpty() ? r.need("trader") : traderUids.get(0);
        String q = r.param("q") == null ? "" : r.param("q").trim().toLowerCase(Locale.ROOT);
        List<String> categories = list(r.json(), "category");
        List<String> brands = list(r.json(), "brand");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : r.backend.table("products")) {
            if (!traderId.equals(text(product, "traderId"))) continue;
            if (!(text(product, "name") + " " + text(product, "oe")).toLowerCase(Locale.ROOT).contains(q)) continue;
            if (byCategory && !categories.isEmpty() && !categories.contains(text(product, "categoryId"))) continue;
            if (byBrand && !brands.isEmpty() && !brands.contains(text(product, "brandId"))) continue;
            rows.add(product);
        }
        return rows;
    }

    /** The categories of the seller's matching products. */
    static JsonElement shopCategories(Req r) throws Fail {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (JsonObject product : shopRows(r, false, false)) {
            JsonObject category = r.backend.find("categories", "id", text(product, "categoryId"));
            if (category == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("catalogId", text(category, "id"));
            item.addProperty("catalogParentId", text(category, "parentId"));
            item.addProperty("catalogName", text(category, "name"));
            categories.putIfAbsent(text(category, "id"), item);
        }
        JsonArray list = new JsonArray();
        categories.values().forEach(list::add);
        return r.ok(list);
    }

    /** The brands of the seller's matching products in the chosen categories. */
    static JsonElement shopBrands(Req r) throws Fail {
        return r.ok(brandsOf(r, shopRows(r, true, false), "uID"));
    }

    /** The filter attributes of a category: the seed's products carry none, so the list is empty. */
    static JsonElement shopAttributes(Req r) throws Fail {
        if (list(r.json(), "category").isEmpty()) throw r.fail("缺少参数 category");
        return r.ok(new JsonArray());
    }

    /** One page of the seller's matching products; the list's total goes beside data, as the storefront reads it. */
    static JsonElement shopProducts(Req r) throws Fail {
        List<JsonObject> rows = shopRows(r, true, true);
        JsonArray list = new JsonArray();
        for (JsonElement item : Backend.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10)).getAsJsonArray("list")) {
            JsonObject product = item.getAsJsonObject();
            JsonObject trader = r.backend.find("productTraders", "UID", text(product, "traderId"));
            int stock = product.get("stock").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("uID", text(product, "id"));
            row.addProperty("productId", text(product, "id"));
            row.addProperty("productName", text(product, "name"));
            row.addProperty("userSKU", text(product, "oe"));
            row.addProperty("images", text(product, "image"));
            row.addProperty("shopName", trader == null ? "" : text(trader, "ShopName"));
            row.addProperty("minListPrice", String.format("%.2f", product.get("price").getAsDouble()));
            row.addProperty("priceFormart", String.format("%.2f", product.get("price").getAsDouble()));
            row.addProperty("inventoryStatus", stock > 0 ? "1" : "0");
            row.addProperty("isSelf", trader != null && "1".equals(text(trader, "IsSelf")) ? 1 : 0);
            row.addProperty("trader_CustomerType", "9");
            JsonObject inventory = new JsonObject();
            inventory.addProperty("allInvnetory", stock);
            row.add("regionInventory", inventory);
            list.add(row);
        }
        JsonObject answer = r.ok(list);
        answer.addProperty("total", rows.size());
        return answer;
    }

    /** The caller's vehicle history of one type, newest first, at most top rows. */
    static JsonElement readCarHistory(Req r) throws Fail {
        JsonObject user = r.needUser();
        String type = r.need("historyType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("carHistory")) {
            if (text(row, "UID").equals(text(user, "UID")) && text(row, "historyType").equals(type)) rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray list = new JsonArray();
        rows.stream().limit(r.intParam("top", 10)).forEach(list::add);
        return r.ok(list);
    }

    /** Empties the caller's vehicle history of one type. */
    static JsonElement clearCarHistory(Req r) throws Fail {
        JsonObject user = r.needUser();
        String type = r.need("historyType");
        r.backend.table("carHistory").removeIf(row -> text(row, "UID").equals(text(user, "UID")) && text(row, "historyType").equals(type));
        return r.ok(true);
    }

    /** Whether any seller sells into the address's province (its saleProvinceIds): data {"flag": ..}. */
    static JsonElement addressServed(Req r) throws Fail {
        String provinceId = r.need("provinceId");
        boolean flag = false;
        for (JsonObject trader : r.backend.table("productTraders")) {
            if (trader.has("saleProvinceIds")) flag |= trader.getAsJsonArray("saleProvinceIds").contains(new com.google.gson.JsonPrimitive(provinceId));
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", flag);
        return r.ok(data);
    }

    /** The region ids and names of an area code (seed areas), from the district up to its province. */
    static JsonElement areaByAdCode(Req r) throws Fail {
        JsonObject post = r.json().has("postData") ? r.json().getAsJsonObject("postData") : new JsonObject();
        JsonObject area = r.backend.find("areas", "id", text(post, "id"));
        if (area == null) throw r.fail("未找到该地区: " + text(post, "id"));
        JsonObject data = new JsonObject();
        String[] levels = {"", "province", "city", "town", "street"};
        for (JsonObject a = area; a != null; a = r.backend.find("areas", "id", text(a, "parentId"))) {
            String level = levels[Math.min(levels.length - 1, Integer.parseInt(text(a, "level")))];
            data.addProperty(level + "Id", text(a, "id"));
            data.addProperty(level + "Name", text(a, "name"));
        }
        return r.ok(data);
    }

    /** The vehicles the shop keeps (seed userVehicles), each named by its car's sale name, as [{PKID, VehicleName}]. */
    static JsonElement userVehicles(Req r) throws Fail {
        // the legacy form request sends its field names in lower case
        String uid = r.param("userId") != null ? r.param("userId") : r.need("userid");
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : r.backend.table("userVehicles")) {
            if (!uid.equals(text(vehicle, "UID"))) continue;
            JsonObject car = r.backend.find("cars", "id", text(vehicle, "carId"));
            JsonObject item = new JsonObject();
            item.addProperty("PKID", text(vehicle, "PKID"));
            item.addProperty("VehicleName", car == null ? "" : text(car, "saleName"));
            list.add(item);
        }
        return r.ok(list);
    }

    /** A field of the legacy car finder's requests (the legacy form sends its field names in lower case). */
    static String field(Req r, String name) throws Fail {
        return r.param(name) != null ? r.param(name) : r.need(name.toLowerCase(Locale.ROOT));
    }

    /** The cars of the finder's brand ("initial - name"), by id; with vehicleId also of that series. */
    static List<JsonObject> finderCars(Req r, boolean bySeries) throws Fail {
        String brand = field(r, "brandName");
        String series = bySeries ? field(r, "vehicleId") : null;
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject car : r.backend.table("cars")) {
            if (carBrand(car).equals(brand) && (series == null || seriesId(r, car).equals(series))) cars.add(car);
        }
        cars.sort(Comparator.comparingInt(car -> car.get("id").getAsInt()));
        return cars;
    }

    /** The legacy finder's series of a brand: [{BrandType, VehicleList:[{BrandType, CarName, VehicleId}]}] (none for a brand without cars). */
    static JsonElement legacySeries(Req r) throws Fail {
        List<JsonObject> cars = finderCars(r, false);
        JsonArray list = new JsonArray();
        if (cars.isEmpty()) return r.ok(list);
        Map<String, JsonObject> series = new LinkedHashMap<>();
        for (JsonObject car : cars) {
            JsonObject item = new JsonObject();
            item.addProperty("BrandType", text(car, "brand"));
            item.addProperty("CarName", text(car, "series"));
            item.addProperty("VehicleId", seriesId(r, car));
            series.putIfAbsent(text(car, "series"), item);
        }
        JsonArray items = new JsonArray();
        series.values().forEach(items::add);
        JsonObject group = new JsonObject();
        group.addProperty("BrandType", text(cars.get(0), "brand"));
        group.add("VehicleList", items);
        list.add(group);
        return r.ok(list);
    }

    /** The legacy finder's displacements of a series, each with its years: [{VehicleId, PaiLiang, Nian:[{VehicleId, PaiLiang, Nian}]}]. */
    static JsonElement legacyDisplacements(Req r) throws Fail {
        Map<String, JsonArray> years = new LinkedHashMap<>();
        for (JsonObject car : finderCars(r, true)) {
            JsonArray nians = years.computeIfAbsent(text(car, "displacement"), d -> new JsonArray());
            JsonObject nian = new JsonObject();
            nian.addProperty("VehicleId", seriesId(r, car));
            nian.addProperty("PaiLiang", text(car, "displacement"));
            nian.addProperty("Nian", text(car, "year"));
            if (!nians.contains(nian)) nians.add(nian);
        }
        JsonArray list = new JsonArray();
        years.forEach((displacement, nians) -> {
            JsonObject item = new JsonObject();
            item.addProperty("VehicleId", nians.get(0).getAsJsonObject().get("VehicleId").getAsString());
            item.addProperty("PaiLiang", displacement);
            item.add("Nian", nians);
            list.add(item);
        });
        return r.ok(list);
    }

    /** The cars of a series with the chosen displacement and year. */
    static List<JsonObject> saleCars(Req r) throws Fail {
        String displacement = field(r, "paiLiang");
        String year = field(r, "nian");
        List<JsonObject> cars = finderCars(r, true);
        cars.removeIf(car -> !text(car, "displacement").equals(displacement) || !text(car, "year").equals(year));
        return cars;
    }

    /** The legacy finder's sale names: [{Tid, VehicleId, SalesName, PaiLiang, Nian, BrandName, FamilyName}]. */
    static JsonElement legacySaleInfos(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject car : saleCars(r)) {
            JsonObject item = new JsonObject();
            item.addProperty("Tid", text(car, "id"));
            item.addProperty("VehicleId", seriesId(r, car));
            item.addProperty("SalesName", text(car, "saleName"));
            item.addProperty("PaiLiang", text(car, "displacement"));
            item.addProperty("Nian", text(car, "year"));
            item.addProperty("BrandName", text(car, "brand"));
            item.addProperty("FamilyName", text(car, "series"));
            list.add(item);
        }
        return r.ok(list);
    }

    /** The all-car (EPC) finder's sale names: {defAttr:[], items:[{SalesName, VehicleId: tid, VehicleIdTuhu: series, ..}]}. */
    static JsonElement carPartsTids(Req r) throws Fail {
        JsonArray items = new JsonArray();
        for (JsonObject car : saleCars(r)) {
            JsonObject item = new JsonObject();
            item.addProperty("SalesName", text(car, "saleName"));
            item.addProperty("VehicleId", text(car, "id"));
            item.addProperty("VehicleIdTuhu", seriesId(r, car));
            item.addProperty("BrandName", text(car, "brand"));
            item.addProperty("FamilyName", text(car, "series"));
            item.addProperty("Nian", text(car, "year"));
            item.addProperty("PaiLiang", text(car, "displacement"));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("defAttr", new JsonArray());
        data.add("items", items);
        return r.ok(data);
    }

    /**
     * A cropped plate/VIN photo (multipart "picture"), kept in uploads. Recognising a vehicle in it is the vendor's
     * engine, which is not rebuilt here: a kept photo gets the answer that no vehicle was recognised.
     */
    static JsonElement licensePlateImage(Req r) throws Fail {
        r.needUser();
        return platePhoto(r, "picture");
    }

    /**
     * The SaaS store's plate scan (multipart "image") of a web page, sent with the store token the SaaS sign-in gave
     * (saasTokens): kept and answered as the mall's plate photo is.
     */
    static JsonElement saasPlateImage(Req r) throws Fail {
        if (r.backend.find("saasTokens", "token", r.headers.get("authorization")) == null) throw new Fail(-401, "登录已失效，请重新登录");
        return platePhoto(r, "image");
    }

    /** The photo in that multipart part, kept in uploads; no vehicle is recognised in it. */
    static JsonElement platePhoto(Req r, String part) throws Fail {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        byte[] content = at < 0 ? null : PlatformApi.multipart(r.rawBody, type.substring(at + 9).replace("\"", "")).get(part);
        if (content == null || content.length == 0) throw r.fail("缺少参数 " + part);
        JsonObject row = new JsonObject();
        row.addProperty("key", "licenseplate/" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
        row.addProperty("size", content.length);
        row.addProperty("hash", PlatformApi.md5(content));
        row.addProperty("content", Base64.getEncoder().encodeToString(content));
        r.backend.table("uploads").add(row);
        throw r.fail("未能识别车辆信息，请重新拍摄");
    }
}
