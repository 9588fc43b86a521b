package com.tencent.ocr.sdk.entity;

/** Id card options, sent in the request's Config. */
public class d_2 {
    public boolean a; // CropIdCard
    public boolean b; // CopyWarn
    public boolean c; // BorderCheckWarn
    public boolean d; // ReshootWarn
    public boolean e; // DetectPsWarn
    public boolean f; // TempIdWarn
    public boolean g; // InvalidDateWarn
    public boolean h; // Quality
    public boolean i; // MultiCardDetect
    public boolean j; // ReflectWarn
    public boolean k; // CropPortrait
}
