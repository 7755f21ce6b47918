// Stand-in for the account server behind the phone-code login and password-reset dialogs
// (com.fenrotec): it answers the SDK's init with the product's settings, texts six-digit codes to
// phones (the SMS is printed here), and logs a phone in or sets its new password when the code
// matches. Each code is good for one use.
package com.zz.standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {
    /** The code last texted to each phone, until it is used: the phone's inbox. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The account of each phone, and its password's MD5. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Each product's customer service: "1" or "3" the in-login screen, "2" the IM page. */
    private static final Map<String, String> serviceCenters = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        server.route("/v1/system/init", AccountRoutes::init);
        server.route("/v1/user/sendCode", AccountRoutes::sendCode);
        server.route("/v1/user/loginByPhone", AccountRoutes::loginByPhone);
        server.route("/v1/user/findPassByPhone", AccountRoutes::findPassByPhone);
    }

    /** The code last texted to phone and not yet used, or null. */
    public static String sms(String phone) {
        return codes.get(phone);
    }

    /** Sets the product's customer service, as the server's operator would; "1" until set. */
    public static void setServiceCenter(String productId, String serviceCenter) {
        serviceCenters.put(productId, serviceCenter);
    }

    private static StandInServer.Response init(StandInServer.Request request) throws Exception {
        String productId = request.param("productId");
        if (productId.isEmpty()) {
            return StandInServer.error(200, 2001, "missing productId");
        }
        return StandInServer.ok(new JSONObject().put("productconfig",
                new JSONObject().put("useservicecenter", serviceCenters.getOrDefault(productId, "1"))));
    }

    private static StandInServer.Response sendCode(StandInServer.Request request) throws Exception {
        String phone = request.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.error(200, 2002, "invalid phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return StandInServer.ok("code sent to " + phone);
    }

    private static StandInServer.Response loginByPhone(StandInServer.Request request) throws Exception {
        String phone = request.param("phone");
        if (!codes.remove(phone, request.param("code"))) {
            return StandInServer.error(200, 2003, "wrong verification code");
        }
        return StandInServer.ok(new JSONObject().put("uid", account(phone)).put("username", phone)
                .put("token", UUID.randomUUID().toString()));
    }

    private static StandInServer.Response findPassByPhone(StandInServer.Request request) throws Exception {
        String phone = request.param("phone");
        String password = request.param("newPassword");
        if (password.isEmpty()) {
            return StandInServer.error(200, 2004, "missing newPassword");
        }
        if (!codes.remove(phone, request.param("code"))) {
            return StandInServer.error(200, 2003, "wrong verification code");
        }
        passwords.put(phone, password);
        return StandInServer.ok(new JSONObject().put("uid", account(phone)).put("username", phone));
    }

    private static String account(String phone) {
        return accounts.computeIfAbsent(phone, key -> UUID.randomUUID().toString());
    }
}
