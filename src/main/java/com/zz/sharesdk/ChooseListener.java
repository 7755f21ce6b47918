package com.zz.sharesdk;

/**
 * A resultCode of 0 equals ShareConstants.RESULT_OK.
 */
public interface ChooseListener {
    /**
     * resultCode==0表示获取成功
     *
     * @param resultCode
     * @param url
     */
    void onResult(int resultCode, String url);
}
