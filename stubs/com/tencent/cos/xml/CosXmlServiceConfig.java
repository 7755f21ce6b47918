// Stand-in for the Tencent COS SDK (not served here): only the members this project calls.
package com.tencent.cos.xml;

/** The account's app id and region, which name the storage's buckets. */
public class CosXmlServiceConfig {
    final String appid;
    final String region;

    private CosXmlServiceConfig(String appid, String region) {
        this.appid = appid;
        this.region = region;
    }

    public static class Builder {
        private String appid;
        private String region;

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(appid, region);
        }
    }
}
