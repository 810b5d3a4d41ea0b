/*
 * Opens a URL in the base web view activity under a visible title bar whose back button finishes
 * the page; url and title travel as intent extras.
 */
package com.briteto.p4bu.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.activities.BaseWebViewActivity;

/** A guide page of the server, with its title and a back button. */
public class FdWebViewActivity extends BaseWebViewActivity {
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, FdWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Loads last, after the title bar is set up, using the webView the base class's onCreate
        // provides.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
