/*
 * stubs/server: the wallet and points endpoints of the backend stand-in: withdrawals, top-ups,
 * the wallet's history, points orders, the points history and the points guide.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StubServer.need;
import static server.StubServer.r2;

public class WalletRoutes {

    static void register(StubServer s) {
        s.route("wallet/appAlipayWithdrawal", p -> {
            JsonObject user = s.user(p);
            double money = StubServer.num(p, "money");
            String type = need(p, "type");
            AppRoutes.checkPassword(user, p, "请先设置支付密码");
            if (money < 1) {
                throw new StubServer.Fail(500, "提现金额必须大于一元");
            }
            if (money > user.get("money").getAsDouble()) {
                throw new StubServer.Fail(500, "提现金额超出可用余额");
            }
            if (pendingWithdrawal(s, user) != null) {
                throw new StubServer.Fail(500, "您有一笔提现正在处理中");
            }
            AppRoutes.money(s, user, -money, "提现");
            JsonObject withdrawal = new JsonObject();
            withdrawal.add("userId", user.get("id"));
            withdrawal.addProperty("money", r2(money));
            withdrawal.addProperty("mode", Integer.parseInt(type));
            withdrawal.add("name", user.get("realName"));
            withdrawal.addProperty("createTime", StubServer.now());
            withdrawal.addProperty("status", 0);
            s.table("withdrawals").add(withdrawal);
            return "提现申请已提交";
        });
        s.route("wallet/withdrawDetails", p -> {
            JsonObject withdrawal = pendingWithdrawal(s, s.user(p));
            if (withdrawal == null) {
                throw new StubServer.Fail(500, "没有处理中的提现");
            }
            JsonObject result = withdrawal.deepCopy();
            result.add("wechat", s.db.getAsJsonObject("affairs").get("wechat"));
            result.add("affairsTel", s.db.getAsJsonObject("affairs").get("affairsTel"));
            return result;
        });
        // a top-up order, paid through WeChat (type 1) or Alipay (type 2)
        s.route("wallet/recharge", p -> {
            JsonObject user = s.user(p);
            double money = StubServer.num(p, "money");
            if (money <= 0) {
                throw new StubServer.Fail(500, "充值金额有误");
            }
            JsonObject recharge = new JsonObject();
            recharge.addProperty("id", "CZ" + System.currentTimeMillis() + s.table("recharges").size());
            recharge.add("userId", user.get("id"));
            recharge.addProperty("money", r2(money));
            recharge.addProperty("payStatus", 0);
            s.table("recharges").add(recharge);
            return StationRoutes.thirdPartyPay(need(p, "type"), recharge.get("id").getAsString(), money);
        });
        s.route("wallet/moneyDetails", p -> StubServer.records(StubServer.page(StubServer.newest(s.mine("moneyHistory", s.user(p))), p, 10)));

        s.route("appUserBusiness/getUserIntegral", p -> StubServer.records(StubServer.page(StubServer.newest(s.mine("pointsHistory", s.user(p))), p, 10)));
        s.route("appUserBusiness/getAPPGasIntegral", p -> {
            JsonObject result = new JsonObject();
            result.add("pointsStrategy", s.db.get("pointsStrategy"));
            return result;
        });
        // redeems points goods: pickup (dispatchingType 1) at a site, or delivery (2) to an address,
        // with postage below the free-postage count
        s.route("integral/good/order", p -> {
            JsonObject user = s.user(p);
            JsonObject goods = s.find("pointsGoods", "id", need(p, "commodityId"));
            if (goods == null) {
                throw new StubServer.Fail(500, "商品不存在");
            }
            int number = (int) StubServer.num(p, "commodityNumber");
            boolean delivery = "2".equals(need(p, "dispatchingType"));
            JsonObject address = delivery ? OrderRoutes.mine(s, "addresses", user, need(p, "addressId")) : null;
            if (number < 1) {
                throw new StubServer.Fail(500, "商品数量不得为0");
            }
            if (!delivery) {
                need(p, "siteId");
            }
            int total = goods.get("shopPoint").getAsInt() * number
                    + (delivery && number < goods.get("postageNumber").getAsInt() ? goods.get("postage").getAsInt() : 0);
            if (user.get("memberPoints").getAsInt() < total) {
                throw new StubServer.Fail(500, "积分不足");
            }
            AppRoutes.points(s, user, -total, "兑换" + goods.get("shopTitle").getAsString());
            JsonObject order = new JsonObject();
            int id = s.table("pointsOrders").size() + 1;
            order.addProperty("id", id);
            order.add("userId", user.get("id"));
            order.addProperty("orderNo", "JF" + System.currentTimeMillis() + id);
            order.add("goodsName", goods.get("shopTitle"));
            order.add("shopPicture", goods.get("shopPicture"));
            order.add("shopPoint", goods.get("shopPoint"));
            order.addProperty("shoppingNumber", number);
            order.addProperty("shopTatlePoint", total);
            order.addProperty("orderStatus", delivery ? 3 : 4);
            order.addProperty("pickUpCode", delivery ? "" : String.valueOf(200000 + id * 7919 % 800000));
            order.add("address", address);
            order.addProperty("siteId", p.getOrDefault("siteId", ""));
            order.addProperty("reservedInfo", p.getOrDefault("reservedInfo", ""));
            s.table("pointsOrders").add(order);
            return "兑换成功";
        });
        // the user's points orders of a status ("0" all)
        s.route("integral/good/order/list", p -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : StubServer.newest(s.mine("pointsOrders", s.user(p)))) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                if ("0".equals(need(p, "orderStatus")) || order.get("orderStatus").getAsString().equals(p.get("orderStatus"))) {
                    order.addProperty("orderStatusDesc", new String[]{"", "待支付", "已付款", "待收货", "待自提", "已完成", "退货中"}[order.get("orderStatus").getAsInt()]);
                    rows.add(order);
                }
            }
            return StubServer.page(rows, p, 10);
        });
        s.route("integral/order/ensure", p -> {
            JsonObject order = OrderRoutes.mine(s, "pointsOrders", s.user(p), need(p, "id"));
            if (order.get("orderStatus").getAsInt() != 3 && order.get("orderStatus").getAsInt() != 4) {
                throw new StubServer.Fail(500, "该订单不能确认收货");
            }
            order.addProperty("orderStatus", 5);
            return "确认收货成功";
        });
        s.route("integral/returnGoods", p -> {
            JsonObject order = OrderRoutes.mine(s, "pointsOrders", s.user(p), need(p, "id"));
            if (order.get("orderStatus").getAsInt() != 5) {
                throw new StubServer.Fail(500, "该订单不能退货");
            }
            order.addProperty("orderStatus", 6);
            return "退货申请已提交";
        });
    }

    /** The user's withdrawal that is still being handled, or null. */
    static JsonObject pendingWithdrawal(StubServer s, JsonObject user) {
        for (JsonElement e : s.mine("withdrawals", user)) {
            if (e.getAsJsonObject().get("status").getAsInt() == 0) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
