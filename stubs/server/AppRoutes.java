/*
 * stubs/server: the start-up, account, sign-in and news endpoints of the backend stand-in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

import static server.StubServer.need;

/**
 * Registers the start-up, agreement, news, account, SMS-code and WeChat sign-in routes on the
 * StubServer. Each route is a lambda over the request parameters that reads and changes the JSON
 * tables of s.db. It answers with what it returns, or throws StubServer.Fail with 500 and a
 * message. An SMS code stays in the mobileCodes table from getMobileCode until checkCode removes
 * the row that matched, so each code works once. The helpers points, money and checkPassword are
 * also called by OrderRoutes for its balance payments and points deductions.
 */
public class AppRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        // the start page, version and contact values that the splash screen reads
        s.route("assist/getHomePage", p -> {
            JsonObject home = s.db.getAsJsonObject("homePage").deepCopy();
            // the start page travels as JSON text inside the result
            home.addProperty("gasStartPage", home.remove("gasStartPage").toString());
            return home;
        });
        s.route("login/getUserAgreement", p -> {
            JsonObject agreement = s.find("agreements", "type", need(p, "type"));
            if (agreement == null) {
                throw new StubServer.Fail(500, "没有该协议");
            }
            return agreement;
        });
        s.route("assist/advertStatus", p -> {
            s.user(p);
            JsonObject result = new JsonObject();
            result.add("advertStatus", s.db.get("advertStatus"));
            return result;
        });
        s.route("gasenter/getHomeCarousel", p -> s.table("carousel"));
        s.route("gasenter/getNavigation", p -> s.table("navigation"));
        s.route("gasenter/activityJump", p -> {
            JsonObject activity = s.find("activities", "activityId", need(p, "activityId"));
            if (activity == null) {
                throw new StubServer.Fail(500, "该活动不存在");
            }
            return activity;
        });
        // announcements of one kind, newest first
        s.route("gasenter/getNews", p -> {
            JsonArray news = new JsonArray();
            for (JsonElement e : s.table("news")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) {
                    news.add(e);
                }
            }
            return StubServer.records(StubServer.page(StubServer.newest(news), p, 10));
        });

        s.route("appUserRelated/getUserInfo", p -> userInfo(s, s.user(p)));
        s.route("appUserRelated/UploadAvatar", p -> {
            JsonObject result = new JsonObject();
            result.addProperty("avatar", s.url() + need(p, "file"));
            String token = p.get("token");
            if (token != null && !token.isEmpty()) {
                s.user(p).addProperty("avatar", result.get("avatar").getAsString());
            }
            return result;
        });
        s.route("appUserRelated/setPayPassword", p -> {
            String password = need(p, "password");
            if (!password.matches("\\d{6}")) {
                throw new StubServer.Fail(500, "支付密码须为6位数字");
            }
            s.user(p).addProperty("payPassword", password);
            return null;
        });
        s.route("appUserRelated/changePhone", p -> {
            JsonObject user = s.user(p);
            String mobile = need(p, "mobile");
            if (s.find("users", "username", mobile) != null) {
                throw new StubServer.Fail(500, "该手机号已被使用");
            }
            checkCode(s, mobile, need(p, "code"));
            user.addProperty("username", mobile);
            return null;
        });

        // an SMS code for the number, kept until it is used
        s.route("login/getMobileCode", p -> {
            String mobile = need(p, "mobile");
            if (!mobile.matches("1[3-9]\\d{9}")) {
                throw new StubServer.Fail(500, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            JsonObject row = s.find("mobileCodes", "mobile", mobile);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("mobile", mobile);
                s.table("mobileCodes").add(row);
            }
            row.addProperty("code", code);
            return null;
        });
        s.route("login/forgetPassword", p -> {
            String mobile = need(p, "username");
            JsonObject user = s.find("users", "username", mobile);
            if (user == null) {
                throw new StubServer.Fail(500, "该手机号未注册");
            }
            if (!need(p, "password").equals(need(p, "newPassword"))) {
                throw new StubServer.Fail(500, "两次输入的密码不一致");
            }
            checkCode(s, mobile, need(p, "verification"));
            user.addProperty("passwordHash", p.get("password"));
            return null;
        });

        // WeChat sign-in: the code names a WeChat account; its user's token, or none yet
        s.route("wechat/appCode", p -> {
            JsonObject account = account(s, need(p, "appCode"));
            JsonObject user = s.find("users", "openid", account.get("openid").getAsString());
            JsonObject result = accessToken(account);
            result.addProperty("token", user == null ? "" : user.get("token").getAsString());
            result.addProperty("inviteCode", user == null ? "" : user.get("invitationCode").getAsString());
            return result;
        });
        s.route("wechat/bindMobile", p -> {
            String mobile = need(p, "mobile");
            JsonObject account = s.find("wechatAccounts", "openid", need(p, "openId"));
            if (account == null || !need(p, "accessToken").equals(accessToken(account).get("access_token").getAsString())) {
                throw new StubServer.Fail(500, "微信授权已失效");
            }
            checkCode(s, mobile, need(p, "code"));
            JsonObject user = s.find("users", "username", mobile);
            if (user == null) {
                user = newUser(s, mobile, account.get("nickname").getAsString());
            }
            user.addProperty("openid", account.get("openid").getAsString());
            user.addProperty("unionid", account.get("unionid").getAsString());
            JsonObject result = new JsonObject();
            result.add("token", user.get("token"));
            result.add("inviteCode", user.get("invitationCode"));
            return result;
        });
        // WeChat binding: the account that the code names must be a user's
        s.route("wechat/bindWx1", p -> {
            JsonObject account = account(s, need(p, "appCode"));
            if (s.find("users", "openid", account.get("openid").getAsString()) == null) {
                throw new StubServer.Fail(500, "该微信尚未注册");
            }
            return null;
        });
        // merchant binding: the code's account, then bound to the signed-in user as their WeChat
        s.route("merchantWeChat/appWxCode", p -> {
            s.user(p);
            return accessToken(account(s, need(p, "code")));
        });
        s.route("wechat/bindWx2", p -> {
            JsonObject user = s.user(p);
            JsonObject account = s.find("wechatAccounts", "openid", need(p, "openId"));
            if (account == null || !need(p, "accessToken").equals(accessToken(account).get("access_token").getAsString())) {
                throw new StubServer.Fail(500, "微信授权已失效");
            }
            user.addProperty("wxName", account.get("nickname").getAsString());
            return null;
        });
    }

    /** The user as getUserInfo answers: the user's fields, the order counts and the withdrawal flag. */
    static JsonObject userInfo(StubServer s, JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("token");
        info.remove("payPassword");
        info.remove("passwordHash");
        int[] counts = new int[7];
        for (JsonElement e : s.mine("orders", user)) {
            JsonObject order = e.getAsJsonObject();
            counts[OrderRoutes.refunding(order) ? 6 : order.get("orderStatus").getAsInt()]++;
        }
        info.addProperty("daizhifu", counts[0]);
        info.addProperty("yifukuan", counts[1]);
        info.addProperty("daishouhuo", counts[2]);
        info.addProperty("daiziti", counts[3]);
        info.addProperty("tuikuan", counts[6]);
        info.addProperty("details", WalletRoutes.pendingWithdrawal(s, user) == null ? 1 : 2);
        return info;
    }

    private static JsonObject account(StubServer s, String code) throws StubServer.Fail {
        JsonObject account = s.find("wechatAccounts", "code", code);
        if (account == null) {
            throw new StubServer.Fail(500, "微信授权码无效");
        }
        return account;
    }

    /** What WeChat's OAuth gives for the account. */
    private static JsonObject accessToken(JsonObject account) {
        JsonObject result = new JsonObject();
        // The token is built from the openid, so it is the same on every call and never expires,
        // unlike WeChat's OAuth, which issues its own access token with a limited lifetime.
        result.addProperty("access_token", "at-" + account.get("openid").getAsString());
        result.add("openid", account.get("openid"));
        result.add("unionid", account.get("unionid"));
        return result;
    }

    /** The code must be the last one sent to the number; it is used up, so callers check it last. */
    static void checkCode(StubServer s, String mobile, String code) throws StubServer.Fail {
        JsonObject row = s.find("mobileCodes", "mobile", mobile);
        if (row == null || !row.get("code").getAsString().equals(code)) {
            throw new StubServer.Fail(500, "验证码错误");
        }
        s.table("mobileCodes").remove(row);
    }

    private static JsonObject newUser(StubServer s, String mobile, String nickname) {
        int id = s.nextId("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("token", "tk-" + id + "-" + Long.toHexString(RANDOM.nextLong()));
        user.addProperty("username", mobile);
        user.addProperty("nickname", nickname);
        user.addProperty("avatar", "");
        user.addProperty("invitationCode", "YQ" + (1000 + id));
        user.addProperty("gradeName", "普通会员");
        user.addProperty("level", 1);
        user.addProperty("type", 1);
        user.addProperty("memberPoints", 0);
        user.addProperty("money", 0.0);
        user.addProperty("appTel", 2);
        user.addProperty("wxName", "");
        user.addProperty("topSendAmount", 1000);
        user.addProperty("groundSendAmount", 0);
        user.addProperty("totalMoney", 0);
        user.addProperty("payPassword", "");
        user.addProperty("passwordHash", "");
        user.addProperty("realName", nickname);
        s.table("users").add(user);
        return user;
    }

    /** The user's points change, with a line in their history. */
    static void points(StubServer s, JsonObject user, int quantity, String title) {
        user.addProperty("memberPoints", user.get("memberPoints").getAsInt() + quantity);
        JsonObject line = new JsonObject();
        line.add("userId", user.get("id"));
        line.addProperty("title", title);
        line.addProperty("quantity", Math.abs(quantity));
        line.addProperty("type", quantity >= 0 ? "1" : "2");
        line.addProperty("createTime", StubServer.now());
        s.table("pointsHistory").add(line);
    }

    /** The user's balance changes, with a line in the wallet's history. */
    static void money(StubServer s, JsonObject user, double amount, String title) {
        user.addProperty("money", StubServer.r2(user.get("money").getAsDouble() + amount));
        JsonObject line = new JsonObject();
        line.add("userId", user.get("id"));
        line.addProperty("title", title);
        line.addProperty("money", StubServer.r2(Math.abs(amount)));
        line.addProperty("type", amount >= 0 ? "1" : "2");
        line.addProperty("createTime", StubServer.now());
        s.table("moneyHistory").add(line);
    }

    /** The payment password is set and matches, or the answer says what is wrong. */
    static void checkPassword(JsonObject user, Map<String, String> p, String unsetMessage) throws StubServer.Fail {
        String set = user.get("payPassword").getAsString();
        if (set.isEmpty()) {
            throw new StubServer.Fail(500, unsetMessage);
        }
        if (!set.equals(p.get("password"))) {
            throw new StubServer.Fail(500, "支付密码错误");
        }
    }
}
