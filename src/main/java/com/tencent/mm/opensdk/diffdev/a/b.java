/*
 * Parses the server's QR-code response and relays OAuth events from one source to every listener
 * held by the a passed in. Each callback first logs, then reaches into a through the reflective
 * helper. onAuthFinish and onAuthGotQrcode loop over a copy of the listener list, while
 * onQrcodeScanned is posted to a handler instead. a_2.a turns a raw response body into a result
 * code plus image bytes, uuid and app name.
 */
package com.tencent.mm.opensdk.diffdev.a;

import android.os.Handler;
import android.util.Base64;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.utils.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Forwards each OAuthListener callback to f's listeners, logging the event first.
 */
final class b
implements OAuthListener {
    /**
     * Set once by the constructor; every callback reads its listener list or handler through
     * access.
     */
    final a f;

    b(a oAuth) {
        this.f = oAuth;
    }

    /**
     * Calls one of a's static accessors: a (the listener list), b (the handler) or c (clears the
     * running task). The SDK marks them synthetic, so javac cannot call them by name.
     */
    private static Object access(String accessor, a oAuth) {
        try {
            // The accessors are static and take a single a, so the invoke below passes null as its
            // target.
            Method method = a.class.getDeclaredMethod(accessor, a.class);
            method.setAccessible(true);
            return method.invoke(null, oAuth);
        } catch (Exception e) {
            // Any reflection failure becomes unchecked, so the callback throws instead of skipping
            // listeners.
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        // A null oAuthErrCode throws here, before any listener is reached.
        Log.d("MicroMsg.SDK.ListenerWrapper", String.format("onAuthFinish, errCode = %s, authCode = %s", oAuthErrCode.toString(), authCode));
        access("c", this.f);
        // Iterating a copy means a listener that adds or removes listeners during its call changes
        // only the original list.
        List<OAuthListener> listeners = new ArrayList<OAuthListener>();
        listeners.addAll((List<OAuthListener>) access("a", this.f));
        for (OAuthListener listener : listeners) {
            listener.onAuthFinish(oAuthErrCode, authCode);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        // Only the path is logged; the image bytes go to listeners unlogged.
        Log.d("MicroMsg.SDK.ListenerWrapper", "onAuthGotQrcode, qrcodeImgPath = " + qrcodeImgPath);
        List<OAuthListener> listeners = new ArrayList<OAuthListener>();
        listeners.addAll((List<OAuthListener>) access("a", this.f));
        for (OAuthListener listener : listeners) {
            listener.onAuthGotQrcode(qrcodeImgPath, imgBuf);
        }
    }

    @Override
    public final void onQrcodeScanned() {
        Log.d("MicroMsg.SDK.ListenerWrapper", "onQrcodeScanned");
        // With no handler the event is dropped; otherwise c runs later on the handler's thread,
        // not inside this call.
        Handler handler = (Handler) access("b", this.f);
        if (handler != null) {
            handler.post(new c(this));
        }
    }

    static class a_2 {
        public OAuthErrCode a;
        public String b;
        public String c;
        public String d;
        public byte[] e;

        private a_2() {
        }

        /**
         * Maps each failure to a code: null or empty buf gives NetworkErr, nonzero errcode or any
         * exception gives NormalErr, and an empty image string or empty decoded bytes gives
         * JsonDecodeErr.
         */
        public static a_2 a(byte[] buf) {
            a_2 result = new a_2();
            if (buf != null && buf.length != 0) {
                String json;
                try {
                    json = new String(buf, "utf-8");
                }
                catch (Exception exception) {
                    Log.e("MicroMsg.SDK.GetQRCodeResult", String.format("parse fail, build String fail, ex = %s", exception.getMessage()));
                    result.a = OAuthErrCode.WechatAuth_Err_NormalErr;
                    return result;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    // A missing or non-numeric errcode throws, and the catch below yields
                    // NormalErr.
                    int errCode = object.getInt("errcode");
                    // For example, errcode 5 logs and returns NormalErr with b, c and e left null.
                    if (errCode != 0) {
                        Log.e("MicroMsg.SDK.GetQRCodeResult", String.format("resp errcode = %d", errCode));
                        result.a = OAuthErrCode.WechatAuth_Err_NormalErr;
                        object.optString("errmsg");
                    } else {
                        String qrcodeBase64 = object.getJSONObject("qrcode").getString("qrcodebase64");
                        if (qrcodeBase64 != null && qrcodeBase64.length() != 0) {
                            // Malformed input throws IllegalArgumentException, which the
                            // catch below turns into NormalErr.
                            byte[] qrcodeBuf = Base64.decode(qrcodeBase64, Base64.DEFAULT);
                            if (qrcodeBuf != null && qrcodeBuf.length != 0) {
                                // a is set to OK before uuid and appname are read, so if either
                                // key is missing the catch overwrites it with NormalErr, while e
                                // keeps the bytes.
                                result.a = OAuthErrCode.WechatAuth_Err_OK;
                                result.e = qrcodeBuf;
                                result.b = object.getString("uuid");
                                result.c = object.getString("appname");
                                Log.d("MicroMsg.SDK.GetQRCodeResult", String.format("parse succ, save in memory, uuid = %s, appname = %s, imgBufLength = %d", result.b, result.c, result.e.length));
                            } else {
                                Log.e("MicroMsg.SDK.GetQRCodeResult", "parse fail, qrcodeBuf is null");
                                result.a = OAuthErrCode.WechatAuth_Err_JsonDecodeErr;
                            }
                        } else {
                            Log.e("MicroMsg.SDK.GetQRCodeResult", "parse fail, qrcodeBase64 is null");
                            result.a = OAuthErrCode.WechatAuth_Err_JsonDecodeErr;
                        }
                    }
                }
                catch (Exception exception) {
                    Log.e("MicroMsg.SDK.GetQRCodeResult", String.format("parse json fail, ex = %s", exception.getMessage()));
                    result.a = OAuthErrCode.WechatAuth_Err_NormalErr;
                }
            } else {
                Log.e("MicroMsg.SDK.GetQRCodeResult", "parse fail, buf is null");
                // Nothing arrived, so this is reported as a network error, not a parse error.
                result.a = OAuthErrCode.WechatAuth_Err_NetworkErr;
            }
            return result;
        }
    }

}
