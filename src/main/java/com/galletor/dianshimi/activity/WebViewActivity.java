package com.galletor.dianshimi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galletor.dianshimi.R;

/**
 * Shows the "URL" intent extra, a web player page, in a WebView. Back leaves the screen.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().hasExtra("URL")) {
            webView.loadUrl(getIntent().getStringExtra("URL"));
        }
    }
}
