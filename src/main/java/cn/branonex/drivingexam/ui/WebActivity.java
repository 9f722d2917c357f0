/*
 * Opens a page in a WebView under a toolbar, or hands an address with another scheme to an
 * installed app. Every starter goes through createIntent, which puts the URL extra. onCreate reads
 * the extras, wires the two WebView clients, and then loads the URL, hands it off or shows the
 * tip. The same isWebUrl and openElsewhere pair judges both the first URL and every link tapped
 * later.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;

/**
 * Shows a web page. Links with another scheme than http(s) go to the app that handles them;
 * when none does, the page says so. With extra_show_share the menu shares the page's link and title.
 */
public class WebActivity extends BaseActionBarActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FROM = "from";
    /**
     * Read each time the menu is built; when the extra is absent it counts as false, so only
     * openUrl with true shows the share item.
     */
    public static final String EXTRA_SHOW_SHARE = "extra_show_share";

    private WebView webView;
    private TextView tipView;

    public static void start(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    public static void start(Context context, String url, String from) {
        context.startActivity(createIntent(context, url).putExtra(EXTRA_FROM, from));
    }

    public static void enter(Context context, String url) {
        start(context, url);
    }

    public static void openUrl(Context context, String url, boolean showShare) {
        context.startActivity(createIntent(context, url).putExtra(EXTRA_SHOW_SHARE, showShare));
    }

    private static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A start from an application or service context needs FLAG_ACTIVITY_NEW_TASK; from an
        // Activity, the screen joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A non-empty given title stays fixed in the bar; otherwise the title client below
        // replaces the bar text with each page's own title.
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        tipView = findViewById(R.id.web_tip);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link, and that happens only
                // when an app accepted a non-http(s) link, e.g. tel:123 with a dialer installed.
                // Anything else returns false and loads here.
                return !isWebUrl(url) && openElsewhere(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        // An http(s) URL loads here. Another scheme that an app opens closes this screen, since
        // nothing is left to show. One that no app opens, or a null or empty URL, swaps the
        // WebView for the tip text.
        if (isWebUrl(url)) {
            webView.loadUrl(url);
        } else if (!openElsewhere(url)) {
            webView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(getString(R.string.web_cannot_open, url));
        } else {
            finish();
        }
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private boolean openElsewhere(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // ActivityNotFoundException, raised when no app handles the URI, is the only failure
            // turned into false.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(EXTRA_SHOW_SHARE, false)) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // mShareDelegate is inherited; it is made on the first share tap and then reused.
            if (mShareDelegate == null) {
                mShareDelegate = new ShareDelegate(this);
            }
            // Shares the page now shown, which may differ from the starting URL after links were
            // followed; before the first load getUrl is null, so the intent's URL is used.
            String url = webView.getUrl() != null ? webView.getUrl() : getIntent().getStringExtra(EXTRA_URL);
            mShareDelegate.share(null, null, null, null,
                    ShareContentFactory.create(url, String.valueOf(getTitle()), null, null), null, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history: after following three links, the fourth press
        // closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
