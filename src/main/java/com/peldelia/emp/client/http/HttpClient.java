/*
 * A synchronous HTTP POST to one URL (HttpURLConnection). The response body collects in
 * getOutputStream(), which stays empty after a failure.
 */
package com.peldelia.emp.client.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /**
     * Applies to both connecting and reading, so a stalled connect or read fails after 15 s.
     */
    private static final int TIMEOUT_MS = 15000;

    private String requestURL;
    /**
     * One buffer is reused for every send. getOutputStream returns this same object, so the next
     * send clears what a caller still holds.
     */
    private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    private IOException error;

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    /**
     * Posts body as a form; a failure is kept for getError.
     */
    public void send(String body) {
        // Reset first, so neither a previous body nor a previous error carries into this send's
        // outcome.
        outputStream.reset();
        error = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // The body is written as given, in UTF-8, so the caller must pass it already
            // form-encoded.
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200, including 201 or 204, becomes an IOException that carries
            // the code and URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + requestURL);
            }
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                outputStream.write(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // A failure partway through reading discards the partial body. Callers therefore see
            // either the full response or an empty stream with getError set.
            outputStream.reset();
            error = e;
        } finally {
            if (conn != null) {
                // The connection is released after success and failure alike.
                conn.disconnect();
            }
        }
    }

    public ByteArrayOutputStream getOutputStream() {
        return outputStream;
    }

    /** The failure of the last send, or null. */
    public IOException getError() {
        return error;
    }
}
