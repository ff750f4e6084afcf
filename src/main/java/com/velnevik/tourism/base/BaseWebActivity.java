/*
 * Shows a web page inside the app. Callers start it through the static helper, which packs a title
 * and URL into the intent; onCreate reads both back to set the header text and load the page.
 */
package com.velnevik.tourism.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnevik.tourism.R;

/**
 * 在应用内打开网页
 */
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra keys "title" and "url" must match the names that onCreate reads back.
     */
    public static void showWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        ((TextView) findViewById(R.id.header_title_tv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.header_back_layout).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_layout:
                finish();
                break;
        }
    }
}
