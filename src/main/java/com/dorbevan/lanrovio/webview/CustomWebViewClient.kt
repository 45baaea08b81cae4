/*
 * Sends WebView navigation through a substring block list. Any URL that contains an entry of
 * ignoredUrls is dropped, and every other URL is loaded in the same WebView. Page-finished events
 * go to an optional listener before the base handling runs. SSL errors and HTTP auth requests
 * leave their handler untouched.
 */
package com.dorbevan.lanrovio.webview

import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dorbevan.aibase.common.Logger

class CustomWebViewClient : WebViewClient() {

    private var listener: PageFinishedListener? = null

    val ignoredUrls = mutableListOf<String>()

    override fun onPageFinished(view: WebView, url: String) {
        listener?.onPageFinished(view, url)
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

        var isInIgnore = false
        for (item in ignoredUrls) {
            if (url.contains(item)) {
                isInIgnore = true
                break
            }
        }
        Logger.log(TAG, "in ignore:" + isInIgnore + " url:" + url)

        if (isInIgnore) {
            // Returning true marks the URL as handled, so the blocked URL is never loaded.
            return true
        }

        view.loadUrl(url)
        return true
    }

    fun setPageFinishedListener(listener: PageFinishedListener?) {
        this.listener = listener
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // 不调用 proceed，出错的页面不会继续加载
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        // 不处理认证请求
    }

    companion object {
        private const val TAG = "CustomWebViewClient"
    }

    interface PageFinishedListener {
        fun onPageFinished(view: WebView?, url: String?)
    }

}
