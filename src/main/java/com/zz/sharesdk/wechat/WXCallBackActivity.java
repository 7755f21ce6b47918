/*
 * Receives WeChat's reply and turns the share outcome into a ShareListener result. onCreate passes
 * the launching intent to the IWXAPI held by the current ShareToWechat, and that api calls back
 * onResp on this activity. onResp logs the code, maps it to a ShareConstants result for the
 * listener, then finishes.
 */
package com.zz.sharesdk.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zz.sharesdk.ShareConstants;
import com.zz.sharesdk.ShareListener;
import com.zz.sharesdk.ShareLog;
import com.zz.sharesdk.ShareSDK;

/**
 * 微信分享回调
 * <p>
 * 回调执行的方法为 onResp()
 */
public class WXCallBackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled only when the current ShareSDK instance is ShareToWechat.
        // Otherwise nothing is handled and the activity closes.
        if (ShareSDK.getInstance() instanceof ShareToWechat) {
            IWXAPI wxapi = ((ShareToWechat) ShareSDK.getInstance()).getmWXapi();
            wxapi.handleIntent(getIntent(), this);
            ShareLog.SDK.d("WXCallBackActivity onCreate");
        } else {
            finish();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (ShareSDK.getInstance() instanceof ShareToWechat) {
            ShareLog.SDK.d("errCode: " + resp.errCode + " errStr:" + resp.errStr);
            ShareListener listener = ShareSDK.getInstance().getListener();
            // With no listener, nothing is told and the activity closes.
            if (listener == null) {
                finish();
                return;
            }
            //0分享成功，-2取消分享
            switch (resp.errCode) {
                // Mapping: ERR_OK gives RESULT_OK, ERR_USER_CANCEL gives RESULT_USER_CANCEL, and
                // ERR_AUTH_DENIED or any other code gives RESULT_UNKNOWN_ERROR.
                case BaseResp.ErrCode.ERR_OK:
                    ShareLog.SDK.d("分享成功");
                    listener.onResult(ShareConstants.RESULT_OK, "SHARED SUCCESS");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //认证被拒绝
                    ShareLog.SDK.d("认证被拒绝");
                    listener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "SHARED FAILED");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //被取消分享
                    ShareLog.SDK.d("分享取消");
                    listener.onResult(ShareConstants.RESULT_USER_CANCEL, "SHARED CANCELED");
                    break;
                default:
                    ShareLog.SDK.d("分享返回");
                    listener.onResult(ShareConstants.RESULT_UNKNOWN_ERROR, "SHARED FAILED");
                    break;
            }
            // Finishes once the result has been reported, so the activity does not stay open after
            // the reply.
            finish();
        }
    }
}
