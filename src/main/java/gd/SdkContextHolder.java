package gd;

import android.content.Context;

import java.lang.ref.WeakReference;

/** The report's config and the app's context, set by the caller. */
public class SdkContextHolder {

    public SdkConfig config;
    public WeakReference<Context> contextRef;

    public static class SingletonHolder {
        public static final SdkContextHolder INSTANCE = new SdkContextHolder();
    }
}
