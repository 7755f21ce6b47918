package com.nkgame;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Pay requests to the game server.
 */
public class NKPayRemoteAPI {

    /**
     * Posts the order (a JSON object with order_id) with the base fields to the check-order path.
     */
    public static void checkOrder(String orderInfo, NKHttpCallBack httpCallBack) {
        try {
            JSONObject json = NKDeviceUtil.getInstance().buildBaseJson();
            JSONObject order = new JSONObject(orderInfo);
            for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, order.get(key));
            }
            NKHttpUtil.getInstance().postJson(NKConfig.getInstance().get("game_host") + "/v1/pay/check_order", null,
                    json.toString(), httpCallBack);
        } catch (Exception e) {
            NKLog.NKGame.d("NKPayRemoteAPI checkOrder Exception" + e.getMessage());
            httpCallBack.onError("nkb_server_error");
        }
    }
}
