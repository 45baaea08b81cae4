package com.dorbevan.lanrovio.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.dorbevan.aibase.phone.NetworkUtil;

/**
* customized WebViewClient class
*/
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Bridge view whose respond, dispatchMessage and startup queue this client drives; its context
     * is also used to launch intents.
     */
    private BridgeWebView webView;
    /**
     * Stays true from a failure until the next onPageStarted, and is readable by subclasses
     * through hasLoadError.
     */
    private boolean loadError = false;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    protected boolean hasLoadError() {
        return loadError;
    }

    @Override
    public void onReceivedSslError(WebView view,
            SslErrorHandler handler, SslError error) {
        handler.cancel(); // 证书校验失败时拒绝加载
    }

    /**
     * Payment schemes are checked before decoding, so the intent receives the URL exactly as the
     * page requested it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 如果是支付宝支付scheme
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            // Any exception from launching, such as no app handling the URL, leads to the install
            // prompt instead.
            try {
                webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(webView.getContext())
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                webView.getContext().startActivity(
                                        new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            // Returning true stops the WebView from loading the scheme itself, whether the app
            // opened or the dialog was shown.
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            Intent wxIntent = new Intent();
            wxIntent.setAction(Intent.ACTION_VIEW);
            wxIntent.setData(Uri.parse(url));
            webView.getContext().startActivity(wxIntent);
            return true;
        }
        try {
            // Decoding first lets percent-encoded bridge URLs match the prefixes below. UTF-8 is
            // always supported, so the catch is not expected to run.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            webView.respond(url);
            return true;
        } else if (url.startsWith("yy://")) {
            webView.dispatchMessage();
            return true;
        }else if(shouldOverrideCustomUrl(url)){
            return true;
        }
        // Every other URL falls through to the default handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // The platform calls this overload only from API 24 on, and older versions use the string
        // overload. This overload checks only the bridge prefixes and custom URLs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                webView.respond(url);
                return true;
            } else if (url.startsWith("yy://")) {
                webView.dispatchMessage();
                return true;
            }else if(shouldOverrideCustomUrl(url)){
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view,request);
    }

    /**
     * 如果在父类中无法拦截可以在这里拦截，同时需要返回true
     */
    protected boolean shouldOverrideCustomUrl(String url){
        return false;
    };

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        super.onReceivedError(view, request, error);
        // From API 23, error codes are readable, and ERROR_UNSUPPORTED_SCHEME is ignored so that a
        // link to a non-web scheme doesn't mark the page as failed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (error.getErrorCode() != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                // -10 ERR_UNKNOWN_SCHEME 非法协议返回错误
                loadError = true;
                onWebError(view,request, error);
            }
        }else{
            // Below API 23, every reported error counts as a failed load.
            loadError = true;
            onWebError(view,request, error);
        }
    }

    protected void onWebError(WebView view,WebResourceRequest request, WebResourceError error){

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset before the new page loads, so an earlier page's failure doesn't block injection
        // for this one.
        loadError = false;
        super.onPageStarted(view, url, favicon);
        onPageBegin(view,url,favicon);
    }

    protected void onPageBegin(WebView view,String url, Bitmap favicon){

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A page that finishes while there is no network counts as failed, even if no error
        // callback arrived.
        if(!NetworkUtil.isNetworkAvailable()){
            loadError = true;
        }
        if(!loadError){
            if ("WebViewJavascriptBridge.js" != null) {
                JsInjector.inject(view, "WebViewJavascriptBridge.js");
            }
            if (webView.getStartupMessage() != null) {
                // Queued messages are sent in list order, and the queue is then set to null so
                // they are not sent again on a later page finish.
                for (BridgeMessage m : webView.getStartupMessage()) {
                    webView.dispatchMessage(m);
                }
                webView.setStartupMessage(null);
            }
        }
        // Runs whether or not the load failed, and subclasses can check hasLoadError to tell the
        // two apart.
        onPageLoaded(view, url);
    }

    protected void onPageLoaded(WebView view, String url){
    }

}
