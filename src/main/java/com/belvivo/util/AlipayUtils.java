/*
 * Turns the order fields issued by the server into the quoted key="value" string the Alipay SDK
 * expects, then runs the SDK payment on a background thread. The string from getOrderInfo is the
 * orderInfo passed to pay. The raw SDK result comes back to the caller as a Message on the
 * caller's Handler, and PayResult can parse its resultStatus.
 */
package com.belvivo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 支付宝客户端支付
 */
public class AlipayUtils {

    /**
     * msg.what of the pay result posted to the caller's handler
     */
    private static final int SDK_PAY_FLAG = 1;

    private static AlipayUtils instance;

    private AlipayUtils() {
    }

    /**
     * Creates the shared instance on first use; synchronized so that two threads calling at once
     * cannot each create one.
     */
    public static synchronized AlipayUtils getInstance() {
        if (instance == null) {
            instance = new AlipayUtils();
        }
        return instance;
    }

    /**
     * 创建订单信息（服务器下单返回的字段拼成 key="value"&... 的订单串）
     */
    public String getOrderInfo(String outTradeNo, String subject, String description, double totalFee, String notifyUrl, String expire) {
        // Locale.US symbols keep a '.' as the decimal point whatever the device language, so 12.5
        // becomes "12.50" and never "12,50".
        String price = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(totalFee);
        StringBuilder sb = new StringBuilder();
        // Each value goes between double quotes exactly as passed, and a null argument is appended
        // as the text null.
        sb.append("out_trade_no=\"").append(outTradeNo).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(description).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        sb.append("&notify_url=\"").append(notifyUrl).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        // 未付款交易的超时时间
        sb.append("&it_b_pay=\"").append(expire).append("\"");
        return sb.toString();
    }

    /**
     * 调用支付宝 SDK 支付（在子线程中），结果以 Message(what = SDK_PAY_FLAG, obj = 原始结果字符串) 发给 handler
     */
    public void pay(final Activity activity, final String orderInfo, final Handler handler) {
        // PayTask.pay blocks until the payment screen finishes, so it runs on a new thread; the
        // handler then delivers the result on its own looper thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                Message msg = Message.obtain();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
