/*
 * Helpers for pay modules: checkOrderNotify sends a stored order to the server for checking off
 * the caller's thread, and extractJsonStr picks a JSON object out of a longer receipt string.
 */
package com.zz.pay_base;

import com.nkgame.NKBaseSDK;
import com.nkgame.NKDataCenter;
import com.nkgame.NKHttpCallBack;
import com.nkgame.NKLog;
import com.nkgame.NKPayRemoteAPI;
import com.nkgame.NKResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    public static void checkOrderNotify(String orderInfo) {
        NKLog.NKGame.d("checkOrderNotify");
        String orderId;
        try {
            JSONObject jsonObj = new JSONObject(orderInfo);
            // The order id serves only the reports; bad JSON leaves it empty, yet the raw text is
            // still sent to checkOrder.
            orderId = jsonObj.optString(PayConst.KEY_GOOGLE_ORDER_ID);
        } catch (JSONException e) {
            orderId = "";
            e.printStackTrace();
        }
        // Copied into an effectively final local so the anonymous callbacks can read it.
        String finalOrderId = orderId;

        NKBaseSDK.getInstance().getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                NKPayRemoteAPI.checkOrder(orderInfo, new NKHttpCallBack() {
                    @Override
                    public void onSuccess(NKResult result) {
                        NKLog.NKGame.d("checkOrderNotify success");
                        NKBaseSDK.getInstance().reportData("PayProcess", "google", "order_valid_success", "", "", finalOrderId);
                        // Only a confirmed check removes the stored order_info entry; a network
                        // error keeps it.
                        NKDataCenter.getInstance().delData(PayConst.KEY_ORDER_INFO);

                    }

                    @Override
                    public void onError(String msg) {
                        NKLog.NKGame.e("checkOrderNotify error");
                        NKBaseSDK.getInstance().reportData("PayProcess", "google", "order_valid_network_error", "", "", finalOrderId);
                    }
                });
            }
        });

    }

    public static String extractJsonStr(String receipt) {
        // Matches a brace block with at most one level of nested braces; the loop keeps the last
        // match, or "" if none. Example: "x{a}y{b{c}}" gives "{b{c}}", and for "{a{b{c}}}" the
        // outer block can't match, so "{b{c}}" is returned.
        Pattern pattern = Pattern.compile("\\{([^{}]|\\{[^{}]*\\})*\\}");
        Matcher matcher = pattern.matcher(receipt);
        String result = "";
        while (matcher.find()) {
            result = matcher.group(0);
        }
        return result;
    }

}
