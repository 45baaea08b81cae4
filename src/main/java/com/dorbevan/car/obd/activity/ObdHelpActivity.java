/*
 * Shows a fixed help web page in a WebView and switches between three panels: loading, the page
 * itself, and a load-failure panel. onCreate binds the views, styles the status bar, and calls
 * initWebView. initWebView configures the WebView, shows the loading panel and starts the load.
 * From then on the WebViewClient callbacks choose which panel is visible. The back button walks
 * the WebView's history before closing the screen, and tapping the failure panel reloads the same
 * url.
 */
package com.dorbevan.car.obd.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;

import skin.support.utils.StatusBarUtils;

/**
 * 绑定obd帮助界面
 */
public class ObdHelpActivity extends AIBaseActivity {
    /**
     * Bound to the wv_history view; the field name is kept as spelled because the binding class
     * assigns it by that name.
     */
    @BindView(R.id.wv_history)
    WebView wv_hostry;
    @BindView(R.id.iv_obd_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;
    @BindView(R.id.loading_view)
    ConstraintLayout loadingView;
    @BindView(R.id.tv_connect_progress_tip)
    TextView loadingContent;
    @BindView(R.id.loading_fail_view)
    ConstraintLayout loadingFailView;
    @BindView(R.id.iv_obd_setting)
    MaterialImageView ivObdSetting;
    /**
     * Kept from ButterKnife.bind so onDestroy can null the bound fields and detach the click
     * listeners.
     */
    Unbinder unbinder;
    /**
     * Set once in initWebView and reused by retryLoad, so a retry always reloads the starting page
     * rather than the last page visited.
     */
    private String url;

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter, so null is returned.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        unbinder = ButterKnife.bind(this);
        setStatusBar();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and destroyed before unbind, because unbind sets wv_hostry to
        // null and these calls would then fail.
        wv_hostry.stopLoading();
        wv_hostry.destroy();
        unbinder.unbind();
    }

    @Override
    protected void setStatusBar() {
        // The status bar colour and dark icons are applied only on API 23 and later; older
        // versions get only the compat call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The settings icon is hidden here, so its click binding never fires in practice.
        ivObdSetting.setVisibility(View.GONE);
        WebSettings webSettings = wv_hostry.getSettings();
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The client must be installed before loadUrl so that the callbacks for the first load
        // reach it.
        wv_hostry.setWebViewClient(webViewClient);
        url = "https://www.vendor.example/help/getobd.html";
        Logger.info("HistoryActivity", "==history==" + url);
        // The WebView stays hidden behind the loading panel until onPageFinished or
        // onReceivedError replaces it.
        showLoading("加载中");
        wv_hostry.loadUrl(url);
    }

    @OnClick({R.id.iv_obd_back, R.id.iv_obd_setting, R.id.loading_fail_view})
    public void onViewClicked(View view) {
        int id = view.getId();
        if(id == R.id.iv_obd_back) {
            // Back first steps back through pages opened inside the WebView, and closes the screen
            // only when there is no history left.
            if (wv_hostry.canGoBack()) {
                wv_hostry.goBack();
            } else {
                finish();
            }
        }
        // Both branches are plain ifs on different ids. A click on iv_obd_setting matches neither
        // branch and does nothing.
        if(id == R.id.loading_fail_view){
            retryLoad();
        }
    }

    public void showLoading(String loadingText) {
        loadingContent.setText(loadingText);
        loadingView.setVisibility(View.VISIBLE);
        wv_hostry.setVisibility(View.GONE);
    }

    public void showWebContent() {
        loadingView.setVisibility(View.GONE);
        wv_hostry.setVisibility(View.VISIBLE);
    }

    /**
     * The failure panel stays visible until retryLoad hides it. onPageFinished relies on this
     * visibility to avoid covering the error.
     */
    public void showLoadError() {
        loadingView.setVisibility(View.GONE);
        wv_hostry.setVisibility(View.GONE);
        loadingFailView.setVisibility(View.VISIBLE);
    }

    /**
     * The failure panel is hidden before loading, so the check in onPageFinished no longer blocks
     * showWebContent. The net result is the loading panel shown and the WebView hidden.
     */
    public void retryLoad() {
        wv_hostry.setVisibility(View.VISIBLE);
        loadingFailView.setVisibility(View.GONE);
        showLoading("加载中...");
        wv_hostry.loadUrl(url);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.info("HistoryActivity", "==onReceivedSslError==");
            // Any certificate error cancels the request, so the page does not load and the
            // main-frame error path shows the failure panel.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.info("HistoryActivity", "==onPageFinished==" + view.canGoBack());
            // onPageFinished also fires after a failed load. For example, a network error first
            // makes onReceivedError show the failure panel. Then this check keeps the blank
            // WebView from replacing that panel.
            if (loadingFailView.getVisibility() != View.VISIBLE) {
                showWebContent();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a main-frame failure switches panels, so a broken image or script inside an
            // otherwise loaded page leaves the page visible.
            if (request.isForMainFrame()) {
                showLoadError();
            }
        }
    };

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returns false so that no key event is consumed by this screen.
        return false;
    }
}
