/*
 * Reads the connected device's firmware version through the Bluetooth extension service, then
 * looks up upgrade information for that version and fills the fragment's version, publish date and
 * description. Both steps retry right away on an empty result: the version query up to two extra
 * times, the lookup up to five. Their counters are reset on success, on giving up, and on attach.
 * onViewAttached must run first because it creates the main-thread handler; after detach that
 * handler is null and lookup results are dropped.
 */
package com.dorbevan.lanrovio.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aicore.bluetooth.QueryRomVersionCallback;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ChatContract;
import com.dorbevan.lanrovio.page.RomInfoFragment;
import com.dorbevan.download.RomUpgradeInfo;
import com.dorbevan.download.RomUpgradeManager;

public class RomInfoPresenter extends VoicePresenter<ChatContract.ChatView>
        implements ChatContract.ChatPresenter {
    private Context context;
    private String romVersion;  // 软件版本信息
    /**
     * Null while detached; the upgrade callback treats null as "view gone" and discards its
     * result.
     */
    private Handler mainHandler;// 主handler

    // 软件版本信息查询重试次数
    private int queryRetryCount = 0;
    // 最新版本信息查询重试次数
    private int romInfoRetryCount = 0;

    @Override
    public void onViewAttached() {
        Logger.i("RomInfoFragmentPresenterImpl","start()");
        mainHandler = new Handler(Looper.getMainLooper());
        context = getView().getContext();
        queryRetryCount = 0;
        romInfoRetryCount = 0;
    }

    @Override
    public void onViewDetached() {
        Logger.i("RomInfoFragmentPresenterImpl","end()");
        mainHandler = null;
    }

    public void queryRomVersion() {
        // Retries are made by calling this method again from the callback, with no delay. Three
        // empty replies in a row give three requests and then the failure toast.
        GlobalServices.getBluetoothExtService().getRomVersion(new QueryRomVersionCallback.Stub() {
            @Override
            public void onRomVersion(String version) {
                Logger.i("RomInfoFragmentPresenterImpl", "queryRomVersion(), version:" + version);
                if (TextUtils.isEmpty(version)) {
                    // Counts 0 and 1 retry, so there are at most three requests in total.
                    if (queryRetryCount < 2) {
                        ++queryRetryCount;
                        queryRomVersion();
                    } else {
                        queryRetryCount = 0;
                        ToastUtil.showLong(R.string.bt_dev_main_query_fm_fail);
                    }
                } else {
                    queryRetryCount = 0;
                    romVersion = version;
                    // Saves the version for getRomVersion before starting the upgrade lookup.
                    showNewRomInfo(version);
                }
            }
        });
    }

    /**
     * 展示最新的rom信息
     */
    private void showNewRomInfo(final String currentRomVersion) {
        Logger.i("RomInfoFragmentPresenterImpl", "showNewRomInfo(), currentRomVersion:" + currentRomVersion);
        // The view must be a RomInfoFragment; the cast fails for any other ChatView.
        final RomInfoFragment fragment = (RomInfoFragment) getView();
        RomUpgradeManager.getInstance().getRomUpgradeInfo(currentRomVersion, new RomUpgradeManager.InfoCallback() {
            @Override
            public void onResult(final RomUpgradeInfo info) {
                Logger.i("RomInfoFragmentPresenterImpl", "showNewRomInfo, onGetRomInfo(), info:" + info);
                // Copied once so that a detach during this callback cannot null the handler
                // between the check and the post.
                final Handler handler = mainHandler;
                if (handler != null) {
                    if (fragment == null) {
                        return;
                    }
                    if (info == null) {
                        // Allows up to six lookups in total before the failure toast.
                        if (romInfoRetryCount < 5) {
                            ++romInfoRetryCount;
                            showNewRomInfo(currentRomVersion);
                        } else {
                            romInfoRetryCount = 0;
                            ToastUtil.showLong(R.string.bt_dev_main_query_fm_fail);
                        }
                    } else {
                        romInfoRetryCount = 0;
                        // The fragment setters are posted to the main looper because the result
                        // arrives from the upgrade manager's callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The raw version from the upgrade info is converted by
                                // getVersionTag before it is shown.
                                fragment.setRomVersion(RomUpgradeManager.getVersionTag(info.getRomVersion()));
                                fragment.setPublishDate(info.getVersionDate());
                                fragment.setVersionInfo(info.getDescription());
                            }
                        });
                    }
                }
            }
        });
    }

    public String getRomVersion() {
        // Null until a query returns a non-empty version, then the most recent one.
        return romVersion;
    }
}
