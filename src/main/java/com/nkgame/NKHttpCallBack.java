/*
 * Gets postJson's answer on the main thread: data or error message.
 */
package com.nkgame;

public interface NKHttpCallBack {

    void onSuccess(NKResult result);

    void onError(String message);
}
