// Stand-in for the old WeChat SDK's BaseReq (billing stand-in): a request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
