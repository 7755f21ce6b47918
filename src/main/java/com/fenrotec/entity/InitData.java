package com.fenrotec.entity;

import org.json.JSONObject;

/**
 * What the account server's init answer holds.
 */
public class InitData {
    private final ProductConfig productconfig;

    public InitData(JSONObject data) {
        productconfig = new ProductConfig(data.optJSONObject("productconfig"));
    }

    public ProductConfig getProductconfig() {
        return productconfig;
    }

    /** The product's settings on the server. */
    public static class ProductConfig {
        private final String useservicecenter;

        ProductConfig(JSONObject config) {
            useservicecenter = config == null ? "" : config.optString("useservicecenter");
        }

        /** Which customer service to open: "1" or "3" the in-login screen, "2" the IM page. */
        public String getUseservicecenter() {
            return useservicecenter;
        }
    }
}
