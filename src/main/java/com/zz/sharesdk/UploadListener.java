package com.zz.sharesdk;

/**
 * A resultCode of 0 equals ShareConstants.RESULT_OK.
 */
public interface UploadListener {

    void onResult(int resultCode,String url);
}
