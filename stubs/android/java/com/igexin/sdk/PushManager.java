// Stand-in for the push SDK's PushManager (not served by any registry): receives no pushes; gives
// this install's client id, made once and kept in the "push_stub" preferences, after initialize.
package com.igexin.sdk;

import android.content.Context;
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
}
