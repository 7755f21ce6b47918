/*
 * Tests paying through the SDK. host.pay with alipay starts AlipayActivity, which the tests build
 * with Robolectric and drive through its WebView and WebViewClient. order creates a unique order
 * whose sign is a pay page URL on the test server and stores its id in orderId for the assertions.
 * reports counts the server's report events by step and order id. Further tests cover a channel
 * without its module, a PaySdk reference kept across calls, the order check after payment, and
 * taking the last JSON object out of text.
 */
package com.zz.pay_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nkgame.NKDataCenter;
import com.nkgame.NKPayInfo;
import com.zz.example.HostTest;
import com.zz.pay_alipay.AlipayActivity;
import com.zz.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

public class PayTest extends HostTest {
    /**
     * The id of the latest order made by order(); each call replaces it.
     */
    private String orderId;

    private NKPayInfo order() {
        // nanoTime makes each id distinct, so counts by order id see only this order's reports.
        orderId = "order-" + System.nanoTime();
        NKPayInfo info = new NKPayInfo();
        info.setOrderID(orderId);
        // The sign holds the URL the pay page loads, as the first test asserts.
        info.setSign(StandInServer.url() + "/pay/" + orderId);
        return info;
    }

    /** The game pays through Alipay; the pay page the SDK starts is opened as Android would. */
    private AlipayActivity payPage() {
        host.pay("alipay", order());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the started intent, so
        // it reads the order as Android would deliver it.
        return Robolectric.buildActivity(AlipayActivity.class, started).setup().get();
    }

    private static WebView webView(AlipayActivity page) {
        // The WebView is the first child of the content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private long reports(String step, String order) {
        // Counts over every report the server got. optString gives an empty string when step or
        // order_id is missing, so reports(step, "") counts reports that have no order id.
        return server.received("/v1/report").stream()
                .filter(r -> step.equals(r.optString("step")) && order.equals(r.optString("order_id"))).count();
    }

    @Test
    public void payOpensThePayPageAndAnswersWithTheOrderOnceReturned() throws Exception {
        AlipayActivity page = payPage();
        assertEquals(StandInServer.url() + "/pay/" + orderId, shadowOf(webView(page)).getLastLoadedUrl());
        // Integer.MIN_VALUE means no answer yet: loading the page alone tells the game nothing.
        assertEquals(Integer.MIN_VALUE, host.payCode);
        // Going to the partner's done address ends the payment with code 0 and the order.
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "https://pay.partner.example/done");
        assertEquals(0, host.payCode);
        assertEquals(orderId, host.payResult.getOrderID());
        assertEquals("alipay", host.payResult.getChannel());
        // The begin and success reports arrive asynchronously, and each must be counted exactly
        // once.
        await(() -> reports("pay_begin", orderId) == 1 && reports("pay_success", orderId) == 1);
    }

    @Test
    public void backAnswersOneAndReportsCancel() throws Exception {
        AlipayActivity page = payPage();
        page.onBackPressed();
        assertEquals(1, host.payCode);
        assertEquals("alipay", host.payResult.getChannel());
        assertTrue(page.isFinishing());
        await(() -> reports("pay_cancel", orderId) == 1);
    }

    @Test
    public void pageRoutingByAddress() throws Exception {
        AlipayActivity page = payPage();
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Any other address loads in the WebView itself, and the override returns true.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://bank.example/confirm"));
        assertEquals("https://bank.example/confirm", shadowOf(view).getLastLoadedUrl());
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // An SSL error is cancelled, and the page stays open.
        client.onReceivedSslError(view, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(page.isFinishing());

        // Both return addresses finish the page; each one gets a new page and order.
        for (String returnPage : new String[]{"http://new.pay.studio.example/done", "https://pay.partner.example/done"}) {
            page = payPage();
            shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), returnPage);
            assertTrue(returnPage, page.isFinishing());
        }

        AlipayActivity appPage = payPage();
        String appLink = "alipays://platformapi/startApp?appId=20000067";
        // An alipays: link goes to Android as an ACTION_VIEW intent with the link as its data. The
        // page does not finish at once but later, which the wait below covers.
        shadowOf(webView(appPage)).getWebViewClient().shouldOverrideUrlLoading(webView(appPage), appLink);
        Intent app = shadowOf(appPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(appLink, app.getDataString());
        assertFalse(appPage.isFinishing());
        await(appPage::isFinishing);
    }

    @Test
    public void aChannelWithoutItsModuleAnswersAFailureAndPaysNothing() {
        // payPage reads its started activity off the queue, so the assertion below sees only what
        // the wechat pay started.
        payPage();
        host.pay("wechat", order());
        assertTrue(PaySdk.getInstance() instanceof PaySdkImp);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(-1, host.payCode);
    }

    @Test
    public void aKeptReferencePaysTheNewOrder() {
        host.pay("nosuch", order());
        // kept is the instance left by a channel with no module; it still pays the alipay orders
        // given to it.
        PaySdk kept = PaySdk.getInstance();
        kept.pay("alipay", order());
        // Drops the first started activity, so the next one read belongs to the second order.
        shadowOf(host).getNextStartedActivity();
        kept.pay("alipay", order());
        // The order travels as the Serializable extra payInfo and must be the latest order, not
        // the first one.
        NKPayInfo paid = (NKPayInfo) shadowOf(host).getNextStartedActivity().getSerializableExtra("payInfo");
        assertEquals(orderId, paid.getOrderID());
    }

    @Test
    public void checkOrderNotifyReportsSuccessAndDropsTheStoredOrder() throws Exception {
        String orderInfo = new JSONObject().put("order_id", order().getOrderID()).put("amount", "6").toString();
        NKDataCenter.getInstance().putData(PayConst.KEY_ORDER_INFO, orderInfo);
        PayUtil.checkOrderNotify(orderInfo);
        await(() -> reports("order_valid_success", orderId) == 1);
        // After a successful check the stored order info is removed, which leaves an empty string.
        assertEquals("", NKDataCenter.getInstance().getStringData(PayConst.KEY_ORDER_INFO));
    }

    @Test
    public void checkOrderNotifyReportsARefusedOrder() throws Exception {
        // Without an order_id the check fails: the report carries an empty order id and the stored
        // info stays.
        String orderInfo = "{\"amount\":\"6\"}";
        NKDataCenter.getInstance().putData(PayConst.KEY_ORDER_INFO, orderInfo);
        // Counted before the call, because an earlier test may already have sent the same report
        // with an empty order id.
        long before = reports("order_valid_network_error", "");
        PayUtil.checkOrderNotify(orderInfo);
        await(() -> reports("order_valid_network_error", "") > before);
        assertEquals(orderInfo, NKDataCenter.getInstance().getStringData(PayConst.KEY_ORDER_INFO));
    }

    @Test
    public void extractJsonStrTakesTheLastObject() {
        // With two objects in the text, only the second is returned; text with no object gives an
        // empty string.
        assertEquals("{\"order_id\":\"2\"}", PayUtil.extractJsonStr("a {\"order_id\":\"1\"} b {\"order_id\":\"2\"} c"));
        assertEquals("", PayUtil.extractJsonStr("no receipt"));
    }
}
