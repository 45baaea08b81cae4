/*
 * Shows a progress screen while the Bluetooth audio source switches to a requested mode, then
 * moves on according to the result. onBundleReceived reads a config string and turns it into the
 * numeric mode. onStart starts the spinner, asks the Bluetooth extension service to switch using
 * switchAudioCallback, and starts a classic Bluetooth scan. The callback reposts each state report
 * to the main thread. On success it opens a page for that mode or finishes the phone setup; on
 * failure or disconnection it leaves the flow and announces the stored device as connected. The
 * unbinder field also marks whether the views still exist.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.DeviceContract;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.presenter.DevModeSwitchingPresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;

public class DevModeSwitchingFragment extends DevBaseSwitchFragment implements DeviceContract
      .DeviceView {

   private static final String TAG = "DevModeSwitchingFragment";

   @BindView(com.dorbevan.car.R.id.iv_back)
   MaterialImageView ivBack;
   @BindView(R.id.tv_ignore)
   TextView tvIgnore;
   @BindView(R.id.tv_hint)
   TextView tvHint;
   @BindView(R.id.iv_switching_progress)
   ImageView ivSwitchingProgress;
   @BindView(R.id.iv_switching_fail)
   ImageView ivSwitchingFail;
   @BindView(R.id.bt_retry)
   Button btnRetry;

    /**
     * Numeric mode sent to switchAudioModeExt. "fm" and "aux" set it to 1 and "phone" and
     * "otherbt" set it to 0. Any other string leaves the previous value, which starts at 0.
     */
    private int mTargetMode = 0;
    /**
     * Config string from the bundle. It picks the page shown after a successful switch and is
     * saved as the bind mode. It stays null until a bundle arrives, and a null value sends success
     * into the unknown branch.
     */
    private String mTargetCfgMode = null;

   /**
    * Non-null only between onCreateView and onDestroyView, so the audio callback checks it to skip
    * work once the views are gone.
    */
   Unbinder unbinder;

   /**
    * Tied to the main looper so that results arriving on any thread update the views on the UI
    * thread.
    */
   Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public void setPresenter(DeviceContract.DevicePresenter presenter) {
      attachPresenter(presenter);
   }

   public void attachPresenter(DeviceContract.DevicePresenter presenter) {

   }

   @Override
   protected BasePresenter createPresenter() {
      return newPresenter();
   }

    /**
     * Routes service reports by state: 0 or 2 counts as success, 3 as failure and 4 as
     * disconnection. Any other state is only logged.
     */
    BluetoothExtService.AudioModeListener switchAudioCallback = new BluetoothExtService.AudioModeListener() {

        @Override
        public void onSwitchAudioState(final int state, final int mode) {
            Logger.i(TAG, "mSwitchAudioModeCallback, switchAudioState(), state:" + state
                  + ", mode:" + mode);

            // 切换回UI线程处理
            if (unbinder == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the view can be destroyed between
                    // posting and running.
                    if (unbinder == null) {
                        return;
                    }
                    if (state == 0 || state == 2) {
                        switchAudioModeSuccess(mode);

                    } else if (state == 3) {
                        switchAudioModeFail(mode);

                    } else if (state == 4) {
                        switchAudioModeDisconnected();
                    }
                }
            });
        }
    };

    @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
         Bundle savedInstanceState) {
      View rootView = View.inflate(getContext(), R.layout.fragment_devmodeswitching, null);
      // The binding is kept in unbinder, which both onDestroyView and the audio callback rely on.
      unbinder = ButterKnife.bind(this, rootView);
      return rootView;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
     super.onViewCreated(view,savedInstanceState);

      enableNavigation();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Unbinds the views, then nulls unbinder so that late callbacks do nothing.
      unbinder.unbind();
      unbinder = null;
   }

   @Override
   public void onStart() {
      super.onStart();
        Logger.d(TAG, "onStart(), targetMode:" + mTargetMode);

       startRotateAnimation(ivSwitchingProgress);

        // 通知Service切换辅助功能音源
       GlobalServices.getBluetoothExtService().switchAudioModeExt(mTargetMode, switchAudioCallback);

        // Resets the views to the in-progress state after the request is sent, hiding any earlier
        // failure look.
        switchAudioModeProcessing();

      // 开启设备搜索
      BluetoothConnectManager.getInstance().startClassicBtScan(TAG);
   }

   @Override
   public void onStop() {
      super.onStop();

      Logger.d(TAG, "onStop()");

      // Stops the endless rotation while the page is not visible. onStart restarts it.
      stopRotateAnimation(ivSwitchingProgress);

      // Asks the connect manager to recheck every device state when the page leaves the
      // foreground.
      BluetoothConnectManager.getInstance().checkAllDeviceState();
   }

   private void enableNavigation() {
      if (getBtSetActivity() != null) {
         getBtSetActivity().setNavigationEnabled(true);
      }
   }

   @Override
   protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
      Logger.i(TAG, "update(), nodeFragmentBundle:" + nodeFragmentBundle);

      // A null bundle leaves both fields unchanged. For example, "aux" gives mTargetMode 1 and
      // "otherbt" gives 0.
      if (nodeFragmentBundle != null) {
           mTargetCfgMode = (String) nodeFragmentBundle.getObject("PARAM_TARGE_MODE");
           if (TextUtils.equals(mTargetCfgMode, "fm")) {  // 切换至蓝牙仿FM
                mTargetMode = 1;
           } else if (TextUtils.equals(mTargetCfgMode, "aux")) { // 切换至蓝牙仿AUX
                mTargetMode = 1;
           } else if (TextUtils.equals(mTargetCfgMode, "phone")) {
                mTargetMode = 0;
           } else if (TextUtils.equals(mTargetCfgMode, "otherbt")) {
                mTargetMode = 0;
           }
      }
   }

   /**
    * Shows the spinner, hides the failure icon and retry button, and sets the hint to the
    * switching title.
    */
   private void switchAudioModeProcessing() {
        Logger.i(TAG, "switchAudioModeProcessing()");

       ivSwitchingProgress.setVisibility(View.VISIBLE);
       ivSwitchingFail.setVisibility(View.INVISIBLE);
       tvHint.setText(R.string.bt_dev_mode_switching_title);
       btnRetry.setVisibility(View.INVISIBLE);
   }

    /**
     * Chooses the next step from the config string; for example, "fm" pops this page and pushes
     * the FM connected page.
     */
    private void switchAudioModeSuccess(int mode) {
        Logger.d(TAG, "switchAudioModeSuccess(), mode:" + mode);

        boolean isProcOk = true;

        if (TextUtils.equals(mTargetCfgMode, "fm")) { // 切换至蓝牙仿FM
            go2DevMeebotModeFmConnectedFragment();
        } else if (TextUtils.equals(mTargetCfgMode, "aux")) { // 切换至蓝牙仿AUX
            go2DevMeebotModeAuxConnectedFragment();
        } else if (TextUtils.equals(mTargetCfgMode, "phone")) { // 切换至手机蓝牙模式
            cfgModePhoneSetSuccess();
        } else if (TextUtils.equals(mTargetCfgMode, "otherbt")) { // 切换至其它蓝牙模式
            go2DevBtHelpFragment();
        } else {
            // An unknown or null config string skips saving the bind mode and goes back instead.
            isProcOk = false;
  
            Logger.e(TAG, "switchAudioModeSuccess(), unknown mTargetCfgMode:" + mTargetCfgMode);

            // 退回至上一界面
            popToPreviousPage();
        }

        if (isProcOk) {
            // Only a recognized config string reaches here and is saved as the bind mode.
            MeebotAutoConnectManager.updateMeebotBindMode(context, mTargetCfgMode, null);
        }
    }

    private void switchAudioModeFail(int mode) {
        Logger.w(TAG, "switchAudioModeFail(), mode:" + mode);

        ToastUtil.showLong(R.string.bt_dev_mode_switch_fail_toast);

        stopRotateAnimation(ivSwitchingProgress);

        // Goes to the previous page if the service still reports a connected device; otherwise it
        // leaves through the activity's back().
        if (GlobalServices.getBluetoothExtService().queryConnectedMeebot2() != null) {
            popToPreviousPage();
        } else {
            Logger.e(TAG, "switchAudioModeFail(), no connected MEEBOT_ONE!");
            getBtSetActivity().back();
        }
        // Runs whichever way the page was left: shows the config toast and publishes a CONNECTED
        // state for the stored device info.
        showCfgToast();
        DeviceStateManager.getInstance().notifyStateChange(new DeviceStateManager.DeviceState
                (MeebotAutoConnectManager.getMeebotDeviceInfo(), DeviceStateManager.DeviceState.State.CONNECTED));
    }

   /**
    * Handles state 4. It shows the disconnect toast, leaves through the activity's back(), then
    * sends the same config toast and CONNECTED notice as the failure path.
    */
   final void switchAudioModeDisconnected() {
      Logger.w(TAG, "switchAudioModeDisconnected()");

      ToastUtil.showLong(R.string.bt_toast_disconnected);

      getBtSetActivity().back();
      showCfgToast();
      DeviceStateManager.getInstance().notifyStateChange(new DeviceStateManager.DeviceState
              (MeebotAutoConnectManager.getMeebotDeviceInfo(), DeviceStateManager.DeviceState.State.CONNECTED));
   }

   /**
    * Rotates from 0 to 360 degrees around the view's centre, which is half its width and height.
    */
   private Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Makes one full turn every 2000 ms at constant speed and repeats until the animation is
     * cleared.
     */
    private void startRotateAnimation(View view) {
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }

    private void stopRotateAnimation(View view) {
        // Stops the infinite rotation. invalidate then asks for a redraw.
        view.clearAnimation();
        view.invalidate();
    }

   @OnClick(com.dorbevan.car.R.id.iv_back)
   public void onViewClicked(View view) {
      switch (view.getId()) {
         default:
            break;
      }
   }

   @Override
   public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
      return super.onFragmentKeyDown(keyCode, event);
   }

   @Override
   protected void popToPreviousPage() {
      super.popToPreviousPage();

      Logger.i(TAG, "back()");
   }

    /**
     * Pops this page before pushing the help page, so the switching screen does not stay on the
     * stack.
     */
    private void go2DevBtHelpFragment() {
        Logger.i(TAG, "go2DevBtHelpFragment()");

        FragmentContainer container = getBtSetActivity().getFragmentContainer();
        container.popFragment();
        container.pushFragment(DevBtHelpFragment.class, null, R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Same pop-then-push pattern as the help page, leading to the FM connected page.
     */
    private void go2DevMeebotModeFmConnectedFragment() {
        Logger.i(TAG, "go2DevMeebotModeFmConnectedFragment()");

        FragmentContainer container = getBtSetActivity().getFragmentContainer();
        container.popFragment();
        container.pushFragment(DevMeebotModeFmConnectedFragment.class, null, R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Same pop-then-push pattern, leading to the AUX connected page.
     */
    private void go2DevMeebotModeAuxConnectedFragment() {
        Logger.i(TAG, "go2DevMeebotModeAuxConnectedFragment()");

        FragmentContainer container = getBtSetActivity().getFragmentContainer();
        container.popFragment();
        container.pushFragment(DevMeebotModeAuxConnectedFragment.class, null, R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Phone mode needs no further page. It stores "phone" as the audio config, ends the switch
     * flow and shows the success toast.
     */
    private void cfgModePhoneSetSuccess() {
        Logger.i(TAG, "cfgModePhoneSetSuccess()");

        changeCfgAudioMode("phone");  // 手机音源

        switchFinish();

        ToastUtil.showLong(R.string.bt_dev_mode_switch_success_toast);
    }

   /**
    * Factory used by createPresenter; subclasses can override it because it is protected.
    */
   protected DevModeSwitchingPresenter newPresenter() {
      return new DevModeSwitchingPresenter();
   }

   @Override
   public void setOutputText(String content) {

   }

   @Override
   public void setInputText(String keyword) {

   }
}
