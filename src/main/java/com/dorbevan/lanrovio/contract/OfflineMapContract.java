/*
 * Declares an empty view and presenter interface pair for the offline map screen.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIBaseView;

public class OfflineMapContract {
	
	
	public interface IOfflineMapView extends AIBaseView<IOfflineMapPresenter>{
		
	}
	 

	public interface IOfflineMapPresenter {


		
	}

}
