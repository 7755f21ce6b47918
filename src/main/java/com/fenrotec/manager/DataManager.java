/*
 * Runs each HttpRequest on one background thread and unwraps the server's code. The result or the
 * failure is posted back to the main thread, and on success it is stored under a key so that later
 * callers can read it with getData.
 */
package com.fenrotec.manager;

import android.os.Handler;
import android.os.Looper;

import com.fenrotec.net.HttpRequest;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests in turn off the main thread and keeps results under keys (init data, user).
 */
public class DataManager {
    private static DataManager instance;
    /**
     * A single worker thread, so requests are sent one at a time in the order they were submitted,
     * and their answers are posted in that same order.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map, because results are written on the main thread while getData may be called
     * from any thread.
     */
    private final Map<String, Object> data = new ConcurrentHashMap<>();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public <T> void requestHttp(HttpRequest<T> request) {
        requestHttp(request, null);
    }

    /**
     * Sends request; a success is also kept under key for getData.
     */
    public <T> void requestHttp(final HttpRequest<T> request, final String key) {
        // Nothing here blocks the caller; both send and read run on the worker thread.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = request.send();
                    // An answer with no "code" counts as -1 and takes the failure path.
                    int code = answer.optInt("code", -1);
                    if (code == 0) {
                        answer(request, key, request.read(answer.opt("data")), code, null);
                    } else {
                        answer(request, key, null, code, answer.optString("msg"));
                    }
                } catch (Exception e) {
                    // This catches failures from read as well as from the network, so a data
                    // object that cannot be built is also reported as -1 "network error: ...".
                    answer(request, key, null, -1, "network error: " + e.getMessage());
                }
            }
        });
    }

    private <T> void answer(final HttpRequest<T> request, final String key, final T result, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any null result is reported through onFailed with the code passed in, so nothing
                // is stored for it.
                if (result == null) {
                    request.onFailed(code, msg);
                    return;
                }
                if (key != null) {
                    data.put(key, result);
                }
                request.onSuccess(result);
            }
        });
    }
}
