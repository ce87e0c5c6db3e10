// Stand-in for Umeng push's PushAgent (a push service stand-in): one agent per process that records
// what the app asks of it in public fields: whether push is enabled, the registration id made at
// enable, the click handler a tapped push goes to, and the alias set for each alias type.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    public boolean enabled;
    public String registrationId;
    public UmengNotificationClickHandler notificationClickHandler;
    /** alias type -> alias */
    public final Map<String, String> aliases = new HashMap<String, String>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setAlias(String alias, String type) {
        aliases.put(type, alias);
    }

    /** Removes the alias of this type if it is the one given. */
    public void deleteAlias(String alias, String type) {
        if (alias != null && alias.equals(aliases.get(type))) {
            aliases.remove(type);
        }
    }
}
