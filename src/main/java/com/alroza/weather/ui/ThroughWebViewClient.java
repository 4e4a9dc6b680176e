package com.alroza.weather.ui;

import android.webkit.WebViewClient;

/**
 * Client of the background web view: the bundled page and anything it opens stay inside it.
 */
class ThroughWebViewClient extends WebViewClient {
    final ThroughActivity activity;

    ThroughWebViewClient(ThroughActivity activity) {
        this.activity = activity;
    }
}
