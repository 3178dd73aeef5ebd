/*
 * Requests to the app server (the config's appUrl). appPostunSafely posts plain form parameters,
 * with no encryption or signing, on a worker thread and hands the answer, or the failure, to the
 * processor.
 */
package com.peldelia.emp.client.security;

import android.content.Context;

import com.peldelia.emp.client.core.component.net.PostParams;
import com.peldelia.emp.client.http.HttpClient;
import com.peldelia.emp.client.http.HttpClientFactory;
import com.peldelia.emp.client.manager.ConfigManager;

public class Channel {

    public static void appPostunSafely(String path, final PostParams params, Context context,
                                       final ChannelResultProcessor processor) {
        final String url = ConfigManager.getClientConfig().getAppUrl() + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = HttpClientFactory.getHttpClient();
                httpClient.setRequestURL(url);
                httpClient.send(params.toFormString());
                if (httpClient.getError() != null) {
                    processor.onFailure(httpClient.getError());
                } else {
                    processor.onSuccess(httpClient.getOutputStream().toString());
                }
            }
        }).start();
    }
}
