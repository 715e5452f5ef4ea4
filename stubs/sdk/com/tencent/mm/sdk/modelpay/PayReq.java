// Stand-in for the WeChat SDK (pay host service): a WeChat Pay request built from the order the
// app's server created.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    public PayReq() {
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
