/*
 * Starts the core SDK's singletons, reports events to the game server and hands out one shared
 * background thread. The device fields and the game_host that reportData uses come from the
 * NKDeviceUtil and NKConfig that init fills, so calls made before init send empty values.
 */
package com.nkgame;

import android.content.Context;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The core: starts the settings, the data store and the device fields, reports events to the
 * game server and runs background work on one thread.
 */
public class NKBaseSDK {
    private static NKBaseSDK instance;
    private ExecutorService singleThreadPool;

    public static NKBaseSDK getInstance() {
        if (instance == null) {
            instance = new NKBaseSDK();
        }
        return instance;
    }

    /**
     * Loads the settings, prepares the store and captures the device fields, all from the given
     * context, which is the Application in NKApplication.
     */
    public void init(Context context) {
        NKConfig.getInstance().init(context);
        NKDataCenter.getInstance().init(context);
        NKDeviceUtil.getInstance().init(context);
    }

    /**
     * Synchronized and lazy, so every caller gets the same single-thread executor and queued work
     * runs one task at a time.
     */
    public synchronized ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }

    public void reportData(String event, String type, String step, String code, String msg) {
        // Events that have no order are sent with an empty order_id.
        reportData(event, type, step, code, msg, "");
    }

    /**
     * Sends one event to the game server; a failed report is only logged.
     */
    public void reportData(String event, String type, String step, String code, String msg, String orderId) {
        try {
            // Starts from a fresh object holding game_id, package_name, device_id, os, os_version
            // and model, then adds the event fields, e.g.
            // {"event":"login","step":"1",...,"order_id":""}.
            JSONObject json = NKDeviceUtil.getInstance().buildBaseJson();
            json.put("event", event);
            json.put("type", type);
            json.put("step", step);
            json.put("code", code);
            json.put("msg", msg);
            json.put("order_id", orderId);
            // No fallback address is given, so a network failure is not retried; a successful
            // report needs no handling.
            NKHttpUtil.getInstance().postJson(NKConfig.getInstance().get("game_host") + "/v1/report", null,
                    json.toString(), new NKHttpCallBack() {
                        @Override
                        public void onSuccess(NKResult result) {
                        }

                        @Override
                        public void onError(String message) {
                            NKLog.NKGame.e("report " + event + " fail: " + message);
                        }
                    });
        } catch (Exception e) {
            // Errors while building the JSON are logged here rather than thrown, so reporting
            // never interrupts the caller.
            NKLog.NKGame.e("report " + event + " fail: " + e.getMessage());
        }
    }
}
