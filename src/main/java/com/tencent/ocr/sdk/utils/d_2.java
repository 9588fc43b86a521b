/*
 * Sends the SDK's log lines to Android's error log through one shared instance.
 */
package com.tencent.ocr.sdk.utils;

import android.util.Log;

/** The SDK's log. */
public class d_2 {

    public static class a {
        public static final a a = new a();

        public void b(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
