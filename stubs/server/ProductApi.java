// Stands in for the back-end endpoints of the product detail screen (the product with its seller, and the product's comments page by page)
// and of the product list (search, its brand and category filters, the add-to-cart picker's variants).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Backend.Fail;
import server.Backend.Req;

final class ProductApi {
    private ProductApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-product/product/getUserProductInfo", ProductApi::productDetail);
        b.on("mall", "/Comment/SearchComment", ProductApi::comments);
        b.on("gateway", "/qpl-product/userProduct/checkShowProductList", ProductApi::saleArea);
        b.on("gateway", "/qpl-product/product/GetKeywordBySynonym", ProductApi::synonym);
        b.on("gateway", "/qpl-delivery/userDeliveryFee/getFaceProductDeliveryTimeDescInfo", ProductApi::deliveryTime);
        b.on("gateway", "/qpl-product/forapp/search/searchUserProduct", ProductApi::search);
        b.on("gateway", "/qpl-product/productPlus/getTireSizes", ProductApi::tireSizes);
        b.on("gateway", "/qpl-product/forapp/search/searchUserProductBrand", r -> facets(r, "brandId", "brands", "uid", "brandName"));
        b.on("gateway", "/qpl-product/forapp/search/searchUserProductCategory", r -> facets(r, "categoryId", "categories", "catalogId", "catalogName"));
        b.on("gateway", "/qpl-product/productPlus/SearchAttrsPlus", CatalogApi::shopAttributes);
        b.on("gateway", "/qpl-product/product/getSizeByUserProductIdBatch", ProductApi::variants);
    }

    /** One product of the seed's products (by userProductId) as the detail page reads it: productInfo, tradersBean, promotions, coupons. */
    static JsonElement productDetail(Req r) throws Fail {
        JsonObject product = r.backend.find("products", "id", r.need("userProductId"));
        if (product == null) throw r.fail("商品不存在");
        String traderId = product.get("traderId").getAsString();
        JsonObject trader = r.backend.find("productTraders", "UID", traderId);
        if (trader == null) throw r.fail("店铺不存在");

        JsonObject info = new JsonObject();
        info.addProperty("UID", product.get("id").getAsString());
        info.addProperty("ProductId", product.get("id").getAsString());
        info.addProperty("ProductName", product.get("name").getAsString());
        info.addProperty("ListPrice", String.format("%.2f", product.get("price").getAsDouble()));
        info.addProperty("AvailableInventory", product.get("stock").getAsInt());
        info.addProperty("Inventory", product.get("stock").getAsString());
        info.addProperty("BrandId", product.get("brandId").getAsString());
        info.addProperty("OeId", product.has("oe") ? product.get("oe").getAsString() : "");
        info.addProperty("image", product.has("image") ? product.get("image").getAsString() : "");
        info.addProperty("Recommend", "<p>" + product.get("name").getAsString() + "</p>");

        int productCount = 0;
        for (JsonObject row : r.backend.table("products")) {
            if (traderId.equals(row.get("traderId").getAsString())) productCount++;
        }
        JsonArray favoredBy = trader.has("favoredBy") ? trader.getAsJsonArray("favoredBy") : new JsonArray();
        JsonObject user = r.user();
        boolean favorite = false;
        for (JsonElement uid : favoredBy) {
            if (user != null && uid.getAsString().equals(user.get("UID").getAsString())) favorite = true;
        }
        JsonObject traders = new JsonObject();
        traders.addProperty("UID", traderId);
        traders.addProperty("ShopName", trader.get("ShopName").getAsString());
        traders.addProperty("city", trader.get("city").getAsString());
        traders.addProperty("IsSelf", trader.get("IsSelf").getAsString());
        traders.addProperty("bizType", trader.has("bizType") ? trader.get("bizType").getAsString() : "");
        traders.addProperty("image", trader.has("image") ? trader.get("image").getAsString() : "");
        traders.addProperty("ProductCount", String.valueOf(productCount));
        traders.addProperty("FavoriteCount", String.valueOf(favoredBy.size()));
        traders.addProperty("IsFavorite", favorite ? "1" : "0");

        JsonObject data = new JsonObject();
        data.add("productInfo", info);
        data.add("tradersBean", traders);
        data.add("newPromotionList", new JsonArray());
        data.add("couponInfos", new JsonArray());
        return r.ok(data);
    }

    /** The comments on one product, newest first, one page ({"list":[..],"total":n}); isOwn marks the caller's own. The form's keys arrive lower-cased. */
    static JsonElement comments(Req r) throws Fail {
        String productId = r.need("userproductid");
        int pageIndex = r.intParam("pageindex", 1);
        int pageSize = r.intParam("pagesize", 10);
        JsonObject user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : r.backend.table("productComments")) {
            if (!productId.equals(row.get("UserProductId").getAsString())) continue;
            JsonObject comment = row.deepCopy();
            comment.addProperty("isOwn", user != null && user.get("UID").getAsString().equals(row.get("UserUID").getAsString()));
            JsonObject trader = r.backend.find("productTraders", "UID", row.get("TraderUID").getAsString());
            if (trader != null) comment.addProperty("TraderName", trader.get("ShopName").getAsString());
            rows.add(comment);
        }
        rows.sort((a, b) -> b.get("CreateTime").getAsString().compareTo(a.get("CreateTime").getAsString()));
        return r.ok(Backend.page(rows, pageIndex, pageSize));
    }

    /** Whether every listed product's seller sells into the given province (its saleProvinceIds): data {"flag": ..}. */
    static JsonElement saleArea(Req r) throws Fail {
        String provinceId = r.param("provinceId");
        JsonArray products = r.json().has("userProductInfoList") ? r.json().getAsJsonArray("userProductInfoList") : new JsonArray();
        if (products.size() == 0) throw r.fail("缺少参数 userProductInfoList");
        boolean flag = provinceId != null;
        for (JsonElement item : products) {
            JsonObject product = r.backend.find("products", "id", item.getAsJsonObject().get("userProductId").getAsString());
            if (product == null) throw r.fail("商品不存在");
            JsonObject trader = r.backend.find("productTraders", "UID", product.get("traderId").getAsString());
            boolean sells = false;
            if (trader != null && provinceId != null) {
                for (JsonElement id : trader.getAsJsonArray("saleProvinceIds")) sells |= provinceId.equals(id.getAsString());
            }
            flag &= sells;
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", flag);
        return r.ok(data);
    }

    /** The search term a typed word stands for (seed productSynonyms), or "" when it stands for itself. */
    static JsonElement synonym(Req r) throws Fail {
        JsonObject row = r.backend.find("productSynonyms", "word", r.need("keyword").trim());
        return r.ok(row == null ? "" : row.get("keyword").getAsString());
    }

    /**
     * Products whose name, OE number, brand or category name holds the keyword, narrowed by the chosen brands and
     * category (a parent category takes its children), in-stock and own-shop flags; one page of
     * {"results":[..],"total":n}. The seed's products carry no attributes, so attribute filters narrow nothing.
     */
    static JsonElement search(Req r) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject product : matching(r)) {
            JsonObject trader = r.backend.find("productTraders", "UID", product.get("traderId").getAsString());
            int stock = product.get("stock").getAsInt();
            boolean self = trader != null && "1".equals(trader.get("IsSelf").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("uid", product.get("id").getAsString());
            row.addProperty("productId", product.get("id").getAsString());
            row.addProperty("productName", product.get("name").getAsString());
            row.addProperty("brandId", product.get("brandId").getAsString());
            row.addProperty("traderId", product.get("traderId").getAsString());
            row.addProperty("shopName", trader == null ? "" : trader.get("ShopName").getAsString());
            row.addProperty("businessTypes", trader == null || !trader.has("bizType") ? "" : trader.get("bizType").getAsString());
            row.addProperty("images", product.has("image") ? product.get("image").getAsString() : "");
            row.addProperty("priceFormat", String.format("%.2f", product.get("price").getAsDouble()));
            row.addProperty("inventory", stock);
            row.addProperty("availableInventory", stock);
            row.addProperty("inventoryStatus", stock > 0);
            JsonObject regionInventory = new JsonObject();
            regionInventory.addProperty("allInventory", stock);
            row.add("regionInventory", regionInventory);
            JsonArray icons = new JsonArray();
            if (self) icons.add("isSelf");
            row.add("iconList", icons);
            row.addProperty("self", self);
            rows.add(row);
        }
        JsonObject page = Backend.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 10));
        JsonObject data = new JsonObject();
        data.add("results", page.get("list"));
        data.addProperty("total", rows.size());
        return r.ok(data);
    }

    /** The seed's products whose name, OE number, brand or category name holds the keyword, narrowed as the search asks. */
    static List<JsonObject> matching(Req r) {
        JsonObject q = r.json();
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase(Locale.ROOT);
        Set<String> brands = texts(q, "brand");
        Set<String> categories = texts(q, "category");
        for (JsonObject category : r.backend.table("categories")) {
            if (categories.contains(category.get("parentId").getAsString())) categories.add(category.get("id").getAsString());
        }
        boolean stockOnly = q.has("stock") && q.get("stock").getAsBoolean();
        boolean selfOnly = q.has("self") && q.get("self").getAsBoolean();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : r.backend.table("products")) {
            JsonObject brand = r.backend.find("brands", "id", product.get("brandId").getAsString());
            JsonObject category = r.backend.find("categories", "id", product.get("categoryId").getAsString());
            JsonObject trader = r.backend.find("productTraders", "UID", product.get("traderId").getAsString());
            String text = (product.get("name").getAsString() + " " + product.get("oe").getAsString() + " "
                    + (brand == null ? "" : brand.get("name").getAsString()) + " "
                    + (category == null ? "" : category.get("name").getAsString())).toLowerCase(Locale.ROOT);
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            if (!brands.isEmpty() && !brands.contains(product.get("brandId").getAsString())) continue;
            if (!categories.isEmpty() && !categories.contains(product.get("categoryId").getAsString())) continue;
            if (stockOnly && product.get("stock").getAsInt() <= 0) continue;
            if (selfOnly && !(trader != null && "1".equals(trader.get("IsSelf").getAsString()))) continue;
            found.add(product);
        }
        return found;
    }

    /**
     * The brands or categories (table) of the search's matching products, each with its id, name and product count, several
     * categories after an entry 全部 for them all: {"results":[..]}.
     */
    static JsonElement facets(Req r, String field, String table, String idKey, String nameKey) {
        Map<String, JsonObject> items = new TreeMap<>();
        List<JsonObject> products = matching(r);
        for (JsonObject product : products) {
            JsonObject row = r.backend.find(table, "id", product.get(field).getAsString());
            if (row == null) continue;
            JsonObject item = items.computeIfAbsent(row.get("id").getAsString(), id -> new JsonObject());
            item.addProperty(idKey, row.get("id").getAsString());
            item.addProperty(nameKey, row.get("name").getAsString());
            item.addProperty("productCount", item.has("productCount") ? item.get("productCount").getAsInt() + 1 : 1);
        }
        JsonArray list = new JsonArray();
        if (items.size() > 1 && table.equals("categories")) {
            JsonObject all = new JsonObject();
            all.addProperty(idKey, "");
            all.addProperty(nameKey, "全部");
            all.addProperty("productCount", products.size());
            list.add(all);
        }
        items.values().forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("results", list);
        return r.ok(data);
    }

    /**
     * The add-to-cart picker's variants of each asked product (userProductIds): the seed's products come in no colours
     * or sizes, so each is its one variant, with its price and stock.
     */
    static JsonElement variants(Req r) throws Fail {
        JsonArray ids = r.json().has("userProductIds") ? r.json().getAsJsonArray("userProductIds") : new JsonArray();
        if (ids.size() == 0) throw r.fail("缺少参数 userProductIds");
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject product = r.backend.find("products", "id", id.getAsString());
            if (product == null) throw r.fail("商品不存在");
            JsonObject variant = new JsonObject();
            variant.addProperty("userProductId", product.get("id").getAsString());
            variant.addProperty("availableInventory", product.get("stock").getAsInt());
            variant.addProperty("listPrice", String.format("%.2f", product.get("price").getAsDouble()));
            JsonArray images = new JsonArray();
            if (product.has("image")) images.add(product.get("image"));
            variant.add("images", images);
            variant.addProperty("isExist", 1);
            JsonArray products = new JsonArray();
            products.add(variant);
            JsonObject item = new JsonObject();
            item.add("productColors", new JsonArray());
            item.add("productSizes", new JsonArray());
            item.add("products", products);
            list.add(item);
        }
        return r.ok(list);
    }

    /** The non-empty texts of a JSON array field ("-1" counts as none chosen). */
    private static Set<String> texts(JsonObject q, String field) {
        Set<String> set = new HashSet<>();
        if (q.has(field) && q.get(field).isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray(field)) {
                if (!e.isJsonNull() && !e.getAsString().isEmpty() && !"-1".equals(e.getAsString())) set.add(e.getAsString());
            }
        }
        return set;
    }

    /** How soon the product reaches the province: none outside the seller's saleProvinceIds, none without stock, else the seller's shipHours. */
    static JsonElement deliveryTime(Req r) throws Fail {
        JsonObject product = r.backend.find("products", "id", r.need("userProductId"));
        if (product == null) throw r.fail("商品不存在");
        JsonObject trader = r.backend.find("productTraders", "UID", product.get("traderId").getAsString());
        String provinceId = r.param("provinceId");
        boolean sells = false;
        if (trader != null && provinceId != null) {
            for (JsonElement id : trader.getAsJsonArray("saleProvinceIds")) sells |= provinceId.equals(id.getAsString());
        }
        String desc;
        if (!sells) {
            desc = "该地区暂不配送";
        } else if (product.get("stock").getAsInt() <= 0) {
            desc = "暂时缺货";
        } else {
            desc = "现货，付款后" + trader.get("shipHours").getAsInt() + "小时内发货";
        }
        JsonObject data = new JsonObject();
        data.addProperty("deliveryTimeDesc", desc);
        return r.ok(data);
    }

    /** The tyre sizes of the seed's tyres ("205/55R16"), as width → aspect ratio → rim: {"tireSizes":[..]}. */
    static JsonElement tireSizes(Req r) {
        Map<String, Map<String, Set<String>>> sizes = new TreeMap<>();
        for (JsonObject product : r.backend.table("products")) {
            if (!product.has("tireSize")) continue;
            Matcher m = Pattern.compile("(\\d+)/(\\d+)R(\\d+)").matcher(product.get("tireSize").getAsString());
            if (m.matches()) sizes.computeIfAbsent(m.group(1), w -> new TreeMap<>()).computeIfAbsent(m.group(2), a -> new TreeSet<>()).add(m.group(3));
        }
        JsonArray widths = new JsonArray();
        sizes.forEach((width, ratios) -> {
            JsonArray ratioList = new JsonArray();
            ratios.forEach((ratio, rims) -> {
                JsonArray rimList = new JsonArray();
                for (String rim : rims) {
                    JsonObject o = new JsonObject();
                    o.addProperty("rim", rim);
                    rimList.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("aspectRatio", ratio);
                o.add("rimList", rimList);
                ratioList.add(o);
            });
            JsonObject o = new JsonObject();
            o.addProperty("width", width);
            o.add("aspectRatioList", ratioList);
            widths.add(o);
        });
        JsonObject data = new JsonObject();
        data.add("tireSizes", widths);
        return r.ok(data);
    }
}
