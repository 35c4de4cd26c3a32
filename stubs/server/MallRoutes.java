/*
 * stubs/server: the mall endpoints of the backend stand-in: banners, goods lists and search,
 * categories, shops, goods and specs, the cart, favourites and the points goods.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.StubServer.need;

/**
 * Registers the mall routes: goods lists filtered by a predicate and sorted in goods(), shop
 * lists, goods details and specs, the cart, favourites and the points goods, all over the goods,
 * shops, carts, collections and pointsGoods tables of the StubServer. Cart and favourite rows hold
 * only ids, with a count for carts. The routes that show them look the goods, spec and shop up
 * again through commodity, spec and shop, which throw StubServer.Fail when an id is unknown.
 * OrderRoutes reuses cart, shop and shopDiscounts to price and check its orders.
 */
public class MallRoutes {

    static void register(StubServer s) {
        s.route("ShopHomepage/shopImage", p -> {
            JsonObject result = new JsonObject();
            // the self-operated shop that the shop shortcut opens
            for (JsonElement e : s.table("shops")) {
                if (e.getAsJsonObject().get("isDirectly").getAsInt() == 2) {
                    result.addProperty("shopId", e.getAsJsonObject().get("id").getAsString());
                }
            }
            result.addProperty("gasShopSpecsList", s.table("shopBanners").toString());
            return result;
        });
        s.route("ShopHomepage/getHotSearch", p -> s.table("hotSearch"));
        s.route("recommendShop/getRecommendShop", p -> goodsList(StubServer.page(goods(s, g -> g.get("recommend").getAsInt() == 1, "0"), p, 10)));
        // goods whose title has the text, in the shop and class when given, sorted by type:
        // 0 recommended first, 1 best-selling first, 2 cheapest first
        s.route("recommendShop/getSearch", p -> StubServer.page(goods(s, g -> g.get("shopTitle").getAsString().contains(p.getOrDefault("title", ""))
                && matches(g, "shopId", p) && matches(g, "classId", p), p.getOrDefault("type", "0")), p, 10));
        s.route("recommendShop/getShopGoods", p -> {
            JsonObject result = new JsonObject();
            result.add("shopGoodCommodityList", s.table("categories"));
            return result;
        });
        s.route("recommendShop/shopGoodCommodity", p -> goodsList(StubServer.page(
                goods(s, g -> g.get("categoryId").getAsString().equals(p.get("goodId")), "0"), p, 10)));
        s.route("recommendShop/shopInfo", p -> {
            JsonObject shop = shop(s, need(p, "ShopId"));
            JsonObject info = shop.deepCopy();
            info.remove("classes");
            JsonObject result = new JsonObject();
            result.add("shopInfo", info);
            result.add("getSopClassList", shop.get("classes"));
            return result;
        });
        s.route("recommendShop/shopInfoSKU", p -> {
            JsonObject result = new JsonObject();
            result.add("ShopSKUInfoList", commodity(s, need(p, "commodityId")).get("specs"));
            return result;
        });
        s.route("recommendShop/commodityDetails", p -> {
            JsonObject goods = commodity(s, need(p, "commodityId"));
            JsonObject result = goods.deepCopy();
            result.remove("specs");
            JsonObject user = p.getOrDefault("token", "").isEmpty() ? null : s.find("users", "token", p.get("token"));
            JsonObject collection = user == null ? null : collection(s, user, goods.get("id").getAsString());
            result.addProperty("collectionId", collection == null ? "" : collection.get("id").getAsString());
            result.addProperty("isDirectly", shop(s, goods.get("shopId").getAsString()).get("isDirectly").getAsString());
            result.add("discountList", shopDiscounts(s, goods.get("shopId").getAsInt()));
            return result;
        });
        s.route("franchisee/list", p -> shops(s, 1, p));
        s.route("ShopHomepage/myShopList", p -> shops(s, 2, p));

        s.route("shoppingCart/savegetShoppingCart", p -> {
            JsonObject user = s.user(p);
            JsonObject spec = spec(commodity(s, need(p, "commodityId")), need(p, "specId"));
            int number = (int) StubServer.num(p, "shopNumber");
            if (number < 1 || number > spec.get("shopNumber").getAsInt()) {
                throw new StubServer.Fail(500, "库存不足");
            }
            JsonObject row = null;
            for (JsonElement e : s.mine("carts", user)) {
                if (e.getAsJsonObject().get("specId").getAsString().equals(p.get("specId"))) {
                    row = e.getAsJsonObject();
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", s.nextId("carts"));
                row.add("userId", user.get("id"));
                row.addProperty("commodityId", Integer.parseInt(p.get("commodityId")));
                row.addProperty("specId", Integer.parseInt(p.get("specId")));
                row.addProperty("shopNumber", 0);
                s.table("carts").add(row);
            }
            row.addProperty("shopNumber", row.get("shopNumber").getAsInt() + number);
            return "加入购物车成功";
        });
        // the cart by shop, as the cart screen parses it
        s.route("shoppingCart/getShoppingCart", p -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : s.mine("carts", s.user(p))) {
                JsonObject row = e.getAsJsonObject();
                JsonObject goods = commodity(s, row.get("commodityId").getAsString());
                JsonObject spec = spec(goods, row.get("specId").getAsString());
                JsonObject shop = shop(s, goods.get("shopId").getAsString());
                JsonObject group = null;
                for (JsonElement g : groups) {
                    if (g.getAsJsonObject().get("shopId").equals(shop.get("id"))) {
                        group = g.getAsJsonObject();
                    }
                }
                if (group == null) {
                    group = new JsonObject();
                    group.add("shopId", shop.get("id"));
                    group.add("shopName", shop.get("gasName"));
                    group.add("dispatchingType", goods.get("dispatchingType"));
                    group.addProperty("isDirectly", shop.get("isDirectly").getAsString());
                    group.add("commodityList", new JsonArray());
                    groups.add(group);
                } else if (!group.get("dispatchingType").equals(goods.get("dispatchingType"))) {
                    group.addProperty("dispatchingType", "3");
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", row.get("id").getAsString());
                item.add("commodityName", goods.get("shopTitle"));
                item.add("specName", spec.get("specName"));
                item.add("specImage", spec.get("specImage"));
                item.addProperty("shopPayPrice", spec.get("shopPayPrice").getAsString());
                item.add("shopNumber", row.get("shopNumber"));
                item.addProperty("select", false);
                group.getAsJsonArray("commodityList").add(item);
            }
            return groups;
        });
        s.route("shoppingCart/updateShoppingCart", p -> {
            JsonObject row = cart(s, s.user(p), need(p, "shoppingCartId"));
            int number = (int) StubServer.num(p, "shopNumber");
            JsonObject spec = spec(commodity(s, row.get("commodityId").getAsString()), row.get("specId").getAsString());
            if (number < 1 || number > spec.get("shopNumber").getAsInt()) {
                throw new StubServer.Fail(500, "库存不足");
            }
            row.addProperty("shopNumber", number);
            return "修改成功";
        });
        s.route("shoppingCart/removeShoppingCartById", p -> {
            JsonObject user = s.user(p);
            for (String id : need(p, "shoppingCartIds").split("[/,]")) {
                s.table("carts").remove(cart(s, user, id));
            }
            return "删除成功";
        });
        s.route("shoppingCart/shopCartCollection", p -> {
            JsonObject user = s.user(p);
            for (String id : need(p, "shoppingCartIds").split("[/,]")) {
                JsonObject row = cart(s, user, id);
                collect(s, user, commodity(s, row.get("commodityId").getAsString()));
                s.table("carts").remove(row);
            }
            return "已移入收藏";
        });
        // with a goods: collects it; without: the user's favourite goods
        s.route("shoppingCart/shopCollection", p -> {
            JsonObject user = s.user(p);
            String commodityId = p.getOrDefault("commodityId", "");
            if (!commodityId.isEmpty()) {
                JsonObject result = new JsonObject();
                result.add("collectionId", collect(s, user, commodity(s, commodityId)).get("id"));
                return result;
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.mine("collections", user)) {
                rows.add(goodsRow(commodity(s, e.getAsJsonObject().get("commodityId").getAsString())));
            }
            return rows;
        });
        s.route("shoppingCart/removeMyShopCollection", p -> {
            JsonObject user = s.user(p);
            JsonObject row = s.find("collections", "id", need(p, "ShopCollections"));
            if (row == null || row.get("userId").getAsInt() != user.get("id").getAsInt()) {
                throw new StubServer.Fail(500, "收藏不存在");
            }
            s.table("collections").remove(row);
            return "取消收藏成功";
        });

        // points goods: one (id), or those of a category whose title has the text
        s.route("integral/good/list", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("pointsGoods")) {
                JsonObject g = e.getAsJsonObject();
                if ((!p.containsKey("id") || g.get("id").getAsString().equals(p.get("id")))
                        && g.get("shopTitle").getAsString().contains(p.getOrDefault("shopTitle", ""))
                        && (p.getOrDefault("goodId", "null").equals("null") || g.get("categoryId").getAsString().equals(p.get("goodId")))) {
                    rows.add(g);
                }
            }
            return StubServer.page(rows, p, 10);
        });
    }

    private static boolean matches(JsonObject goods, String key, Map<String, String> p) {
        String value = p.getOrDefault(key, "");
        return value.isEmpty() || value.equals("null") || goods.get(key).getAsString().equals(value);
    }

    /** The goods that pass the test, as list rows, in the order that the sort type asks. */
    private static JsonArray goods(StubServer s, Predicate<JsonObject> test, String sort) throws StubServer.Fail {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table("goods")) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        if ("1".equals(sort)) {
            found.sort(Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed());
        } else if ("2".equals(sort)) {
            found.sort(Comparator.comparingDouble(g -> g.get("shopPayPrice").getAsDouble()));
        } else {
            found.sort(Comparator.comparingInt((JsonObject g) -> g.get("recommend").getAsInt()).reversed());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject g : found) {
            JsonObject row = goodsRow(g);
            row.addProperty("isDirectly", shop(s, g.get("shopId").getAsString()).get("isDirectly").getAsString());
            rows.add(row);
        }
        return rows;
    }

    static JsonObject goodsRow(JsonObject g) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "shopId", "shopTitle", "shopPicture", "shopPayPrice", "shopMaxPrice", "pointsDiscountPrice",
                "highPraiseRate", "evaluateNumber"}) {
            row.add(key, g.get(key));
        }
        return row;
    }

    private static JsonObject goodsList(JsonArray rows) {
        JsonObject result = new JsonObject();
        result.add("shopGoodCommodityList", rows);
        return result;
    }

    private static JsonObject shops(StubServer s, int isDirectly, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.table("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (shop.get("isDirectly").getAsInt() == isDirectly && shop.get("gasName").getAsString().contains(p.getOrDefault("gasFranchiseeName", ""))) {
                int goodsNum = 0;
                for (JsonElement g : s.table("goods")) {
                    goodsNum += g.getAsJsonObject().get("shopId").equals(shop.get("id")) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "gasName", "avgEvaluate", "picture"}) {
                    row.add(key, shop.get(key));
                }
                row.addProperty("goodsNum", goodsNum);
                rows.add(row);
            }
        }
        return StubServer.records(StubServer.page(rows, p, 10));
    }

    static JsonArray shopDiscounts(StubServer s, int shopId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.table("shopDiscounts")) {
            if (e.getAsJsonObject().get("shopId").getAsInt() == shopId) {
                rows.add(e);
            }
        }
        return rows;
    }

    private static JsonObject collect(StubServer s, JsonObject user, JsonObject goods) {
        JsonObject row = collection(s, user, goods.get("id").getAsString());
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", s.nextId("collections"));
            row.add("userId", user.get("id"));
            row.add("commodityId", goods.get("id"));
            s.table("collections").add(row);
        }
        return row;
    }

    private static JsonObject collection(StubServer s, JsonObject user, String commodityId) {
        for (JsonElement e : s.mine("collections", user)) {
            if (e.getAsJsonObject().get("commodityId").getAsString().equals(commodityId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject cart(StubServer s, JsonObject user, String id) throws StubServer.Fail {
        JsonObject row = s.find("carts", "id", id);
        if (row == null || row.get("userId").getAsInt() != user.get("id").getAsInt()) {
            throw new StubServer.Fail(500, "购物车中没有该商品");
        }
        return row;
    }

    static JsonObject commodity(StubServer s, String id) throws StubServer.Fail {
        JsonObject goods = s.find("goods", "id", id);
        if (goods == null) {
            throw new StubServer.Fail(500, "商品不存在");
        }
        return goods;
    }

    static JsonObject spec(JsonObject goods, String specId) throws StubServer.Fail {
        for (JsonElement e : goods.getAsJsonArray("specs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(specId)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(500, "请选择规格");
    }

    static JsonObject shop(StubServer s, String id) throws StubServer.Fail {
        JsonObject shop = s.find("shops", "id", id);
        if (shop == null) {
            throw new StubServer.Fail(500, "店铺不存在");
        }
        return shop;
    }
}
