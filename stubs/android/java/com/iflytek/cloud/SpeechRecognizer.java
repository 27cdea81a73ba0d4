// Stand-in for the speech SDK's SpeechRecognizer (not served by any registry): recognises nothing,
// keeps the parameters it is given.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

public class SpeechRecognizer {
    private final HashMap<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        listener.onInit(0);
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void cancel() {
    }

    public void destroy() {
        params.clear();
    }
}
