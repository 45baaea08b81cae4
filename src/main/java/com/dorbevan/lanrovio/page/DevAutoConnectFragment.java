/*
 * Drives the automatic reconnect page. When the view is created it makes sure Bluetooth is on,
 * asking the host activity to enable it when it is off, then shows a spinning connecting indicator
 * and starts a classic Bluetooth scan. Later bundles from the fragment stack re-check the adapter
 * and the audio mode, and either show the open-Bluetooth button, keep the spinner, or push
 * DevMainFragment. showConnecting and showBtDisabled toggle the same two views, and the single
 * rotateAnimation instance is shared by every start and stop.
 */
package com.dorbevan.lanrovio.page;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ResultContract;
import com.dorbevan.lanrovio.presenter.BtDevListPresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevAutoConnectFragment extends DevWalkThroughFragment implements ResultContract
    .View2 {
  private static final String TAG = "DevAutoConnectFragment";

  Unbinder unbinder = null;

  @BindView(R.id.tv_openbt)
  TextView btOpenbt;
  @BindView(R.id.cl_connecting)
  LinearLayout clConnecting;
  @BindView(com.dorbevan.car.R.id.iv_back)
  MaterialImageView ivBack;
  @BindView(R.id.iv_connecting)
  ImageView ivConnecting;

  /**
   * Rotates a full turn around the view's centre, pivoting at 0.5 of its own width and height.
   * Duration, repeat and interpolator are set in startRotation each time the animation starts.
   */
  private Animation rotateAnimation = new RotateAnimation(0, 360,
      RotateAnimation.RELATIVE_TO_SELF, 0.5f,
      RotateAnimation.RELATIVE_TO_SELF, 0.5f);


  @Override
  public void setPresenter(Object presenter) {
    bindPresenter((ResultContract.Model) presenter);
  }

  @Override
  protected BasePresenter createPresenter() {
    return  createDevListPresenter();
  }

  /**
   * Inflates without a parent, so the passed container supplies no layout params. The unbinder
   * kept here must be released in onDestroyView.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    View view = View.inflate(getContext(), R.layout.fragment_autodevconnect, null);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger.d(TAG, "onViewCreated()");
    checkBtAndConnect();
  }

  protected BtDevListPresenter createDevListPresenter() {
    return new BtDevListPresenter(getBtSetActivity().getFragmentContainer());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    unbinder = null;
  }

  public void bindPresenter(ResultContract.Model model) {

  }

  @Override
  public void setInputText(String userInput) {

  }

  @Override
  public void setOutputText(String output) {

  }

  @Override
  protected void onBundleReceived(NodeFragmentBundle nodeFragmentBundle) {
    Logger.d(TAG, "update(), nodeFragmentBundle:" + nodeFragmentBundle);
    // The adapter check comes first, so a disabled adapter always shows the open button whatever
    // the bundle holds. With Bluetooth on, a null bundle leaves the page unchanged.
    if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
      Logger.d(TAG, "update(), not enable");
      showBtDisabled();
      return;
    }
    if(nodeFragmentBundle != null) {
      // A matched audio mode pushes the main page. Otherwise the page stays on the connecting
      // spinner.
      boolean flag = GlobalServices.getBluetoothExtService().checkRealAudioModeMatched();
      Logger.d(TAG, "update(), checkRealAudioModeMatched:" + flag);
      if (!flag) {
        showConnecting();
        return;
      } else {
        go2DevMainFragment();
        return ;
      }
    }
  }

  @OnClick({R.id.tv_openbt, R.id.tv_connectnew})
  public void onViewClicked(View view) {
    // tv_connectnew pushes DevConnectFragment. tv_openbt asks the host to enable Bluetooth, and
    // that request's outcome is handled in onActivityResult.
    switch (view.getId()) {
      case R.id.tv_connectnew:
        switchNewDev();
        break;
      case R.id.tv_openbt:
        requestEnableBluetooth();
        break;
    }
  }

  @OnClick(com.dorbevan.car.R.id.iv_back)
  public void onViewClicked() {
    onReconnectClicked();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request code of the enable-Bluetooth request
    if (200 == requestCode) {
      Logger.w(TAG, "onActivityResult(), resultCode:" + resultCode);
      // Only RESULT_OK starts connecting. A refusal is only logged, and the page keeps whichever
      // views it already shows.
      if (resultCode == Activity.RESULT_OK) {
        startConnectProc();
        return ;
      } else {
        Logger.w(TAG, "onActivityResult(), cancel enable bt");
      }
    }
  }

  private void checkBtAndConnect() {
    if (getBtSetActivity() != null) {
      getBtSetActivity().setStatusBarStyle(true);
    }
    // When Bluetooth is off, connecting is deferred until the enable request comes back with
    // RESULT_OK.
    if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
      requestEnableBluetooth();
      return;
    }
    startConnectProc();
  }

  private void showBtDisabled() {
    btOpenbt.setVisibility(View.VISIBLE);
    stopAnimation(ivConnecting);
    clConnecting.setVisibility(View.GONE);
  }

  private void startRotation(View view) {
    // fillAfter keeps the last rotation applied after the animation ends. With INFINITE repeats
    // and a linear interpolator, each turn takes 2000 ms at constant speed.
    rotateAnimation.setFillAfter(true);
    rotateAnimation.setDuration(2000);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    view.startAnimation(rotateAnimation);
  }

  private void stopAnimation(View view) {
    // Clearing the animation drops the kept rotation, and invalidate redraws the icon without it.
    view.clearAnimation();
    view.invalidate();
  }

  private void showConnecting() {
    btOpenbt.setVisibility(View.GONE);
    clConnecting.setVisibility(View.VISIBLE);
    startRotation(ivConnecting);
  }

  private void onReconnectClicked() {
    getBtSetActivity().leaveActivity();
  }

  private void startConnectProc() {
    // Shows the spinner first, then prepares the extension service, resets its connection and
    // starts a classic Bluetooth scan tagged with this page's TAG.
    showConnecting();
    Logger.d(TAG, "startConnectProc()");
    GlobalServices.getBluetoothExtService().prepareConnect();
    GlobalServices.getBluetoothExtService().resetConnection();
    BluetoothConnectManager.getInstance().startClassicBtScan(TAG);
  }

  private void requestEnableBluetooth() {
    Logger.d(TAG, "requestBtPermission()");
    getBtSetActivity().requestEnableBluetooth();
  }

  private void go2DevMainFragment() {
    Logger.d(TAG, "go2DevMainFragment()");
    FragmentContainer container = getBtSetActivity().getFragmentContainer();
    // Both pushes use the same slide-in-right and slide-out-left pair, placing the next page above
    // this one on the container stack.
    container.pushFragmentWithAnim(DevMainFragment.class, R.anim.slide_in_right, R.anim.slide_out_left);
  }

  private void switchNewDev() {
    Logger.d(TAG, "switchNewDev()");
    FragmentContainer container = getBtSetActivity().getFragmentContainer();
    container.pushFragmentWithAnim(DevConnectFragment.class, R.anim.slide_in_right, R.anim.slide_out_left);
  }
}
