/*
 * Shows the FM screen after a device connects, where the user picks a frequency between 875 and
 * 1080 and each pick is pushed through a GroupViewPresenter. After the view is bound, initData
 * switches the audio mode to "fm", shows a progress spinner and registers the picker listener. It
 * then displays the cached frequency, sends it to the presenter and redraws with whatever value
 * comes back. onStart and onStop turn the presenter's connected tips on and off. Callbacks can
 * arrive after onDestroyView, so the unbinder field doubles as a flag that the views still exist.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.AccountContract;
import com.dorbevan.lanrovio.contract.ResponseContract;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.presenter.GroupViewPresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.DoubleNumberPicker;

public class DevMeebotModeFmConnectedFragment
  extends DevBaseSwitchFragment
  implements AccountContract.AccountView{

  @BindView(R.id.double_frequency_setting)
    DoubleNumberPicker  frequencySetting;
  @BindView(com.dorbevan.car.R.id.iv_back)
    MaterialImageView ivBack;
  @BindView(R.id.iv_queryfm_progress)
    ProgressBar mQueryfmProgress;
  /**
   * Set in onCreateView and nulled in onDestroyView; showFrequency returns early while it is null.
   */
  Unbinder    unbinder;

  @Override
  public void setPresenter(Object presenter) {
    // attachPresenter ignores its argument, so this screen uses the presenter from
    // createPresenter.
    attachPresenter((AccountContract.AccountPresenter) presenter);
  }

  @Override
  protected BasePresenter createPresenter() {
    return createFmPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view =  View.inflate(getContext(), R.layout.fragment_dev_meebotmode_fmconnected, null);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews();
    initData();
  }

  protected GroupViewPresenter createFmPresenter() {
    // The casts to GroupViewPresenter elsewhere in this class depend on this being the presenter
    // that gets created.
    return new GroupViewPresenter(getBtSetActivity().getFragmentContainer());
  }
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    unbinder = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    ((GroupViewPresenter) presenter).connectedTips(true);
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.d("DevMeebotModeFmConnectedFragment", "onStop()");
    ((GroupViewPresenter) presenter).connectedTips(false);
  }

  @Override
  public void setInputText(String text) {

  }

  @Override
  public void setOutputText(String text) {

  }

  private void setupViews() {
    if (getBtSetActivity() != null) {
      getBtSetActivity().setStatusBarStyle(true);
    }
    // During the walkthrough the back icon is hidden but keeps its space, so the layout does not
    // shift.
    if (shouldShowWalkthrough) {
      ivBack.setVisibility(View.INVISIBLE);
    }
  }

  @OnClick({R.id.bt_confirm, com.dorbevan.car.R.id.iv_back, R.id.tv_qa_link})
  public void onViewClicked(View view) {
    // The back id comes from com.dorbevan.car.R and the others from this module's R; ids outside
    // the three cases are ignored.
    switch (view.getId()) {
      case R.id.bt_confirm:
        onConfirmClicked();
        break;
      case com.dorbevan.car.R.id.iv_back:
        popToPreviousPage();
        break;
      case R.id.tv_qa_link:
        openLinkPage();
        break;
    }
  }

  public void attachPresenter(AccountContract.AccountPresenter presenter) {
  }

  private void initData() {
    changeCfgAudioMode("fm");
    mQueryfmProgress.setVisibility(View.VISIBLE);
    setupFrequencyPicker();
    queryCurrentFrequency();
  }

  private void setupFrequencyPicker() {
    frequencySetting.registerListener(new DoubleNumberPicker.FrequencyListener() {
      @Override
      public void onFrequencyChanged(int frequency) {
        Logger.d("DevMeebotModeFmConnectedFragment", "frequency(), frequency:" + frequency);
        ((GroupViewPresenter) presenter).setFmFrequency(frequency, new ResponseContract.Callback() {
          @Override
          public void onResult(boolean success, int frequency) {
            // context may be null once the fragment is detached, and then nothing is saved.
            if (success && context != null) {
              String cfgAudioMode = BasePrefProvider.getCfgAudioMode(context);
              Logger.d("DevMeebotModeFmConnectedFragment", "onGotFmFrequency, success: " + success + " , frequency:" + frequency + " , cfgAudioMode:" + cfgAudioMode);
              // The bind mode is updated only while the saved audio mode is still fm; for example,
              // a reply of 1000 stores the string "1000".
              if (TextUtils.equals(cfgAudioMode, "fm")) {
                MeebotAutoConnectManager.updateMeebotBindMode(context, "fm", String.valueOf(frequency));
              }

            }
          }
        });
      }
    }, 875, 1080, 875);
  }

  private void showFrequency(int frequency) {
    Logger.d("DevMeebotModeFmConnectedFragment", "setFrequencySetting(), frequency:" + frequency);
    if (unbinder == null) {
      return;
    }

    // Bounds are inclusive: 875 and 1080 are shown, while 874 or 1081 only log and toast, leaving
    // the spinner visible and the picker unchanged.
    if (frequency >= 875 && frequency <= 1080) {
      frequencySetting.setFrequencyValue(frequency);
      mQueryfmProgress.setVisibility(View.GONE);
    } else {
      Logger.w("DevMeebotModeFmConnectedFragment", "setFrequencySetting(), frequency illegal");
      Toast.makeText(context, R.string.bt_dev_main_query_fm_fail, Toast.LENGTH_LONG).show();
    }
  }

  private void queryCurrentFrequency() {
    final int currentFrequency = MeebotAutoConnectManager.getFmFrequency();
    // Showing the cached value first hides the spinner at once when it is in range, before any
    // reply arrives.
    showFrequency(currentFrequency);
    Logger.d("DevMeebotModeFmConnectedFragment", "queryFm, currentFreq: " + currentFrequency);
    ((GroupViewPresenter) presenter).setFmFrequency(currentFrequency, new ResponseContract.Callback() {
      @Override
      public void onResult(boolean success, int frequency) {
        Logger.d("DevMeebotModeFmConnectedFragment", "queryFm, success: " + success + " , frequency:" + frequency);
        // On failure the cached value stays on screen.
        if (success) {
          showFrequency(frequency);
        }
      }
    });
  }

  private void onConfirmClicked() {
    Logger.d("DevMeebotModeFmConnectedFragment", "btnConfirm(), setCfgAudioMode CFG_AUDIO_MODE_FM");
    showFmModeDialog();
  }
}
