// Stand-in for com.android.volley.extend.ObjectRequest, the maker's own Gson request on Volley
// (not in Volley 1.2.1). It applies a CachePolicy through Volley's own cache: the last good
// body of each request key is kept there, with lifetimes that make Volley's cache step do what
// the policy says; the answer after a network failure is served here.
package com.android.volley.extend;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class ObjectRequest<T> extends Request<T> {

    private final Type type;
    private final CachePolicy policy;
    private final ResponseListener<T> listener;
    private final byte[] body;

    /**
     * @param params sent in the query string of a GET and as a form body otherwise; may be null
     * @param type   what the JSON body is parsed into
     */
    public ObjectRequest(int method, String url, RequestParams params, Type type, CachePolicy policy,
                         ResponseListener<T> listener) {
        super(method, method == Method.GET && params != null ? url + "?" + params.encode() : url, listener);
        this.type = type;
        this.policy = policy == null ? CachePolicy.NETWORK_ONLY : policy;
        this.listener = listener;
        this.body = method != Method.GET && params != null ? params.encode().getBytes(StandardCharsets.UTF_8) : null;
        setShouldCache(this.policy.usesCache());
    }

    /** Kept answers are per policy, since the lifetimes written into the cache depend on it. */
    @Override
    public String getCacheKey() {
        return policy + " " + super.getCacheKey();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GsonHelper.getGsonInstance().fromJson(json, type);
            return Response.success(result, policy.usesCache() ? keep(response) : null);
        } catch (UnsupportedEncodingException | JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    /** A cache entry that Volley's cache step treats as the policy says. */
    private Cache.Entry keep(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.allResponseHeaders = response.allHeaders;
        entry.serverDate = now;
        long until = policy.validityMs > 0 ? now + policy.validityMs : Long.MAX_VALUE;
        // ttl 0: expired at once, so Volley asks the network and hands the entry along with it.
        entry.ttl = policy.cacheFirst ? until : 0;
        // softTtl 0: Volley answers from the entry and then asks the network as well.
        entry.softTtl = policy.thenNetwork ? 0 : entry.ttl;
        return entry;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        Cache.Entry kept = getCacheEntry();
        if (policy.cacheOnError && kept != null && policy.isValid(kept.serverDate, System.currentTimeMillis())) {
            Response<T> cached = parseNetworkResponse(new NetworkResponse(kept.data, kept.responseHeaders));
            if (cached.isSuccess()) {
                deliverResponse(cached.result);
                return;
            }
        }
        if (policy.thenNetwork && hasHadResponseDelivered()) {
            return; // already answered from the cache
        }
        super.deliverError(error);
    }
}
