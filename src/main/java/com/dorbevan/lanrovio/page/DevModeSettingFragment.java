/*
 * Lets the user choose the connected device's audio mode (FM, AUX, phone or other Bluetooth) by
 * tapping one of four rows. Each row maps to a mode string that is passed to switchMode. When the
 * view is created, it hides the back icon during the walkthrough and saves a phone audio config
 * for the connected device if the saved mode is the text "null". It then records a usage event and
 * clears the walkthrough flag. Its presenter is a PlaceholderPresenter, and the view contract's
 * text callbacks do nothing here.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.MapContract;
import com.dorbevan.lanrovio.jsbridge.MeebotStatistics;
import com.dorbevan.lanrovio.presenter.PlaceholderPresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevModeSettingFragment extends BaseDevModeSettingFragment implements MapContract.MapView2 {

  /**
   * Filled by showSwitchToast with whatever device the Bluetooth service reports as connected.
   */
  BluetoothDevice device;
  Unbinder        unbinder;
  @BindView(R.id.iv_back)
    MaterialImageView ivBack;
  @BindView(com.dorbevan.lanrovio.R.id.tv_hint)
    TextView          tvHint;
  @BindView(com.dorbevan.lanrovio.R.id.tv_hint3)
  TextView tvHint3;

  @Override
  public void setPresenter(Object presenter) {
    // attachPresenter is empty, so the presenter passed in is dropped.
    attachPresenter((MapContract.MapPresenter) presenter);
  }

  @Override
  protected BasePresenter createPresenter() {
    return onPhoneModeSet();
  }


  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view =  View.inflate(getContext(), com.dorbevan.lanrovio.R.layout.fragment_devmodesetting, null);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger.d("DevModeSettingFragment", "onViewCreated()");
    updateBackButton();
    showSwitchToast();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    unbinder = null;
  }

  @Override
  public void setInputText(String text) {

  }

  @Override
  public void setOutputText(String text) {

  }

  private void showSwitchToast() {
    device = GlobalServices.getBluetoothExtService().getConnectedDevice();
    String cfgAudioMode = BasePrefProvider.getCfgAudioMode(context);
    Logger.d("DevModeSettingFragment", "init(), cfgAudioMode:" + cfgAudioMode + ", dev:" + device);
    // This compares with the text "null", so a null return from the preference would not take this
    // branch.
    if (TextUtils.equals(cfgAudioMode, "null")) {
      BasePrefProvider.saveBtAudioConfig(context, device.getAddress(), "phone");
    }

    // The walkthrough flag is read here before it is cleared below, so the log reflects whether
    // this visit followed the guide.
    Logger.d("DevModeSettingFragment",
        BasePrefProvider.isKeyWalkthroughShowed(context) ?
            "record event connect guide done" : "record event connect normal done");

    MeebotStatistics.recordEventMeebotUse(StartupTaskRunner.getApplication());
    BasePrefProvider.clearKeyWalkthroughShowed(context);
  }

  private void updateBackButton() {
    if (getBtSetActivity() != null) {
      getBtSetActivity().setStatusBarStyle(true);
    }
    if (shouldShowWalkthrough) {
      ivBack.setVisibility(View.INVISIBLE);
    }
  }

  public void attachPresenter(MapContract.MapPresenter presenter) {

  }

  @OnClick({com.dorbevan.lanrovio.R.id.cl_mode_fm, com.dorbevan.lanrovio.R.id.cl_mode_aux,
      com.dorbevan.lanrovio.R.id.cl_mode_phone, com.dorbevan.lanrovio.R.id.cl_mode_otherbt})
  public void onViewClicked(View view) {
    String mode;
    // Unmatched ids return early, so switchMode never receives an unset mode.
    switch (view.getId()) {
      case com.dorbevan.lanrovio.R.id.cl_mode_fm: {
        mode = "fm";
        break;
      }
      case com.dorbevan.lanrovio.R.id.cl_mode_aux: {
        mode = "aux";
        break;
      }
      case com.dorbevan.lanrovio.R.id.cl_mode_phone: {
        mode = "phone";
        break;
      }
      case com.dorbevan.lanrovio.R.id.cl_mode_otherbt: {
        mode = "otherbt";
        break;
      }
      default: {
        return;
      }
    }
    switchMode(mode);
  }

  /**
   * This no-argument overload serves the back icon; the binding calls it for iv_back and calls the
   * View overload for the four rows.
   */
  @OnClick(R.id.iv_back)
  public void onViewClicked() {
    onBackClicked();
  }

  private void onBackClicked() {
    getBtSetActivity().back();
  }

  /**
   * Despite its name, this only builds the PlaceholderPresenter that createPresenter returns.
   */
  protected PlaceholderPresenter onPhoneModeSet() {
    return new PlaceholderPresenter();
  }

}
