/*
 * Callbacks for authorization with a token, SDK init status and share results.
 */
package com.zz.sharesdk;

public interface ShareListener {

    void onAuth(int resultCode,String token);

    void onInit(int resultCode,String result);

    void onResult(int resultCode,String result);
}
