/*
 * Holds what one recognition needs: the credentials, an optional temp token, the OCR type, the
 * card side, the URL that results go to, and options for three card kinds. getAction turns the OCR
 * type into the API action name. The network test reads back an id of AKID in the signature's
 * Credential, expects a token header only once tempToken is set, and expects the region to change
 * with the type.
 */
package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.b;
import com.tencent.ocr.sdk.entity.c;
import com.tencent.ocr.sdk.entity.d_2;

public class OcrSDKConfig {

    private String secretId;
    private String secretKey;
    private String tempToken;
    private String ocrType;
    private int cardType;
    private String resultApiUrl;
    /**
     * Id card options; the network test expects a null here to make request building fail.
     */
    private d_2 idCard;
    private b businessCard;
    private c mlIdCard;

    public String getSecretId() { return secretId; }
    public void setSecretId(String secretId) { this.secretId = secretId; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public String getTempToken() { return tempToken; }
    public void setTempToken(String tempToken) { this.tempToken = tempToken; }
    public String getOcrType() { return ocrType; }
    public void setOcrType(String ocrType) { this.ocrType = ocrType; }
    /** 0 is the front side, any other value the back. */
    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public String getResultApiUrl() { return resultApiUrl; }
    public void setResultApiUrl(String resultApiUrl) { this.resultApiUrl = resultApiUrl; }
    public d_2 getIdCard() { return idCard; }
    public void setIdCard(d_2 idCard) { this.idCard = idCard; }
    public b getBusinessCard() { return businessCard; }
    public void setBusinessCard(b businessCard) { this.businessCard = businessCard; }
    public c getMlIdCard() { return mlIdCard; }
    public void setMlIdCard(c mlIdCard) { this.mlIdCard = mlIdCard; }

    /** The API action of the OCR type; null for a type the SDK doesn't know. */
    public String getAction() {
        // A switch on a null String throws NullPointerException, so null has to be caught before
        // the switch.
        if (ocrType == null) {
            return null;
        }
        // Matching is exact and case sensitive: "ML_id_card" gives "MLIDCardOCR", while "ID_CARD"
        // or "" fall to default and give null.
        switch (ocrType) {
            case "id_card": return "IDCardOCR";
            case "bank_card": return "BankCardOCR";
            case "ML_id_card": return "MLIDCardOCR";
            case "car_card": return "LicensePlateOCR";
            case "vin": return "VinOCR";
            case "driver_license": return "DriverLicenseOCR";
            case "vehicle_license": return "VehicleLicenseOCR";
            case "business_card": return "BusinessCardOCR";
            default: return null;
        }
    }
}
