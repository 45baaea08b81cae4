/*
 * Shows the ROM version, publish date and release notes, with an upgrade button and a conditional
 * back icon, inside a BtSetActivity. onViewCreated starts a version query on the RomInfoPresenter.
 * The public setters write into the views only while unbinder is non-null. After 100 ms, the notes
 * scroll view is shortened so it ends 30 dp above the upgrade button. Back handling, from the icon
 * or the back key, depends on the Bluetooth extension service. It then pops to DevMainFragment,
 * finishes the activity or leaves it.
 */
package com.dorbevan.lanrovio.page;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ChatContract;
import com.dorbevan.lanrovio.presenter.RomInfoPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

public class RomInfoFragment extends BasePresenterFragment implements ChatContract.ChatView {
    @BindView(R.id.tv_rom_version)
    TextView tvRomVersion;
    @BindView(R.id.tv_publish_date)
    TextView tvPublishDate;
    @BindView(R.id.tv_version_info)
    TextView tvVersionInfo;
    @BindView(R.id.bt_rom_upgrate)
    Button btRomUpgrate;
    @BindView(R.id.sv_version_info)
    ScrollView svVersionInfo;
    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    Unbinder unbinder;
    /**
     * Uses the main looper, so the delayed layout adjustment runs on the UI thread. onDestroyView
     * clears its pending callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only from the PARAM_FROM_DEVMAIN bundle entry, and read when choosing where back leads.
     */
    private boolean fromMainPage = false;

    @Override
    public void setPresenter(ChatContract.ChatPresenter obj) {
        bindPresenter(obj);
    }

    public void bindPresenter(ChatContract.ChatPresenter mPresenter) {
    }

    protected RomInfoPresenter createRomInfoPresenter() {
        return new RomInfoPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRomInfoPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment_rominfo, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RomInfoPresenter) this.presenter).queryRomVersion();
        // The delay lets the first layout pass finish, so the getLocationOnScreen calls in
        // adjustScrollHeight see placed coordinates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RomInfoFragment.this.adjustScrollHeight();
            }
        }, 100);
        updateBackButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending callbacks are removed before unbinding, so adjustScrollHeight cannot run against
        // fields that unbind just nulled.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        // Nulling unbinder makes the setters below ignore calls that arrive after the view is
        // gone.
        unbinder = null;
    }

    @Override
    public void setInputText(String sample) {
    }

    @Override
    public void setOutputText(String sample) {
    }

    private boolean isBackEnabled() {
        boolean ifEnableBack = GlobalServices.getBluetoothExtService().isEnableBack();
        Logger.info("RomInfoFragment", "ifEnableBack(), ret:" + ifEnableBack);
        return ifEnableBack;
    }

    private void updateBackButton() {
        // The icon is only ever made visible here, never hidden. Otherwise its visibility is
        // whatever the layout sets.
        if (isBackEnabled()) {
            this.ivBack.setVisibility(View.VISIBLE);
        }
    }

    private void goToUpgrade() {
        String currentRomVersion = ((RomInfoPresenter) this.presenter).getRomVersion();
        Logger.info("RomInfoFragment", "go2UpgrateFragment(), currentRomVersion:" + currentRomVersion);
        // With a null or empty version, nothing happens: music is not paused and no page is
        // pushed.
        if (!TextUtils.isEmpty(currentRomVersion)) {
            try {
                // A routing failure is caught and printed, so the upgrade page is still pushed.
                LocalRouter.getInstance(StartupTaskRunner.getApplication()).route(StartupTaskRunner.getApplication(),
                        RouterRequestBuilder.create(StartupTaskRunner.getApplication()).setPackage("com.dorbevan.lite").setHost("music").setPath("music").addParam("type", "pause_song"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
            nodeFragmentBundle.putCharSequence("CURRENT_ROM_VERSION", currentRomVersion);
            // The host must be a BtSetActivity here, since getBtSetActivity returns null for any
            // other host.
            getBtSetActivity().getFragmentContainer().pushFragment(UpgrateFragment.class, nodeFragmentBundle, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private BtSetActivity getBtSetActivity() {
        // Returns null when there is no host or the host is another activity type.
        return getHostActivity() != null && (getHostActivity() instanceof BtSetActivity) ? (BtSetActivity) getHostActivity() : null;
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
        Logger.info("RomInfoFragment", "update(), nodeFragmentBundle:" + nodeFragmentBundle);
        // A null bundle leaves fromMainPage at its previous value, false unless set before.
        if (nodeFragmentBundle != null) {
            this.fromMainPage = nodeFragmentBundle.getBoolean("PARAM_FROM_DEVMAIN");
        }
    }

    @OnClick( R.id.bt_rom_upgrate)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_rom_upgrate:
                goToUpgrade();
                return;
            default:
                return;
        }
    }

    @OnClick({com.dorbevan.car.R.id.iv_back})
    public void onViewClicked() {
        handleBackClick();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Any key other than back, or back while back is disabled, returns true without
        // navigating. Only an enabled back press navigates, and it returns false.
        if (keyCode != KeyEvent.KEYCODE_BACK || !isBackEnabled()) {
            return true;
        }
        handleBackClick();
        return false;
    }

    private void handleBackClick() {
        boolean isConnectedAndSetMode = GlobalServices.getBluetoothExtService().isConnectedAndSetMode();
        boolean ifEnableBack = isBackEnabled();
        // isBackEnabled is asked again on each click because the service state can change after
        // the icon was shown.
        if (ifEnableBack) {
            Logger.info("RomInfoFragment", "back(), ifEnableBack:" + ifEnableBack + ", isConnectedAndSetMode:" + isConnectedAndSetMode + ", mFromMainPage:" + this.fromMainPage);
            // Connected in set mode and opened from the main page pops back to DevMainFragment.
            // Otherwise, the new-connect-procedure flag finishes the activity. In every other
            // case, leaveActivity is used.
            if (isConnectedAndSetMode && this.fromMainPage) {
                getBtSetActivity().getFragmentContainer().popToFragment(DevMainFragment.class);
            } else if (GlobalFlags.isNewConnectProc()) {
                getBtSetActivity().finish();
            } else {
                getBtSetActivity().leaveActivity();
            }
        }
    }

    public void setRomVersion(String version) {
        // unbinder is null before onCreateView and after onDestroyView, so calls in those windows
        // are dropped.
        if (unbinder != null) {
            this.tvRomVersion.setText(version);
        }
    }

    public void setPublishDate(String date) {
        if (unbinder != null) {
            this.tvPublishDate.setText(date);
        }
    }

    public void setVersionInfo(String info) {
        if (unbinder != null && !TextUtils.isEmpty(info)) {
            // Release notes use "</br>", which is rewritten before HTML parsing; for example,
            // "a</br>b" becomes "a<br>b" and shows two lines. Empty info keeps the previous text.
            String str = info.replace("</br>", "<br>");
            // On N and later, flag 0 is FROM_HTML_MODE_LEGACY. Older releases use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.tvVersionInfo.setText(Html.fromHtml(str, 0));
            } else {
                this.tvVersionInfo.setText(Html.fromHtml(str));
            }
        }
    }

    private int dpToPx(int dp) {
        // Converts with scaledDensity, which includes the font scale, and rounds by adding 0.5.
        // For example, 30 dp at scaledDensity 2.0 gives 60.5, which becomes 60 px.
        return (int) ((((float) dp) * this.context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    private void adjustScrollHeight() {
        // One array is reused for both lookups; index 1 holds the y coordinate on screen.
        int[] location = new int[2];
        this.svVersionInfo.getLocationOnScreen(location);
        int svVersionInfoY = location[1];
        this.btRomUpgrate.getLocationOnScreen(location);
        int btRomUpgrateY = location[1];
        // makeMeasureSpec(0, 0) is size 0 in UNSPECIFIED mode, so the measured height is the
        // content's full natural height.
        this.svVersionInfo.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int height = this.svVersionInfo.getMeasuredHeight();
        ViewGroup.LayoutParams params = this.svVersionInfo.getLayoutParams();
        Logger.info("RomInfoFragment", "setHeight(), height:" + height + ", svVersionInfoY:" + svVersionInfoY + ", btRomUpgrateY:" + btRomUpgrateY);
        // For example, with the scroll view at y 200, the button at y 900, a natural height of 800
        // and 30 dp being 60 px: 800 + 200 + 60 = 1060 > 900. The height becomes 900 - 200 - 60 =
        // 640. Content that already fits keeps its layout height.
        if (height + svVersionInfoY + dpToPx(30) > btRomUpgrateY) {
            params.height = (btRomUpgrateY - svVersionInfoY) - dpToPx(30);
            this.svVersionInfo.setLayoutParams(params);
            Logger.info("RomInfoFragment", "setHeight(), params.height:" + params.height);
        }
    }
}
