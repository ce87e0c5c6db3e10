// Stand-in for Umeng push's UMessage: a push message; the app reads its ticker text.
package com.umeng.message.entity;

public class UMessage {

    public String ticker;
}
