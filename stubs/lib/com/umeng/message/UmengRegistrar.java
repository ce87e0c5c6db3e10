// Stand-in for Umeng push's UmengRegistrar: the device's push registration id, made when the
// PushAgent is enabled ("" before that).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        String id = PushAgent.getInstance(context).registrationId;
        return id == null ? "" : id;
    }
}
