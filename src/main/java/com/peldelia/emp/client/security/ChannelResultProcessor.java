/*
 * Receives the outcome of a Channel request, on the request's worker thread: the response text,
 * or the failure.
 */
package com.peldelia.emp.client.security;

public interface ChannelResultProcessor {

    void onSuccess(String result);

    void onFailure(Exception e);
}
