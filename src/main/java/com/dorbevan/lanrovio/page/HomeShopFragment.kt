/*
 * Hosts a web page whose URL and title arrive as fragment arguments built by newInstance.
 * onCreateView inflates the layout and configures the web view and its client, then onViewCreated
 * reads the arguments into url and title. loadUrl is called only from onHiddenChanged, when the
 * fragment is shown and the web view has no URL yet. Network availability decides whether the web
 * view or the error view is visible; this is rechecked at setup and after every finished page, and
 * the refresh link reloads the page.
 */
package com.dorbevan.lanrovio.page

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.phone.NetworkUtil
import com.dorbevan.lanrovio.R
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.stack.BasePresenterFragment
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView
import com.dorbevan.lanrovio.webview.CustomWebView
import com.dorbevan.lanrovio.webview.CustomWebViewClient
import com.norrenia.blehud.visibility.ViewVisibility

class HomeShopFragment : BasePresenterFragment<Any, BasePresenter<Any>>(), View.OnClickListener {

    private var rootView: View? = null
    private var webView: CustomWebView? = null
    private var titleView: TextView? = null
    private var netErrorView: LinearLayout? = null
    private var refreshButton: UnderLineTextView? = null
    private var cache: HashMap<*, *>? = null

    /**
     * Both defaults are overwritten in onViewCreated by the argument values, which are null when a
     * key is missing.
     */
    private var url: String? = ""
    private var title: String? = "商店"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_webview, null)
        initViews()
        return rootView
    }

    /**
     * Needs rootView to be inflated already, so it runs from onCreateView right after inflation.
     */
    private fun initViews() {
        titleView = rootView!!.findViewById(R.id.ivTitle)
        webView = rootView!!.findViewById(R.id.customWebView)
        netErrorView = rootView!!.findViewById(R.id.net_error_view)
        refreshButton = rootView!!.findViewById(R.id.tv_net_error_refresh)
        refreshButton?.let {
            it.setOnClickListener(this)
        }
        webView?.let {
            val settings = it.settings
            settings.javaScriptEnabled = true
            // Every load goes to the network rather than the HTTP cache, so a reload always
            // fetches fresh content.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.allowFileAccess = true
            settings.setNeedInitialFocus(true)
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.displayZoomControls = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed content setting only exists from Lollipop on, hence the version check.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            val client = CustomWebViewClient()
            // The entry goes into the client's ignoredUrls list; what happens to matching URLs is
            // decided inside CustomWebViewClient.
            client.ignoredUrls.addAll(listOf("openapp.jdmobile"))
            client.setPageFinishedListener(object : CustomWebViewClient.PageFinishedListener {
                override fun onPageFinished(webview: WebView?, url: String?) {
                    Logger.d("WebViewFragment", "onPageFinished url:" + url)
                    // Rechecking after each page means the error view is swapped out once a page
                    // finishes after connectivity returns.
                    updateNetworkViews()
                }
            })
            it.webViewClient = client
        }
        // Sets the initial visibility before any page has loaded.
        updateNetworkViews()
    }


    override fun createPresenter(): BasePresenter<Any>? {
        return null
    }

    // Shows the web view when the network is available, otherwise the error view
    fun updateNetworkViews() {
        // The variable names describe roles, not views: webViewTemp is whichever view is made
        // visible and netErrorViewTemp whichever is hidden, so offline the roles swap and the
        // error view shows.
        var netErrorViewTemp: View?
        var webViewTemp: View?
        if (NetworkUtil.isNetworkAvailable()) {
            netErrorViewTemp = netErrorView
            webViewTemp = webView
        } else {
            netErrorViewTemp = webView
            webViewTemp = netErrorView
        }
        webViewTemp?.let {
            ViewVisibility.makeVisible(it)
        }
        netErrorViewTemp?.let {
            ViewVisibility.makeGone(it)
        }
    }

    fun canGoBack(): Boolean {
        return webView?.let {
            it.canGoBack()
        } ?: true
    }

    fun goBack() {
        webView?.goBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are required, so the fragment must be created through newInstance or
        // another path that sets arguments.
        url = arguments!!.getString("url")
        title = arguments!!.getString("title")
        // titleView is already bound because onCreateView runs before onViewCreated.
        titleView?.let {
            it.text = title
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // An empty URL means nothing has loaded yet, so the first show loads the page and
            // later shows keep the current page.
            if (TextUtils.isEmpty(webView?.url)) {
                webView!!.loadUrl(url)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }

    override fun onClick(v: View) {
        // The id check keeps the reload limited to the refresh link even if other views share this
        // listener.
        if (v.id == R.id.tv_net_error_refresh) {
            webView?.let {
                it.reload()
            }
        }
    }

    fun clearCache() {
        cache?.let {
            it.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {

        /**
         * JvmStatic lets Java callers write HomeShopFragment.newInstance without the Companion
         * qualifier.
         */
        @JvmStatic
        fun newInstance(url: String?, title: String?): HomeShopFragment {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            val fragment = HomeShopFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
