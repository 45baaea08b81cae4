/*
 * Runs the speed-calibration screen. The confirm button hands the text of the two inputs to
 * HudSpeedPresenter.calibrateSpeed. An EnableEvent from EventBus switches between the adjust
 * layout and the not-connected layout. showLoading opens a dialog and schedules hideRunnable on
 * the shared main-thread handler for 3000 ms later; hideLoading cancels that timeout. onCreateView
 * binds the views and registers with EventBus before anything touches the fields, and
 * onDestroyView undoes both, so the two must stay paired.
 */
package com.dorbevan.lanrovio.page;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.presenter.HudSpeedPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.LoadingContract;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.widget.ObdProgressManager;

import de.greenrobot.event.EventBus;

/**
 * @desc 校准车速
 */
public class HudSettingAdjustSpeedFragment extends BasePresenterFragment implements LoadingContract.View2 {

    /**
     * Shown alternately by updateConnectionViews; exactly one of this and mHudConnect is visible
     * after each call.
     */
    @BindView(R.id.id_ll_setting_speed_hud_not_connected) View mHudNotConnect;
    @BindView(R.id.id_ll_setting_speed_adjust) View mHudConnect;
    @BindView(R.id.id_et_30) EditText mEtSpeed30;
    @BindView(R.id.id_et_70) EditText mEtSpeed70;
    @BindView(R.id.tv_set_speed_confirm) TextView tvSpeedConfirm;
    Unbinder unbinder;
    /**
     * Shared by showLoading, which posts hideRunnable, and by hideLoading and onDestroyView, which
     * clear every pending callback with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ObdProgressManager dialogHelper = new ObdProgressManager();
    /**
     * Timeout path: runs 3000 ms after showLoading unless hideLoading or onDestroyView removed it
     * first, then dismisses the dialog and applies the exit animations.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialogHelper != null) {
                dialogHelper.dismiss();
            }
            finishWithAnimation();
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected newPresenter so a subclass can supply a different presenter.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // With a null parent, the root's layout_* attributes are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_setting_adjust_speed_view, null);
        // A clickable root consumes touches, so they do not fall through to views underneath in
        // the same container.
        rootView.setClickable(true);
        // Must run before focusSpeed30Input and the EventBus registration, because the @BindView
        // fields stay null until bound.
        unbinder = ButterKnife.bind(this, rootView);
        // Needed for onEventMainThread to receive EnableEvent; onDestroyView unregisters to match.
        EventBus.getDefault().register(this);
        focusSpeed30Input();
        if(presenter != null){
            ((HudSpeedPresenter)presenter).onViewAttached();
        }

        return rootView;
    }

    private void focusSpeed30Input() {
        // Focus is requested 200 ms later through the view's own message queue rather than during
        // onCreateView.
        mEtSpeed30.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSpeed30.requestFocus();
            }
        }, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back refreshes the page through the presenter but still returns the default handling
        // from super.
        if(keyCode == KeyEvent.KEYCODE_BACK && presenter != null){
            ((HudSpeedPresenter)presenter).refreshPage();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    /**
     * The back button's id comes from com.dorbevan.car.R, while the confirm button's comes from
     * this module's R.
     */
    @OnClick({com.dorbevan.car.R.id.iv_back, R.id.tv_set_speed_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_set_speed_confirm:
                if (presenter != null){
                    ((HudSpeedPresenter)presenter).calibrateSpeed(mEtSpeed30.getText().toString(), mEtSpeed70.getText().toString());
                }
                break;
            case com.dorbevan.car.R.id.iv_back:
                if(presenter != null){
                    ((HudSpeedPresenter)presenter).refreshPage();
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        // When the host is not a MoreFunctionActivity, no dialog is shown and no timeout is
        // scheduled.
        if(getHostActivity() == null || !(getHostActivity() instanceof MoreFunctionActivity)){
            return;
        }
        final MoreFunctionActivity activity = (MoreFunctionActivity) getHostActivity();
        // Hops to the UI thread, so the presenter may call this from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogHelper != null) {
                    Dialog dialog = dialogHelper.showWithMessage(activity, "设置中...");
                    if(dialog != null){
                        // Back cannot close this dialog. Within this class, hideLoading, the
                        // timeout and onDestroyView dismiss it.
                        dialog.setCancelable(false);
                    }
                    // Each call posts one more timeout; hideLoading removes all pending ones at
                    // once.
                    handler.postDelayed(hideRunnable, 3000);
                }
            }
        });
    }

    /**
     * 关闭loading页
     */
    @Override
    public void hideLoading() {
        if(getHostActivity() == null || !(getHostActivity() instanceof MoreFunctionActivity)){
            return;
        }
        MoreFunctionActivity activity = (MoreFunctionActivity)getHostActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing hideRunnable here stops a normal hide from later triggering the
                // timeout's exit animation.
                handler.removeCallbacksAndMessages(null);
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * Sets slide_right and slide_left as custom animations on the host's fragment container, and
     * only for a MoreFunctionActivity host.
     */
    public void finishWithAnimation() {
        if(getHostActivity() == null || !(getHostActivity() instanceof MoreFunctionActivity)){
            return;
        }
        ((MoreFunctionActivity)getHostActivity()).getFragmentContainer()
                .setCustomAnimations(R.anim.slide_right, R.anim.slide_left);
    }

    @Override
    public void setPresenter(LoadingContract.Model presenter) {
        // attachPresenter has an empty body, so the Model passed here is not kept; the presenter
        // from createPresenter is used everywhere.
        attachPresenter(presenter);
    }

    public void attachPresenter(LoadingContract.Model presenter2) {

    }

    /**
     * Only state 3 acts, by refreshing the page; 0, 1, 2 and any other value do nothing.
     */
    public void onAoaStateChanged(int aoaState) {
        switch (aoaState) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                if(presenter != null) {
                    ((HudSpeedPresenter)presenter).refreshPage();
                }
                break;
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the views can be updated
     * directly.
     */
    public void onEventMainThread(EnableEvent hudStatusEvent) {
        Logger.d(tag, "onEventMainThread() hudStatusEvent aoa connected:" + hudStatusEvent.enabled);
        updateConnectionViews(hudStatusEvent.enabled);
    }

    /**
     * Relies on the views being bound; connected shows the adjust layout and the confirm button,
     * disconnected hides both.
     */
    public void updateConnectionViews(boolean connected) {
        if (connected) {
            mHudConnect.setVisibility(View.VISIBLE);
            mHudNotConnect.setVisibility(View.GONE);
            tvSpeedConfirm.setVisibility(View.VISIBLE);
        } else {
            mHudConnect.setVisibility(View.GONE);
            mHudNotConnect.setVisibility(View.VISIBLE);
            tvSpeedConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timeout so hideRunnable cannot run against a torn-down view.
        handler.removeCallbacksAndMessages(null);
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
        // Nulls the bound fields; a second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    protected HudSpeedPresenter newPresenter() {
        // The fragment passes itself as the presenter's view.
        return new HudSpeedPresenter(this);
    }

}
