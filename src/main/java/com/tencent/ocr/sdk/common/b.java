package com.tencent.ocr.sdk.common;

/** Holds the config that the caller sets. */
public class b {
    public OcrSDKConfig a;
}
