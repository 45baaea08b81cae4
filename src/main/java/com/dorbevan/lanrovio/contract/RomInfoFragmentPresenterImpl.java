/*
 * Shows the ROM version of the Bluetooth-connected device and the upgrade details for it.
 * queryRomVersion asks the Bluetooth extension service for the current version through a binder
 * callback. The result is then passed to RomUpgradeManager, and the returned info is written into
 * the fragment on the main thread. start() must run before a query so that the handler and context
 * exist.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.IQueryRomVersionCallback;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.contract.RomInfoContract.IRomInfoPresenter;
import com.dorbevan.lanrovio.contract.RomInfoContract.IRomInfoView;
import com.dorbevan.lanrovio.page.RomInfoFragment;
import com.dorbevan.fota.rom.RomUpgradeInfo;
import com.dorbevan.fota.rom.RomUpgradeManager;

public class RomInfoFragmentPresenterImpl extends AIVoiceBasePresenter<IRomInfoView> implements IRomInfoPresenter{

	private static final String TAG = "RomInfoFragmentPresenterImpl";

	private String mCurrentRomVersion;
	private Context mContext;
	private Handler mHandler;

	@Override
	public void start() {
		AILog.d(TAG, "start()");
		mHandler = new Handler(Looper.getMainLooper());
		mContext = getView().getContext();
	}

	@Override
	public void end() {
		AILog.d(TAG, "end()");
		// Clearing the handler makes late upgrade-info results get dropped instead of touching a
		// fragment that has ended.
		mHandler = null;
	}

	public void queryRomVersion(){

		// The stub is called back by the service, which stores the version and starts the
		// upgrade-info lookup with it.
		IQueryRomVersionCallback.Stub callback = new IQueryRomVersionCallback.Stub(){
			@Override
			public void romVersoin(String version) throws RemoteException {
				AILog.d(TAG, "queryRomVersion(), version:" + version);
				mCurrentRomVersion = version;
				showNewRomInfo(version);
			}
		};
		GlobalService.getBluetoothExtService().queryRomVersion(callback);
	}

	private void showNewRomInfo(String currentRomVersion){
		AILog.d(TAG, "showNewRomInfo(), currentRomVersion:" + currentRomVersion);

		// The view must really be a RomInfoFragment, because setRomVersion and the other setters
		// are called on that class directly.
		final RomInfoFragment fragment = (RomInfoFragment) getView();

		RomUpgradeManager.getInstance().getRomUpgradeinfo(currentRomVersion, new RomUpgradeManager.QueryRomInfoCallback() {
			@Override
			public void onGetRomInfo(final RomUpgradeInfo info) {
				AILog.d(TAG, "showNewRomInfo, onGetRomInfo(), info:" + info);

				if(mHandler == null){
					return;
				}

				// The result is posted to the main looper, since the fragment's setters change UI.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(info == null || fragment == null)
							return;
						fragment.setRomVersion(RomUpgradeManager.uiRomVersion(info.getVersion()));
						fragment.setPublishDate(info.getFormatPublishData());
						fragment.setVersionInfo(info.getVersionInfo());
					}
				});
			}
		});
	}

	/**
	 * Returns null until the service callback has delivered a version.
	 */
	public String getCurrentRomVersion() {
		return mCurrentRomVersion;
	}
}
