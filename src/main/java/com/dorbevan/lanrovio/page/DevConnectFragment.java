/*
 * This is the entry page of the device-connection walkthrough. Depending on the control tapped, it
 * sends the user to the device list or a buy/help web page, plays an intro video, or skips. A
 * bundle whose "action" is "force_login" starts connecting without any tap. When the view is
 * created, it styles the tip text as a link and asks the lite module's music provider to pause
 * playback. shouldShowWalkthrough, from the base class, chooses between a skip-only header and a
 * back-plus-buy header.
 */
package com.dorbevan.lanrovio.page;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.NavigationContract;
import com.dorbevan.lanrovio.jsbridge.MeebotStatistics;
import com.dorbevan.lanrovio.presenter.DevPresenterStub;
import com.dorbevan.lanrovio.presenter.KeepAliveHelper;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

public class DevConnectFragment
        extends DevWalkThroughFragment
        implements NavigationContract.NavigationView {

    Unbinder unbinder = null;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_otherfunction)
    TextView tvOtherFunction;
    @BindView(R.id.bt_connect)
    Button btDevConnect;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_try)
    TextView tvTry;

    /**
     * Empty until a bundle arrives; only the value "force_login" changes behavior.
     */
    private String connectAction = "";

    @Override
    protected BasePresenter createPresenter() {
       return newDevPresenter();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
        super.onBundleReceived(nodeFragmentBundle);
        // A null bundle leaves connectAction at its previous value and starts nothing.
        if ( nodeFragmentBundle != null ) {
            connectAction = nodeFragmentBundle.getString( "action", "" );
            if ( TextUtils.equals( connectAction, "force_login" ) ) {
                startConnect();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root is not measured against the container's
        // layout params.
        View view = View.inflate(getContext(), R.layout.fragment_devconnect, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requires onCreateView to have run first, because that is where unbinder is assigned.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // KeepAliveHelper is switched off each time this page starts.
        KeepAliveHelper.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupTipLink();
    }

    private void setupViews() {
        if (getBtSetActivity() != null) {
            getBtSetActivity().setConnectPageActive(true);
        }
        // In walkthrough mode the back arrow is hidden and skip is the only exit. Otherwise skip
        // is hidden and the other-function text becomes the buy prompt.
        if (shouldShowWalkthrough) {
            //首次进入隐藏后退，只能跳过
            ivBack.setVisibility(View.INVISIBLE);
            tvSkip.setVisibility(View.VISIBLE);
        } else {
            tvSkip.setVisibility(View.INVISIBLE);
            tvOtherFunction.setText(R.string.bt_dev_connect_tobuy);
        }
    }

    /**
     * One handler serves four ids; the back arrow has its own no-argument overload below.
     */
    @OnClick({R.id.bt_connect, R.id.tv_otherfunction, R.id.tv_skip, R.id.tv_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                skipConnect();
                break;
            case R.id.bt_connect:
                startConnect();
                break;
            case R.id.tv_otherfunction:
                openGuidePage();
                break;
            case R.id.tv_tip:
                openIntroVideo();
                break;
        }
    }

    /**
     * Bound only to the back arrow; it leaves the connect flow through the host activity.
     */
    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked() {
        getBtSetActivity().exitConnect();
    }

    private void openGuidePage() {
        AppNavigator.openWebPage((Context) getBtSetActivity(), "获得小蜜机器人",
                "https://www.vendor.example/help/getdevice.html");
    }

    private void openIntroVideo() {
        AppNavigator.openWebPage((Context) getBtSetActivity(), "介绍视频",
                "https://mp.weixin.qq.com/s/KnhAMQez2hbBx_ex4ZFK3A");
    }

    private void skipConnect() {
        // Skipping is allowed while the stored count is below 15. With a count of 14, 15 - 14 = 1
        // > 0, so the count becomes 15 and the host skips; at 15 nothing happens. In either case
        // the skip text stops taking clicks.
        if (15 - BasePrefProvider.getKeySkipCount(getContext()) > 0) {
            BasePrefProvider.incrementKeySkipCount(getContext());
            getBtSetActivity().skipConnect();
        }
        tvSkip.setClickable(false);
    }

    private void startConnect() {
        Logger.d("DevConnectFragment", "startConnectProc()");
        // Navigation comes first. The statistics event is recorded in both modes; the branch only
        // picks the log text.
        goToDevList();
        if (shouldShowWalkthrough) {
            Logger.d("DevConnectFragment", "record event connect guide start");
        } else {
            Logger.d("DevConnectFragment", "record event connect normal start");
        }
        MeebotStatistics.recordEventMeebotStartup( StartupTaskRunner.getApplication() );
    }

    private void setupTipLink() {
        btDevConnect.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
        String tip = "观看视频，了解更多";
        SpannableString spannableString = new SpannableString(tip);
        // The span only changes styling: color_standard plus an underline. Taps on the tip reach
        // the @OnClick handler for tv_tip, which opens the intro video.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_standard));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
            }
        };
        // Spans the whole string; EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge
        // unstyled.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps any text already in tvTip and adds the styled string after it.
        tvTip.append(spannableString);

        // Ask the lite app's music provider to pause playback
        try {
            LocalRouter localRouter = LocalRouter.getInstance(StartupTaskRunner.getApplication());
            RouterRequestBuilder builder = RouterRequestBuilder.obtain(StartupTaskRunner.getApplication())
                    .domain("com.dorbevan.lite")
                    .provider("music")
                    .action("music")
                    .data("type", "pause_song");
            localRouter.route(StartupTaskRunner.getApplication(), builder);
        } catch (Exception e) {
            // A router failure is only printed, so view setup still completes.
            e.printStackTrace();
        }
    }

    /**
     * These text setters are required by NavigationView and do nothing here.
     */
    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setInputText(String text) {

    }

    /**
     * Called through createPresenter; it needs getBtSetActivity() to be non-null at that point.
     */
    protected DevPresenterStub newDevPresenter() {
        return new DevPresenterStub(getBtSetActivity().getFragmentContainer());
    }

    public void attachPresenter(NavigationContract.NavigationPresenter presenter) {
        this.mPresenter = (DevPresenterStub) presenter;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Both casts must hold: a presenter that is not a DevPresenterStub throws
        // ClassCastException here or in attachPresenter.
        attachPresenter((NavigationContract.NavigationPresenter) presenter);
    }
}
