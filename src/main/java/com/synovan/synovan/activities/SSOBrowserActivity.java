/*
 * Loads the URL from the "intent_url" extra in a WebView with JavaScript enabled and checks the
 * scheme of every page that starts loading. The first page that matches stops loading, its full
 * URL is handed back to the caller, and the activity finishes, with the result code chosen by
 * whether the URL mentions an error. The title of each finished page becomes the activity title.
 */
package com.synovan.synovan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.synovan.synovan.ViewIds;
import com.fasttrackscript.fasttrackscript.R;

import java.net.URI;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Shows the page from the "intent_url" extra and returns to the caller once a redirect to the
 * synovan scheme starts.
 */
public final class SSOBrowserActivity extends AppCompatActivity {
    private HashMap viewCache;
    /**
     * Set once in onCreate from the intent extra, and null if the extra is absent.
     */
    private String targetUrl;

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ssobrowser);
        this.targetUrl = getIntent().getStringExtra("intent_url");
        WebView webView = (WebView) findCachedViewById(ViewIds.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(this.targetUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                try {
                    super.onPageStarted(webView, url, bitmap);
                    // new URI(url) throws a checked URISyntaxException on a malformed URL, and the
                    // catch below rethrows it unwrapped. The scheme comparison is exact and
                    // case-sensitive.
                    if (Intrinsics.areEqual(new URI(url).getScheme(), "synovan")) {
                        ((WebView) SSOBrowserActivity.this.findCachedViewById(ViewIds.web_view)).stopLoading();
                        boolean failed = false;
                        if (url != null) {
                            // failed is set only when url is non-null and StringsKt.contains finds
                            // "error" in it.
                            boolean matchesError = StringsKt.contains(url, "error", true);
                            if (matchesError) {
                                failed = true;
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("result_url", url);
                        // The result code is RESULT_FIRST_USER on success and RESULT_CANCELED on
                        // error. The full url goes back in "result_url" either way.
                        SSOBrowserActivity.this.setResult(!failed ? RESULT_FIRST_USER : RESULT_CANCELED, intent);
                        SSOBrowserActivity.this.finish();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any throwable, checked ones included, without wrapping it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                SSOBrowserActivity activity = SSOBrowserActivity.this;
                // The view is fetched again through the cache rather than taken from the callback
                // parameter, and getTitle() may return null before the page sets a title.
                activity.setTitle(((WebView) activity.findCachedViewById(ViewIds.web_view)).getTitle());
            }
        });
    }
}
