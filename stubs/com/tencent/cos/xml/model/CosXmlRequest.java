// Stand-in for the Tencent COS SDK (not served here): only the members this project calls.
package com.tencent.cos.xml.model;

/** Where an object goes: its bucket and its path in the bucket. */
public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
