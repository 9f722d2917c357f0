// Stand-in for com.android.volley.extend.RequestParams, the maker's own request parameters
// (not in Volley 1.2.1): ordered name/value pairs sent as a query string or a form body.
package com.android.volley.extend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    /** Sets a parameter; a null value leaves it out. */
    public void put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /** The parameters, form-encoded in UTF-8 ({@code a=1&b=x%20y}). */
    public String encode() {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (out.length() > 0) out.append('&');
                out.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
