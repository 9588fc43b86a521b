package com.tencent.ocr.sdk.net;

import kd.ResponseListener;

/** Hands an OCR request's reply or failure on to the caller's listener. */
public class c_2 implements ResponseListener<String> {

    private final a listener;

    public c_2(a listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        listener.a(response);
    }

    @Override
    public void onFailed(String reason) {
        listener.b(reason);
    }
}
