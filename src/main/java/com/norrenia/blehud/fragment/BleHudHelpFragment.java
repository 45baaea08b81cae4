/*
 * Shows a help page in a WebView under a title bar. onCreateView inflates and binds the layout and
 * configures the WebView. onBundleReceived loads the url and sets the title carried in the bundle.
 * The back icon or the back key pops this fragment from the host's fragment container. Bundle
 * values take effect only once views are bound, because both steps skip null fields.
 */
package com.norrenia.blehud.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.norrenia.blehud.R;
import com.norrenia.blehud.activity.BleHudActivity;
import com.norrenia.blehud.activity.BleHudUpdateActivity;

public class BleHudHelpFragment extends BasePresenterFragment {

    @BindView(R.id.tv_help_title)
    TextView    tvTitle;
    @BindView(R.id.wv_opration)
    WebView     wvOpration;
    Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_webview_help_blehud, null);
        // A clickable root consumes touches so they do not reach views lying beneath this
        // fragment.
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        wvOpration.getSettings().setJavaScriptEnabled(true);
        // Always loads from the network instead of the cache, so the latest help page shows on
        // each load.
        wvOpration.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvOpration.getSettings().setAllowFileAccess(true);
        wvOpration.getSettings().setNeedInitialFocus(true);
        wvOpration.getSettings().setSupportZoom(true);
        wvOpration.getSettings().setBuiltInZoomControls(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width at
        // first. Zoom then works by gesture, with the on-screen controls hidden.
        wvOpration.getSettings().setLoadWithOverviewMode(true);
        wvOpration.getSettings().setUseWideViewPort(true);
        wvOpration.getSettings().setDisplayZoomControls(false);
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            wvOpration.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The plain WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        wvOpration.setWebChromeClient(new FileChooserClient());
        wvOpration.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
        super.onBundleReceived(nodeFragmentBundle);
        // Each key is handled on its own, so a bundle may carry only a url or only a title; empty
        // strings are ignored.
        if (nodeFragmentBundle != null) {
            if (nodeFragmentBundle.containsKey("url")) {
                String url = nodeFragmentBundle.getString("url");
                // The field is null if the bundle arrives before binding, and in that case the url
                // is dropped.
                if (wvOpration != null && !TextUtils.isEmpty(url)) {
                    wvOpration.loadUrl(url);
                }
            }
            if (nodeFragmentBundle.containsKey("title")) {
                String title = nodeFragmentBundle.getString("title");
                if (tvTitle != null && !TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Only the two known host activities own a container to pop from; any other host, or no
        // host at all, makes the click do nothing.
        if (getHostActivity() != null) {
            FragmentContainer container;
            if (getHostActivity() instanceof BleHudActivity) {
                container = ((BleHudActivity) getHostActivity()).getFragmentContainer();
            } else if (getHostActivity() instanceof BleHudUpdateActivity) {
                container = ((BleHudUpdateActivity) getHostActivity()).getFragmentContainer();
            } else {
                return;
            }
            container.popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the fragment, and the key is still passed on, so the parent's result is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onViewClicked();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }
    }
}
