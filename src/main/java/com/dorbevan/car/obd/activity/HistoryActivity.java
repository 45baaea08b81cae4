package com.dorbevan.car.obd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.event.LocationEvent;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.webview.BridgeHandler;
import com.dorbevan.lanrovio.webview.BridgeWebView;
import com.dorbevan.lanrovio.webview.ResponseCallback;

import de.greenrobot.event.EventBus;

import skin.support.utils.StatusBarUtils;

public class HistoryActivity extends AIBaseActivity {
    @BindView(R.id.wv_hostry)
    BridgeWebView wv_hostry;

    @BindView(R.id.iv_obd_back)
    MaterialImageView ivBack;
    @BindView(R.id.iv_obd_setting)
    MaterialImageView ivObdSetting;
    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;
    @BindView(R.id.tv_connect_progress_tip)
    TextView loadingContent;
    @BindView(R.id.loading_view)
    ConstraintLayout loadingView;
    @BindView(R.id.loading_fail_view)
    ConstraintLayout loadingFailView;

    Unbinder unbinder;

    /**
     * Read once in initViews and reused by retryLoad and onActivityResult for every reload.
     */
    private String historyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        unbinder = ButterKnife.bind(this);
        initStatusBar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopLoading and destroy must come before unbinder.unbind, because unbinding sets the
        // bound view fields, wv_hostry included, to null.
        wv_hostry.stopLoading();
        wv_hostry.destroy();
        unbinder.unbind();
    }

    @Override
    protected void initStatusBar() {
        // The status-bar colour and the light-status-bar flag are applied only from API 23 (M);
        // older devices get just the compat call below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        ivObdSetting.setVisibility(View.GONE);
        tvObdTitle.setText("历史趋势");
        WebSettings webSettings = wv_hostry.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // webViewClient is a field initializer, so it already exists when onCreate runs even
        // though it is declared further down.
        wv_hostry.setWebViewClient(this.webViewClient);

        historyUrl = getIntent().getStringExtra("obd-detect-history");

        // A missing or empty extra closes the screen without loading. bindJsHandlers below still
        // runs in that case, because finish() only schedules the close.
        if (TextUtils.isEmpty(historyUrl)) {
            finish();
        } else {
            Logger.d("HistoryActivity", "==history==" + historyUrl);
            // showLoading hides the WebView, and it stays hidden until onPageFinished calls
            // showWebView.
            showLoading("加载中");
            wv_hostry.loadUrl(historyUrl);
        }

        bindJsHandlers();
    }

    /**
     * Each handler is called by name from page JavaScript. Both ignore empty data and never call
     * jsCallback, so the page gets no response back.
     */
    private void bindJsHandlers() {
        wv_hostry.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback jsCallback) {
                Logger.d("HistoryActivity", "handler = setTitle" + "data from web = " + data);
                if (!TextUtils.isEmpty(data)) {
                    tvObdTitle.setText(data);
                }
            }
        });

        wv_hostry.registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback jsCallback) {
                Logger.d("HistoryActivity", "handler = showToast" + "data from web = " + data);
                if (!TextUtils.isEmpty(data)) {
                    ToastUtil.show(data);
                }
            }
        });
    }

    @OnClick({R.id.iv_obd_back, R.id.iv_obd_setting, R.id.loading_fail_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_obd_back:
                // Back first steps through the WebView's own history and closes the activity only
                // when no earlier page is left.
                if (wv_hostry.canGoBack()) {
                    wv_hostry.goBack();
                } else {
                    finish();
                }
                break;
            // 点击设置按钮不会出现在这个界面
            case R.id.iv_obd_setting:
                // Request code 2 is the one onActivityResult checks for.
                startActivityForResult(new Intent(getContext(), CarSettingActivity.class), 2);
                break;
            case R.id.loading_fail_view:
                // 重新加载
                retryLoad();
                break;
            default:
                break;
        }
    }

    public void showLoading(String content) {
        loadingContent.setText(content);
        loadingView.setVisibility(View.VISIBLE);
        wv_hostry.setVisibility(View.GONE);
    }

    public void showWebView() {
        loadingView.setVisibility(View.GONE);
        // The WebView is revealed only while the failure panel is hidden. This way an
        // onPageFinished that arrives after a main-frame error leaves the failure panel on screen.
        if (loadingFailView.getVisibility() != View.VISIBLE) {
            wv_hostry.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        wv_hostry.setVisibility(View.GONE);
        loadingFailView.setVisibility(View.VISIBLE);
    }

    public void retryLoad() {
        // Hiding the failure panel first lets the next onPageFinished reveal the page. The WebView
        // made visible here is hidden again at once by showLoading until loading finishes.
        wv_hostry.setVisibility(View.VISIBLE);
        loadingFailView.setVisibility(View.GONE);

        showLoading("加载中...");
        wv_hostry.loadUrl(historyUrl);
    }

    private android.webkit.WebViewClient webViewClient = new android.webkit.WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.d("HistoryActivity", "==onReceivedSslError==");
            // Cancelling stops any load whose certificate fails instead of continuing with it.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("HistoryActivity", "==onPageFinished==" + view.canGoBack());
            showWebView();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failing main document shows the failure panel; a failing image or script
            // leaves the page as it is.
            if (request.isForMainFrame()) {
                showLoadFailed();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果是js调用标记，则处理js调用
            try {
                if (url.startsWith(JS_PREFIX)) {
                    Logger.d("HistoryActivity", "JS_PREFIX == " + url);
                    Uri uri = Uri.parse(url);
                    String methodName = uri.getQueryParameter("methodName");
                    String data = uri.getQueryParameter("data");
                    if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(data)) {
                        handleJsCall(methodName, data);
                        return true;
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            // Any other URL is loaded in this same WebView rather than handed to another app.
            wv_hostry.loadUrl(url);
            return true;
        }
    };

    private static final String JS_PREFIX = "wvandroid://";

    /**
     * Only setTitle with non-empty data has an effect; any other method name is ignored.
     */
    private void handleJsCall(String mehodName, String data) {
        Logger.d("HistoryActivity", "doFromJs === mehodName" + mehodName + "data" + data);
        switch (mehodName) {
            case "setTitle":
                if (!TextUtils.isEmpty(data)) {
                    tvObdTitle.setText(data);
                }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("HistoryActivity", "==onActivityResult==" + requestCode);
        if (requestCode == 2) {
            // Result codes 999 and 998 both post a LocationEvent on the default EventBus and close
            // this screen. Any other result reloads historyUrl behind the loading panel.
            if (resultCode == 999 || resultCode == 998) {
                EventBus.getDefault().post(new LocationEvent());
                finish();
            } else {
                // 加载中
                showLoading("加载中...");
                wv_hostry.loadUrl(historyUrl);
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
