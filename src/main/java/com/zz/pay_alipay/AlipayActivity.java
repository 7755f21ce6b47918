/*
 * Runs an Alipay payment page in a full-screen WebView and turns its navigation into results for
 * PayAlipay. start parks the caller's PayAlipay in a static field and passes the NKPayInfo in the
 * intent; onCreate reads it back and loads the URL carried in its sign field. Each URL load is
 * sorted three ways: a hand-off to the Alipay app, arrival at one of the two result sites, or an
 * ordinary page kept in the WebView. Leaving by Back answers 1, the first two paths answer 0, and
 * onDestroy tears down the WebView and drops the static callback.
 */
package com.zz.pay_alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nkgame.NKBaseSDK;
import com.nkgame.NKLog;
import com.nkgame.NKPayInfo;
import com.nkgame.bean.PayResult;
import com.zz.pay_base.PayConst;

public class AlipayActivity extends Activity {

    /**
     * Reaching either of these two prefixes ends the page flow as a success.
     */
    private static final String URL_NIKUGAME_PAY = "http://new.pay.studio.example/";
    private static final String URL_LLJOY_PAY = "https://pay.partner.example/";
    /**
     * Scheme prefix of links meant for the Alipay app rather than the WebView.
     */
    private static final String URL_ALIWAP_PREFIX = "alipays://platformapi/startApp?";
    private WebView mWebview;
    private NKPayInfo nkPayInfo;
    /**
     * Static because the callback can't travel in the intent; set by start and cleared in
     * onDestroy, so results after that are dropped.
     */
    private static PayAlipay payAlipay;

    public static void start(Activity activity, NKPayInfo nkPayInfo, PayAlipay callback) {
        payAlipay = callback;
        Intent intent = new Intent(activity, AlipayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", nkPayInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        loadWebView();
    }

    @Override
    protected void onDestroy() {
        destroyWebview();
        payAlipay = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel: it is reported and the game gets code 1 with an empty
        // PayResult.
        NKBaseSDK.getInstance().reportData("PayProcess", PayConst.CHANNEL_ALIPAY, "pay_cancel", "", "", nkPayInfo.getOrderID());
        if (payAlipay != null)
            payAlipay.callbackResult(1, null, new PayResult());
        super.onBackPressed();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Null if the activity is launched other than through start, which always puts payInfo.
        nkPayInfo = (NKPayInfo) intent.getSerializableExtra("payInfo");
    }

    private void loadWebView() {
        mWebview = new WebView(this);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mWebview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // These two setters exist from API 16 on, hence the version check; they stop pages loaded
        // from file URLs from reaching other files or origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        mWebview.setEnabled(true);
        mWebview.clearCache(false);
//        设置只能使用固定的放大比例
        mWebview.getSettings().setSupportZoom(false);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView from loading anything on its own;
                // each branch below decides what happens.
                if (url.startsWith(URL_ALIWAP_PREFIX)) {
                    try {
                        NKLog.NKGame.d("aliWap 跳转");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Throws ActivityNotFoundException when no app takes the scheme; then
                        // nothing is reported, the catch only logs, and the page stays open.
                        startActivity(intent);
                        reportPaySuccess();

                        // Sleeps 2500 ms on the shared single-thread pool rather than the UI
                        // thread, then posts finish back through runOnUiThread.
                        NKBaseSDK.getInstance().getSingleThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    NKLog.NKGame.d("start activity finish");
                                    Thread.sleep(2500);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NKLog.NKGame.d("end activity finish");
                                            finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (ActivityNotFoundException e) {
                        NKLog.NKGame.d("has not install app");
                    }
                } else if (url.startsWith(URL_NIKUGAME_PAY) || url.startsWith(URL_LLJOY_PAY)) {
                    NKLog.NKGame.d("webView destroy");
                    reportPaySuccess();
                    finish();
                } else {
                    // Any other page stays inside the WebView.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding, so that page fails to
                // show.
                handler.cancel();
            }
        });
        // The payment page address is carried in the sign field of NKPayInfo.
        mWebview.loadUrl(nkPayInfo.getSign());
    }

    // Paid on the pay site, or handed on to the Alipay app: only then does the game hear 0.
    private void reportPaySuccess() {
        NKBaseSDK.getInstance().reportData("PayProcess", PayConst.CHANNEL_ALIPAY, "pay_success", "", "", nkPayInfo.getOrderID());
        if (payAlipay != null)
            payAlipay.callbackResult(0, null, new PayResult(nkPayInfo.getOrderID(), null, null, null));
    }

    private void destroyWebview() {
        if (mWebview != null) {
            // Detached from its parent first, since WebView.destroy is meant for a view no longer
            // attached.
            ViewParent parent = mWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebview);
            }
            mWebview.stopLoading();
            mWebview.getSettings().setJavaScriptEnabled(false);
            mWebview.clearHistory();
            mWebview.clearView();
            mWebview.removeAllViews();
            mWebview.destroy();
        }
    }
}
