// Stand-in for the Tencent Cloud core library of the COS SDK (not served here): only the members
// this project calls.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {

    public QCloudClientException(String message) {
        super(message);
    }
}
