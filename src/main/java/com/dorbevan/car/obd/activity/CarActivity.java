/*
 * Shows the OBD detection web page for the car that is currently saved in ObdHelper, inside a
 * BridgeWebView, and switches between a loading view, a load-failure view and the page. It also
 * runs the detection flow: check the network and the connected device, take the VIN from the
 * stored engine number or read it with VinService, then either open DetectingActivty or query the
 * car list and offer to detect that car or add it. Child screens report back through
 * onActivityResult under request codes 1, 2, 3 and 200. The flag clearHistoryPending is set before
 * a fresh load and consumed in doUpdateVisitedHistory. The field vin is read by the delayed
 * queryCarTask.
 */
package com.dorbevan.car.obd.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.honeywell.obd.api.callback.VinCallback;
import com.honeywell.obd.detection.VinService;
import com.honeywell.obd.net.HoneySDK;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.car.R;
import com.dorbevan.car.obd.presenter.CarContract;
import com.dorbevan.car.obd.presenter.CarPresenter;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.CarInfo;
import com.dorbevan.lanrovio.event.LocationEvent;
import com.dorbevan.lanrovio.ui.widget.ActionSheetDialog;
import com.dorbevan.lanrovio.ui.widget.ObdConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.ProgressDialogHelper;
import com.dorbevan.lanrovio.webview.BridgeHandler;
import com.dorbevan.lanrovio.webview.BridgeWebView;
import com.dorbevan.lanrovio.webview.ResponseCallback;
import com.dorbevan.obd.callback.ObdHelper;
import com.dorbevan.obd.callback.ResultCallback;
import com.dorbevan.obd.http.DataHistoryRequest;
import com.dorbevan.obd.http.QueryCarRequest;
import com.dorbevan.obd.url.UrlFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.utils.StatusBarUtils;

public class CarActivity extends AIBaseActivity implements CarContract.View2 {

    private static final String TAG = "CarActivity";
    /**
     * URLs starting with this scheme are treated as calls from page script, not as navigation;
     * shouldOverrideUrlLoading consumes them and routes them to handleJsMethod.
     */
    private static final String JS_PREFIX = "wvandroid://";

    /**
     * Bound in onCreate and released as the last step of onDestroy, after the WebView teardown
     * that still uses the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.wv_car)
    BridgeWebView wvCar;
    @BindView(R.id.tv_obd_title)
    TextView tvTitle;
    @BindView(R.id.tv_obd_title2)
    TextView tvTitle2;
    @BindView(R.id.group_bottom)
    ConstraintLayout groupBottom;
    @BindView(R.id.loading_view)
    ConstraintLayout loadingView;
    @BindView(R.id.loading_fail_view)
    ConstraintLayout loadingFailView;
    @BindView(R.id.loading_content)
    TextView loadingContent;

    /**
     * Bound to the main looper so that posted tasks touch views on the UI thread. queryCarTask and
     * detectTask are debounced on it, and onDestroy drops everything it still holds.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private ProgressDialogHelper progressDialog = new ProgressDialogHelper();
    /**
     * Detection URL last built, in the form detectionUrl(token, vin) + "&" + session id; it is
     * rebuilt before each loadPage call.
     */
    private String carUrl;
    /**
     * Snapshot of ObdHelper's car list. Indexes from findCarIndex or the car picker refer to the
     * current list, so it is re-read before each indexed use.
     */
    private List<CarInfo> carList;
    /**
     * VIN last read or selected. queryCarTask reads it when it runs, and request code 2 compares
     * it with the saved VIN to skip a reload of the car already shown.
     */
    private String vin;
    /**
     * When true, the next history update clears the WebView back list, so that the back button
     * cannot return to the previous car's page.
     */
    private boolean clearHistoryPending = false;
    private CarPresenter presenter;
    /**
     * Read in loadCarPage. The WebView is set up and loaded only when this is non-empty, and it
     * goes into every detection URL.
     */
    private String userToken;

    /**
     * Attached in loadCarPage only when a token exists; otherwise the WebView keeps its default
     * client.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.d(TAG,"==onReceivedSslError==" + error.getPrimaryError());
            // Any certificate error cancels the request instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d(TAG,"==onPageFinished==" + view.canGoBack());
            // Once a page finishes, the layout follows the back stack. At the root page (no back
            // history) the bottom buttons and tvTitle show; on deeper pages the bottom group hides
            // and tvTitle2 shows. The null checks cover callbacks that arrive after the views have
            // been unbound.
            hideLoadingState();
            if(groupBottom!=null){
                groupBottom.setVisibility(view.canGoBack()?View.GONE:View.VISIBLE);
            }
            if (view.canGoBack()) {
                if(tvTitle!=null&&tvTitle2!=null){
                    tvTitle2.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                }
            } else {
                if (tvTitle != null && tvTitle2!=null) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle2.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing here rather than before loadUrl lets the new page be recorded first.
            // clearHistory then leaves only that page, and the flag is reset so that later
            // navigations keep their history.
            if (clearHistoryPending) {
                clearHistoryPending = false;
                Logger.d(TAG,"WebView Clean history");
                view.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d(TAG,"==onReceivedError=="+errorCode);
            // The request-based overload below calls super, which can forward main-frame errors
            // here. Returning on M and later keeps a single failure from being handled twice,
            // while older versions show the failure view for every error.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                //23以上使用onReceivedError(WebView,WebResourceRequest,WebResourceError)处理
                return;
            }
            showLoadFail();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.d(TAG,"==onReceivedError=="+error.getErrorCode());
            // Only a failed main document switches to the failure view; failed images or scripts
            // inside a loaded page are ignored.
            if (request.isForMainFrame()) {
                showLoadFail();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith(JS_PREFIX)) {
                    Logger.d(TAG,"JS_PREFIX == "+url);
                    Uri uri = Uri.parse(url);
                    String methodName = uri.getQueryParameter("methodName");
                    String data = uri.getQueryParameter("data");
                    if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(data)) {
                        handleJsMethod(methodName,data);
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            // Every other link is loaded into this same WebView, which adds history entries that
            // drive the back button and the title switch in onPageFinished.
            wvCar.loadUrl(url);
            return true;
        }
    };

    /**
     * Only "setTitle" is handled, and it does the same as the bridge handler of that name.
     * INVISIBLE keeps tvTitle's layout space while tvTitle2 shows the page title.
     */
    private void handleJsMethod(String methodName, String data) {
        Logger.d(TAG,"doFromJs === mehodName"+methodName+"data"+data);
        switch (methodName) {
            case "setTitle":
                if(!TextUtils.isEmpty(data)){
                    tvTitle.setVisibility(View.INVISIBLE);
                    tvTitle2.setVisibility(View.VISIBLE);
                    tvTitle2.setText(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound before loadCarPage, which writes to tvTitle and wvCar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        unbinder = ButterKnife.bind(this);
        // The presenter field is only assigned in createPresenter, so this line relies on that
        // having run before this point.
        presenter.attachView(this);
        initStatusBar();
        // Closes the guide and no-history screens if one is open, so that this screen replaces
        // them.
        OBDGuideActivity.finishGuide();
        OBDNoHistoryActivity.finishExisting();
        loadCarPage(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, because the settings or add-car screens can change the current
        // car while this one is paused.
        carList = ObdHelper.getInstance().getCarInfoList();
        tvTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(queryCarTask);
        uiHandler.removeCallbacks(detectTask);
        // The removeCallbacks calls above are also covered by this null-token call, which drops
        // every pending task and message on uiHandler.
        uiHandler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onViewDetached();
            presenter.detachView();
        }
        // The WebView is detached from its parent before destroy, then nulled; the null checks in
        // later callbacks depend on this.
        if (wvCar != null) {
            ((ViewGroup) wvCar.getParent()).removeView(wvCar);
            wvCar.clearHistory();
            wvCar.destroy();
            wvCar = null;
        }
        unbinder.unbind();
    }

    @Override
    protected void initStatusBar() {
        // From M on, the status bar gets the foreground colour and dark icons (LIGHT_STATUS_BAR).
        // The compat call then runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reload clears history once its page is recorded. setIntent makes getIntent() return
        // this intent, so the detect extra in loadCarPage is read from it.
        setIntent(intent);
        clearHistoryPending = true;
        loadCarPage(true);
    }

    /**
     * Weak reference to the last instance that ran loadCarPage. It lets finishActive close that
     * screen from elsewhere without keeping a destroyed activity in memory; if the reference is
     * unset or collected, finishActive does nothing.
     */
    private static WeakReference<CarActivity> activityRef;
    public static void finishActive() {
        if (activityRef != null) {
            if (activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    void loadCarPage(boolean isNewIntent) {
        activityRef = new WeakReference<>(this);
        carList = ObdHelper.getInstance().getCarInfoList();
        tvTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
        userToken = MmkvAccountPreferences.getInstance().getToken();
        // Without a token no client is attached and no page loads, but the detection check and the
        // handler registration below still run.
        if(!TextUtils.isEmpty(userToken)){
            WebSettings settings = wvCar.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            wvCar.setWebViewClient(webViewClient);
            loadLastCar();
        }
        Intent intent = getIntent();
        // A missing extra defaults to false, so detection runs only on an explicit request.
        if (intent!=null&&intent.getBooleanExtra("detect",false)) {
            startDetection();
        }
        setupJsHandlers();
    }

    private void setupJsHandlers() {
        //集成【BridgeWebView】实现方式
        wvCar.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                Logger.d(TAG, "handler = setTitle" + "data from web = " + data);
                if (!TextUtils.isEmpty(data)) {
                    tvTitle.setVisibility(View.INVISIBLE);
                    tvTitle2.setVisibility(View.VISIBLE);
                    tvTitle2.setText(data);
                }
            }
        });

        wvCar.registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handle(String data, ResponseCallback callback) {
                Logger.d(TAG, "handler = showToast" + "data from web = " + data);
                if (!TextUtils.isEmpty(data)) {
                    ToastUtil.show(data);
                }
            }
        });
    }

    /**
     * Each id has its own if, so one click is checked against every branch and matches at most one
     * id.
     */
    @OnClick({R.id.iv_obd_back, R.id.btn_detect_history, R.id.iv_obd_setting, R.id.btn_detect_retry, R.id.tv_obd_title,R.id.loading_fail_view})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_obd_back) {
            // Back first walks the web history; the activity finishes only at the root page.
            if (wvCar.canGoBack()) {
                wvCar.goBack();
            } else {
                finish();
            }
        }
        if (id == R.id.btn_detect_retry) {
            // When Bluetooth is off, the system enable prompt opens under request code 200, and a
            // RESULT_OK there calls startDetection.
            boolean btEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
            if (!btEnabled) {
                requestEnableBluetooth();
            } else {
                startDetection();
            }
        }
        if (id == R.id.btn_detect_history) {
            //打开检测历史
            String token = MmkvAccountPreferences.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent(this, HistoryViewActivity.class);
                intent.putExtra("obd-detect-history", UrlFactory.VehicleUrls.historyUrl(token, ObdHelper.getInstance().getVin()));
                startActivity(intent);
            }
        }
        if (id == R.id.iv_obd_setting) {
            //打开OBD设置
            startActivityForResult(new Intent(getContext(), CarSettingActivity.class), 2);
        }
        //选择车辆弹窗
        if (id == R.id.tv_obd_title) {
            // Tapping the title opens the car picker; the position picked returns as the
            // resultCode under request code 3.
            showCarList();
        }
        if(id == R.id.loading_fail_view){
            // Tapping the failure view retries through showWebView.
            showWebView();
        }
    }

    /**
     * 显示车辆列表
     */
    public void showCarList() {
        // Builds one label per car, in list order, so that a picked position maps back to a
        // carList index. Example: cars (cx "A", vin V1) and (cx "其他", vin V2) give ["A", "V2"]. An
        // empty list still opens the picker with no entries.
        Intent intent = new Intent(this, CarInfoDialogActivity.class);
        ArrayList<String> carInfos = new ArrayList<>();
        carList = ObdHelper.getInstance().getCarInfoList();
        if (carList != null && carList.size() > 0) {
            for (int i = 0; i < carList.size(); i++) {
                String cx = carList.get(i).getCx();
                String carVin = carList.get(i).getVin();
                if (TextUtils.isEmpty(cx)||cx.equals("其他")) {
                    cx = carVin;
                }
                carInfos.add(cx);
            }
        }
        intent.putStringArrayListExtra("carList", carInfos);
        startActivityForResult(intent, 3);
        // Slide-in animation from the bottom for the picker.
        overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_slide_out_bottom);
    }

    //开始检测OBD
    private void startDetection() {
        // Checks run in order: network, then device connection, then the VIN source. Each failed
        // check ends with a toast and no progress dialog.
        boolean networkAvailable = NetworkUtil.isNetworkAvailable();
        if (networkAvailable) {
            boolean deviceConnected = BlueModuleManager.getInstance().getGenericModule().isConnected();
            if (deviceConnected) {
                showStatus("加载中");
                final String savedVin = ObdHelper.getInstance().getVin();
                final String engineNumber = ObdHelper.getInstance().getEngineNumber();
                // With no stored engine number, the VIN is read from the vehicle through
                // VinService; otherwise the engine number is used as the VIN value directly.
                if(TextUtils.isEmpty(engineNumber)){
                    VinService.start(getContext(), new VinCallback() {
                        @Override
                        public void vin(String vin) {
                            // If the read value equals the saved VIN, or is "NO DATA", detection
                            // starts at once under request code 1. A null value falls through to
                            // onVinRead, and queryCar's null check then sends it to the branch
                            // that hides progress.
                            if (vin != null && (vin.equals(savedVin) || vin.equals("NO DATA"))) {
                                hideProgress();
                                Intent intent = new Intent(CarActivity.this, DetectingActivty.class);
                                intent.putExtra("detect", true);
                                startActivityForResult(intent, 1);
                                // This runs only in the VinService branch; it stores the read
                                // value through setCx after DetectingActivty is launched.
                                ObdHelper.getInstance().setCx(vin);
                                return;
                            }
                            showStatus("加载中");
                            onVinRead(vin);
                        }
                        @Override
                        public void error(int i) {
                            hideProgress();
                            ToastUtil.show("读取车辆VIN码失败");
                        }
                    });
                }else{
                    // Same short cut as the VinService branch: a matching or "NO DATA" engine
                    // number opens detection directly, without setCx.
                    if (engineNumber.equals(savedVin) || engineNumber.equals("NO DATA")) {
                        hideProgress();
                        Intent intent = new Intent(CarActivity.this, DetectingActivty.class);
                        intent.putExtra("detect", true);
                        startActivityForResult(intent, 1);
                        return;
                    }
                    showStatus("加载中");
                    onVinRead(engineNumber);
                }
            } else {
                ToastUtil.show("请先连接隐患预测仪");
            }
        } else {
            ToastUtil.show("网络不给力");
        }
    }

    @Override
    public void onVinRead(String vin) {
        this.vin = vin;
        uiHandler.removeCallbacks(queryCarTask);
        uiHandler.postDelayed(queryCarTask, 200);
    }

    /**
     * The task reads the field vin when it runs, not when it was posted.
     */
    private Runnable queryCarTask = new Runnable() {
        @Override
        public void run() {
            queryCar(vin);
        }
    };

    /**
     * Requires network and a non-null VIN; a connected device is checked next. A "NO DATA" VIN
     * sends no request. On success the returned list is saved and queryVin is looked up in it.
     */
    private void queryCar(final String queryVin) {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable();
        if(networkAvailable&&queryVin!=null){
            boolean deviceConnected = BlueModuleManager.getInstance().getGenericModule().isConnected();
            if(deviceConnected){
                if(!queryVin.equals("NO DATA")) {
                    QueryCarRequest request = new QueryCarRequest("");
                    ObdHelper.getInstance().queryCar(request, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            hideProgress();
                            ObdHelper.getInstance().saveCarListJson(data);
                            int index = ObdHelper.getInstance().findCarIndex(queryVin);
                            // Example: the list holds V1 and V2, the saved VIN is V1 and V2 is
                            // read, so index 1 gives confirmDetect(cx of V2, 1). If the read VIN
                            // equals the saved one, only the progress dialog is hidden. A VIN that
                            // is not found offers to add the car.
                            if (index >= 0) {
                                final String savedVin = ObdHelper.getInstance().getVin();
                                if (!queryVin.equals(savedVin)) {
                                    hideProgress();
                                    // findCarIndex works on the refreshed list, so carList is
                                    // reloaded from it before the index is applied.
                                    carList = ObdHelper.getInstance().getCarInfoList();
                                    // A null entry falls back to labelling the dialog with the raw
                                    // VIN.
                                    CarInfo carInfo = carList.get(index);
                                    if (carInfo != null) {
                                        String cx = carInfo.getCx();
                                        if (TextUtils.isEmpty(cx)) {
                                            cx = queryVin;
                                        }
                                        confirmDetect(cx, index);
                                    } else {
                                        confirmDetect(queryVin, index);
                                    }
                                }
                            } else {
                                hideProgress();
                                promptAddCar(queryVin);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            hideProgress();
                            ToastUtil.show("读取车辆VIN码失败");
                        }
                    });
                }
            }else{
                hideProgress();
                ToastUtil.show("请先连接隐患预测仪");
            }
        }else{
            hideProgress();
            ToastUtil.show("网络不给力");
        }
    }

    //选择切换车型加载页面
    private void selectCar(int index) {
        if(!NetworkUtil.isNetworkAvailable()){
            showLoadFail();
            return;
        }
        showLoadingState();
        clearHistoryPending = true;
        carList = ObdHelper.getInstance().getCarInfoList();
        if (carList != null && carList.size() > 0) {
            CarInfo carInfo = carList.get(index);
            vin = carInfo.getVin();
            ObdHelper.getInstance().saveCarInfo(carInfo);
            tvTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
            ObdHelper.getInstance().saveCarInfo(carInfo);
            DataHistoryRequest historyRequest = new DataHistoryRequest(vin, 0, 10);
            ObdHelper.getInstance().queryDataHistory(historyRequest, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    ObdHelper.getInstance().setHistoryFlag(true);
                    // The session id from HoneySDK is appended after "&" to the detection URL.
                    carUrl = UrlFactory.VehicleUrls.detectionUrl(userToken, vin)+"&"+HoneySDK.getInstance().getSesionId();
                    loadPage(carUrl, true);
                }

                @Override
                public void onFailure(int errorCode) {
                    hideLoadingState();
                    hideLoadingState();
                    // On failure, the history flag is cleared and this activity finishes, so the
                    // no-history screen replaces it instead of stacking on top.
                    ObdHelper.getInstance().setHistoryFlag(false);
                    if (wvCar != null) {
                        wvCar.clearHistory();
                    }
                    Intent intent = new Intent(getContext(), OBDNoHistoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    //显示加载失败页面
    public void showLoadFail(){
        // Hides both the page and the bottom buttons; a tap on the failure view leads back through
        // showWebView.
        wvCar.setVisibility(View.GONE);
        loadingFailView.setVisibility(View.VISIBLE);
        groupBottom.setVisibility(View.GONE);
    }

    //隐藏加载失败页面并重新加载
    public void showWebView(){
        // Restores the page layout and reloads through loadLastCar, which shows the failure view
        // again if the device is still offline.
        wvCar.setVisibility(View.VISIBLE);
        loadingFailView.setVisibility(View.GONE);
        groupBottom.setVisibility(View.VISIBLE);
        loadLastCar();
    }
    //加载上次绑定的车辆页面
    private void loadLastCar() {
        if(!NetworkUtil.isNetworkAvailable()){
            showLoadFail();
            return;
        }
        showLoadingState();
        clearHistoryPending = true;
        //获取当前车辆信息
        final String savedVin = ObdHelper.getInstance().getVin();
        String lastCarDetection = ObdHelper.getInstance().getObdName();

        carUrl = UrlFactory.VehicleUrls.detectionUrl(userToken, savedVin)+"&"+HoneySDK.getInstance().getSesionId();
        if (!TextUtils.isEmpty(lastCarDetection)) {
            tvTitle.setText(lastCarDetection);
        } else if (!TextUtils.isEmpty(savedVin)) {
            tvTitle.setText(savedVin);
        } else {
            tvTitle.setText("车辆查看");
        }
        boolean networkAvailable = NetworkUtil.isNetworkAvailable();
        if (networkAvailable) {
            DataHistoryRequest historyRequest = new DataHistoryRequest(savedVin, 0, 10);
            ObdHelper.getInstance().queryDataHistory(historyRequest, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    carUrl = UrlFactory.VehicleUrls.detectionUrl(userToken, savedVin)+"&"+HoneySDK.getInstance().getSesionId();
                    loadPage(carUrl, true);
                    if (carList != null && carList.size() > 0) {
                        for (int i = 0; i < carList.size(); i++) {
                            // Matching is by VIN on the cached carList, so a car missing from that
                            // snapshot is not re-saved.
                            if (carList.get(i).getVin().equals(savedVin)) {
                                ObdHelper.getInstance().setHistoryFlag(true);
                                ObdHelper.getInstance().saveCarInfo(carList.get(i));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    hideLoadingState();
                    ObdHelper.getInstance().setHistoryFlag(false);
                    if (wvCar != null) {
                        wvCar.clearHistory();
                    }
                    Intent intent = new Intent(getContext(), OBDNoHistoryActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            ToastUtil.show("网络不给力");
        }
    }

    /**
     * Asks the presenter to connect to the device. It is posted 1 s after the user confirms in
     * confirmDetect, and re-posting replaces any pending run.
     */
    private Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            presenter.connectDevice();
        }
    };

    /**
     * Skipped while finishing, so that no dialog is shown on a closing screen. Choosing "检测"
     * repeats selectCar's steps without its network check, then schedules detectTask after both a
     * successful and a failed history query, so detection goes ahead either way.
     */
    private void confirmDetect(final String cx, final int index) {
        if (!isFinishing()) {
            new ActionSheetDialog(getContext())
                    .builder()
                    .setTitle("当前隐患预测仪连接的车辆是“"+cx+"”要开始检测吗？")
                    .setCancelText(R.string.cancel, true)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("检测", ActionSheetDialog.SheetItemColor.Theme, false, new ActionSheetDialog.SheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showLoadingState();
                            clearHistoryPending = true;
                            carList = ObdHelper.getInstance().getCarInfoList();
                            if (carList == null || carList.size() <= 0)
                                return;
                            CarInfo carInfo = carList.get(index);
                            vin = carInfo.getVin();
                            ObdHelper.getInstance().saveCarInfo(carInfo);
                            tvTitle.setText(ObdHelper.getInstance().getCurrentObdKey());
                            ObdHelper.getInstance().saveCarInfo(carInfo);
                            DataHistoryRequest historyRequest = new DataHistoryRequest(vin, 0, 10);
                            ObdHelper.getInstance().queryDataHistory(historyRequest, new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    ObdHelper.getInstance().setHistoryFlag(true);
                                    carUrl = UrlFactory.VehicleUrls.detectionUrl(userToken, vin)+"&"+HoneySDK.getInstance().getSesionId();
                                    loadPage(carUrl, true);
                                    uiHandler.removeCallbacks(detectTask);
                                    uiHandler.postDelayed(detectTask, 1000);
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    hideLoadingState();
                                    uiHandler.removeCallbacks(detectTask);
                                    uiHandler.postDelayed(detectTask, 1000);
                                }
                            });
                        }
                    }).show();
        }
    }

    //显示添加车辆弹窗
    public void promptAddCar(final String carVin) {
        // Adding is capped at five cars. Example: with 4 cars AddCarActivity opens with the VIN in
        // the "carVIN" extra; with 5 the limit dialog shows instead.
        if (!isFinishing()) {
            new ActionSheetDialog(getContext()).builder().setTitle("当前隐患预测仪连接的车辆还未添加,要添加么?").setCancelText(R.string.cancel, true).setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("添加", ActionSheetDialog.SheetItemColor.Theme, false, new ActionSheetDialog.SheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    int carCount = ObdHelper.getInstance().getCarCount();
                    if (carCount < 5) {
                        Intent intent = new Intent(CarActivity.this, AddCarActivity.class);
                        intent.putExtra("carVIN", carVin);
                        startActivity(intent);
                    } else {
                        showCarLimitDialog();
                    }
                }
            }).show();
        }
    }

    /**
     * Tells the user that the car limit is reached; confirming only dismisses the dialog.
     */
    public void showCarLimitDialog() {
        if (!isFinishing()) {
            final ObdConfirmDialog dialog = new ObdConfirmDialog(getContext(), com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
            dialog.showForActivity(getActivity());
            dialog.setName("车辆已达上限,添加新车辆,请先删除其他车辆");
            dialog.setConfirmListener(new ObdConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showStatus(String status) {
        // Dialog calls are skipped while the activity finishes, because async callbacks can arrive
        // after that point.
        if (!isFinishing()) {
            progressDialog.showProgress(getActivity(), status);
        }
    }

    @Override
    public void hideProgress() {
        if (!isFinishing()) {
            progressDialog.dismissProgress();
        }
    }

    public void showLoadingState() {
        // Guarded because callbacks from the network and the WebView can run after onDestroy has
        // nulled wvCar and unbound the views.
        if(loadingContent == null || loadingView == null||wvCar==null)
            return;
        loadingContent.setText("加载中");
        loadingView.setVisibility(View.VISIBLE);
        wvCar.setVisibility(View.GONE);
    }

    public void hideLoadingState() {
        if(loadingView == null||wvCar==null)
            return;
        loadingView.setVisibility(View.GONE);
        wvCar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the web history first and falls back to the default
        // behaviour only at the root page.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvCar != null && wvCar.canGoBack()) {
            wvCar.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Keeps its own reference so that onCreate and detectTask can reach the presenter, and
        // returns the same object to the base class.
        presenter = new CarPresenter(this,this);
        return presenter;
    }

    //请求开启蓝牙
    void requestEnableBluetooth() {
        // The answer arrives in onActivityResult under request code 200.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d(TAG,"==onActivityResult==" + requestCode);
        // Request code 1 (detection): a true "result" reloads the saved car's page. Otherwise
        // errorCode is logged, defaulting to 0 when the extra is absent and -1 when no intent came
        // back.
        if (requestCode == 1) {
            boolean result = (intent != null) && intent.getBooleanExtra("result", false);
            if (result) {
                loadLastCar();
            } else {
                int errorCode = intent != null ? intent.getIntExtra("errorCode", 0) : -1;
                Logger.d(TAG,"==检测出错：errorCode==" + errorCode);
            }
        }
        if (requestCode == 2) {
            // Codes 999 and 998 post a LocationEvent and close this screen. Any other code looks
            // the saved VIN up in the list: if it is found and differs from vin the car is
            // switched; if it is not found the last car reloads; with an empty list nothing
            // happens.
            if (resultCode == 999 || resultCode == 998) {
                EventBus.getDefault().post(new LocationEvent());
                finish();
            }else{
                //获取当前车辆信息
                final String savedVin = ObdHelper.getInstance().getVin();
                int index = -1;
                carList = ObdHelper.getInstance().getCarInfoList();
                if (carList != null && carList.size() > 0) {
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).getVin().equals(savedVin)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        if (!carList.get(index).getVin().equals(vin)) {
                            selectCar(index);
                        }
                    } else {
                        loadLastCar();
                    }
                }
            }
        }
        if (requestCode == 3) {
            // The resultCode is used as a picker position and accepted only in 0..4, the range the
            // five-car cap allows.
            if (resultCode >= 0 && resultCode < 5) {
                selectCar(resultCode);
            }
        }
        //开启蓝牙请求的结果
        if (requestCode == 200) {
            Logger.i(TAG,"onActivityResult(), resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                startDetection();
            }else{
                Logger.i(TAG,"onActivityResult(), cancel enable bt");
                // After a refused Bluetooth prompt, the toast shows only when a device MAC is
                // known for the current OBD name.
                String obdMac = ObdHelper.getInstance().getObdMacByName(ObdHelper.getInstance().getObdName());
                if (!TextUtils.isEmpty(obdMac)) {
                    ToastUtil.show("请打开蓝牙");
                }
            }
        }
    }

    /**
     * Sets the history flag, shows loading, refreshes the history flag for the saved VIN and loads
     * the URL. The history is cleared before loading, and doUpdateVisitedHistory clears it again
     * once the new page is recorded. Calls from background threads, such as network callbacks, are
     * moved to the UI thread, where wvCar is checked again in case it was destroyed meanwhile.
     */
    public void loadPage(String url, boolean clearHistory) {
        clearHistoryPending = clearHistory;
        showLoadingState();
        ObdHelper.getInstance().fetchHistoryFlag(getContext(), ObdHelper.getInstance().getVin());
        final String url3 = url;
        if (wvCar != null) {
            if (isMainThread()) {
                if (clearHistory) {
                    wvCar.clearHistory();
                }
                wvCar.loadUrl(url3);
            } else {
                this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Logger.d(TAG,"==loadCarInfoUrl=="+isMainThread());
                        if (clearHistory && wvCar != null) {
                            wvCar.clearHistory();
                        }
                        if (wvCar != null) {
                            wvCar.loadUrl(url3);
                        }
                        Logger.d(TAG,"==loadCarInfoUrl==" + "over");
                    }
                });
            }
        }
    }

    public boolean isMainThread() {
        // True only on the thread that owns the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }


}
