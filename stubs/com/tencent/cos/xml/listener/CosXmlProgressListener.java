// Stand-in for the Tencent COS SDK (not served here): only the members this project calls.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
