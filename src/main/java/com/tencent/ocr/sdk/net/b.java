package com.tencent.ocr.sdk.net;

/** A request that could not be built. */
public class b extends Exception {
    public b(String message) {
        super(message);
    }
}
