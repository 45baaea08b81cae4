/*
 * A walk-through page that asks the activity for Bluetooth permission and then continues to device
 * selection or connection. When its view is created, it enables navigation, adjusts the back and
 * ignore controls, and requests permission right away. The enable button repeats that request. A
 * positive result for request code 200 in onActivityResult runs startConnectProc. That method
 * reads the saved MAC address and either opens the device list or replaces this page with the
 * connecting page for that device.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.dorbevan.lanrovio.contract.MessageContract;
import com.dorbevan.lanrovio.presenter.DevModeViewPresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevPermissionFragment extends DevWalkThroughFragment implements MessageContract.MessageView {

   private static final String TAG = "DevPermissionFragment";

   @BindView(com.dorbevan.car.R.id.iv_back)
   MaterialImageView ivBack;
   @BindView(R.id.tv_ignore)
   TextView tvIgnore;
   @BindView(R.id.tv_title)
   TextView tvTitle;
   @BindView(R.id.tv_tip)
   TextView tvTip;
   @BindView(R.id.bt_enable)
   Button btEnable;

   Unbinder unbinder = null;

   @Override
   public void setPresenter(Object presenter) {
      // Casts to MessagePresenter, then to DevModeViewPresenter in attachPresenter, so a presenter
      // of any other type throws ClassCastException.
      attachPresenter((MessageContract.MessagePresenter) presenter);
   }

   public void attachPresenter(MessageContract.MessagePresenter presenter) {
      this.presenter = (DevModeViewPresenter) presenter;
   }

   @Override
   protected BasePresenter createPresenter() {
      return newPresenter();
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
         Bundle savedInstanceState) {

      View rootView = View.inflate(getContext(), R.layout.fragment_devpermission, null);
      unbinder = ButterKnife.bind(this, rootView);
      return rootView;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
     super.onViewCreated(view,savedInstanceState);
      updateButtons();

      requestBtPermission();
   }

   protected DevModeViewPresenter newPresenter() {
      // Needs getBtSetActivity() to be non-null here, because the presenter is built with the
      // activity's fragment container.
      return new DevModeViewPresenter(getBtSetActivity().getFragmentContainer());
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      unbinder.unbind();
      // Nulled after unbinding, since a second unbind on the same binding throws.
      unbinder = null;
   }

   @Override
   public void setInputText(String s) {

   }

   @Override
   public void setOutputText(String content) {

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 200 is handled. DialogInterface.BUTTON_POSITIVE is -1, the same value as
      // Activity.RESULT_OK, so a standard OK result continues the connection flow.
      if (200 == requestCode) {
         Logger.d(TAG, "onActivityResult(), resultCode:" + resultCode);

         // DialogInterface.BUTTON_POSITIVE == resultCode ? 按钮操作成功,恢复后重新连接设备
         if (resultCode == DialogInterface.BUTTON_POSITIVE) {
            startConnectProc();
         } else {
            Logger.d(TAG, "onActivityResult(), cancel enable bt");
         }
      }
   }

   private void updateButtons() {
      if (getBtSetActivity() != null)
        getBtSetActivity().setNavigationEnabled(true);

      // In walk-through mode the back arrow is hidden and the ignore link is shown; both taps end
      // in the activity's back().
      if (shouldShowWalkthrough) {
         ivBack.setVisibility(View.INVISIBLE);
         tvIgnore.setVisibility(View.VISIBLE);
      }
   }

   @OnClick(R.id.bt_enable)
   public void onViewClicked(View view) {
      switch (view.getId()) {
         case R.id.bt_enable:
            requestBtPermission();
            break;
         default:
            break;
      }
   }

   @OnClick({com.dorbevan.car.R.id.iv_back, R.id.tv_ignore})
   public void onViewClicked() {
      getBtSetActivity().back();
   }

    private void startConnectProc() {

        Logger.i(TAG, "startConnectProc()");

        FragmentContainer container = getBtSetActivity().getFragmentContainer();

        // The saved MAC address chooses the route: an empty or null address pushes the device
        // list, and otherwise this page is replaced by the connecting page.
        String address = BasePrefProvider.getBtDeviceMacAddress(StartupTaskRunner.getApplication());
        if (TextUtils.isEmpty(address)) {
            // 若没有选中蓝牙设备，则进入蓝牙设备列表界面
            container.pushFragmentWithAnim(DevListFragment.class, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // 若已选中蓝牙设备，则进入蓝牙设备连接界面
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getRemoteDevice builds a device object from the address without connecting; a
            // malformed address makes it throw IllegalArgumentException.
            BluetoothDevice device = adapter.getRemoteDevice(address);

            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("PARAM_CONNECTING_EDR_DEVICE", device);
            // The device reaches the connecting page under the key PARAM_CONNECTING_EDR_DEVICE.
            container.replaceFragment(DevConnectingFragment.class, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

   private void requestBtPermission() {
      Logger.i(TAG, "requestBtPermission()");

      // The activity handles the actual permission request.
      getBtSetActivity().requestBtPermission();
   }
}
