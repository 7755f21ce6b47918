// Stand-in for the game server's pay part: the order check. Reports are kept by StandInServer
// itself, under received("/v1/report").
package com.zz.standin;

import org.json.JSONObject;

final class PayRoutes {

    static void register(StandInServer server) {
        server.route("/v1/pay/check_order", PayRoutes::checkOrder);
    }

    /** Confirms an order that names its order id; refuses one without. */
    private static StandInServer.Response checkOrder(StandInServer.Request request) throws Exception {
        String orderId = request.json().optString("order_id");
        if (orderId.isEmpty()) {
            return StandInServer.error(200, 2001, "missing order_id");
        }
        return StandInServer.ok(new JSONObject().put("order_id", orderId).put("status", "valid"));
    }
}
