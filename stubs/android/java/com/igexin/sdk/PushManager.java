// Stand-in for the push SDK's PushManager (not served by any registry): gives this install's client
// id, made once and kept in the "push_stub" preferences, after initialize. No push server reaches it:
// deliver stands for one, and hands a pass-through message on as the SDK does, in a broadcast to the
// receiver that the app's manifest registers for com.igexin.sdk.action.MESSAGE.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private volatile String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", id).apply();
        }
        clientId = id;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /** A pass-through message (action 10001) with this payload arrives from the push server. */
    public void deliver(Context context, byte[] payload) {
        context.sendBroadcast(new Intent("com.igexin.sdk.action.MESSAGE").setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload));
    }
}
