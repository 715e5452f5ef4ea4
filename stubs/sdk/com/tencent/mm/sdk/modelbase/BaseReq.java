// Stand-in for the WeChat SDK (sign-in / pay host service, old com.tencent.mm.sdk API): base of
// requests sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}
