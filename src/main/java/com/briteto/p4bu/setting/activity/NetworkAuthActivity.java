/*
 * Shows a fixed login page in the WebView provided by BaseWebViewActivity, with caching turned off
 * and long presses swallowed. The back icon steps back through the page history and closes the
 * screen only when there is no history left. start can launch the screen from any context and logs
 * the error if the launch fails instead of throwing.
 */
package com.briteto.p4bu.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.activities.BaseWebViewActivity;
import com.briteto.p4bu.ii.lib.utils.LogUtils;

public class NetworkAuthActivity extends BaseWebViewActivity {
    private void loadPage() {
        LogUtils.d("NetworkAuthActivity", "loadUrl");
        try {
            String url = "http://fs.auth-portal.example/Android/studentclient/login/classPad/index.html";
            LogUtils.d("NetworkAuthActivity", "loadUrl url=" + url);
            // A failed load is only printed, and the screen stays open with whatever the WebView
            // shows.
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        loadPage();

        // The title bar holding the back icon is made visible here.
        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        ImageView backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, NetworkAuthActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as the application
            // context or a service, start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("NetworkAuthActivity", "NetworkAuthActivity start Exception", e);
        }
    }
}
