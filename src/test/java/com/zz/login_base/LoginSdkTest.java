/*
 * Checks how LoginSdk picks and keeps its implementation for each channel. Repeated logins on one
 * channel return the same instance, a new channel swaps it, and a channel whose module is absent
 * falls back to LoginSdkSub and answers -1. It also checks that bindAccount sets up the channel's
 * SDK, that onDestroy resets to LoginSdkSub with no callback, and that LoginUtil resolves string
 * resources by name.
 */
package com.zz.login_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.zz.example.HostTest;
import com.zz.login_base.util.LoginUtil;
import com.zz.login_qq.LoginSdkQQ;
import com.zz.login_wechat.LoginSdkWechat;

import org.junit.Test;

public class LoginSdkTest extends HostTest {

    @Test
    public void aChannelKeepsItsSdkAnotherChannelSwitchesAndAMissingModuleFails() {
        host.login("qq");
        LoginSdk qq = LoginSdk.getInstance();
        assertTrue(qq instanceof LoginSdkQQ);
        host.login("qq");
        // The same object is returned: a second login on the same channel does not rebuild the
        // SDK.
        assertSame(qq, LoginSdk.getInstance());

        host.login("wechat");
        LoginSdk wechat = LoginSdk.getInstance();
        assertTrue(wechat instanceof LoginSdkWechat);
        assertNotSame(qq, wechat);
        assertEquals("wechat", host.loginResult.getChannel());

        // Facebook's module is not part of this project: no WeChat login, the game hears a failure.
        LoginSdk.getInstance().login(host, "facebook");
        // The result still reaches the host's callback even though login was called on the SDK
        // directly.
        assertTrue(LoginSdk.getInstance() instanceof LoginSdkSub);
        assertEquals(-1, host.loginCode);
        assertEquals("facebook", host.loginResult.getChannel());
    }

    @Test
    public void bindAccountSetsTheChannelUpAndOnDestroyDropsEverything() {
        LoginSdk.getInstance().bindAccount(host, "qq", "some-uuid");
        assertTrue(LoginSdk.getInstance() instanceof LoginSdkQQ);
        assertEquals("r8353806", LoginSdk.getInstance().getVersion());

        LoginSdk.getInstance().onDestroy();
        assertTrue(LoginSdk.getInstance() instanceof LoginSdkSub);
        assertNull(LoginSdk.getInstance().getLoginCallback());
    }

    @Test(expected = Resources.NotFoundException.class)
    public void stringsAreLookedUpByNameAndAnUnknownNameThrows() {
        assertEquals("ZZ SDK", LoginUtil.getStringFromResource(host, "app_name"));
        // Throws Resources.NotFoundException, which the expected attribute accepts; the first
        // assertion must pass before this line runs.
        LoginUtil.getStringFromResource(host, "no_such_string");
    }
}
