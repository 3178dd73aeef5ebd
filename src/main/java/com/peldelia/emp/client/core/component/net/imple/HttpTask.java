/*
 * request() starts a thread that runs post() and then posts the result, or null on an IOException,
 * back through a main-looper Handler. Inside post() the order is fixed: the heads array, then the
 * host's stored cookies, then the body. After the response it stores any Set-Cookie cookies and
 * reads the body. Every setter must run before request(), since the thread reads the fields only
 * once it starts.
 */
package com.peldelia.emp.client.core.component.net.imple;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.net.ConnCookie;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.DefaultCookieSpec;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP POST to a url, run on a background thread; the answer reaches the NetCallBack on the
 * main thread. Heads are a JSON array of objects whose entries become request headers, e.g.
 * [{"Content-Type":"application/json"}]. The body is the post data: its one caller posts no xml
 * (setPostXml(false, ...)) and no files (setFiles(null)). Cookies are kept per host: a request sends
 * those that CookieStoreManager holds for its url, and the cookies that an answer sets are stored there.
 */
public class HttpTask {
    /**
     * Used for both the connect and the read timeout, so a silent server fails after 15 seconds in
     * either phase and the callback gets null.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private JSONArray heads;
    private String postData;
    private boolean enableRedirect;

    public HttpTask(Context context, String url) {
        this.url = url;
    }

    public void setPostData(JSONArray heads, String postData) {
        this.heads = heads;
        this.postData = postData;
    }

    public void setPostXml(boolean postXml, String xmlType, JSONArray heads, String xml) {
        this.heads = heads;
    }

    public void setFiles(List<File> files) {
    }

    /**
     * False unless set, so a 3xx answer reaches the callback as it is instead of being followed.
     */
    public void setEnableRedirect(boolean enableRedirect) {
        this.enableRedirect = enableRedirect;
    }

    public void request(final NetCallBack callBack) {
        // Created before the thread starts so the callback runs on the main thread, whichever
        // thread called request().
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetResult result = null;
                try {
                    result = post();
                } catch (IOException e) {
                    android.util.Log.w("HttpTask", url + ": " + e);
                }
                final NetResult answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(answer);
                    }
                });
            }
        }).start();
    }

    private NetResult post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(enableRedirect);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The entries of each object become headers. setRequestProperty replaces an earlier
            // value, so [{"A":"1"},{"A":"2"}] sends A: 2. Values go through String.valueOf, so
            // numbers are sent as text.
            if (heads != null) {
                for (int i = 0; i < heads.size(); i++) {
                    JSONObject head = heads.getJSONObject(i);
                    for (Map.Entry<String, Object> entry : head.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            CookieStore cookieStore = CookieStoreManager.getCookieStore(url);
            CookieOrigin origin = ConnCookie.getCookieOrigin(url);
            CookieSpec cookieSpec = new DefaultCookieSpec();
            List<Cookie> cookies = ConnCookie.getCookies(cookieStore, url);
            if (!cookies.isEmpty()) {
                // addRequestProperty appends rather than replaces, so a Cookie header already
                // given in heads is kept beside the stored ones.
                for (Header header : cookieSpec.formatCookies(cookies)) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            // Opening the output stream commits the request headers, so every header and cookie
            // must be set above. The stream is still opened and closed when postData is null,
            // sending an empty body.
            OutputStream out = connection.getOutputStream();
            if (postData != null) {
                out.write(postData.getBytes("UTF-8"));
            }
            out.close();
            int code = connection.getResponseCode();
            // Header fields are walked by index until getHeaderField returns null. Each Set-Cookie
            // value is parsed against the request's origin, validated and stored. A malformed
            // cookie is logged and ends only that header, and the cookies added from it before the
            // bad one stay stored.
            for (int i = 0; connection.getHeaderField(i) != null; i++) {
                if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
                    try {
                        for (Cookie cookie : cookieSpec.parse(new BasicHeader("Set-Cookie", connection.getHeaderField(i)), origin)) {
                            cookieSpec.validate(cookie, origin);
                            cookieStore.addCookie(cookie);
                        }
                    } catch (MalformedCookieException e) {
                        android.util.Log.w("HttpTask", url + ": " + e);
                    }
                }
            }
            // For codes of 400 and up, getInputStream throws, so the error stream is read instead.
            // That stream can be null when there is no body, which leaves the data empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, data);
            }
            return new NetResult(code, data.toByteArray());
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and closes in even when a write fails. out is
     * left to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
