/*
 * Provides the shared base for the device-mode switching pages. It resolves the host as a
 * BtSetActivity, pops pages off its fragment container, saves a chosen audio mode against the
 * connected device's address, and shows the confirm dialogs that end a switch. The walkthrough
 * flag is read from GlobalFlags in onViewCreated and then decides whether the back key pops a
 * page; subclasses can read it after calling super. In each mode dialog the cancel button
 * completes the switch through switchFinish, while the confirm button opens the link page.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.ContactsMd5Store;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.jsbridge.MeebotStatistics;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.lanrovio.ui.widget.CommonWithTitleDialog;
import com.dorbevan.lanrovio.utils.AppNavigator;

public class DevBaseSwitchFragment<V, P extends BasePresenter<V>> extends BasePresenterFragment<V, P>{
  private static final String TAG = "DevBaseSwitchFragment";
  /**
   * Stays false until onViewCreated reads GlobalFlags, so a back key pressed before that pops the
   * page.
   */
  boolean shouldShowWalkthrough = false;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    shouldShowWalkthrough = GlobalFlags.getNewConnectProc();
  }

  @Override
  protected P createPresenter() {
    return null;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Runs on every stop and releases whatever ActivityAdManager holds, which is the same manager
    // that shows this class's mode dialogs.
    ActivityAdManager.destroy();
  }

  @Override
  public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
    Logger.d(TAG, "onKeyDown(), keyCode:" + keyCode);
    // During the walkthrough the back key does not pop. In both cases the result comes from the
    // superclass, so this method never consumes the key itself.
    if (keyCode == KeyEvent.KEYCODE_BACK && !shouldShowWalkthrough) {
      popToPreviousPage();
    }
    return super.onFragmentKeyDown(keyCode, event);
  }

  protected BtSetActivity getBtSetActivity() {
    // Returns null when there is no host or the host is another activity type, so callers have to
    // null-check the result.
    if(getHostActivity() == null || !(getHostActivity() instanceof BtSetActivity)) {
      return null;
    }
    return (BtSetActivity) getHostActivity();
  }

  protected void changeCfgAudioMode(String cfgAudioMode) {
    Logger.d(TAG, "changeCfgAudioMode(), mode:" + cfgAudioMode);
    BluetoothDevice dev = GlobalServices.getBluetoothExtService().getConnectedBluetoothDevice();
    // With no connected device nothing is saved, but the statistics event below is still recorded.
    if (dev == null) {
      Logger.e(TAG, "changeCfgAudioMode(), dev is null");
    } else {
      // save
      ContactsMd5Store.BasePrefProvider.saveBtAudioConfig(context, dev.getAddress(), cfgAudioMode);
    }
    showCfgToast();
  }

  protected void showCfgToast() {
    // Records the switch-end statistics event with an empty value; nothing is displayed here.
    MeebotStatistics.recordEventMeebotSwitchEnd(shouldShowWalkthrough ? context : context, "");
  }

  protected void popToPreviousPage() {
    Logger.d(TAG, "back()");
    BtSetActivity activity = getBtSetActivity();
    if (activity != null) {
      FragmentContainer container = activity.getFragmentContainer();
      if (container != null) {
        // If the host is not a BtSetActivity or has no container, nothing is popped.
        container.popFragmentWithAnim(R.anim.slide_right, R.anim.slide_left);
      }
    }
  }

  protected void switchFinish() {
    Logger.d(TAG, "switchFinish(), shouldShowWalkthrough:" + shouldShowWalkthrough);
    getBtSetActivity().finishProc();
  }

  protected void openAuxHelp() {
    AppNavigator.openWebPage(getContext(), "获得示例助手", "https://www.vendor.example/help/getaux.html");
  }

  protected void openLinkPage() {
    AppNavigator.openWebPage((Context) getBtSetActivity(), "", "");
  }

  protected void showFmModeDialog() {
    ActivityAdManager
        .showDialog(getActivity())
        .setTitleTextRes(R.string.bt_dev_modefm_confirm_dialog_title)
        .setContentTextRes(R.string.bt_dev_modefm_confirm_dialog_subtitle)
        .setCancelTextRes(R.string.bt_dev_mode_confirm_dialog_cancel)
        .setConfirmTextRes(R.string.bt_dev_mode_confirm_dialog_ok)
        .setCallback(new CommonWithTitleDialog.DialogCallback() {
          @Override
          public void onCancel() {
            // The cancel path binds with the current FM frequency as a decimal string, so 875
            // becomes "875". It then finishes the switch and shows the success toast.
            int fm = MeebotAutoConnectManager.getFmFrequency();
            Logger.e(TAG, fm+"");
            MeebotAutoConnectManager.updateMeebotBindMode(context, "", String.valueOf(fm));
            switchFinish();
            ToastUtil.showLong(R.string.bt_dev_mode_switch_success_toast);
          }

          @Override
          public void onConfirm() {
            openLinkPage();
          }
        }, true);
  }

  protected void showAuxModeDialog() {
    ActivityAdManager
        .showDialog(getActivity())
        .setTitleTextRes(R.string.bt_dev_modefm_confirm_dialog_title)
        .setContentTextRes(R.string.bt_dev_modeaux_confirm_dialog_subtitle)
        .setCancelTextRes(R.string.bt_dev_mode_confirm_dialog_cancel)
        .setConfirmTextRes(R.string.bt_dev_mode_confirm_dialog_ok)
        .setCallback(new CommonWithTitleDialog.DialogCallback() {
          @Override
          public void onCancel() {
            Logger.e(TAG, "");
            // Same cancel path as the FM dialog, but with a null frequency value.
            MeebotAutoConnectManager.updateMeebotBindMode(context, "", null);
            switchFinish();
            ToastUtil.showLong(R.string.bt_dev_mode_switch_success_toast);
          }

          @Override
          public void onConfirm() {
            openLinkPage();
          }
        }, true);
  }

  protected void showBtModeDialog() {
    ActivityAdManager
        .showDialog(getActivity())
        .setTitleTextRes(R.string.bt_dev_modefm_confirm_dialog_title)
        .setContentTextRes(R.string.bt_dev_modebt_confirm_dialog_subtitle)
        .setCancelTextRes(R.string.bt_dev_mode_confirm_dialog_cancel)
        .setConfirmTextRes(R.string.bt_dev_mode_confirm_dialog_ok)
        .setCallback(new CommonWithTitleDialog.DialogCallback() {
          @Override
          public void onCancel() {
            // Here cancel only finishes the switch and shows the toast; no bind mode is updated.
            switchFinish();
            ToastUtil.showLong(R.string.bt_dev_mode_switch_success_toast);
          }

          @Override
          public void onConfirm() {
            openLinkPage();
          }
        }, true);
  }
}
