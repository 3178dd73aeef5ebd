/*
 * Hands out HTTP clients; each call gives a new one, so threads don't share a response.
 */
package com.peldelia.emp.client.http;

public class HttpClientFactory {

    public static HttpClient getHttpClient() {
        return new HttpClient();
    }
}
