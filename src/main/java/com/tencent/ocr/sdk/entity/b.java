package com.tencent.ocr.sdk.entity;

/** Business card options. */
public class b {
    public String a; // RetImageType
}
