/*
 * Loads the page from the extra_url extra into a JavaScript-enabled WebView, sets the toolbar
 * title from extra_title, and hides the spinner when loading ends. The back key steps back through
 * the page history before it closes the screen.
 */
package io.android.textory.app.activity.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

/**
 * Shows one web page (terms, privacy policy, notices, help) under a toolbar with its title and a
 * back arrow, without an options menu. Links open inside the page.
 */
public class WebViewNoMenuActivity extends BaseActivity {

    static final String EXTRA_TITLE = "extra_title";
    static final String EXTRA_URL = "extra_url";

    private WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewNoMenuActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_no_menu);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs for every page, but the bar stays hidden after the first
                // one, so later link loads show no progress.
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL, the view stays blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The back key steps back through the page history first, and closes the screen only when
        // there is nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
