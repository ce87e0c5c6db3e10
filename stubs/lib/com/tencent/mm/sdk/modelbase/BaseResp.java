// Stand-in for the old WeChat SDK's BaseResp (billing stand-in): the answer handed to
// IWXAPIEventHandler.onResp; errCode 0 means done, -2 means the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
