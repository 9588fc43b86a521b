package com.tencent.ocr.sdk.common;

/** The caller's listener for the recognised entity. */
public interface ISdkOcrEntityResultListener {
    void onProcessFailed(String errorCode, String message, String requestId);
}
