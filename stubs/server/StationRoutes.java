/*
 * stubs/server: the gas-station endpoints of the backend stand-in: stations near a position, a
 * station's page, favourites, coupons, fuel orders and their payment.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StubServer.need;
import static server.StubServer.r2;

public class StationRoutes {

    static void register(StubServer s) {
        // stations nearest the position first, optionally those whose name has gasName
        s.route("gasenter/getGasList", p -> {
            double lat = StubServer.num(p, "lat");
            double lng = StubServer.num(p, "lng");
            String name = p.getOrDefault("gasName", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("stations")) {
                JsonObject station = e.getAsJsonObject();
                if (station.get("gasName").getAsString().contains(name)) {
                    found.add(station);
                }
            }
            found.sort(Comparator.comparingDouble(st -> km(st, lat, lng)));
            JsonArray rows = new JsonArray();
            for (JsonObject station : found) {
                JsonObject grade = firstGrade(station);
                double money = r2(grade.get("unitPrice").getAsDouble() * station.get("discount").getAsDouble());
                double price = nationPrice(s, grade.get("oilNumberName").getAsString());
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "gasName", "addr", "address", "lat", "lng", "isNewGas"}) {
                    row.add(key, station.get(key));
                }
                row.addProperty("money", money);
                row.addProperty("price", price);
                row.addProperty("cutPrice", r2(price - money));
                row.addProperty("distance", distance(km(station, lat, lng)));
                rows.add(row);
            }
            return StubServer.records(StubServer.page(rows, p, 10));
        });

        s.route("gasHome/getGasDetails", p -> {
            JsonObject user = p.getOrDefault("token", "").isEmpty() ? null : s.user(p);
            JsonObject station = station(s, need(p, "id"));
            JsonObject details = new JsonObject();
            for (String key : new String[]{"gasName", "id", "addr", "address", "picture", "gasQualification", "discount", "scanning",
                    "izAllDay", "izWashcar", "izCvs", "izInvoice", "lng", "lat"}) {
                details.add(key, station.get(key));
            }
            details.addProperty("distance", distance(km(station, StubServer.num(p, "lat"), StubServer.num(p, "lng"))));
            details.addProperty("isFavorites", user != null && favorite(s, user, station) != null ? "1" : "2");
            JsonArray operating = new JsonArray();
            for (JsonElement e : station.getAsJsonArray("oils")) {
                JsonObject oil = e.getAsJsonObject();
                JsonArray grades = new JsonArray();
                for (JsonElement g : oil.getAsJsonArray("grades")) {
                    JsonObject grade = g.getAsJsonObject();
                    JsonArray guns = new JsonArray();
                    for (JsonElement gun : grade.getAsJsonArray("guns")) {
                        JsonObject o = new JsonObject();
                        o.add("oilGun", gun);
                        guns.add(o);
                    }
                    JsonObject row = new JsonObject();
                    row.add("oilNumberName", grade.get("oilNumberName"));
                    row.add("unitPrice", grade.get("unitPrice"));
                    row.add("oilGunList", guns);
                    grades.add(row);
                }
                JsonObject getOilList = new JsonObject();
                getOilList.add("oilName", oil.get("oilName"));
                getOilList.add("oilGunMapList", grades);
                JsonObject row = new JsonObject();
                row.add("getOilList", getOilList);
                operating.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("gasFranchiseeeDetails", details);
            result.add("nationMoneyList", s.table("nationMoney"));
            result.add("getOperatingList", operating);
            result.add("GasOrderEvaluationList", station.get("evaluations"));
            result.add("fuelerList", station.get("fuelers"));
            return result;
        });
        // the station's latest paid orders: who, what and what they saved
        s.route("gasHome/getRealTimeOrder", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("gasOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("stationId").getAsString().equals(need(p, "id")) && order.get("payStatus").getAsInt() == 1) {
                    JsonObject payer = s.find("users", "id", order.get("userId").getAsString());
                    JsonObject row = new JsonObject();
                    row.add("createTime", order.get("createTime"));
                    row.add("avatar", payer.get("avatar"));
                    row.add("username", payer.get("username"));
                    row.add("payPrice", order.get("payPrice"));
                    row.addProperty("price", r2(order.get("jine").getAsDouble() - order.get("payPrice").getAsDouble()));
                    rows.add(row);
                }
            }
            return rows;
        });
        s.route("gasHome/addGasFavorites", p -> {
            JsonObject user = s.user(p);
            JsonObject station = station(s, need(p, "storeId"));
            if (favorite(s, user, station) == null) {
                JsonObject row = new JsonObject();
                row.add("userId", user.get("id"));
                row.add("stationId", station.get("id"));
                s.table("favorites").add(row);
            }
            return "收藏成功";
        });
        s.route("gasHome/deleteFavorites", p -> {
            JsonObject user = s.user(p);
            s.table("favorites").remove(favorite(s, user, station(s, need(p, "storeId"))));
            return "取消收藏成功";
        });

        // the coupon that the amount may use at the station, and the points rules
        s.route("gasOrder/getEffective", p -> {
            JsonObject user = s.user(p);
            JsonObject station = station(s, need(p, "id"));
            JsonObject result = s.db.getAsJsonObject("gasSettings").deepCopy();
            result.add("memberPoints", user.get("memberPoints"));
            JsonObject coupon = stationCoupon(s, user, station, Double.MAX_VALUE);
            if (coupon != null) {
                JsonObject ent = new JsonObject();
                ent.add("id", coupon.get("id"));
                ent.add("amount", coupon.get("amount"));
                ent.add("laveAmount", coupon.get("laveAmount"));
                result.add("gasUserCouponEnt", ent);
            }
            return result;
        });
        s.route("gasOrder/addGasOrder", p -> addGasOrder(s, p));
        s.route("pay/gasOrderPay", p -> {
            JsonObject user = s.user(p);
            JsonObject order = s.find("gasOrders", "payNumber", need(p, "payNumber"));
            if (order == null || order.get("userId").getAsInt() != user.get("id").getAsInt()) {
                throw new StubServer.Fail(500, "订单不存在");
            }
            if (order.get("payStatus").getAsInt() == 1) {
                throw new StubServer.Fail(500, "订单已支付");
            }
            String type = need(p, "type");
            if ("1".equals(type) || "2".equals(type)) {
                return thirdPartyPay(type, order.get("payNumber").getAsString(), order.get("payPrice").getAsDouble());
            }
            double payPrice = order.get("payPrice").getAsDouble();
            if ("3".equals(type)) {
                AppRoutes.checkPassword(user, p, "请绑定支付密码");
                if (user.get("money").getAsDouble() < payPrice) {
                    throw new StubServer.Fail(500, "余额不足");
                }
                AppRoutes.money(s, user, -payPrice, "加油消费");
            }
            order.addProperty("payStatus", 1);
            order.addProperty("payType", type);
            JsonObject coupon = s.find("coupons", "id", order.get("couponId").getAsString());
            if (coupon != null) {
                coupon.addProperty("status", 3);
            }
            if (order.get("memberPoint").getAsInt() > 0) {
                AppRoutes.points(s, user, -order.get("memberPoint").getAsInt(), "加油抵扣");
            }
            // as the payment screen shows them: rounded half-even, none under 1 yuan
            int earned = payPrice < 1 ? 0 : (int) Math.rint(payPrice * order.get("gasProportion").getAsDouble() / 100);
            if (earned > 0) {
                AppRoutes.points(s, user, earned, "加油赠送");
            }
            return "支付成功";
        });
        // the user's fuel orders, newest first, as their payment screen takes them
        s.route("gasOrder/getGasOrderList", p -> {
            return StubServer.records(StubServer.page(StubServer.newest(s.mine("gasOrders", s.user(p))), p, 10));
        });

        // the user's coupons in one tab: 1 usable, 2 not yet, 3 used or expired
        s.route("appUserBusiness/list", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.mine("coupons", s.user(p))) {
                if (e.getAsJsonObject().get("status").getAsString().equals(need(p, "type"))) {
                    rows.add(e);
                }
            }
            return StubServer.records(StubServer.page(rows, p, 10));
        });
        s.route("appUserBusiness/geyGasList", p -> {
            JsonObject coupon = s.find("coupons", "id", need(p, "id"));
            if (coupon == null || coupon.get("userId").getAsInt() != s.user(p).get("id").getAsInt()) {
                throw new StubServer.Fail(500, "优惠券不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement id : coupon.getAsJsonArray("stationIds")) {
                JsonObject row = new JsonObject();
                row.add("gasName", station(s, id.getAsString()).get("gasName"));
                rows.add(row);
            }
            return rows;
        });
    }

    /** The fuel order, priced by the station's discount, the coupon and the points used. */
    private static JsonObject addGasOrder(StubServer s, Map<String, String> p) throws StubServer.Fail {
        JsonObject user = s.user(p);
        JsonObject station = station(s, need(p, "storeId"));
        JsonObject settings = s.db.getAsJsonObject("gasSettings");
        double amount = StubServer.num(p, "gasPrice");
        if (amount <= 0) {
            throw new StubServer.Fail(500, "请输入消费金额");
        }
        double discount = station.get("discount").getAsDouble();
        double discountPrice = r2(amount * (1 - discount));
        double couponPrice = 0;
        double pointsPrice = 0;
        int pointsUsed = 0;
        JsonObject coupon = null;
        if ("1".equals(p.get("isCoupon"))) {
            coupon = s.find("coupons", "id", p.getOrDefault("couponId", ""));
            if (coupon == null || coupon != stationCoupon(s, user, station, amount)) {
                throw new StubServer.Fail(500, "优惠券不可用");
            }
            couponPrice = coupon.get("laveAmount").getAsDouble();
        } else if ("1".equals(p.get("isIntegral"))) {
            int cap = (int) (amount * settings.get("orderProportion").getAsDouble() / 100);
            pointsUsed = Math.min(Math.min(cap, user.get("memberPoints").getAsInt()),
                    (int) Double.parseDouble(p.getOrDefault("memberPoints", "0").isEmpty() ? "0" : p.get("memberPoints")));
            pointsPrice = r2(pointsUsed * settings.get("exchange").getAsDouble() / 100);
        }
        double payPrice = r2(Math.max(0, amount - discountPrice - couponPrice - pointsPrice));
        JsonObject order = new JsonObject();
        order.addProperty("payNumber", "JY" + System.currentTimeMillis() + s.table("gasOrders").size());
        order.add("userId", user.get("id"));
        order.add("stationId", station.get("id"));
        order.add("gasName", station.get("gasName"));
        order.add("picture", station.get("picture"));
        order.addProperty("address", station.get("addr").getAsString() + station.get("address").getAsString());
        order.addProperty("xuanyouhao", p.get("oilNumber"));
        order.addProperty("xuanqianghao", p.get("oilGrab"));
        order.addProperty("oil", p.get("oil"));
        order.addProperty("fuelerName", p.get("fuelerName"));
        order.addProperty("jine", amount);
        order.addProperty("payPrice", payPrice);
        order.addProperty("discount", discount);
        order.addProperty("discountPrice", discountPrice);
        order.addProperty("isCoupon", coupon != null ? "1" : pointsUsed > 0 ? "2" : "3");
        order.addProperty("couponId", coupon == null ? "" : coupon.get("id").getAsString());
        order.addProperty("youhuiquan", couponPrice);
        order.addProperty("jifendi", pointsPrice);
        order.addProperty("memberPoint", pointsUsed);
        order.add("gasProportion", settings.get("gasProportion"));
        order.addProperty("payStatus", 0);
        order.addProperty("createTime", StubServer.now());
        s.table("gasOrders").add(order);
        JsonObject result = new JsonObject();
        for (String key : new String[]{"payNumber", "payPrice", "discount", "discountPrice"}) {
            result.add(key, order.get(key));
        }
        return result;
    }

    /** What the app hands to WeChat (type 1) or Alipay (type 2) to pay the amount. */
    static JsonObject thirdPartyPay(String type, String orderNo, double amount) {
        JsonObject result = new JsonObject();
        if ("2".equals(type)) {
            // The order string gets sign_type but no sign field, so, unlike an order string built
            // for Alipay's app payment, it is unsigned; only the order number and the amount
            // change from call to call.
            result.addProperty("data", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + orderNo
                    + "\",\"total_amount\":\"" + amount + "\"}&method=alipay.trade.app.pay&sign_type=RSA2");
        } else {
            result.addProperty("appid", "wx0000000000000000");
            result.addProperty("partnerid", "1900000109");
            // The prepay id is "wx" plus the order number, made here rather than issued by WeChat
            // Pay for a placed order.
            result.addProperty("prepayid", "wx" + orderNo);
            // The nonce and the sign below are Java string hashes in hex: the nonce is the same on
            // every call for one order, and the sign is not WeChat Pay's keyed signature over the
            // sorted fields.
            result.addProperty("noncestr", Long.toHexString(orderNo.hashCode()));
            result.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            result.addProperty("sign", Integer.toHexString((orderNo + amount).hashCode()).toUpperCase());
        }
        return result;
    }

    /** The user's usable coupon at the station with the biggest cut that the amount reaches. */
    private static JsonObject stationCoupon(StubServer s, JsonObject user, JsonObject station, double amount) {
        JsonObject best = null;
        for (JsonElement e : s.mine("coupons", user)) {
            JsonObject coupon = e.getAsJsonObject();
            if (coupon.get("type").getAsInt() == 1 && coupon.get("status").getAsInt() == 1
                    && coupon.getAsJsonArray("stationIds").contains(station.get("id"))
                    && coupon.get("amount").getAsDouble() <= amount
                    && (best == null || coupon.get("laveAmount").getAsDouble() > best.get("laveAmount").getAsDouble())) {
                best = coupon;
            }
        }
        return best;
    }

    private static JsonObject favorite(StubServer s, JsonObject user, JsonObject station) {
        for (JsonElement e : s.mine("favorites", user)) {
            if (e.getAsJsonObject().get("stationId").equals(station.get("id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject station(StubServer s, String id) throws StubServer.Fail {
        JsonObject station = s.find("stations", "id", id);
        if (station == null) {
            throw new StubServer.Fail(500, "加油站不存在");
        }
        return station;
    }

    private static JsonObject firstGrade(JsonObject station) {
        return station.getAsJsonArray("oils").get(0).getAsJsonObject().getAsJsonArray("grades").get(0).getAsJsonObject();
    }

    private static double nationPrice(StubServer s, String numberName) {
        JsonObject row = s.find("nationMoney", "numberName", numberName);
        return row == null ? 0 : row.get("price").getAsDouble();
    }

    private static double km(JsonObject place, double lat, double lng) {
        return StubServer.km(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    /** Metres under a kilometre ("850m"), kilometres above ("2.5KM"). */
    static String distance(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fKM", km);
    }
}
