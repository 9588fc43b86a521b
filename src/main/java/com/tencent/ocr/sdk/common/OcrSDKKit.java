/*
 * One eagerly created shared instance that gives the SDK's version string, which the example puts
 * into the report config.
 */
package com.tencent.ocr.sdk.common;

public class OcrSDKKit {

    private static final OcrSDKKit INSTANCE = new OcrSDKKit();

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0.0";
    }
}
