/*
 * Shows a web page in a BridgeWebView inside a screen with a title bar, a loading overlay and a
 * load-failed overlay. The address comes from the launching intent's "url" extra, and an empty one
 * closes the screen. The JavaScript bridge is given the web view, this screen as title listener
 * and this activity on creation and again on every resume, and it is told to release the view on
 * destroy. PageWebViewClient's load callbacks switch the overlays, the title bar back button steps
 * back through page history before closing, and recording or sleep events from the EventBus close
 * the screen.
 */
package com.dorbevan.lanrovio.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.RecordEvent;
import com.dorbevan.lanrovio.event.SleepEvent;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.R;

import de.greenrobot.event.EventBus;

public class AIBaseWebviewActivity extends AIBaseActivity implements View.OnClickListener,
        TitleListener {
    /**
     * Starts as the intent's "url" extra and is updated to each page as it begins loading, so a
     * retry from the failed overlay reloads the last page that started.
     */
    private String url;
    private PageWebViewClient webViewClient;
    private TextView titleView;
    private TextView connectProgressTip;

    private MaterialImageView backButton;
    protected MaterialImageView iconView;
    private BridgeWebView webView;

    private boolean singlePage = false;
    private ConstraintLayout loadingView;
    private ConstraintLayout loadingFailView;
    protected ConstraintLayout containerBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initStatusBar();
        initViews();
        // Registration lets the onEventMainThread handlers below receive RecordEvent and
        // SleepEvent on the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is told about the view before the view is destroyed and the field is cleared;
        // goBack checks for null because the field is null afterwards.
        JsBridgeManager.getInstance().onDestroy(webView);
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);
        finish();
    }

    @Override
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    private void initViews() {
        webView = (BridgeWebView) findViewById(R.id.wv_webview);
        backButton = (MaterialImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        loadingView = (ConstraintLayout) findViewById(R.id.loading_view);
        connectProgressTip = (TextView) findViewById(R.id.tv_connect_progress_tip);
        loadingFailView = (ConstraintLayout) findViewById(R.id.loading_fail_view);
        iconView = (MaterialImageView) findViewById(R.id.iv_icon);

        backButton.setOnClickListener(this);
        loadingFailView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        containerBar = (ConstraintLayout) findViewById(R.id.container_bar);

        webViewClient = new PageWebViewClient(webView);
        findViewById(R.id.tv_net_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh does nothing when offline or without an address. Otherwise it reruns the
                // whole setup, which reads the url from the intent again, so it reloads the launch
                // address rather than the last page that started.
                if (!TextUtils.isEmpty(url) && NetworkUtil.isNetworkAvailable()) {
                    setupWebView();
                }
            }
        });

        setupWebView();
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(webViewClient);

        // JavaScript alerts become a native dialog; returning true tells the WebView the alert is
        // handled, and the page waits until the OK button calls confirm.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showAlert(message, result);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles of 20 characters or more are ignored and the current title is kept,
                // e.g. a 25-character title never reaches the bar.
                if (!TextUtils.isEmpty(title) && title.length() < 20) {
                    setTitleText(title);
                }
            }
        });

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // finish only schedules closing, so the code below still runs: the title is set and
            // the bridge is started even when there is no address.
            finish();
        } else {
            Logger.log("AIBaseWebviewActivity", "==history==" + url);
            loadPage();

        }

        // The intent's title is set after loading starts, and a short page title that arrives
        // later through onReceivedTitle replaces it.
        String title = intent.getStringExtra("title");
        singlePage = intent.getBooleanExtra("single", false);
        setTitleText(title);

        startBridge();
    }

    private void showAlert(String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AIBaseWebviewActivity.this);
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setCancelable(false);
        // The dialog is not shown while the activity is finishing or absent, and in that case the
        // result is never confirmed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            builder.create().show();
        }
    }


    /**
     * 启动js与原生的桥梁
     */
    private void startBridge() {
        registerHandlers();
        JsBridgeManager.getInstance().startBridge();
    }

    /**
     * Runs on creation and again on each resume, so the shared JsBridgeManager singleton points
     * back at this screen's view, title listener and activity whenever the screen returns to the
     * foreground.
     */
    private void registerHandlers() {
        JsBridgeManager.getInstance().registerHandlers(webView);
        JsBridgeManager.getInstance().setTitleListener(this);
        JsBridgeManager.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHandlers();
    }

    @Override
    public boolean onCustomKeyDown(int keycode, KeyEvent event) {
        boolean isBack = false;
        if (keycode == KeyEvent.KEYCODE_BACK) {
            goBack();
            isBack = true;
        }
        return isBack;
    }

    /**
     * Showing the loading overlay also makes the web view visible and hides the failure overlay,
     * so a retry starts from a clean layout.
     */
    public void showLoading(String tip) {
        showWebView();
        connectProgressTip.setText(tip);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The web view is hidden as well, so only the failure overlay remains, and clicking it retries
     * loadPage.
     */
    public void showLoadFailed() {
        hideLoading();
        loadingFailView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * When offline, the page is not requested at all and the failure overlay is shown instead.
     */
    private void loadPage() {
        if (NetworkUtil.isNetworkAvailable()) {
            showLoading("加载中...");
            webView.loadUrl(url);
        } else {
            showLoadFailed();
        }
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        loadingFailView.setVisibility(View.GONE);
    }

    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            goBack();
        } else if (id == R.id.iv_icon) {
        } else if (id == R.id.loading_fail_view) {
            loadPage();
        }
    }

    @Override
    public void setTitleText(String title) {
        Logger.log("AIBaseWebviewActivity", "setTitle() called with: " + "title = [" + title + "]");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result's data and result code to the bridge; the request code is not
        // passed on.
        JsBridgeManager.getInstance().startActivityForResult(data, resultCode);
    }


    /**
     * Closes the screen when recording starts; a RecordEvent that reports no recording is ignored.
     */
    public void onEventMainThread(RecordEvent event) {
        Logger.log("AIBaseWebviewActivity", "onEventMainThread() SkillEvent");
        if (event.isRecording()) {
            finish();
        }
    }

    /**
     * Closes the screen when the SleepEvent reports sleeping; otherwise the event is ignored.
     */
    public void onEventMainThread(SleepEvent event) {
        Logger.log("AIBaseWebviewActivity", "onEventMainThread() MyTraceEvent");
        if (event.isSleeping()) {
            finish();
        }
    }

    public void closePage() {
        finish();
        // overridePendingTransition follows finish so that it replaces the exit animation, and it
        // runs only when the intent set the "single" extra.
        if (singlePage) {
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen outright without stepping back through page
        // history, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Maps BridgeWebViewClient's load callbacks onto this screen's overlays and keeps the
     * activity's url current.
     */
    private class PageWebViewClient extends BridgeWebViewClient {
        public PageWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        protected void onWebError(WebView view, WebResourceRequest request, WebResourceError error) {
            showLoadFailed();
        }

        @Override
        protected void onPageLoaded(WebView view, String url) {
            // The loading overlay is hidden first, and the failure overlay then replaces it if
            // hasLoadError reports an error.
            hideLoading();
            if (hasLoadError()) {
                showLoadFailed();
            }
        }

        @Override
        protected void onPageBegin(WebView view, String url, Bitmap favicon) {
            super.onPageBegin(view, url, favicon);
            // Records the address each time a page starts loading, including links followed inside
            // the page, so later retries reload that page.
            AIBaseWebviewActivity.this.url = url;
        }
    }
}
