// Stand-in for the Tencent COS SDK (not served here): only the members this project calls.
package com.tencent.cos.xml.exception;

/** The upload failed on this side: no file, no credentials, or the storage could not be reached. */
public class CosXmlClientException extends Exception {
    public final String errorMessage;

    public CosXmlClientException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }
}
