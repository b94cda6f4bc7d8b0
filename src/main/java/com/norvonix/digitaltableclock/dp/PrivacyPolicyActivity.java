/*
 * Loads a single page, whose address comes from a string resource, into the layout's WebView.
 */
package com.norvonix.digitaltableclock.dp;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page; its address is the string privacy_policy_url.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView privacy_webview = findViewById(R.id.privacy_webview);
        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // handing them to another app.
        privacy_webview.setWebViewClient(new WebViewClient());
        privacy_webview.loadUrl(getString(R.string.privacy_policy_url));
    }
}
