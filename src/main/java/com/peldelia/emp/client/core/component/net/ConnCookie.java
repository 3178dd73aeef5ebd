/*
 * Copies cookies from an Apache HttpClient CookieStore into the WebView CookieManager.
 * getCookieOrigin builds a matching origin from a url. getCookies keeps the store's unexpired
 * cookies that DefaultCookieSpec accepts for that origin. syncToWebview writes each of them as a
 * Set-Cookie style string and then flushes.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.DefaultCookieSpec;

/**
 * 原生网络层与webview之间的cookie同步。
 */
public class ConnCookie {

    /**
     * 把cookie仓库中属于url的cookie写入webview
     *
     * @param context
     * @param cookieStore
     * @param url
     */
    public static void syncToWebview(Context context, CookieStore cookieStore, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A null store or a url with no host writes nothing.
        if (cookieStore == null || TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : getCookies(cookieStore, url)) {
            // No expiry attribute is written, so the WebView keeps these as session cookies.
            StringBuilder value = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
            value.append("; domain=").append(cookie.getDomain());
            // A cookie with no path is written with "/", so it applies to the whole host.
            value.append("; path=").append(cookie.getPath() == null ? "/" : cookie.getPath());
            cookieManager.setCookie(url, value.toString());
        }
        // Pushes the cookies to persistent storage now instead of waiting for the CookieManager's
        // own sync.
        cookieManager.flush();
    }

    /** The cookies of cookieStore that go with a request to url: unexpired, and matching its origin. */
    public static List<Cookie> getCookies(CookieStore cookieStore, String url) {
        CookieOrigin origin = getCookieOrigin(url);
        DefaultCookieSpec cookieSpec = new DefaultCookieSpec();
        List<Cookie> cookies = new ArrayList<Cookie>();
        Date now = new Date();
        for (Cookie cookie : cookieStore.getCookies()) {
            // Both tests must pass. An unexpired cookie for path "/api" is left out for a url
            // whose path is "/web".
            if (!cookie.isExpired(now) && cookieSpec.match(cookie, origin)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * Where the cookies of url are matched: its host, port (80 or 443 when none is given), path ("/"
     * when none) and whether it is https.
     */
    public static CookieOrigin getCookieOrigin(String url) {
        Uri uri = Uri.parse(url);
        boolean secure = "https".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() >= 0 ? uri.getPort() : (secure ? 443 : 80);
        String path = uri.getPath() == null || uri.getPath().length() == 0 ? "/" : uri.getPath();
        return new CookieOrigin(uri.getHost(), port, path, secure);
    }
}
