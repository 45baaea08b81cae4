/*
 * Shows the offline map screen: the size of the map storage directory and a list backed by
 * OfflineMapAdapter, kept current by status callbacks from the shared OfflineMapDownloadManager
 * singleton. The fragment registers as a listener in onCreate and unregisters in onDestroy. Every
 * progress and result callback refreshes the adapter once one exists. If map data is not valid
 * when the view is created, a spinner blocks the screen until onVerified builds the list. Both the
 * back view and any key event pop the whole fragment stack when the host is a MoreActivity.
 */
package com.dorbevan.lanrovio.page;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.MapsInitializer;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.ipmsg.util.StorageUtils;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.PresenterContract;
import com.dorbevan.lanrovio.offlinemap.OfflineMapAdapter;
import com.dorbevan.lanrovio.offlinemap.OfflineMapCatalog;
import com.dorbevan.lanrovio.offlinemap.OfflineMapDownloadManager;
import com.dorbevan.lanrovio.offlinemap.OfflineMapListener;
import com.dorbevan.lanrovio.offlinemap.OfflineMapStorage;
import com.dorbevan.lanrovio.presenter.BlankPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class OfflineMapFragment extends BasePresenterFragment implements OfflineMapListener, PresenterContract.View2 {
    @BindView(R.id.tv_offline_sdcard_type)
    TextView tvOfflineSdcardType;
    @BindView(R.id.tv_offline_sdcard_size)
    TextView tvOfflineSdcardSize;
    @BindView(R.id.id_listview_offline)
    ListView mOfflineListView;
    private ProgressDialog progressDialog;
    private OfflineMapAdapter adapter;

    @Override
    public void setPresenter(Object presenter) {
        // Casts to PresenterContract.Model, so a presenter of any other type throws
        // ClassCastException. bindPresenter is empty, so nothing is kept.
        bindPresenter((PresenterContract.Model) presenter);
    }

    protected BlankPresenter newBlankPresenter() {
        return new BlankPresenter();
    }

    public void bindPresenter(PresenterContract.Model mPresenter) {

    }

    @Override
    protected BasePresenter createPresenter() {
        // The base class receives a BlankPresenter from the protected factory, which a subclass
        // can override to supply another one.
        return newBlankPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so callbacks also arrive while the view
        // is torn down and rebuilt.
        OfflineMapDownloadManager.getInstance().addStatusListener(this);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // This runs for every key code, not just back. The return value is still left to the base
        // class.
        if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
            ((MoreActivity) getHostActivity()).getFragmentContainer().popAll();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the container is not used here; the fragment machinery
        // attaches the returned view.
        View rootView = View.inflate(getContext(), R.layout.fragment_offline_map_view, null);
        // The unbinder is released only in onDestroy, so the bound view fields stay set between
        // onDestroyView and onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSdcardInfo();
        // If offline map data is not yet valid, only a spinner shows. The list is built later in
        // onVerified, which also closes the dialog.
        if (OfflineMapDownloadManager.getInstance().isOfflineMapValid()) {
            // adapter is a fragment field that outlives the view. When the view is recreated, the
            // existing adapter is attached to the new ListView and refreshed instead of being
            // rebuilt.
            if (adapter == null) {
                adapter = new OfflineMapAdapter(getContext());
                mOfflineListView.setAdapter(adapter);
            } else {
                mOfflineListView.setAdapter(adapter);
                adapter.refresh();
            }
        } else {
            showProgressDialog();
        }

    }


    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away, so a pending verification cannot
        // leave it showing.
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OfflineMapDownloadManager.getInstance().removeStatusListener(this);
        // ButterKnife's unbind throws if called twice; here it runs once, per onDestroy.
        unbinder.unbind();
    }

    private void initSdcardInfo() {
        OfflineMapStorage.initOfflineMapDir(getContext());
        // Both sizes come from MapsInitializer.sdcardDir, so the directory must be set up by
        // initOfflineMapDir on the line before.
        String totalSize = Formatter.formatFileSize(StartupTaskRunner.getApplication(), StorageUtils.getTotalSize(MapsInitializer.sdcardDir));
        String availableSize = Formatter.formatFileSize(StartupTaskRunner.getApplication(), StorageUtils.getAvailableSize(MapsInitializer.sdcardDir));
        // The format string receives the available size first, then the total size.
        String sp = getContext().getResources().getString(R.string.set_offline_map_sdcard_type_size, availableSize,totalSize);
        tvOfflineSdcardSize.setText(sp);
        Logger.info("OfflineMapFragment", "offlineMapDir:" + MapsInitializer.sdcardDir + ",totalSize:" + totalSize
                + ",availabelSize:" + availableSize);
    }

    private void showProgressDialog() {
        // The dialog is created once and reused, and each call resets its message and style. It is
        // not cancelable, so it stays until onVerified dismisses it or the view is destroyed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(getContext().getResources().getString(R.string.set_offline_map_dialog_progress_content));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Has no visible effect with the spinner style, which always animates.
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // The dialog exists only after showProgressDialog has run once, so this does nothing if
        // data was valid from the start.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onVerified() {
        // If onViewCreated already built the list, this only refreshes it. Otherwise this is where
        // the list is first created and attached.
        if (adapter == null) {
            adapter = new OfflineMapAdapter(getContext());
            mOfflineListView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }
        dismissProgressDialog();
    }

    /**
     * 地图下载-正在下载回调方法
     *
     * @param status         下载状态的code值
     * @param completeCode   下载进度
     * @param downLoadName   完整城市/省份名称
     */
    @Override
    public void onProgress(int status, int completeCode, String downLoadName) {
        // getStatusName turns the numeric status into a readable name for the log, and
        // getPathOverride of the download name is logged as the province.
        Logger.info("OfflineMapFragment", "status:" + status + "==>" + OfflineMapCatalog.getStatusName(status) + ",completeCode: "
                + completeCode + "%,downName:" + downLoadName + ",provinceName:"
                + OfflineMapCatalog.getPathOverride(downLoadName));
        // Before the list exists, callbacks are only logged, since refreshAdapter skips a null
        // adapter.
        refreshAdapter();
    }

    @Override
    public void onResult(boolean b, String s) {
        // The thread name is logged because this callback does not say which thread it runs on.
        Logger.info("OfflineMapFragment", "onCheckUpdate hasNew:" + b + ",name:" + s + ",thread name:"
                + Thread.currentThread().getName());
        refreshAdapter();
    }

    @Override
    public void onResultDetailed(boolean success, String s, String s1) {
        Logger.info("OfflineMapFragment", "onRemove success:" + success + ",name:" + s + ",describe:" +
                s1 + ",thread name:" + Thread.currentThread().getName());
        refreshAdapter();
    }

    private void refreshAdapter() {
        // adapter stays null until map data has been found valid, either in onViewCreated or in
        // onVerified.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @OnClick(com.dorbevan.car.R.id.iv_back)
    public void onViewClicked(View view) {
        // Only the back id is handled. Any other id falls through without action.
        switch (view.getId()) {
            case com.dorbevan.car.R.id.iv_back:
                if (getHostActivity() != null && getHostActivity() instanceof MoreActivity) {
                    ((MoreActivity) getHostActivity()).getFragmentContainer().popAll();
                }
                break;
        }
    }
}
