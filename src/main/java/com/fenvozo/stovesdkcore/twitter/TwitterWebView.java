/*
 * Shows the Twitter authorization page in a WebView and turns the redirect to the callback URL
 * into a login result. The page to load comes from the intent's "url" extra. When a navigation
 * starts with TwitterUtil.getApiCallbackUrl(), its oauth_token and oauth_verifier query values go
 * to TwitterLoginHelper.webViewLoginComplete and the activity finishes with RESULT_OK. Backing out
 * with no page history reports null for both values and finishes with RESULT_CANCELED.
 */
package com.fenvozo.stovesdkcore.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class TwitterWebView extends Activity {
    private final String TAG = TwitterWebView.class.getSimpleName();

    private WebView webView = null;

    private Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history. Only when there is nothing to go back to is the login
        // reported as cancelled, with a null token and verifier.
        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                TwitterLoginHelper.getInstance().webViewLoginComplete(null, null);
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            TwitterLoginHelper.getInstance().webViewLoginComplete(null, null);
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything loads, so that finishing by any path other than the callback reports
        // cancellation unless RESULT_OK is set later.
        setResult(RESULT_CANCELED);


        webView = new WebView(getContext());

        webView.setWebViewClient(new WebViewClient() {
            // This override covers API 21 and later; the deprecated String overload below does the
            // same check for older WebView versions.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                boolean result = false;

                try {
                    String loadingUrl = request.getUrl().toString();
                    // This is a prefix match, so a query string after the callback URL still
                    // matches. getQueryParameter gives null for a missing parameter, and that null
                    // is passed on.
                    if (loadingUrl.startsWith(TwitterUtil.getApiCallbackUrl())) {
                        Uri parsedUrl = Uri.parse(loadingUrl);
                        String oauthToken = parsedUrl.getQueryParameter("oauth_token");
                        String oauthVerifier = parsedUrl.getQueryParameter("oauth_verifier");

                        TwitterLoginHelper.getInstance().webViewLoginComplete(oauthToken, oauthVerifier);

                        setResult(RESULT_OK);
                        finish();
                        result = true;
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
                // Returning true for the callback keeps the WebView from trying to load the
                // callback scheme itself. Other URLs, and any that threw, fall through to the
                // default handling.
                return result || super.shouldOverrideUrlLoading(view, request);
            }


            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;

                try {
                    if (url.startsWith(TwitterUtil.getApiCallbackUrl())) {
                        Uri parsedUrl = Uri.parse(url);
                        String oauthToken = parsedUrl.getQueryParameter("oauth_token");
                        String oauthVerifier = parsedUrl.getQueryParameter("oauth_verifier");

                        TwitterLoginHelper.getInstance().webViewLoginComplete(oauthToken, oauthVerifier);

                        setResult(RESULT_OK);
                        finish();
                        result = true;
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
                return result || super.shouldOverrideUrlLoading(view, url);
            }
        });



        setContentView(webView);

        Intent intent = getIntent();
        String targetUrl = intent.getStringExtra("url");
        webView.loadUrl(targetUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
