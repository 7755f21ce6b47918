/*
 * Shared strings for the pay modules: channel names that PaySdk.initChannel maps to module
 * classes, keys for order data, and fixed error and result code strings.
 */
package com.zz.pay_base;

public class PayConst {

    /**
     * Channel names are compared exactly with TextUtils.equals, so case matters.
     */
    public static final String CHANNEL_UNIONPAY = "unionPay";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_GPS = "gps";
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_MYCARD = "mycard";
    public static final String CHANNEL_P99 = "p99";
    public static final String CHANNEL_WECHAT = "wechat";

    /**
     * KEY_GOOGLE_ORDER_ID is the field PayUtil.checkOrderNotify reads from the order JSON;
     * KEY_ORDER_INFO names the stored entry it deletes once the server accepts the order.
     */
    public static final String KEY_GOOGLE_ORDER_ID = "order_id";
    public static final String KEY_GOOGLE_ORDER_AMOUNT = "amount";
    public static final String KEY_ORDER_INFO = "order_info";
    public static final String KEY_MYCARD_ORDER_TO_FEEDBACK = "mycard_back";
    public static final String CHANNEL_YL = "yl";

    /**
     * Text of the NullPointerException raised when getIntentSender is called on a null
     * PendingIntent.
     */
    public final static String ERROR_MESSAGE = "Attempt to invoke virtual method 'android.content.IntentSender android.app.PendingIntent.getIntentSender()' on a null object reference";

    public final static String GPS_RCODE_3901 = "3901";
    public final static String GPS_RCODE_3902 = "3902";
    public final static String GPS_RCODE_3903 = "3903";
    public final static String GPS_RCODE_3904 = "3904";
    public final static String GPS_RCODE_3905 = "3905";
    public final static String GPS_RCODE_3906 = "3906";
    public final static String GPS_RCODE_3907 = "3907";
}
