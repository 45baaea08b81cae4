/*
 * setGuidePage uses the page title as the accessibility description and loads its URL.
 */
package com.norrenia.blehud.adapter;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrenia.blehud.model.GuidePage;

/**
 * Shows one guide page's web content.
 */
public class GuidePageView extends WebView {

    public GuidePageView(Context context) {
        super(context);
        // A plain WebViewClient keeps tapped links loading inside this view rather than in an
        // outside browser.
        setWebViewClient(new WebViewClient());
    }

    public void setGuidePage(GuidePage page) {
        setContentDescription(page.getTitle());
        loadUrl(page.getUrl());
    }
}
