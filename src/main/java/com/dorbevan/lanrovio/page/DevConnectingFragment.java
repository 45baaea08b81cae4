/*
 * Shows a Bluetooth connection attempt and, when it fails, a failure view with a rescan button.
 * When a bundle arrives, the page switches to the spinning connecting view and asks
 * DevConnectingPresenter to connect the EDR device from the bundle. If the bundle reports state 2,
 * it then switches to the failed view. The failed flag, set by those two view states, decides
 * whether the back key and back arrow can leave the page. Both state methods do nothing while
 * views are unbound, and each reports state 1 or 2 to the presenter.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.FmContract;
import com.dorbevan.lanrovio.presenter.DevConnectingPresenter;
import com.dorbevan.lanrovio.presenter.KeepAliveHelper;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevConnectingFragment
        extends DevWalkThroughFragment
        implements FmContract.View2 {

    @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
    @BindView(R.id.tv_ignore)
    TextView tvIgnore;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.bt_rescan)
    Button btReScan;
    @BindView(R.id.connect_fail)
    ImageView connectFailed;

    @BindView(R.id.iv_connecting)
    ImageView connectProgress;

    /**
     * Null before onCreateView and after onDestroyView; the state methods treat null as "no views
     * to update".
     */
    Unbinder unbinder = null;
    /**
     * True only from onConnectFailed until the next startConnecting.
     */
    private boolean failed = false;
    /**
     * One full turn pivoting on the view's centre (0.5 of its own width and height).
     */
    private Animation rotateAnimation = new RotateAnimation(0F, 360F,
            Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    @Override
    protected BasePresenter createPresenter() {
        return newDevConnectingPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = View.inflate(getContext(), R.layout.fragment_devconnecting, null);
        unbinder = ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getBtSetActivity() != null) {
            getBtSetActivity().setConnectPageActive(true);
        }
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
        Logger.d("DevConnectingFragment",
                "update(), nodeFragmentBundle:" + nodeFragmentBundle);
        // Runs before the null check, so even a null bundle resets the page to the connecting
        // view.
        startConnecting();
        if (nodeFragmentBundle == null) {
            return;
        }

        // Whatever is stored under this key must be a BluetoothDevice; DevListFragment puts one
        // there.
        BluetoothDevice edrDevice = (BluetoothDevice) nodeFragmentBundle.getObject("PARAM_CONNECTING_EDR_DEVICE");
        // Without a device no connect call is made, and the spinner keeps running unless state 2
        // follows.
        if (edrDevice != null) {
            Logger.i("DevConnectingFragment",
                    "update(), connecting edr dev:"
                            + edrDevice);
            ((DevConnectingPresenter) mPresenter).connectDev(edrDevice);
        } else {
            Logger.w("DevConnectingFragment",
                    "update(), no connecting edr dev"
                    );
        }
        // Checked after connectDev, so a bundle carrying state 2 ends in the failed view rather
        // than the spinner started above.
        if (nodeFragmentBundle.containsKey("PARAM_CONNECT_STATE")) {
            int connectState = nodeFragmentBundle.getInt("PARAM_CONNECT_STATE");
            Logger.i("DevConnectingFragment", "update(), state:" + connectState);
            // 2: connection failed
            if (2 == connectState) {
                onConnectFailed();
            }
        }
    }


    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // While not failed, the key is reported as handled, so back cannot leave mid-attempt;
        // after a failure the base class handles it.
        if (failed) {
            return super.onFragmentKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    protected DevConnectingPresenter newDevConnectingPresenter() {
        return new DevConnectingPresenter(getBtSetActivity().getFragmentContainer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * On failure, the walkthrough shows the ignore text and normal mode shows the back arrow;
     * while connecting, both are hidden.
     */
    private void updateBackControls(boolean isFailed) {
        if (isFailed) {
            if (shouldShowWalkthrough) {
                tvIgnore.setVisibility(View.VISIBLE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
            }
        } else {
            tvIgnore.setVisibility(View.INVISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.bt_rescan, com.dorbevan.car.R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                // A back tap is ignored unless the attempt failed, the same rule as onFragmentKeyDown.
                if (failed) onViewClicked();
                break;
            // Rescan goes back to the device list through goToDevList from the base class.
            case R.id.bt_rescan:
                goToDevList();
                break;
        }
    }

    /**
     * The ignore text, and the back arrow after a failure, exit the connect flow through the host.
     */
    @OnClick({R.id.tv_ignore})
    public void onViewClicked() {
        getBtSetActivity().exitConnect();
    }

    /**
     * The same Animation is reconfigured on each call: 2000 ms per turn, linear, repeating
     * forever; fillAfter keeps the last rotation applied.
     */
    private void startRotation(View view) {
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    /**
     * clearAnimation ends the endless rotation; invalidate forces a redraw without it.
     */
    private void stopRotation(View view) {
        view.clearAnimation();
        view.invalidate();
    }

    public void startConnecting() {
        Logger.d("DevConnectingFragment", "devConnecting()");
        // Returns early when the views are not bound, so a bundle delivered then changes neither
        // failed nor the presenter state.
        if (unbinder == null) {
            Logger.w("DevConnectingFragment",
                    "devConnecting(), unbinder is null"
                    );
            return;
        }
        failed = false;
        ((DevConnectingPresenter) mPresenter).onStateChange(1);

        tvTitle.setText(R.string.bt_dev_connecting);
        btReScan.setVisibility(View.GONE);
        connectFailed.setVisibility(View.GONE);

        connectProgress.setVisibility(View.VISIBLE);
        startRotation(connectProgress);
        updateBackControls(false);
        // Pauses scanning for 13 * 1000 = 13000 ms; the string tags the caller.
        BluetoothConnectManager.getInstance().tmpStopScan("DevConnectingFragment", 13 * 1000);
    }

    public void onConnectFailed() {
        Logger.d("DevConnectingFragment", "devConnectFail()");
        if (unbinder == null) {
            Logger.w("DevConnectingFragment",
                    "devConnectFail(), unbinder is null"
            );
            return;
        }
        // Set before the UI changes, so the back key and back arrow work from now on.
        failed = true;
        KeepAliveHelper.setEnabled( false );
        ((DevConnectingPresenter) mPresenter).onStateChange(2);

        tvTitle.setText(R.string.bt_dev_connect_fail);

        // The animation is stopped before the spinner is hidden so the repeat does not keep
        // running.
        stopRotation(connectProgress);
        connectProgress.setVisibility(View.GONE);

        connectFailed.setVisibility(View.VISIBLE);
        btReScan.setVisibility(View.VISIBLE);

        updateBackControls(true);
    }

    /**
     * A no-op: mPresenter keeps the DevConnectingPresenter from createPresenter, and setPresenter
     * only type-checks through its cast.
     */
    public void attachPresenter(FmContract.Model presenter) {

    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((FmContract.Model) presenter);
    }

    /**
     * Required by the view contract; unused here.
     */
    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setInputText(String text) {

    }
}
