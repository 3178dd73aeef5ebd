/*
 * A plain stand-in for the Xiaomi push SDK's message: holds the JSON content a push carries.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
