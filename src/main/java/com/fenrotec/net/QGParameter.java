package com.fenrotec.net;

import android.content.Context;

import com.fenrotec.QGConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a request's parameters: the product and the game's package, then the request's own.
 */
public class QGParameter {
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public QGParameter(Context context) {
        parameters.put("productId", QGConfig.get("product_id"));
        parameters.put("package", context.getPackageName());
    }

    public QGParameter addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    public Map<String, String> create() {
        return parameters;
    }
}
