/*
 * Shows a web page under a title inside a stack of fragment pages. onCreateView binds the views
 * and sets up the web view, then onBundleReceived loads the page and sets the title, but only
 * while the views are bound. Back pops this page off the host's fragment container, or finishes
 * the host when there is no container or this page is on top. onDestroyView unbinds, so the view
 * fields are null outside the span between onCreateView and onDestroyView.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Web page under a title (help, official website); the address and title come in the node bundle
 * under "url" and "title".
 */
public class HelpFragment extends BasePresenterFragment {

    /**
     * The fields stay package-visible so the Butter Knife binding in the same package can assign
     * them.
     */
    WebView wvOpration;
    TextView tvTitle;
    MaterialImageView ivBack;
    Unbinder unbinder;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A clickable root consumes touches, so they do not fall through to the page beneath it in
        // the stack.
        View view = View.inflate(getContext(), R.layout.fragment_help, null);
        view.setClickable(true);
        unbinder = ButterKnife.bind(this, view);
        // JavaScript is enabled, and wide viewport together with overview mode fits the page width
        // to the view. The plain WebViewClient keeps link navigation inside this view instead of
        // handing it to a browser.
        wvOpration.getSettings().setJavaScriptEnabled(true);
        wvOpration.getSettings().setUseWideViewPort(true);
        wvOpration.getSettings().setLoadWithOverviewMode(true);
        wvOpration.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        if (bundle == null) {
            return;
        }
        String url = bundle.getString("url");
        // A url that arrives while the web view is unbound, or an empty one, is dropped rather
        // than kept for later, and the previous page stays.
        if (wvOpration != null && !TextUtils.isEmpty(url)) {
            wvOpration.loadUrl(url);
        }
        String title = bundle.getString("title");
        // An empty title leaves the current title text unchanged.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * Back goes to the page below; when this page is the only one, the host closes.
     */
    public void onViewClicked() {
        FragmentContainer container = null;
        // Only these two host types expose a container. Any other host leaves container null, and
        // the page finishes the host.
        if (getHostActivity() instanceof MoreFunctionActivity) {
            container = ((MoreFunctionActivity) getHostActivity()).getFragmentContainer();
        } else if (getHostActivity() instanceof MoreActivity) {
            container = ((MoreActivity) getHostActivity()).getFragmentContainer();
        }
        // The check is whether this page is the container's last fragment, not whether it is the
        // only one. When it is last, the host finishes instead of popping.
        if (container == null || container.getLastFragment() == this) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
            return;
        }
        container.popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onCreateView, and unbind throws if it runs twice.
        unbinder.unbind();
    }
}
