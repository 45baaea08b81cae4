/*
 * Declares empty view and presenter interfaces for the ROM info screen.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class RomInfoContract {
	
	
	public interface IRomInfoView extends AIVoiceBaseView<IRomInfoPresenter>{


		
	}
	 

	public interface IRomInfoPresenter {


		
	}

}
