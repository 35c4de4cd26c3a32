/*
 * stubs/server: the start-up and account endpoints of the backend stand-in.
 */
package server;

import com.google.gson.JsonObject;

public class AppRoutes {

    static void register(StubServer s) {
        // the start page, version and contact values that the splash screen reads
        s.route("assist/getHomePage", p -> {
            JsonObject home = s.db.getAsJsonObject("homePage").deepCopy();
            // the start page travels as JSON text inside the result
            home.addProperty("gasStartPage", home.remove("gasStartPage").toString());
            return home;
        });
        s.route("login/getUserAgreement", p -> {
            JsonObject agreement = s.find("agreements", "type", StubServer.need(p, "type"));
            if (agreement == null) {
                throw new StubServer.Fail(500, "没有该协议");
            }
            return agreement;
        });
    }
}
