/*
 * Declares the view and presenter pair for navigation settings. The view must be able to open the
 * offline map page and the car number page.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class NaviSetContract {
	
	
	public interface INaviSetView extends AIVoiceBaseView<INaviSetPresenter>{

		void go2SetOfflineMapPage();

		void go2SetCarNumberPage();
	}
	 

	public interface INaviSetPresenter {


		
	}

}
