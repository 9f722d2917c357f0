// Stand-in for com.android.volley.extend.ResponseListener, the maker's own listener for Volley
// requests (not in Volley 1.2.1): one object takes both the answer and the error.
package com.android.volley.extend;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

    /** The parsed answer; null when the server answered with an empty body. */
    @Override
    public abstract void onResponse(T response);

    /** Logs the failure; screens override it to show it, most calling this through super. */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w("ResponseListener", "request failed", error);
    }
}
