/*
 * The form parameters of a POST, in the order added; toFormString gives them URL-encoded.
 */
package com.peldelia.emp.client.core.component.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PostParams {

    private final List<String[]> params = new ArrayList<String[]>();

    public static PostParams create() {
        return new PostParams();
    }

    public PostParams addParams(String name, String value) {
        params.add(new String[]{name, value});
        return this;
    }

    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
