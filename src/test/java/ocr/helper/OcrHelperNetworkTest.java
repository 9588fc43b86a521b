/*
 * Tests the helper's network paths against a JDK HttpServer on a loopback port. The server records
 * every request into a queue and answers according to the path. setUp puts a fresh config into the
 * SDK's shared holder before each test, and tearDown stops the server and clears the report holder
 * so report settings can't carry over into the next test. Replies arrive on background threads, so
 * tests wait on a CompletableFuture or poll the queue with a timeout. Signatures are compared with
 * expectedAuthorization, which recomputes TC3-HMAC-SHA256 from the timestamp and body that were
 * actually sent.
 */
package ocr.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ocr.sdk.common.OcrSDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import gd.SdkConfig;
import gd.SdkContextHolder;
import hd.HttpRequest;
import hd.ReportResponse;
import kd.HttpMethod;
import kd.ResponseListener;

@RunWith(RobolectricTestRunner.class)
public class OcrHelperNetworkTest {

    /** A request the local server received. */
    private static class Received {
        String path;
        Headers headers;
        String body;
    }

    /**
     * The server thread fills this queue and the test thread drains it. poll returns null when
     * nothing arrives within its timeout, and the last report case relies on that.
     */
    private final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();
    /**
     * JUnit creates a new test instance for each test method, so config changes made in one test
     * don't carry over to the next.
     */
    private final OcrSDKConfig config = new OcrSDKConfig();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and url is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Received request = new Received();
            request.path = exchange.getRequestURI().getPath();
            request.headers = exchange.getRequestHeaders();
            request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(request);
            // Replies by path: /report gets a ReportResponse with message "stored", /bad gets text
            // that isn't JSON, and every other path gets an empty Response object.
            byte[] reply = (request.path.equals("/report") ? "{\"code\":0,\"message\":\"stored\"}"
                    : request.path.equals("/bad") ? "not json" : "{\"Response\":{}}").getBytes(StandardCharsets.UTF_8);
            // Only /fail answers with status 500; every other path answers 200.
            exchange.sendResponseHeaders(request.path.equals("/fail") ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        config.setOcrType("id_card");
        config.setSecretId("AKID");
        config.setSecretKey("KEY");
        config.setIdCard(new com.tencent.ocr.sdk.entity.d_2());
        // The tests later change this same object's fields and expect the helper to see the
        // change, so the holder gets the reference and not a copy.
        com.tencent.ocr.sdk.common.a.a_2.a.d.a = config;
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing these means a report sent by a later test only goes out if that test sets them
        // again.
        SdkContextHolder.SingletonHolder.INSTANCE.config = null;
        SdkContextHolder.SingletonHolder.INSTANCE.contextRef = null;
    }

    @Test
    public void authHeadersCarryTc3SignatureRegionAndToken() throws Exception {
        // The timestamp is read back from the headers because it is taken when the call happens,
        // and the signature can only be checked against that exact value.
        HashMap<String, String> headers = OcrHelper.getAuthHeaders("{}");
        String timestamp = headers.get("X-TC-Timestamp");
        assertEquals(expectedAuthorization(timestamp, "{}"), headers.get("Authorization"));
        assertEquals("IDCardOCR", headers.get("X-TC-Action"));
        assertEquals("ap-guangzhou", headers.get("X-TC-Region"));
        // When no temp token is set, the token header must be absent, not present and empty.
        assertFalse(headers.containsKey("X-TC-Token"));

        // Switching to the ML id card type must change the region, and setting a temp token must
        // add the token header.
        config.setOcrType("ML_id_card");
        config.setTempToken("TOKEN");
        headers = OcrHelper.getAuthHeaders("{}");
        assertEquals("ap-singapore", headers.get("X-TC-Region"));
        assertEquals("TOKEN", headers.get("X-TC-Token"));
        // A null body can't be hashed for signing, so the helper is expected to throw net.b
        // instead of returning headers.
        assertThrows(com.tencent.ocr.sdk.net.b.class, () -> OcrHelper.getAuthHeaders(null));
    }

    @Test
    public void sendResultPostsSignedBodyAndHandsOnTheReply() throws Exception {
        // With url + "/" the path is "/", which is neither /fail nor /bad, so the server answers
        // 200 with {"Response":{}} and the success callback gets it unchanged.
        config.setResultApiUrl(url + "/");
        assertEquals("a {\"Response\":{}}", sendResult());
        Received request = received.poll(10, TimeUnit.SECONDS);
        // The body sent must be exactly what initRequestData builds for the same base64 image, and
        // the signature is then checked over that body.
        assertEquals(OcrHelper.initRequestData("SU1H"), request.body);
        String timestamp = request.headers.getFirst("X-TC-Timestamp");
        assertEquals(expectedAuthorization(timestamp, request.body), request.headers.getFirst("Authorization"));
        assertEquals("IDCardOCR", request.headers.getFirst("X-TC-Action"));
        // The Host header must be the API host used in the signed canonical request, not the local
        // server's address.
        assertEquals("ocr.tencentcloudapi.com", request.headers.getFirst("Host"));

        config.setResultApiUrl(url + "/fail");
        // /fail answers 500, and that reaches the failure callback as NetworkRequest's "http
        // status 500".
        assertEquals("b http status 500", sendResult());

        config.setIdCard(null);
        // With no id card options the request can't be built, and the failure callback gets this
        // message.
        assertEquals("b createRequestData Exception!", sendResult());
    }

    @Test
    public void sendRequestConvertsJsonAndFailsOnBadInput() throws Exception {
        // The /report reply parses into ReportResponse, so its message comes back, while /bad
        // can't be parsed and comes back as "failed".
        assertEquals("stored", send("/report").get(10, TimeUnit.SECONDS));
        assertEquals("failed", send("/bad").get(10, TimeUnit.SECONDS));
        CompletableFuture<String> nullRequest = new CompletableFuture<>();
        OcrHelper.sendRequest(null, ReportResponse.class, listener(nullRequest));
        // getNow requires the failure for a null request to arrive on this thread before
        // sendRequest returns; if it came later the result would be "not yet".
        assertEquals("failed", nullRequest.getNow("not yet"));
    }

    @Test
    public void deviceReportSendsSdkAndDeviceInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkContextHolder holder = SdkContextHolder.SingletonHolder.INSTANCE;
        // A report is only expected when the holder has both a config with a reportUrl and a
        // context.
        holder.config = new SdkConfig(new SdkConfig.Builder().setAppId("app-1").setChannel("store")
                .setSdkVersion("1.0.0").setReportUrl(url + "/report"));
        holder.contextRef = new WeakReference<Context>(app);
        // With the phone-state permission granted, the IMEI set on the shadow TelephonyManager is
        // expected to show up as deviceId.
        shadowOf(app).grantPermissions(PermissionConstants.PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");

        OcrHelper.reportInBackground("start", "desc", "id_card");
        // The report is sent in the background, so the test waits up to 10 s for the server to
        // receive it.
        JsonObject report = JsonParser.parseString(received.poll(10, TimeUnit.SECONDS).body).getAsJsonObject();
        assertEquals("start", report.get("action").getAsString());
        assertEquals("app-1", report.get("appId").getAsString());
        assertEquals("store", report.get("channel").getAsString());
        assertEquals("1.0.0", report.get("sdkVersion").getAsString());
        JsonObject device = JsonParser.parseString(report.get("deviceInfo").getAsString()).getAsJsonObject();
        assertEquals(Build.MODEL, device.get("model").getAsString());
        assertEquals("android-35", device.get("osVersion").getAsString());
        assertEquals(app.getPackageName(), device.get("packageName").getAsString());
        assertEquals("356938035643809", device.get("deviceId").getAsString());

        shadowOf(app).denyPermissions(PermissionConstants.PHONE_STATE);
        OcrHelper.reportInBackground("start", "desc", "id_card");
        report = JsonParser.parseString(received.poll(10, TimeUnit.SECONDS).body).getAsJsonObject();
        device = JsonParser.parseString(report.get("deviceInfo").getAsString()).getAsJsonObject();
        // When the permission is denied, deviceId is still present in the report, as an empty
        // string.
        assertEquals("", device.get("deviceId").getAsString());

        // An empty Builder leaves reportUrl null. No request is expected, and poll returns null
        // after waiting 1 s.
        holder.config = new SdkConfig(new SdkConfig.Builder());
        OcrHelper.reportInBackground("start", "desc", "id_card");
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Prefixes the result with "a " or "b " so a single string shows which callback ran, and waits
     * up to 10 s for it.
     */
    private String sendResult() throws Exception {
        final CompletableFuture<String> result = new CompletableFuture<>();
        OcrHelper.sendResult("SU1H", new com.tencent.ocr.sdk.net.a() {
            @Override
            public void a(String reply) {
                result.complete("a " + reply);
            }

            @Override
            public void b(String failure) {
                result.complete("b " + failure);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Sends a POST with body "{}" to the given path on the local server, through the helper, and
     * returns a future for the outcome.
     */
    private CompletableFuture<String> send(String path) {
        CompletableFuture<String> result = new CompletableFuture<>();
        HttpRequest request = HttpRequest.HttpRequestBuilder.newBuilder().url(url + path)
                .method(HttpMethod.POST).body("{}").build();
        OcrHelper.sendRequest(request, ReportResponse.class, listener(result));
        return result;
    }

    /**
     * Turns a success into the response's message and every failure into "failed", so the reason
     * for a failure is not kept.
     */
    private static ResponseListener<ReportResponse> listener(final CompletableFuture<String> result) {
        return new ResponseListener<ReportResponse>() {
            @Override
            public void onSuccess(ReportResponse response) {
                result.complete(response.message);
            }

            @Override
            public void onFailed(String reason) {
                result.complete("failed");
            }
        };
    }

    /** The TC3-HMAC-SHA256 Authorization header, computed here from the API's signing rules. */
    private static String expectedAuthorization(String timestamp, String body) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The timestamp is in seconds, so it is multiplied by 1000 for Date; the UTC formatter
        // gives the same day whatever the JVM's time zone is.
        String date = format.format(new Date(Long.parseLong(timestamp) * 1000));
        // The credential scope appears both in the string to sign and in the Credential field of
        // the header.
        String scope = date + "/ocr/tc3_request";
        // The canonical request is: method, path "/", an empty query, the two signed headers each
        // ending in a newline plus the blank line that closes the header block, the list of signed
        // header names, and finally the SHA-256 of the body.
        String canonical = "POST\n/\n\ncontent-type:application/json; charset=utf-8\nhost:ocr.tencentcloudapi.com\n\n"
                + "content-type;host\n" + sha256(body);
        String toSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n" + sha256(canonical);
        // The first HMAC key is "TC3" followed by the key "KEY" set in setUp.
        byte[] key = ("TC3KEY").getBytes(StandardCharsets.UTF_8);
        // Each HMAC's output becomes the key for the next one: the date, the service and
        // "tc3_request" derive the signing key, and the last round, over toSign, produces the
        // signature itself.
        for (String part : new String[] {date, "ocr", "tc3_request", toSign}) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            key = mac.doFinal(part.getBytes(StandardCharsets.UTF_8));
        }
        // AKID is the id set in setUp, so the header can only match when the helper uses the
        // config's id.
        return "TC3-HMAC-SHA256 Credential=AKID/" + scope + ", SignedHeaders=content-type;host, Signature=" + hex(key);
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        // Signum 1 makes BigInteger read the bytes as unsigned, and %064x pads the result to 64
        // hex digits, so a digest starting 00 0f prints as "000f…" and does not lose its leading
        // zeros.
        return String.format("%064x", new BigInteger(1, bytes));
    }
}
