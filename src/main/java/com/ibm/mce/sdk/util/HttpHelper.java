/*
 * Performs one blocking HttpURLConnection request per call: get, postJson, sendJson and deleteJson
 * all delegate to send. send writes an optional UTF-8 JSON body, reads the status and the whole
 * body as UTF-8 text, then disconnects. Error statuses do not throw; they come back in the
 * Response like any other, so callers must check the code. Network failures and timeouts surface
 * as IOException.
 */
package com.ibm.mce.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP calls to its server: JSON in, the status and body out.
 */
public class HttpHelper {
    /**
     * Applied to both connecting and reading, so a stalled call may wait up to 30 s in each phase.
     */
    private static final int TIMEOUT_MS = 30000;

    /** An answer of the server: the HTTP code, its status message and the body. */
    public static class Response {
        private final int httpResponseCode;
        private final String httpResponseMessage;
        /**
         * Body text, read from the error stream for codes of 400 and up; empty when the connection
         * offers no stream.
         */
        private final String responseMessage;

        Response(int httpResponseCode, String httpResponseMessage, String responseMessage) {
            this.httpResponseCode = httpResponseCode;
            this.httpResponseMessage = httpResponseMessage;
            this.responseMessage = responseMessage;
        }

        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        public String getHttpResponseMessage() {
            return httpResponseMessage;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        @Override
        public String toString() {
            return "Response{code=" + httpResponseCode + ", status=" + httpResponseMessage + ", body=" + responseMessage + "}";
        }
    }

    public static Response get(String url) throws IOException {
        return send(url, "GET", null);
    }

    public static Response postJson(String url, String json) throws IOException {
        return send(url, "POST", json);
    }

    public static Response sendJson(String url, String method, String json) throws IOException {
        return send(url, method, json);
    }

    public static Response deleteJson(String url, String json) throws IOException {
        return send(url, "DELETE", json);
    }

    private static Response send(String url, String method, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null body sends no output and no Content-Type. An empty string still opens the
            // output stream and sends zero bytes.
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and up, so those read the error stream
            // instead; a 404 thus returns the server's error body rather than raising an
            // IOException.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, connection.getResponseMessage(), read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream may return null when there is no error body, which becomes "".
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = body.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
