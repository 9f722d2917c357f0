// Stand-in for the maker's web view (com.chelun.support.clwebview.CLWebView), which can't be had;
// a plain WebView.
package com.chelun.support.clwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CLWebView extends WebView {
    public CLWebView(Context context) {
        super(context);
    }

    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
