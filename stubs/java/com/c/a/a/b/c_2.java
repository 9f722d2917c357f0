// Stand-in for com.c.a.a.b.c_2, an obfuscated response handler of the maker's async HTTP library
// (in the style of android-async-http): ChatApi calls onStart, then onSuccess with the body
// parsed into the handler's type argument, or onFailure.
package com.c.a.a.b;

import android.util.Log;

import com.android.volley.extend.GsonHelper;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public abstract class c_2<T> {

    public c_2() {
    }

    /** Called on the main thread before the request is sent. */
    public void onStart() {
    }

    /** The parsed answer, on the main thread. */
    public abstract void onSuccess(T result);

    /** A failed request (status 0 when no answer came), on the main thread; logs it. */
    public void onFailure(int status, Header[] headers, String body, Throwable error) {
        Log.w("c_2", "request failed with status " + status + ": " + body, error);
    }

    /** The form the request code calls; hands the body on as text. */
    public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
        onFailure(status, headers, body == null ? null : new String(body, StandardCharsets.UTF_8), error);
    }

    /**
     * Parses an answer body into this handler's type argument, as written where the handler was
     * subclassed; into {@code rawType} when the handler is used raw.
     */
    @SuppressWarnings("unchecked")
    public T parse(String body, Type rawType) {
        Type type = rawType;
        for (Class<?> c = getClass(); c != c_2.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType && ((ParameterizedType) parent).getRawType() == c_2.class) {
                Type arg = ((ParameterizedType) parent).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    type = arg;
                }
                break;
            }
        }
        return (T) GsonHelper.getGsonInstance().fromJson(body, type);
    }
}
