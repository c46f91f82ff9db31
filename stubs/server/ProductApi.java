// Stands in for the back-end endpoints of the product detail screen: the product with its seller, and the product's comments page by page.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Backend.Fail;
import server.Backend.Req;

final class ProductApi {
    private ProductApi() {
    }

    static void register(Backend b) {
        b.on("gateway", "/qpl-product/product/getUserProductInfo", ProductApi::productDetail);
        b.on("mall", "/Comment/SearchComment", ProductApi::comments);
        b.on("gateway", "/qpl-product/userProduct/checkShowProductList", ProductApi::saleArea);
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
}
