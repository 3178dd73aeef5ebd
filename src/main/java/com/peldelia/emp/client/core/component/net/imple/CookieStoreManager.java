/*
 * Hands out one cookie store per lower-cased host. Each store is created on first request and then
 * kept in a static map, so every later request to that host shares the same cookies.
 */
package com.peldelia.emp.client.core.component.net.imple;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 原生网络层的cookie仓库，每个域名一个。
 */
public class CookieStoreManager {

    private static final Map<String, CookieStore> cookieStores = new HashMap<String, CookieStore>();

    /**
     * 取url所在域名的cookie仓库，没有时新建
     *
     * @param url
     * @return
     */
    public static synchronized CookieStore getCookieStore(String url) {
        // Synchronized because HttpTask calls this from its own background threads. Lower-casing
        // makes "Example.com" and "example.com" share a store, and a null url or one with no host
        // falls under one common key.
        String host = url == null ? null : Uri.parse(url).getHost();
        String key = host == null ? "" : host.toLowerCase();
        CookieStore cookieStore = cookieStores.get(key);
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
            cookieStores.put(key, cookieStore);
        }
        return cookieStore;
    }
}
