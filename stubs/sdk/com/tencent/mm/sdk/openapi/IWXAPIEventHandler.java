// Stand-in for the WeChat SDK (pay host service): the app's callback screen, handed the answer
// that IWXAPI.handleIntent reads from the intent WeChat started it with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
