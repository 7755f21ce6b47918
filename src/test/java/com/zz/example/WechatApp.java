package com.zz.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;

/**
 * Plays the WeChat app, a host that can't be had: installs its package with the signature the
 * SDK checks, and builds the reply intent the app sends back to a callback activity.
 */
public final class WechatApp {
    private static final String PACKAGE = "com.tencent.mm";

    public static void install(Context context) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The reply to a request of commandType, as WeChat sends it. */
    public static Intent reply(Class<?> callbackActivity, Context context, int commandType, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WXAPIFactory.class.getName();
        int sdkVersion = 0x26060001;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", PACKAGE);
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, PACKAGE));
        extras.putInt("_wxapi_command_type", commandType);
        return new Intent(context, callbackActivity).putExtras(extras);
    }
}
