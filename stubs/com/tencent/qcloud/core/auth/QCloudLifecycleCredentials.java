// Stand-in for the Tencent Cloud core library of the COS SDK (not served here): only the members
// this project calls.
package com.tencent.qcloud.core.auth;

/** Credentials that hold for a time: the key pair, the session token if any, and whether they hold now. */
public interface QCloudLifecycleCredentials {

    String getSecretId();

    String getSecretKey();

    String getToken();

    boolean isValid();
}
