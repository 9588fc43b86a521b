/*
 * Runs one HttpRequest on a single connection, normally on the executor thread that
 * RequestDispatcher hands it to. It sets the method, the timeouts and the headers, writes the
 * body, then passes a 2xx body to handler.onResponse, or a bad status or any IOException to
 * handler.onFailure. Each run ends with a single handler call, and the connection is closed
 * afterwards whatever happened.
 */
package kd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import hd.HttpRequest;

/** Sends one request over HttpURLConnection and hands the reply or the failure to the handler. */
public class NetworkRequest implements Runnable {

    private final ResponseHandler<?> handler;
    private final HttpRequest request;

    public NetworkRequest(ResponseHandler<?> handler, HttpRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            // Both waits are 15 s; a read that passes this limit throws SocketTimeoutException,
            // which reaches onFailure as its toString.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Without a body, no output stream is opened. setDoOutput has to come before
            // getOutputStream, and closing the stream finishes the request body before the status
            // is read.
            if (request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299, for example 500, ends as "http status 500" and the reply
            // body is never read.
            if (status < 200 || status >= 300) {
                handler.onFailure("http status " + status);
                return;
            }
            handler.onResponse(read(connection.getInputStream()));
        } catch (IOException e) {
            handler.onFailure(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream until it ends and closes it. The bytes are decoded only once all of them
     * are in, so a multi-byte UTF-8 character split across two 4096-byte reads still decodes
     * correctly.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
