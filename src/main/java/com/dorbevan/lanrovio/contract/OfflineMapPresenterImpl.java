/*
 * Offline map presenter whose start and end lifecycle hooks do nothing, so all its behaviour comes
 * from the base presenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.contract.OfflineMapContract.IOfflineMapPresenter;
import com.dorbevan.lanrovio.contract.OfflineMapContract.IOfflineMapView;

public class OfflineMapPresenterImpl extends AIBasePresenter<IOfflineMapView> implements IOfflineMapPresenter{

	@Override
	public void start() {
	}

	@Override
	public void end() {
	}
	
	
}
