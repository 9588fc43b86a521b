package com.tencent.ocr.sdk.net;

/** The caller's OCR result listener. */
public interface a {
    /** The server's reply. */
    void a(String reply);

    /** Why the request failed. */
    void b(String failure);
}
