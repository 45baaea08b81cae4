/*
 * Shows a Bluetooth help page. On view creation it stores "otherbt" as the connected device's
 * audio mode and hides the back icon during the walkthrough. A tips clip plays while the page is
 * started. The confirm button leads to the shared Bluetooth mode dialog, the question link opens
 * the link page, and the back icon pops to the previous page.
 */
package com.dorbevan.lanrovio.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.BaseContract;
import com.dorbevan.lanrovio.presenter.BtHelpPresenter;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevBtHelpFragment extends DevBaseSwitchFragment implements BaseContract.View2 {
  private static final String TAG = "DevBtHelpFragment";

  Unbinder unbinder;

  @BindView(R.id.iv_back)
  MaterialImageView ivBack;

  @Override
  public void setPresenter(Object presenter) {
    bindPresenter((BaseContract.Model) presenter);
  }

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = View.inflate(getContext(), com.dorbevan.lanrovio.R.layout.fragment_devbthelp, null);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // super must run first because it sets shouldShowWalkthrough, which setupBackButton reads.
    super.onViewCreated(view, savedInstanceState);
    setupBackButton();
    changeCfgAudioMode("otherbt");
  }

  protected BtHelpPresenter newPresenter() {
    return new BtHelpPresenter(getBtSetActivity().getFragmentContainer());
  }

  @Override
  public void onStart() {
    // The cast holds because createPresenter returns a BtHelpPresenter. Tip audio starts here and
    // stops in onStop, tying playback to the started state.
    super.onStart();
    ((BtHelpPresenter)presenter).setTipsPlaying(true, "audio/carbt_tips.wav");
  }

  @Override
  public void onStop() {
    super.onStop();
    ((BtHelpPresenter)presenter).setTipsPlaying(false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    unbinder = null;
  }

  public void bindPresenter(BaseContract.Model model) {

  }

  @Override
  public void setInputText(String userInput) {

  }

  @Override
  public void setOutputText(String output) {

  }

  @OnClick({com.dorbevan.lanrovio.R.id.bt_confirm, R.id.iv_back, com.dorbevan.lanrovio.R.id.tv_qa_link})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // Ids from two R classes are compared here. The back id comes from com.dorbevan.car.R, as do
      // this file's unqualified ids.
      case com.dorbevan.lanrovio.R.id.bt_confirm:
        onConfirm();
        break;
      case com.dorbevan.lanrovio.R.id.tv_qa_link:
        openLinkPage();
        break;
      case R.id.iv_back:
        popToPreviousPage();
        break;
    }
  }

  private void setupBackButton() {
    if (getBtSetActivity() != null) {
      getBtSetActivity().setStatusBarStyle(true);
    }
    if(shouldShowWalkthrough) {
      // INVISIBLE hides the icon but keeps its space in the layout. An invisible view receives no
      // taps, so the back icon cannot pop the page during the walkthrough.
      ivBack.setVisibility(View.INVISIBLE);
    }
  }

  private void onConfirm() {
    Logger.d(TAG, "btnConfirm(), setCfgAudioMode CFG_AUDIO_MODE_OTHERBT");
    showBtModeDialog();
  }
}
