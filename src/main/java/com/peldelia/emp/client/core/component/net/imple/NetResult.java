/*
 * Carries the status code and raw body bytes of one answer and decodes the body to text only when
 * asked, as UTF-8 unless a charset is named.
 */
package com.peldelia.emp.client.core.component.net.imple;

import java.io.UnsupportedEncodingException;

/**
 * An HTTP answer: its status code and body.
 */
public class NetResult {
    private final int code;
    private final byte[] data;

    public NetResult(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getStringData() {
        return getStringDataBycharset("UTF-8");
    }

    public String getStringDataBycharset(String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default charset instead of
            // failing.
            return new String(data);
        }
    }
}
