// Stand-in for the WeChat SDK (pay host service): the answer to a WeChat Pay request (errCode
// ERR_OK when paid).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
