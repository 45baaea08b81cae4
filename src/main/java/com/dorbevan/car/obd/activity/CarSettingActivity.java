/*
 * An Android screen that shows the user's cars and OBD devices in two swipe-enabled lists, filled
 * when the presenter calls back onCarInfoLoaded and onDevicesFound. onCreate binds the views,
 * attaches the presenter, registers with the DeviceStateManager singleton, builds both lists and
 * starts the presenter's login. Taps open child screens with request codes; codes 4, 5 and 6 make
 * onActivityResult re-query both lists. OBD items can be activated with a tap or unbound through a
 * swipe menu, each after a confirmation sheet. Device-state events for OBD devices make the
 * presenter refresh the device list.
 */
package com.dorbevan.car.obd.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.car.R;
import com.dorbevan.car.obd.adapter.CarInfoAdapter;
import com.dorbevan.car.obd.adapter.ObdDeviceAdapter;
import com.dorbevan.car.obd.presenter.BluetoothScanCallbacks;
import com.dorbevan.car.obd.presenter.CarSettingPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialogWithTitle;
import com.dorbevan.lanrovio.ui.widget.ProgressDialogHelper;
import com.dorbevan.obd.callback.ObdHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class CarSettingActivity extends AIBaseActivity implements DeviceStateManager.StateListener, BluetoothScanCallbacks.ScanListener {

    /**
     * Returned by ButterKnife.bind in onCreate; its unbind in onDestroy nulls the bound fields and
     * removes the click listeners it set.
     */
    Unbinder binder;
    @BindView(R.id.add_car)
    ConstraintLayout addCar;
    @BindView(R.id.rv_car_info)
    SwipeMenuRecyclerView rvCarInfo;
    @BindView(R.id.rv_obd_info)
    SwipeMenuRecyclerView rvObdInfo;
    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;

    /**
     * Tip text inside the OBD list footer; it stays null until initViews inflates that footer,
     * which is why updateObdTip checks for null.
     */
    private TextView obdTipView;

    private CarSettingPresenter presenter;
    /**
     * Set by onCarInfoLoaded and re-read from ObdHelper on back; carItemClickListener indexes it
     * by the tapped row position.
     */
    private List<CarInfo> carInfoList;
    /**
     * Assigned only in onDevicesFound; both OBD click listeners index it by adapter position, so
     * it is null until the first callback.
     */
    private List<BlueDeviceInfo> obdDevices;

    private CarInfoAdapter carAdapter;
    private ObdDeviceAdapter obdAdapter;

    /**
     * Holds the BLE name from getBleName of the device chosen for activation, which is then passed
     * to selectCar.
     */
    private String activeDeviceAddress;

    /**
     * Static but weak, so finishInstance can close the latest instance without keeping a destroyed
     * one in memory; each onCreate overwrites it.
     */
    private static WeakReference<CarSettingActivity> activityRef;
    /**
     * Mirrors the last flag passed to onStateChanged(boolean).
     */
    private boolean autoConnect = false;

    private ProgressDialogHelper loadingDialog = new ProgressDialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_car_setting);
        binder = ButterKnife.bind(this);
        // presenter must already be set here by createPresenter, otherwise attachView throws; the
        // views are bound first because initViews uses them.
        presenter.attachView(this);
        setStatusBar();
        activityRef = new WeakReference<>(this);
        DeviceStateManager.getInstance().registerListener(this);
        initViews();
        presenter.doUserLogin();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the singleton manager no longer calls back into
        // a destroyed activity.
        DeviceStateManager.getInstance().unregisterListener(this);
        presenter.detachView();
        binder.unbind();
    }


    @Override
    protected void setStatusBar() {
        // From API 23 on, the light-status-bar flag gives dark icons against the custom status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    /**
     * Does nothing when no instance has been created or the last one has been garbage-collected.
     */
    public static void finishInstance() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    private SwipeItemClickListener carItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Intent intent = new Intent(CarSettingActivity.this, SettingToAddCarActivity.class);
            // The cast needs CarInfo to implement Parcelable at runtime, or it throws
            // ClassCastException; request code 4 makes onActivityResult refresh both lists.
            intent.putExtra("carInfo", (Parcelable) carInfoList.get(position));
            startActivityForResult(intent, 4);
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // A single right-side delete item is as wide as the dimension resource and as tall as
            // the row.
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_item_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.color.color_104_red)
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单
            menuBridge.closeMenu();

            // 左侧还是右侧菜单：
            int direction = menuBridge.getDirection();
            // Item在列表中的Position：
            final int adapterPosition = menuBridge.getAdapterPosition();
            // 菜单在Item中的Position：
            int menuPosition = menuBridge.getPosition();

            // 右侧菜单(-1)的删除项：position == 0
            if (direction == -1 && menuPosition == 0) {
                // The confirmation sheet is not shown while the activity is finishing.
                if (!isFinishing()) {
                    new ActionSheetDialogWithTitle(getContext()).builder()
                            .setTitle("确定要删除？")
                            .setSubtitle("将无法再使用此隐患预测仪")
                            .setNegativeButton(R.string.cancel, true)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("删除", ActionSheetDialogWithTitle.SheetItemColor.Red,
                                    false,
                                    new ActionSheetDialogWithTitle.SheetItemClickListener() {
                                        @Override
                                        public void onClick(final int position1) {
                                            // The dialog's own position1 is ignored; the captured
                                            // adapterPosition picks the device whose BLE name is
                                            // sent to unbindObd.
                                            presenter.unbindObd(obdDevices.get(adapterPosition).getBleName());
                                        }
                                    }).show();
                }
            }
        }
    };

    private SwipeItemClickListener obdItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, final int position) {
            // Tapping the device whose name matches ObdHelper's current OBD name does nothing, so
            // only other devices prompt for activation.
            if (obdDevices.get(position).getBleName().equals(ObdHelper.getInstance().getObdName())) {
                return;
            }
            if (!isFinishing()) {
                new ActionSheetDialogWithTitle(getContext()).builder()
                        .setTitle("要激活此隐患预测仪么?")
                        .setSubtitle("将会自动连接此隐患预测仪")
                        .setNegativeButton(R.string.cancel, true)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)

                        .addSheetItem("激活", ActionSheetDialogWithTitle.SheetItemColor.Theme,
                                false,
                                new ActionSheetDialogWithTitle.SheetItemClickListener() {
                                    @Override
                                    public void onClick(final int position1) {
                                        // The name is stored before selectCar so the field records
                                        // the last device the user confirmed.
                                        activeDeviceAddress = obdDevices.get(position).getBleName();
                                        presenter.selectCar(activeDeviceAddress);
                                    }
                                }).show();
            }
        }
    };

    private void initViews() {
        tvObdTitle.setText("设置");
        rvCarInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCarInfo.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.divider_color)));
        rvCarInfo.setSwipeItemClickListener(carItemClickListener);
        // Swipe is turned off for cars, and no swipe menu creator is set on this list; only the
        // OBD list gets the delete menu.
        rvCarInfo.setItemViewSwipeEnabled(false);
        carAdapter = new CarInfoAdapter(getContext());
        rvCarInfo.setAdapter(carAdapter);
        carAdapter.notifyDataSetChanged();

        rvObdInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        rvObdInfo.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.divider_color)));
        rvObdInfo.setSwipeItemClickListener(obdItemClickListener);
        rvObdInfo.setSwipeMenuCreator(swipeMenuCreator);
        rvObdInfo.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // The footer is inflated with rvCarInfo only for layout params and not attached (false);
        // it is added to rvObdInfo below. Its add_car view is a footer child, separate from the
        // bound addCar field.
        View footerView = getLayoutInflater().inflate(R.layout.item_footer_add_obd, rvCarInfo, false);
        View addObd = footerView.findViewById(R.id.add_car);
        obdTipView = (TextView) footerView.findViewById(R.id.obd_content);
        addObd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Bluetooth off the user goes to OpenBluetoothActivity under code 7, which
                // onActivityResult does not refresh on; with it on, ScanActivity under code 6
                // triggers a refresh.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent intent = new Intent(CarSettingActivity.this, OpenBluetoothActivity.class);
                    intent.putExtra("setting", true);
                    startActivityForResult(intent, 7);
                } else {
                    Intent intent = new Intent(CarSettingActivity.this, ScanActivity.class);
                    intent.putExtra("setting", true);
                    startActivityForResult(intent, 6);
                }
            }
        });
        // The footer is added before setAdapter is called.
        rvObdInfo.addFooterView(footerView);
        obdAdapter = new ObdDeviceAdapter(getContext());
        rvObdInfo.setAdapter(obdAdapter);
        obdAdapter.notifyDataSetChanged();

    }

    @OnClick({R.id.iv_obd_back, R.id.add_car})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_obd_back:
                // The car list is read fresh from ObdHelper rather than from the field; when it is
                // null or empty, result code 998 is set before finishing.
                carInfoList = ObdHelper.getInstance().getCarInfoList();
                if (carInfoList == null || carInfoList.size() <= 0) {
                    getActivity().setResult(998);
                }
                finish();
                break;
            case R.id.add_car:
                Intent intent = new Intent(this, SettingToAddCarActivity.class);
                startActivityForResult(intent, 5);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the same logic as the back icon and returns true so the
        // default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            carInfoList = ObdHelper.getInstance().getCarInfoList();
            if (carInfoList == null || carInfoList.size() <= 0) {
                getActivity().setResult(998);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a typed field so the listeners can call presenter methods; the same object goes
        // back to the base class.
        presenter = new CarSettingPresenter(this, this);
        return presenter;
    }

    @Override
    public void onCarInfoLoaded(List<CarInfo> carInfos) {
        this.carInfoList = carInfos;
        // Five or more cars hide the add-car view; with 4 it stays visible. The null checks cover
        // callbacks after unbind has cleared addCar.
        if (carInfoList != null && carInfoList.size() >= 5) {
            if (addCar != null) {
                addCar.setVisibility(View.GONE);
            }
        } else {
            if (addCar != null) {
                addCar.setVisibility(View.VISIBLE);
            }
        }
        carAdapter.setCarInfos(carInfos);
    }

    @Override
    public void onDevicesFound(List<BlueDeviceInfo> devices) {
        this.obdDevices = devices;
        // The one-active-device tip appears only for two or more devices: 2 devices show it, while
        // 1, 0 or null hide it.
        if (devices != null && devices.size() > 1) {
            updateObdTip(true);
        } else {
            updateObdTip(false);
        }
        obdAdapter.setDevices(devices);
    }

    private void updateObdTip(boolean show) {
        if (obdTipView != null) {

            if (show) {
                obdTipView.setVisibility(View.VISIBLE);
                obdTipView.setText("同一时间只能激活一个隐患预测仪,\n激活的隐患预测仪，会在开机后自动完成连接。");
            } else {
                obdTipView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onError(String message) {
        if (!isFinishing()) {
            // The message is shown in the progress dialog, and onComplete later dismisses that
            // dialog.
            loadingDialog.showProgress(getActivity(), message);
        }
    }

    @Override
    public void onComplete() {
        if (!isFinishing()) {
            loadingDialog.dismissProgress();
        }
    }

    @Override
    public void onStateChanged(boolean enabled) {
        this.autoConnect = enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored, so a cancelled child screen still re-queries; code 7 from the
        // Bluetooth screen is left out.
        if (requestCode == 4 || requestCode == 5 || requestCode == 6) {
            presenter.queryCar();
            presenter.queryObdList();
        }
    }

    @Override
    public void onStateChanged(DeviceStateManager.DeviceState state) {
        Logger.d("CarSettingActivity", "onChange() called with: deviceState = [" + state + "]");
        // Each level is null-checked, and only changes for DEVICE_OBD models refresh the OBD list;
        // all other models are ignored.
        if (state != null && state.getDeviceInfo() != null && state.getDeviceInfo().getEquipModel() != null) {
            if (state.getDeviceInfo().getEquipModel() == EquipModel.DEVICE_OBD) {
                presenter.refreshObdList();
            }
        }
    }

    @Override
    public void onStateRefreshed() {

    }
}
