package com.tencent.ocr.sdk.common;

/**
 * The SDK's shared state: the caller's result listeners, its config and its UI settings.
 */
public class a {

    public ISDKKitResultListener b_3;
    public ISdkOcrEntityResultListener c;
    public final b d = new b();
    public CustomConfigUi h;

    /** Releases the finished recognition process. */
    public void a() {
        c = null;
    }

    public static class a_2 {
        public static final a a = new a();
    }
}
