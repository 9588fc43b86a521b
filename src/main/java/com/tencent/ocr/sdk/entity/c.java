package com.tencent.ocr.sdk.entity;

/** Malaysian id card options. */
public class c {
    public boolean a; // RetImage
}
