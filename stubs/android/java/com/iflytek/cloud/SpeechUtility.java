// Stand-in for the speech SDK's SpeechUtility (not served by any registry): keeps the params it is given.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static String params;

    public static void createUtility(Context context, String params) {
        SpeechUtility.params = params;
    }
}
