package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

/**
 * Privacy policy: the page at AppConstants.privacyPolicyUrl (set at login from the server's
 * answer), shown in a web view. Opened from the drawer.
 */
public class PrivacyPolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initToolbar();
        setToolbarTitle(getString(R.string.PRIVACY_POLICY));
        WebView webView = findViewById(R.id.web_view);
        // No URL before a login in this run: the page can't be found, so the no-data text shows.
        if (AppConstants.privacyPolicyUrl == null || AppConstants.privacyPolicyUrl.isEmpty()) {
            webView.setVisibility(View.GONE);
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            return;
        }
        // Links of the page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConstants.privacyPolicyUrl);
    }
}
