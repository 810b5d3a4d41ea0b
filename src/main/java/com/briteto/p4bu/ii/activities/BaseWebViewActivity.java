package com.briteto.p4bu.ii.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.UrlUtils;

/** A page of the server in a WebView, under a title bar that is hidden unless a page shows it. */
public abstract class BaseWebViewActivity extends Activity {
    protected WebView webView;
    protected String baseUrl;
    private boolean loadFailed;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        baseUrl = UrlUtils.host() + "/school/join";
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    handleError(String.valueOf(error.getDescription()));
                }
            }
        });
    }

    /** A page that failed is loaded again when the screen comes back. */
    @Override protected void onResume() {
        super.onResume();
        if (loadFailed) {
            loadFailed = false;
            handleReload();
        }
    }

    protected void handleError(String message) {
        LogUtils.e("P4buWebView", "load error: " + message);
    }

    protected void handleReload() {
        webView.reload();
    }
}
