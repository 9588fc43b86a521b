// A stand-in for the cloud OCR API and the device report server, for trying the library on this
// machine. It does no recognition: it checks each OCR request's TC3-HMAC-SHA256 signature and
// answers with what it read from the request. Run: java stubs/OcrApiStub.java PORT SECRET_ID SECRET_KEY
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OcrApiStub {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String secretId = args[1];
        String secretKey = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = path.equals("/report")
                    ? "{\"code\":0,\"message\":\"reported " + field(body, "action") + "\"}"
                    : ocrReply(exchange, path, body, secretId, secretKey);
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + reply);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 405, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("OCR API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private static String ocrReply(HttpExchange exchange, String path, String body, String secretId, String secretKey) {
        Headers headers = exchange.getRequestHeaders();
        String requestId = UUID.randomUUID().toString();
        try {
            String expected = authorization(secretId, secretKey, exchange.getRequestMethod(), path,
                    headers.getFirst("Content-Type"), headers.getFirst("Host"), body, headers.getFirst("X-TC-Timestamp"));
            // Any mismatch, an unknown SecretId included, is reported here as SignatureFailure,
            // whereas the cloud API reports an unknown SecretId as AuthFailure.SecretIdNotFound.
            if (!expected.equals(headers.getFirst("Authorization"))) {
                return error("AuthFailure.SignatureFailure", "the SecretId or the signature does not match", requestId);
            }
            String side = field(body, "CardSide");
            return String.format("{\"Response\":{\"Action\":\"%s\",\"CardSide\":%s,\"ImageBytes\":%d,\"RequestId\":\"%s\"}}",
                    headers.getFirst("X-TC-Action"), side == null ? "null" : "\"" + side + "\"",
                    Base64.getDecoder().decode(field(body, "ImageBase64")).length, requestId);
        } catch (Exception e) {
            return error("InvalidParameter", e.toString().replace("\"", "'"), requestId);
        }
    }

    private static String error(String code, String message, String requestId) {
        return String.format("{\"Response\":{\"Error\":{\"Code\":\"%s\",\"Message\":\"%s\"},\"RequestId\":\"%s\"}}",
                code, message, requestId);
    }

    /** The string value of a top-level JSON field, or null. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The Authorization header that a client holding this key would have sent for the request. */
    private static String authorization(String secretId, String secretKey, String method, String path,
                                        String contentType, String host, String body, String timestamp) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The timestamp only dates the credential scope and feeds the signature; unlike the cloud
        // API, which rejects a request whose X-TC-Timestamp is too far from server time, this stub
        // accepts any age, and a missing header ends in an InvalidParameter reply.
        String date = format.format(new Date(Long.parseLong(timestamp) * 1000));
        String scope = date + "/ocr/tc3_request";
        String canonical = method + "\n" + path + "\n\n" + "content-type:" + contentType.trim().toLowerCase() + "\n"
                + "host:" + host.trim().toLowerCase() + "\n\n" + "content-type;host\n" + sha256(body);
        String toSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n" + sha256(canonical);
        byte[] key = ("TC3" + secretKey).getBytes(StandardCharsets.UTF_8);
        for (String part : new String[] {date, "ocr", "tc3_request", toSign}) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            key = mac.doFinal(part.getBytes(StandardCharsets.UTF_8));
        }
        return "TC3-HMAC-SHA256 Credential=" + secretId + "/" + scope
                + ", SignedHeaders=content-type;host, Signature=" + hex(key);
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
