package com.tencent.ocr.sdk.common;

/** The caller's listener for the SDK's result. */
public interface ISDKKitResultListener {
    void onProcessFailed(String errorCode, String message, String requestId);
}
