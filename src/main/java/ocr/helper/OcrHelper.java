/*
 * Static helpers for an Android OCR flow: a styled prompt dialog, per-document tip text, JSON
 * request bodies, TC3-HMAC-SHA256 signed headers, and dispatch through RequestDispatcher.
 * sendResult chains them: initRequestData turns a Base64 image into JSON using buildConfigParams,
 * getAuthHeaders signs that same body through buildHeaders and hmacSha256, and sendRequest hands
 * the built request on. Most methods read shared state from the singleton
 * com.tencent.ocr.sdk.common.a.a_2.a, so it must be populated before they are called.
 * reportInBackground runs reportDeviceInfo on a pool thread to post device details, and cancelOcr
 * reports a user cancel to the registered listeners.
 */
package ocr.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.component.a;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import bc.JsonSerializer;
import gd.SdkConfig;
import gd.SdkContextHolder;
import hd.DeviceInfo;
import hd.HttpRequest;
import hd.ReportInfo;
import hd.ReportResponse;
import kd.HttpMethod;
import kd.NetworkRequest;
import kd.RequestDispatcher;
import kd.ResponseHandler;
import kd.ResponseListener;
import ld.ExecutorHolder;
import ld.PermissionChecker;

public class OcrHelper {

    public static Uri uri;

    // 两点间距离
    public static double distance(Point one, Point two) {
        // Integer differences are squared before the square root, so their sign does not matter;
        // for example (0,0) and (3,4) give 9 + 16 = 25 and return 5.0. The squares are int
        // arithmetic, so a difference above about 46340 pixels overflows before Math.sqrt.
        int difX = one.x - two.x;
        int difY = one.y - two.y;
        return Math.sqrt((difX * difX) + (difY * difY));
    }

    /*
     *  带样式的dialog
     */
    public static Dialog createDialog(
            final Activity activity, String title, String content, String btnText1, String btnText2,
            final boolean isAllScreenClickCancelable, final View.OnClickListener listener1, final View.OnClickListener listener2) {

        // When the activity is hosted inside a parent activity, the parent is used as the context
        // for both the Dialog and its content view. The owner set further down is still the
        // activity that was passed in.
        final Context realActivity = activity.getParent() == null? activity : activity.getParent();
        final Dialog mOcrServiceDialog = new Dialog(realActivity, R.style.SDKDialog);

        final a alertDialog = new a(realActivity, null);   //创建alertDialog
        alertDialog.c.setVisibility(View.VISIBLE);
        // The content view is made visible in every case, but its text is only replaced when
        // content is non-empty.
        if(!TextUtils.isEmpty(content)){
            alertDialog.c.setText(content);
        }

        if(!TextUtils.isEmpty(title)){
            alertDialog.b.setText(title);
        }

        // A null or empty label hides that button with GONE instead of leaving a blank button. The
        // second label below follows the same rule.
        if(!TextUtils.isEmpty(btnText1)){
            alertDialog.d.setText(btnText1);
        }else{
            alertDialog.d.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(btnText2)){
            alertDialog.e.setText(btnText2);
        }else{
            alertDialog.e.setVisibility(View.GONE);
        }

        final float scale = realActivity.getResources().getDisplayMetrics().density;
        // Converts 400 dp to pixels, and adding 0.5 before the int cast rounds to the nearest
        // pixel. For example, density 2.75 gives 1100.5, which becomes 1100 px.
        final int viewMaxHeight = (int) (400 * scale + 0.5f);  // dp to px
        alertDialog.setMaxHeight(viewMaxHeight);

        // The listeners are paired crosswise: listener2 goes to setButton and listener1 goes to
        // setCancelButton.
        alertDialog.setButton(listener2);

        alertDialog.setCancelButton(listener1);
        // 自定义弹窗提示文字与确认按钮颜色
        if(title != null){
            CustomConfigUi customConfigUi = com.tencent.ocr.sdk.common.a.a_2.a.h;
            if(customConfigUi != null) {
                alertDialog.setContextText(customConfigUi.getRemindDialogText());
                alertDialog.setPositiveTextColor(customConfigUi.getRemindConfirmColor());
            }
        }

        // Dialog弹窗展示时不占全屏
        if (isAllScreenClickCancelable) {

            WindowManager windowManager = (WindowManager) realActivity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
                int width = (int) (outMetrics.widthPixels * 0.5f);
                mOcrServiceDialog.addContentView(alertDialog, new
                        ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                mOcrServiceDialog.addContentView(alertDialog, new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            mOcrServiceDialog.addContentView(alertDialog, new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Window dialogWindow = mOcrServiceDialog.getWindow();
        mOcrServiceDialog.setOwnerActivity(activity);
        // Back presses do not dismiss the dialog, so dismissal has to come from code such as the
        // button listeners.
        mOcrServiceDialog.setCancelable(false);
        // The layout is applied after the content view is added. The dialog is returned without
        // being shown, so the caller must call show().
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return mOcrServiceDialog;
    }

    /*
     *  获得不同模式对应的提示文本
     */
    public static String getTipText(Context context, String type) {

        // The match is exact and case-sensitive, and any unrecognised type, including
        // "business_card", gets the business-card tip. A null type throws NullPointerException
        // from equals.
        String text = "";
        if (type.equals("id_card")) {
            text = context.getString(R.string.txy_ocr_tip_id_card);

        } else if (type.equals("bank_card")) {
            text = context.getString(R.string.txy_ocr_tip_bank_card);
        } else if (type.equals("ML_id_card")) {
            text = context.getString(R.string.txy_ocr_tip_ml_id_card);
        } else if (type.equals("car_card")) {
            text = context.getString(R.string.txy_ocr_tip_car_card);
        } else if (type.equals("vin")) {
            text = context.getString(R.string.txy_ocr_tip_car_vin);
        } else if (type.equals("driver_license")) {
            text = context.getString(R.string.txy_ocr_tip_driver_license);
        } else if (type.equals("vehicle_license")) {
            text = context.getString(R.string.txy_ocr_tip_vehicle_license);
        } else {
            text = context.getString(R.string.txy_ocr_tip_business_card);
        }

        return text;
    }

    /*
     *  二进制原文、签名密钥临时结果hex处理
     */
    public static String bytesToHex(byte[] bytes) {
        // The builder is sized for two characters per byte. Masking with 0xff prints negative
        // bytes as two hex digits: (byte)-1 becomes 255 and prints "ff", and 0x0a prints "0a". An
        // empty array gives an empty string.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02x", b&0xff));
        return sb.toString();
    }

    /*
     *  构建authorization
     */
    public static HashMap<String, String> getAuthHeaders(String requestData) throws com.tencent.ocr.sdk.net.b {
        // Credentials, the optional temporary token and the action name are all read from the
        // singleton's d.a getters, so that state must be set first. Any signing failure is
        // rethrown as com.tencent.ocr.sdk.net.b with a fixed message, and the cause is not
        // attached.
        com.tencent.ocr.sdk.common.a ocrSdk = com.tencent.ocr.sdk.common.a.a_2.a;
        String token = ocrSdk.d.a.getTempToken();
        String secretId = ocrSdk.d.a.getSecretId();
        String secretKey = ocrSdk.d.a.getSecretKey();
        String actionType = ocrSdk.d.a.getAction();
        String region;
        // The constant is on the left, so a null OCR type does not throw here. Only "ML_id_card"
        // goes to ap-singapore; every other value, including null, goes to ap-guangzhou.
        if ("ML_id_card".equals(ocrSdk.d.a.getOcrType())) {
            region = "ap-singapore";
        } else {
            region = "ap-guangzhou";
        }
        try {
            return buildHeaders(requestData, secretId, secretKey, token, actionType,"2018-11-19",region);
        } catch (Exception e) {
            throw new com.tencent.ocr.sdk.net.b("getAuthorization happen Exception!");
        }
    }

    /*
     *  构建headers
     */
    public static HashMap<String, String> buildHeaders(String requestData,String secretId, String secretKey,
        String token, String actionType, String version, String region) throws UnsupportedEncodingException,
        InvalidKeyException, NoSuchAlgorithmException {

        // A single seconds-based timestamp feeds both X-TC-Timestamp and the credential date, so
        // the two always agree.
        String unixTimeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String contentType = "application/json; charset=utf-8";
        String host = "ocr.tencentcloudapi.com";
        String signedHeaders = "content-type;host";
        String signMethod = "TC3-HMAC-SHA256";
        String service = "ocr";
        String terminator = "tc3_request";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Appending "000" turns the seconds back into milliseconds. Formatting in UTC keeps the
        // scope date on the UTC day even when the device's local date differs.
        String formatDate = sdf.format(new Date(Long.valueOf(unixTimeStamp+"000")));

        // This is the canonical request: method, path "/", an empty query line, lowercase headers
        // each followed by a newline, a blank line, the signed-header list, and the hex SHA-256 of
        // the body. The hashed body must be byte-identical to the body actually sent, and
        // sendResult passes the same json string to both.
        String canonical = "POST\n" +
                "/\n\n" +
               "content-type:"+ contentType +"\n" +
               "host:"+ host +"\n\n" +
               signedHeaders + "\n" +
                bytesToHex(MessageDigest.getInstance("SHA-256").digest(requestData.getBytes("UTF-8")));

        String credentialScope = formatDate + "/" + service + "/" + terminator;

        // The string to sign joins the algorithm, the timestamp, the credential scope and the hex
        // SHA-256 of the canonical request.
        String stringToSign = signMethod + "\n" +
                unixTimeStamp + "\n" + credentialScope + "\n" +
                bytesToHex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes("UTF-8")));
        // Derives the signing key in a chain: the date is keyed by "TC3" plus the secret key, then
        // the service, then the terminator, with each HMAC result becoming the key for the next
        // step. Reordering the steps produces a different signature.
        byte[] secretDate = hmacSha256(("TC3"+ secretKey).getBytes("UTF-8"),formatDate);
        byte[] secretService = hmacSha256(secretDate,service);
        byte[] secretSigning = hmacSha256(secretService,terminator);
        byte[] signature = hmacSha256(secretSigning,stringToSign);
        String finalSign = bytesToHex(signature);
        // The Authorization value carries the secret id, the scope and the signed-header list, so
        // the server can repeat the same derivation and compare the hex signature.
        String apiSignature = signMethod +
                " Credential=" + secretId +
                "/" + credentialScope + ", SignedHeaders=" + signedHeaders + ", Signature=" + finalSign;

        HashMap<String, String> headers = new HashMap<>();
        // The token header is only added for a non-null, non-empty token; without one, the request
        // is signed by the secret alone.
        if (token != null && !token.isEmpty()) {
            headers.put("X-TC-Token", token);
        }
        headers.put("Authorization", apiSignature);
        headers.put("Content-Type", contentType );
        headers.put("Host", host);
        headers.put("X-TC-Action", actionType);
        headers.put("X-TC-Timestamp", unixTimeStamp);
        headers.put("X-TC-Version", version);
        headers.put("X-TC-Region", region);
        // The client tag appends the version reported by OcrSDKKit.getInstance().getVersion().
        headers.put("X-TC-RequestClient", "ANDROID_SDK_" + OcrSDKKit.getInstance().getVersion());
        return headers;
    }

    /*
     *  用户取消识别
     */
    public static void cancelOcr(Context context){
        // A null context still notifies the listeners, with an empty prompt instead of the
        // localized message.
        String promptText;
        if(context != null){
            promptText = context.getResources().getString(R.string.txt_user_cancel_ocr);
        }else{
            promptText = "";
        }
        com.tencent.ocr.sdk.common.a ocrSdk = com.tencent.ocr.sdk.common.a.a_2.a;
        ISdkOcrEntityResultListener entityResultListener = ocrSdk.c;
        // Both listener kinds receive the same error code and prompt, and each is skipped when
        // null.
        if(entityResultListener != null){
            entityResultListener.onProcessFailed("OcrSdk.UserCancelOcr",promptText, "");
        }

        ISDKKitResultListener kitResultListener = ocrSdk.b_3;
        if(kitResultListener != null){
            kitResultListener.onProcessFailed("OcrSdk.UserCancelOcr", promptText, "");
        }
        // b_3 is cleared only after it has been notified and after ocrSdk.a() runs.
        ocrSdk.a();
        if(ocrSdk.b_3 != null){
            ocrSdk.b_3 = null;
        }
    }

    /*
     *  网络请求
     */
    public static <M extends Object> void sendRequest(final HttpRequest req, final Class<M> respClass,
                                                      final ResponseListener<M> listener) {
        // A null request fails at once through listener.onFailed, so the listener itself must be
        // non-null. Otherwise the listener and respClass are wrapped in a ResponseHandler inside a
        // NetworkRequest and passed to RequestDispatcher.
        if (req == null) {
            listener.onFailed("input param is null!");
            return;
        }
        final ResponseHandler<M> responseHandler = new ResponseHandler<M>(respClass, listener);
        final NetworkRequest request = new NetworkRequest(responseHandler, req);
        RequestDispatcher.INSTANCE.execute(request);
    }

    /*
     *  ocr结果发送接口
     */
    public static void sendResult(final String base64ImgDataStr,
                                  final com.tencent.ocr.sdk.net.a ocrListener) {
        // The body is built once and used for both the signature and the request, so a change to
        // either must keep them the same string. An unsupported type yields an empty body without
        // throwing, and that body is still signed and sent.
        com.tencent.ocr.sdk.common.a ocrSdk = com.tencent.ocr.sdk.common.a.a_2.a;
        String apiUrl = ocrSdk.d.a.getResultApiUrl();
        try {
            String json = initRequestData(base64ImgDataStr);
            HashMap<String, String> headers = getAuthHeaders(json);

            HttpRequest request = HttpRequest.HttpRequestBuilder.newBuilder()
                    .url(apiUrl)
                    .method(HttpMethod.POST)
                    .body(json)
                    .report(false)
                    .headers(headers)
                    .build();
            sendRequest(request, String.class, new com.tencent.ocr.sdk.net.c_2(ocrListener));
        } catch (com.tencent.ocr.sdk.net.b e) {
            com.tencent.ocr.sdk.utils.d_2.a.a.b("[ocr-log]",e.getMessage());
            ocrListener.b(e.getMessage());
        }
    }

    /*
     *  在线程池中上报
     */
    public static void reportInBackground(final String reportErrorCode , final String info,
                                          final String requestId) {
        // Arguments map by position: reportErrorCode becomes the action, info becomes the
        // description, and requestId becomes the API type. When the shared executor is shut down,
        // the task is dropped without any callback.
        ExecutorHolder executorHolder = ExecutorHolder.SingletonHolder.INSTANCE;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                reportDeviceInfo(reportErrorCode, info, requestId);
            }
        };
        if (!executorHolder.executor.isShutdown()) {
            executorHolder.executor.execute(runnable);
        }
    }

    /*
     *  HmacSHA256 计算
     */
    public static byte[] hmacSha256(byte[] key, String msg) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // A fresh Mac is created per call, so calls share no Mac state. The message is encoded as
        // UTF-8 before hashing.
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, mac.getAlgorithm());
        mac.init(secretKeySpec);
        return mac.doFinal(msg.getBytes("UTF-8"));
    }

    /*
     *  请求数据组装
     */
    public static String initRequestData(String base64ImgDataStr) throws com.tencent.ocr.sdk.net.b {
        String requestData = "";
        String ocrType;

        try {
            com.tencent.ocr.sdk.common.a ocrSdk = com.tencent.ocr.sdk.common.a.a_2.a;
            int cardType = ocrSdk.d.a.getCardType();
            ocrType = ocrSdk.d.a.getOcrType();
            HashMap<String, String> config = buildConfigParams(ocrType);
            // A null OCR type throws inside buildConfigParams or this switch, and the catch below
            // turns that into com.tencent.ocr.sdk.net.b.
            switch (ocrType) {
                case "id_card":
                    String idCardParam = "";

                    for (Map.Entry<String, String> entry : config.entrySet())
                    {
                        // Config is a JSON object nested inside a JSON string, so each key is
                        // written with escaped quotes. Values are inserted unquoted because they
                        // come from field values via + "". For example, CropIdCard=true adds
                        // ,\"CropIdCard\":true. HashMap iteration order is unspecified, so key
                        // order varies between runs.
                        idCardParam = String.format("%s,\\\"%s\\\":%s", idCardParam, entry.getKey(), entry.getValue());
                    }

                    String cardSideStr;
                    // A card type of 0 selects FRONT, and any other value, negative numbers
                    // included, selects BACK.
                    if (cardType == 0) {
                        cardSideStr = "FRONT";
                    } else {
                        cardSideStr = "BACK";
                    }

                    // substring(1) drops the leading comma from the first entry. buildConfigParams
                    // always returns eleven entries for "id_card", so idCardParam is never empty
                    // here.
                    requestData = String.format("{\"ImageBase64\":\"%s\",\"CardSide\":\"%s\",\"Config\":\"{%s}\"}", base64ImgDataStr, cardSideStr, idCardParam.substring(1));
                    break;
                case "bank_card":
                case "car_card":
                case "vin":
                    // These types send only the image, with no side or config.
                    requestData = String.format("{\"ImageBase64\":\"%s\"}", base64ImgDataStr);
                    break;
                case "ML_id_card":
                    // buildConfigParams always puts ML_RetImage for this type, so the first branch
                    // runs. The value goes in unquoted, so true is written as "RetImage":true.
                    if(config.size() > 0) {
                        String cardRetImageStr;
                        cardRetImageStr = config.get("ML_RetImage");

                        requestData = String.format("{\"ImageBase64\":\"%s\",\"RetImage\":%s}", base64ImgDataStr, cardRetImageStr);
                    } else {
                        requestData = String.format("{\"ImageBase64\":\"%s\"}", base64ImgDataStr);
                    }
                    break;
                case "business_card":
                    String businessParam = "";
                    for (Map.Entry<String, String> entry : config.entrySet())
                    {
                        // Unlike the id card values, business-card values are wrapped in escaped
                        // quotes because RetImageType is written as a string.
                        businessParam = String.format("%s,\\\"%s\\\":\\\"%s\\\"", businessParam, entry.getKey(), entry.getValue());
                    }
                    if (config.size() > 0){
                        requestData = String.format("{\"ImageBase64\":\"%s\",\"Config\":\"{%s}\"}", base64ImgDataStr, businessParam.substring(1));
                    }else if (config.size() == 0){
                        requestData = String.format("{\"ImageBase64\":\"%s\"}", base64ImgDataStr);
                    }
                    break;
                case "driver_license":
                case "vehicle_license":
                    String licenseSide;
                    // Licenses use the same side rule as id cards: 0 selects FRONT and anything
                    // else selects BACK.
                    if (cardType == 0) {
                        licenseSide = "FRONT";
                    } else {
                        licenseSide = "BACK";
                    }
                    requestData = String.format("{\"ImageBase64\":\"%s\",\"CardSide\":\"%s\"}", base64ImgDataStr, licenseSide);
                    break;
                // For an unsupported type, requestData stays "" and the empty string is returned
                // without throwing.
                default:
                    com.tencent.ocr.sdk.utils.d_2.a.a.b("NetWorkManager","un support ocr type");
                    break;
            }
        } catch (Exception e) {
            com.tencent.ocr.sdk.utils.d_2.a.a.b("NetWorkManager","initRequestData has error！ " + e.getMessage());
            throw new com.tencent.ocr.sdk.net.b("createRequestData Exception!");
        }

        return requestData;
    }

    /*
     *  gzip字符串解压
     */
    public static String decompressToString(byte[] compressedData) {
        String dataStr = null;
        // Null or empty input returns null without reading anything.
        if (compressedData == null || compressedData.length == 0) {
            return dataStr;
        }

        try (ByteArrayOutputStream resultStream = new ByteArrayOutputStream()) {
            try (ByteArrayInputStream byteIn = new ByteArrayInputStream(compressedData) ;GZIPInputStream gis = new GZIPInputStream(byteIn)) {
                byte[] buffer = new byte[1<<8];
                int count = -1;
                // The loop stops only when read returns -1 at end of stream. The bytes are decoded
                // as UTF-8 only after all of them are collected, so a multi-byte character split
                // across 256-byte buffers stays intact.
                while ((count = gis.read(buffer)) >= 0) {
                    resultStream.write(buffer, 0, count);
                }
                dataStr = resultStream.toString("UTF-8");
            }
        } catch (IOException e) {
            String errorMsg = "uncompressToString Exception e: " + e.getLocalizedMessage();
        }
        return dataStr;
    }

    /*
     *  assets文本全部读取
     */
    public static StringBuilder readAssetText(Context context, String assetsName) {
        StringBuilder returnString = new StringBuilder("");
        BufferedReader br = null;
        try {
            //返回一个InputStream对象
            InputStream in = context.getResources().getAssets().open(assetsName);
            br = new BufferedReader(new InputStreamReader(in)); //构造一个BufferedReader类来读取文件
            String line = null;
            //使用readLine方法，一次读一行
            while ((line = br.readLine()) != null) {
                // Lines are joined with CRLF and no trailing separator is added. Because the check
                // is whether any text has been collected so far, leading empty lines are lost:
                // lines "", "a" return "a". The reader uses the platform default charset.
                if (!(returnString.toString().equals(""))) {
                    returnString.append("\r\n");
                }
                returnString.append(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return returnString;
    }

    /*
     *  网络请求直接向服务器上报设备信息
     */
    public static void reportDeviceInfo(final String action, final String desc, final String apiType) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setAction(action);
        reportInfo.setDesc(desc);
        reportInfo.setApiType(apiType);

        DeviceInfo deviceInfo = new DeviceInfo();
        SdkContextHolder contextHolder = SdkContextHolder.SingletonHolder.INSTANCE;
        SdkConfig config = contextHolder.config;
        // When no config is registered, a default-built SdkConfig supplies the fields instead of
        // failing.
        if (config == null) {
            config = new SdkConfig(new SdkConfig.Builder());
        }
        deviceInfo.setSdkVersion(config.sdkVersion);
        deviceInfo.setModel(Build.MODEL);
        int apiLevel = Build.VERSION.SDK_INT;
        deviceInfo.setOsVersion("android-" + apiLevel);

        WeakReference<Context> contextRef = contextHolder.contextRef;
        // The context is held weakly; once it has been collected, the package name and device id
        // are left unset.
        Context context = contextRef == null ? null : contextRef.get();
        if (context != null) {
            deviceInfo.setPackageName(context.getPackageName());
            String deviceId = "";
            // Without phone-state permission the device id is reported as an empty string.
            if (PermissionChecker.hasPermission(context, PermissionConstants.PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // Below Android O, any exception from getDeviceId is swallowed and the id
                    // stays empty, with no fallback.
                    if (apiLevel < Build.VERSION_CODES.O) {
                        try {
                            deviceId = tm.getDeviceId();
                        } catch (Exception e) { }
                    } else if (apiLevel >= Build.VERSION_CODES.O) {
                        try {
                            // On Android O and later a SecurityException gives an empty IMEI,
                            // which starts the fallback chain: ANDROID_ID first, then an id kept
                            // in shared preferences.
                            deviceId = tm.getImei();
                        } catch (SecurityException e) {
                            deviceId = "";
                        }
                        if (TextUtils.isEmpty(deviceId)) {
                            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            if (TextUtils.isEmpty(androidId)) {
                                String saveId = context.getSharedPreferences("txy_comoon_share_data", Context.MODE_PRIVATE).getString("deviceId", "");
                                if (TextUtils.isEmpty(saveId)) {
                                    // A dashless random UUID, 32 hex characters, is generated once
                                    // and saved with apply, so later reports on this install reuse
                                    // the same value.
                                    String uuid = UUID.randomUUID().toString().replace("-", "");
                                    context.getSharedPreferences("txy_comoon_share_data", Context.MODE_PRIVATE).edit().putString("deviceId", uuid).apply();
                                    saveId = uuid;
                                }
                                if (!TextUtils.isEmpty(saveId)) {
                                    deviceId = saveId;
                                }
                            } else {
                                deviceId = androidId;
                            }
                        }
                    }
                }
            }
            deviceInfo.setDeviceId(deviceId);
        }

        JsonSerializer jsonSerializer = new JsonSerializer();
        // The device info is serialized to a JSON string and stored as a field of the report, so
        // it appears as an escaped string inside the outer JSON.
        String deviceInfoStr = jsonSerializer.toJson(deviceInfo);
        reportInfo.setDeviceInfo(deviceInfoStr);

        // The config is read again here and falls back to defaults again when null.
        SdkConfig sdkConfig = contextHolder.config;
        if (sdkConfig == null) {
            sdkConfig = new SdkConfig(new SdkConfig.Builder());
        }
        reportInfo.setAppId(sdkConfig.appId);
        reportInfo.setSdkVersion(sdkConfig.sdkVersion);
        reportInfo.setChannel(sdkConfig.channel);

        jsonSerializer = new JsonSerializer();
        String dataStr = jsonSerializer.toJson(reportInfo);
        String url = sdkConfig.reportUrl;
        // An empty report URL means nothing is sent. Reports go out with report(true), unlike OCR
        // results, and the response is handled as ReportResponse by ReportResultListener.
        if (!TextUtils.isEmpty(url)) {
            HttpRequest httpRequest = HttpRequest.HttpRequestBuilder.newBuilder()
                    .url(url)
                    .report(true)
                    .method(HttpMethod.POST)
                    .body(dataStr)
                    .build();
            sendRequest(httpRequest, ReportResponse.class, new ReportResultListener());
        }
    }

    /*
     *  根据模式构建请求参数
     */
    public static HashMap<String, String> buildConfigParams(String type) {
        HashMap<String, String> config = new HashMap<>();
        // A null type throws NullPointerException in this switch, and any unlisted type returns an
        // empty map.
        switch (type) {
            case "id_card":
                com.tencent.ocr.sdk.entity.d_2 idcardConfig = com.tencent.ocr.sdk.common.a.a_2.a.d.a.getIdCard();

                // Each flag is turned into a string with + "", which is why initRequestData
                // inserts these values unquoted. Keys are tied to fields by this table, not by
                // letter order: CropPortrait reads k and MultiCardDetect reads i.
                config.put("CropIdCard", idcardConfig.a + "");          // 图片处理
                config.put("CopyWarn", idcardConfig.b + "");               // 复印件警告
                config.put("BorderCheckWarn", idcardConfig.c + "");        // 边框和框内遮挡
                config.put("ReshootWarn", idcardConfig.d + "");             // 翻拍警告
                config.put("DetectPsWarn", idcardConfig.e + "");           // ps检测警告
                config.put("TempIdWarn", idcardConfig.f + "");               // 临时身份证
                config.put("InvalidDateWarn", idcardConfig.g + "");         // 身份证有效日期不合法警告
                config.put("Quality", idcardConfig.h + "");                 // 图片质量分数
                config.put("CropPortrait", idcardConfig.k + "");               // 截取头像
                config.put("MultiCardDetect", idcardConfig.i + "");              // 多卡检测
                config.put("ReflectWarn", idcardConfig.j + "");              // 身份证存在反光警告
                break;
            case "business_card":
                config.put("RetImageType", com.tencent.ocr.sdk.common.a.a_2.a.d.a.getBusinessCard().a);      // 图片返回类型
                break;
            case "ML_id_card":
                config.put("ML_RetImage", com.tencent.ocr.sdk.common.a.a_2.a.d.a.getMlIdCard().a + ""); // 图片返回类型
                break;
            default:
                break;
        }

        return config;
    }
}
