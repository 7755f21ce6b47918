/*
 * Callback that receives a login's result code and open id.
 */
package com.zz.login_base;

public interface WechatLoginListener {

    void onWxLogin(int code, String openId);

}
