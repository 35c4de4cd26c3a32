/*
 * stubs/server: the goods-order endpoints of the backend stand-in: addresses, pickup sites, the
 * order preview, orders and their payment, receipt, logistics, refunds and reviews.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StubServer.need;
import static server.StubServer.r2;

/**
 * Registers the address, pickup-site, order, refund and review routes on the StubServer. A
 * purchase starts with confirmOrder or shopCartOrder, which price the chosen specs by shop through
 * preview. creatOrder then takes only spec ids and counts from the posted orderData and prices
 * them again through preview. It writes one unpaid order per shop, all with the batchId of the
 * first, deducts the points and removes the cart entries with those specs. appPay pays one order,
 * or a whole batch, from the balance, or passes any type but 0 to StationRoutes.thirdPartyPay.
 * After that, orderStatus moves from 0 to 1 or 3 and from 2 to 5, and an item's refundState moves
 * through 1, 4 and 2 and back to 0 in the routes below.
 */
public class OrderRoutes {
    /** 0 待支付, 1 待发货, 2 待收货, 3 待自提, 4 已取消, 5 已完成. */
    static final int UNPAID = 0, TO_SHIP = 1, TO_RECEIVE = 2, TO_PICK_UP = 3, DONE = 5;
    /** Seconds an order waits for its payment. */
    private static final long PAY_WITHIN = 30 * 60;

    static void register(StubServer s) {
        s.route("address/list", p -> {
            // the default address first
            List<JsonElement> mine = new ArrayList<>();
            s.mine("addresses", s.user(p)).forEach(mine::add);
            mine.sort(Comparator.comparing(e -> !"1".equals(e.getAsJsonObject().get("defaultval").getAsString())));
            JsonArray rows = new JsonArray();
            mine.forEach(rows::add);
            return StubServer.records(StubServer.page(rows, p, 10));
        });
        s.route("address/save", p -> {
            JsonObject user = s.user(p);
            String id = p.getOrDefault("id", "");
            JsonObject address = id.isEmpty() ? new JsonObject() : mine(s, "addresses", user, id);
            if (id.isEmpty()) {
                address.addProperty("id", s.nextId("addresses"));
                address.add("userId", user.get("id"));
                s.table("addresses").add(address);
            }
            for (String key : new String[]{"consignee", "consigneePhone", "address"}) {
                address.addProperty(key, need(p, key));
            }
            for (String key : new String[]{"provinceName", "cityName", "areaName", "postcode", "defaultval"}) {
                address.addProperty(key, p.getOrDefault(key, ""));
            }
            if ("1".equals(address.get("defaultval").getAsString())) {
                for (JsonElement e : s.mine("addresses", user)) {
                    if (e != address) {
                        e.getAsJsonObject().addProperty("defaultval", "0");
                    }
                }
            }
            return "保存成功";
        });
        // pickup sites nearest the position first, with their distance in kilometres
        s.route("order/siteList", p -> {
            double lat = StubServer.num(p, "lat");
            double lng = StubServer.num(p, "lon");
            List<JsonObject> sites = new ArrayList<>();
            for (JsonElement e : s.table("sites")) {
                JsonObject site = e.getAsJsonObject().deepCopy();
                site.addProperty("lonLatDistance", String.format("%.1f", StubServer.km(lat, lng, site.get("lat").getAsDouble(), site.get("lng").getAsDouble())));
                sites.add(site);
            }
            sites.sort(Comparator.comparingDouble(site -> site.get("lonLatDistance").getAsDouble()));
            JsonArray rows = new JsonArray();
            sites.forEach(rows::add);
            return rows;
        });

        // the preview of buying one spec now, or of the cart entries (shopCartId "a/b")
        s.route("order/confirmOrder", p -> {
            JsonObject user = s.user(p);
            JsonArray lines = new JsonArray();
            lines.add(line(need(p, "specId"), (int) StubServer.num(p, "commodityNumber")));
            return preview(s, user, lines, need(p, "orderType"));
        });
        s.route("order/shopCartOrder", p -> {
            JsonObject user = s.user(p);
            JsonArray lines = new JsonArray();
            for (String id : need(p, "shopCartId").split("[/,]")) {
                JsonObject row = MallRoutes.cart(s, user, id);
                lines.add(line(row.get("specId").getAsString(), row.get("shopNumber").getAsInt()));
            }
            return preview(s, user, lines, need(p, "orderType"));
        });
        s.route("order/creatOrder", p -> creatOrder(s, p));
        s.route("order/appPay", p -> {
            JsonObject user = s.user(p);
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : s.mine("orders", user)) {
                JsonObject order = e.getAsJsonObject();
                String key = "0".equals(p.get("isBatch")) ? "batchId" : "id";
                if (order.get(key).getAsString().equals(need(p, "orderNo")) && order.get("orderStatus").getAsInt() == UNPAID) {
                    orders.add(order);
                }
            }
            if (orders.isEmpty()) {
                throw new StubServer.Fail(500, "订单不存在或已支付");
            }
            double total = 0;
            for (JsonObject order : orders) {
                total += order.get("totalPricePaid").getAsDouble();
            }
            String type = need(p, "type");
            if (!"0".equals(type)) {
                return StationRoutes.thirdPartyPay(type, need(p, "orderNo"), r2(total));
            }
            AppRoutes.checkPassword(user, p, "支付密码未设置，请到个人设置页面进行设置");
            if (user.get("money").getAsDouble() < total) {
                throw new StubServer.Fail(500, "余额不足");
            }
            AppRoutes.money(s, user, -total, "商城消费");
            for (JsonObject order : orders) {
                order.addProperty("payStatus", 1);
                order.addProperty("orderStatus", order.get("orderType").getAsInt() == 1 ? TO_PICK_UP : TO_SHIP);
            }
            return "支付成功";
        });

        // the user's orders in a tab: "" all, a status, or "6" the items being refunded
        s.route("order/getOrder", p -> {
            String type = p.getOrDefault("type", "");
            JsonObject user = s.user(p);
            JsonArray rows = new JsonArray();
            JsonArray mine = s.mine("orders", user);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject order = mine.get(i).getAsJsonObject();
                if ("6".equals(type)) {
                    for (JsonElement item : order.getAsJsonArray("items")) {
                        if (item.getAsJsonObject().get("refundState").getAsInt() > 0) {
                            JsonObject row = orderRow(user, order);
                            JsonObject inner = new JsonObject();
                            inner.add("orderList", item);
                            row.add("order", inner);
                            rows.add(row);
                        }
                    }
                } else if (type.isEmpty() || order.get("orderStatus").getAsString().equals(type)) {
                    JsonObject row = orderRow(user, order);
                    JsonArray list = new JsonArray();
                    for (JsonElement item : order.getAsJsonArray("items")) {
                        JsonObject wrap = new JsonObject();
                        wrap.add("order", item);
                        list.add(wrap);
                    }
                    row.add("orderList", list);
                    rows.add(row);
                }
            }
            return StubServer.page(rows, p, 10);
        });
        s.route("order/getOrderInfo", p -> {
            JsonObject user = s.user(p);
            JsonObject order = mine(s, "orders", user, need(p, "orderId"));
            JsonObject shop = MallRoutes.shop(s, order.get("shopId").getAsString());
            JsonObject site = order.get("siteId").getAsString().isEmpty() ? null : s.find("sites", "siteId", order.get("siteId").getAsString());
            JsonObject result = new JsonObject();
            long waited = (System.currentTimeMillis() - order.get("createdAt").getAsLong()) / 1000;
            result.addProperty("usefulTime", Math.max(0, PAY_WITHIN - waited));
            result.add("shopName", shop.get("gasName"));
            result.add("shopPhone", shop.get("gasTel"));
            result.addProperty("shopAddress", site == null ? "" : site.get("siteAddress").getAsString());
            result.add("lat", site == null ? null : site.get("lat"));
            result.add("lng", site == null ? null : site.get("lng"));
            result.addProperty("userAndShopLength", site == null || p.getOrDefault("lat", "").isEmpty() ? "" : String.format("%.1fKM",
                    StubServer.km(StubServer.num(p, "lat"), StubServer.num(p, "lng"), site.get("lat").getAsDouble(), site.get("lng").getAsDouble())));
            result.add("meony", user.get("money"));
            result.add("refundType", order.get("refundType"));
            result.add("rejectReason", order.get("rejectReason"));
            result.add("orderCreatTime", order.get("createTime"));
            result.add("userAddress", order.get("userAddress"));
            JsonObject main = new JsonObject();
            for (String key : new String[]{"id", "shopId", "totalOrderPrice", "totalPricePaid", "bonusPoints", "couponPrice", "orderNumber",
                    "reservedInfo", "postage", "pickUpCode", "createTime", "orderStatus", "payStatus", "orderType"}) {
                main.add(key, order.get(key));
            }
            result.add("mainOrder", main);
            JsonElement items = order.get("items");
            if ("1".equals(p.get("type"))) {
                // the item being refunded
                items = null;
                for (JsonElement item : order.getAsJsonArray("items")) {
                    if (item.getAsJsonObject().get("refundState").getAsInt() > 0) {
                        items = item;
                    }
                }
            }
            result.add("order", items);
            return result;
        });
        s.route("order/deleteOrder", p -> {
            JsonObject order = mine(s, "orders", s.user(p), need(p, "orderId"));
            int status = order.get("orderStatus").getAsInt();
            if (status != UNPAID && status != 4 && status != DONE) {
                throw new StubServer.Fail(500, "该订单不能删除");
            }
            s.table("orders").remove(order);
            return "删除成功";
        });
        s.route("order/getReceivingGoods", p -> {
            JsonObject order = s.find("orders", "id", need(p, "orderId"));
            if (order == null || order.get("orderStatus").getAsInt() != TO_RECEIVE) {
                throw new StubServer.Fail(500, "该订单不能确认收货");
            }
            order.addProperty("orderStatus", DONE);
            return "确认收货成功";
        });
        // the courier, the number and the trace, as the courier's own answer (msg)
        s.route("order/queryWlInfo", p -> {
            JsonObject order = s.find("orders", "id", need(p, "orderId"));
            if (order == null) {
                throw new StubServer.Fail(500, "订单不存在");
            }
            JsonObject result = new JsonObject();
            result.add("orderNumber", order.get("materialNumber"));
            result.add("materialCompany", order.get("materialCompany"));
            JsonObject msg = new JsonObject();
            msg.add("com", order.get("materialCompany"));
            msg.addProperty("_support_from", "stub");
            msg.addProperty("context", order.getAsJsonArray("trace").toString());
            result.addProperty("msg", order.getAsJsonArray("trace").size() == 0 ? "" : msg.toString());
            return result;
        });

        s.route("assist/getReturnOrder", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement reason : s.table("returnReasons")) {
                JsonObject row = new JsonObject();
                row.add("itemText", reason);
                rows.add(row);
            }
            return rows;
        });
        s.route("order/ApplyForRefund", p -> {
            JsonObject[] found = item(s, s.user(p), need(p, "orderInfoId"));
            int status = found[0].get("orderStatus").getAsInt();
            if (status != TO_PICK_UP && status != DONE || found[1].get("refundState").getAsInt() != 0) {
                throw new StubServer.Fail(500, "该商品不能申请退款");
            }
            found[1].addProperty("refundState", 1);
            found[1].addProperty("refundReason", need(p, "refundReason"));
            found[1].addProperty("refundExplain", p.getOrDefault("refundExplain", ""));
            found[1].addProperty("refundImage", p.getOrDefault("refundImage", ""));
            found[0].addProperty("refundType", "自行邮寄".equals(p.get("refundType")) ? 2 : 3);
            return "申请成功";
        });
        s.route("order/revoke", p -> {
            JsonObject[] found = item(s, s.user(p), need(p, "orderInfoId"));
            if (found[1].get("refundState").getAsInt() != 1 && found[1].get("refundState").getAsInt() != 2) {
                throw new StubServer.Fail(500, "该退款不能撤销");
            }
            found[1].addProperty("refundState", 0);
            found[0].addProperty("refundType", 0);
            return "撤销成功";
        });
        s.route("order/returnLogistics", p -> {
            JsonObject[] found = item(s, s.user(p), need(p, "orderInfoId"));
            if (found[1].get("refundState").getAsInt() != 4) {
                throw new StubServer.Fail(500, "商家尚未同意退货");
            }
            found[1].addProperty("returnCompany", need(p, "materialCompany"));
            found[1].addProperty("returnNumber", need(p, "materialNumber"));
            found[1].addProperty("refundState", 2);
            return "提交成功";
        });
        s.route("order/evaluate", p -> {
            JsonObject[] found = item(s, s.user(p), need(p, "orderInfoId"));
            int star = (int) StubServer.num(p, "star");
            if (found[0].get("orderStatus").getAsInt() != DONE || found[1].get("evaluationStatus").getAsInt() != 0 || star < 1 || star > 5) {
                throw new StubServer.Fail(500, "该商品不能评价");
            }
            found[1].addProperty("evaluationStatus", 1);
            found[1].addProperty("star", star);
            found[1].addProperty("evaluation", p.getOrDefault("content", ""));
            return "评价成功";
        });
    }

    /** Whether an item of the order is being refunded. */
    static boolean refunding(JsonObject order) {
        for (JsonElement item : order.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("refundState").getAsInt() > 0) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject line(String specId, int number) {
        JsonObject line = new JsonObject();
        line.addProperty("specId", specId);
        line.addProperty("number", number);
        return line;
    }

    /**
     * The preview by shop: goods total, postage for delivery (orderType 2), the shop's coupons
     * that the total reaches, and the share of each shop that points may pay.
     */
    static JsonObject preview(StubServer s, JsonObject user, JsonArray lines, String orderType) throws StubServer.Fail {
        JsonArray shops = new JsonArray();
        double totalPrice = 0;
        double totalPostage = 0;
        for (JsonElement l : lines) {
            String specId = l.getAsJsonObject().get("specId").getAsString();
            int number = l.getAsJsonObject().get("number").getAsInt();
            JsonObject goods = null;
            JsonObject spec = null;
            for (JsonElement g : s.table("goods")) {
                for (JsonElement sp : g.getAsJsonObject().getAsJsonArray("specs")) {
                    if (sp.getAsJsonObject().get("id").getAsString().equals(specId)) {
                        goods = g.getAsJsonObject();
                        spec = sp.getAsJsonObject();
                    }
                }
            }
            if (spec == null) {
                throw new StubServer.Fail(500, "请选择规格");
            }
            if (number < 1 || number > spec.get("shopNumber").getAsInt()) {
                throw new StubServer.Fail(500, "库存不足");
            }
            JsonObject shop = MallRoutes.shop(s, goods.get("shopId").getAsString());
            JsonObject row = null;
            for (JsonElement e : shops) {
                if (e.getAsJsonObject().get("shopId").equals(shop.get("id"))) {
                    row = e.getAsJsonObject();
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.add("shopId", shop.get("id"));
                row.add("shopName", shop.get("gasName"));
                row.add("orderRatio", goods.get("orderRatio"));
                row.addProperty("shopPrice", 0.0);
                row.addProperty("postage", 0.0);
                row.add("specList", new JsonArray());
                shops.add(row);
            }
            double price = r2(spec.get("shopPayPrice").getAsDouble() * number);
            row.addProperty("shopPrice", r2(row.get("shopPrice").getAsDouble() + price));
            if ("2".equals(orderType)) {
                row.addProperty("postage", Math.max(row.get("postage").getAsDouble(), goods.get("postage").getAsDouble()));
            }
            JsonObject item = new JsonObject();
            item.add("id", spec.get("id"));
            item.add("commodityId", goods.get("id"));
            item.add("shopName", goods.get("shopTitle"));
            item.add("specName", spec.get("specName"));
            item.add("specImage", spec.get("specImage"));
            item.add("shopOldprice", spec.get("shopPayPrice"));
            item.addProperty("shopNumber", number);
            row.getAsJsonArray("specList").add(item);
        }
        for (JsonElement e : shops) {
            JsonObject row = e.getAsJsonObject();
            JsonArray usable = new JsonArray();
            for (JsonElement d : MallRoutes.shopDiscounts(s, row.get("shopId").getAsInt())) {
                if (d.getAsJsonObject().get("amount").getAsDouble() <= row.get("shopPrice").getAsDouble()) {
                    usable.add(d);
                }
            }
            row.add("discountList", usable);
            totalPrice += row.get("shopPrice").getAsDouble();
            totalPostage += row.get("postage").getAsDouble();
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalPrice", r2(totalPrice));
        result.addProperty("postage", r2(totalPostage));
        result.addProperty("totalPayPrice", r2(totalPrice + totalPostage));
        result.add("memberPoints", user.get("memberPoints"));
        result.add("exchange", s.db.getAsJsonObject("mallSettings").get("exchange"));
        result.add("data", shops);
        return result;
    }

    /**
     * Orders, one per shop, from the preview that the app showed (orderData), with the coupons
     * chosen per shop (activityId), delivery or pickup, and the points deduction when type is 1.
     */
    private static JsonArray creatOrder(StubServer s, Map<String, String> p) throws StubServer.Fail {
        JsonObject user = s.user(p);
        JsonObject data = JsonParser.parseString(need(p, "orderData")).getAsJsonObject();
        boolean pickup = !p.getOrDefault("siteId", "").isEmpty() || p.getOrDefault("userAddressId", "").isEmpty();
        JsonObject address = pickup ? null : mine(s, "addresses", user, p.get("userAddressId"));
        JsonArray lines = new JsonArray();
        for (JsonElement shop : data.getAsJsonArray("data")) {
            for (JsonElement item : shop.getAsJsonObject().getAsJsonArray("specList")) {
                lines.add(line(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject().get("shopNumber").getAsInt()));
            }
        }
        JsonObject preview = preview(s, user, lines, pickup ? "1" : "2");
        List<String> coupons = List.of(p.getOrDefault("activityId", "").split(","));
        double exchange = preview.get("exchange").getAsDouble();
        int pointsLeft = "1".equals(p.get("type")) ? Math.min(user.get("memberPoints").getAsInt(), (int) Double.parseDouble(p.getOrDefault("payPoint", "0"))) : 0;
        int pointsUsed = 0;
        JsonArray result = new JsonArray();
        String batchId = null;
        for (JsonElement e : preview.getAsJsonArray("data")) {
            JsonObject shop = e.getAsJsonObject();
            double couponPrice = 0;
            for (JsonElement d : shop.getAsJsonArray("discountList")) {
                if (coupons.contains(d.getAsJsonObject().get("id").getAsString())) {
                    couponPrice = d.getAsJsonObject().get("laveAmount").getAsDouble();
                }
            }
            double value = shop.get("shopPrice").getAsDouble() + shop.get("postage").getAsDouble() - couponPrice;
            // what points may pay of this shop's order, to the dime, in whole points
            double cap = new BigDecimal(shop.get("orderRatio").getAsDouble() * value).setScale(1, RoundingMode.DOWN).doubleValue();
            int points = Math.min(pointsLeft, (int) Math.round(cap / exchange));
            pointsLeft -= points;
            pointsUsed += points;
            JsonObject order = new JsonObject();
            int id = s.nextId("orders");
            batchId = batchId == null ? String.valueOf(id) : batchId;
            order.addProperty("id", id);
            order.addProperty("batchId", batchId);
            order.add("userId", user.get("id"));
            order.add("shopId", shop.get("shopId"));
            order.add("shopName", shop.get("shopName"));
            order.addProperty("orderNumber", "SC" + System.currentTimeMillis() + id);
            order.addProperty("orderStatus", UNPAID);
            order.addProperty("payStatus", 0);
            order.addProperty("orderType", pickup ? 1 : 0);
            order.addProperty("totalOrderPrice", shop.get("shopPrice").getAsDouble());
            order.add("postage", shop.get("postage"));
            order.addProperty("couponPrice", couponPrice);
            order.addProperty("bonusPoints", r2(points * exchange));
            order.addProperty("totalPricePaid", r2(value - points * exchange));
            order.addProperty("pickUpCode", pickup ? String.valueOf(100000 + id * 7919 % 900000) : "");
            order.addProperty("reservedInfo", p.getOrDefault("reservedInformation", ""));
            order.addProperty("siteId", pickup ? p.getOrDefault("siteId", "") : "");
            order.add("userAddress", address == null ? new JsonObject() : address);
            order.addProperty("refundType", 0);
            order.addProperty("rejectReason", "");
            order.addProperty("materialCompany", "");
            order.addProperty("materialNumber", "");
            order.add("trace", new JsonArray());
            order.addProperty("createTime", StubServer.now());
            order.addProperty("createdAt", System.currentTimeMillis());
            JsonArray items = new JsonArray();
            for (JsonElement i : shop.getAsJsonArray("specList")) {
                JsonObject spec = i.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", id * 100 + items.size() + 1);
                item.addProperty("orderId", id);
                item.add("commodityId", spec.get("commodityId"));
                item.add("commodityName", spec.get("shopName"));
                item.add("specName", spec.get("specName"));
                item.add("specImage", spec.get("specImage"));
                item.add("shoppingNumber", spec.get("shopNumber"));
                item.add("originalPrice", spec.get("shopOldprice"));
                item.addProperty("amountPrice", r2(spec.get("shopOldprice").getAsDouble() * spec.get("shopNumber").getAsInt()));
                item.addProperty("refundState", 0);
                item.addProperty("evaluationStatus", 0);
                items.add(item);
            }
            order.add("items", items);
            s.table("orders").add(order);
            JsonObject row = new JsonObject();
            row.addProperty("orderId", String.valueOf(id));
            row.add("userMoney", user.get("money"));
            result.add(row);
        }
        if (pointsUsed > 0) {
            AppRoutes.points(s, user, -pointsUsed, "商城抵扣");
        }
        // bought from the cart: those entries leave it
        for (JsonElement cart : s.mine("carts", user)) {
            for (JsonElement l : lines) {
                if (cart.getAsJsonObject().get("specId").getAsString().equals(l.getAsJsonObject().get("specId").getAsString())) {
                    s.table("carts").remove(cart);
                }
            }
        }
        return result;
    }

    private static JsonObject orderRow(JsonObject user, JsonObject order) {
        JsonObject row = new JsonObject();
        row.addProperty("orderId", order.get("id").getAsString());
        row.add("shopId", order.get("shopId"));
        row.add("shopName", order.get("shopName"));
        row.add("userMoney", user.get("money"));
        row.add("totalPrice", order.get("totalPricePaid"));
        row.add("orderStatus", order.get("orderStatus"));
        row.add("orderType", order.get("orderType"));
        row.add("pickUpCode", order.get("pickUpCode"));
        return row;
    }

    /** The user's row of the table, or a 500 answer. */
    static JsonObject mine(StubServer s, String table, JsonObject user, String id) throws StubServer.Fail {
        JsonObject row = s.find(table, "id", id);
        if (row == null || row.get("userId").getAsInt() != user.get("id").getAsInt()) {
            throw new StubServer.Fail(500, "记录不存在");
        }
        return row;
    }

    /** The user's order and its item of that id. */
    private static JsonObject[] item(StubServer s, JsonObject user, String itemId) throws StubServer.Fail {
        for (JsonElement e : s.mine("orders", user)) {
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                    return new JsonObject[]{e.getAsJsonObject(), item.getAsJsonObject()};
                }
            }
        }
        throw new StubServer.Fail(500, "订单商品不存在");
    }
}
