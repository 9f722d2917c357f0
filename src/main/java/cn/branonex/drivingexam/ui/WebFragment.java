/*
 * Shows a URL or a piece of HTML in a WebView built in code. The factories put the text and two
 * flags in the arguments bundle, which survives recreation of the fragment; onCreateView reads
 * them, sizes the view and loads one way or the other. A host can set a listener for finished
 * pages and can send its back key to goBack.
 */
package cn.branonex.drivingexam.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A web page inside a screen: a URL, or HTML content given as text.
 */
public class WebFragment extends Fragment {

    /** Told when a page has finished loading. */
    public interface PageLoadListener {
        void onPageLoaded();
    }

    private static final String ARG_TEXT = "text";
    private static final String ARG_WRAP = "wrap_content";
    private static final String ARG_IS_CONTENT = "is_content";

    private WebView webView;
    /**
     * This is a plain field, not an argument, so the host must set the listener again after the
     * fragment is recreated.
     */
    private PageLoadListener pageLoadListener;

    public static WebFragment newInstance(String url) {
        return newInstance(url, false, false);
    }

    public static WebFragment newInstance(String url, boolean wrapContent) {
        return newInstance(url, wrapContent, false);
    }

    public static WebFragment newInstanceWithContent(String html, boolean wrapContent) {
        return newInstance(html, wrapContent, true);
    }

    /**
     * text is a URL, or HTML when isContent; wrapContent makes the page as tall as its content,
     * for a host that scrolls.
     */
    public static WebFragment newInstance(String text, boolean wrapContent, boolean isContent) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putBoolean(ARG_WRAP, wrapContent);
        args.putBoolean(ARG_IS_CONTENT, isContent);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPageLoadListener(PageLoadListener listener) {
        pageLoadListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        webView = new WebView(requireContext());
        // The width always fills the parent and only the height follows the wrap flag, so the page
        // grows to its full height inside a scrolling host.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                args.getBoolean(ARG_WRAP) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page that finishes, including links followed inside, so the
                // listener may be told more than once.
                if (pageLoadListener != null) {
                    pageLoadListener.onPageLoaded();
                }
            }
        });
        if (args.getBoolean(ARG_IS_CONTENT)) {
            // With no base URL, relative links and images in the HTML have no address to resolve
            // against.
            webView.loadDataWithBaseURL(null, args.getString(ARG_TEXT), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(args.getString(ARG_TEXT));
        }
        return webView;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean goBack() {
        // Before onCreateView has run, webView is null and goBack returns false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
