// Stand-in for the Tencent COS SDK (not served here): only the members this project calls.
package com.tencent.cos.xml.exception;

/** The storage refused the upload. */
public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
