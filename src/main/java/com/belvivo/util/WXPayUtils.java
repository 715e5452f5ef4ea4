package com.belvivo.util;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.parser.JsonUtils;
import com.belvivo.ui.widget.DialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：把服务器下单返回的 wxOrder 交给微信客户端。The result comes back as the broadcast
 * "com.thel.pay" (sent by the WeChat callback screen), not from here.
 */
public class WXPayUtils {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static WXPayUtils instance;

    private WXPayUtils() {
    }

    public static synchronized WXPayUtils getInstance() {
        if (instance == null) {
            instance = new WXPayUtils();
        }
        return instance;
    }

    /**
     * @param wxOrder the WeChat Pay order JSON with the fields appid, partnerid, prepayid, package,
     *                noncestr, timestamp and sign
     */
    public void pay(String wxOrder) {
        // Any field missing from the order is sent as "" and the request still goes out. Only
        // appid falls back to WX_APP_ID.
        PayReq req = new PayReq();
        try {
            JSONObject order = new JSONObject(wxOrder);
            req.appId = JsonUtils.getString(order, "appid", WX_APP_ID);
            req.partnerId = JsonUtils.getString(order, "partnerid", "");
            req.prepayId = JsonUtils.getString(order, "prepayid", "");
            req.packageValue = JsonUtils.getString(order, "package", "");
            req.nonceStr = JsonUtils.getString(order, "noncestr", "");
            req.timeStamp = JsonUtils.getString(order, "timestamp", "");
            req.sign = JsonUtils.getString(order, "sign", "");
        } catch (Exception e) {
            // 订单数据不是合法的 JSON
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.pay_failed));
            return;
        }
        // The app is registered under WX_APP_ID even when the order carried a different appid.
        IWXAPI api = WXAPIFactory.createWXAPI(TheLApp.getContext(), WX_APP_ID, true);
        // registerApp has to run before sendReq. This method returns once the request is sent; the
        // outcome comes later in WXPayEntryActivity.
        api.registerApp(WX_APP_ID);
        api.sendReq(req);
    }
}
