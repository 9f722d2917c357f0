/*
 * Shows the same network-error toast for any failed Volley request, without reading the error's
 * details.
 */
package cn.branonex.drivingexam.utils;

import com.android.volley.VolleyError;

/** Tells the user that a request failed. */
public class ErrorHandler {

    public static void handle(VolleyError error) {
        ToastUtils.showNetworkError();
    }
}
