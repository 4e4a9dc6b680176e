package com.alroza.weather.ui;

import android.webkit.WebViewClient;

/**
 * Client of the background web view: the bundled page and anything it opens stay inside it.
 */
class HistoryWebViewClient extends WebViewClient {
    final HistoryWeatherActivity activity;

    HistoryWebViewClient(HistoryWeatherActivity activity) {
        this.activity = activity;
    }
}
