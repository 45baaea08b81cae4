/*
 * Holds status codes for the HUD speed-calibration screen, from 1 to 3, which the presenter passes
 * to updateAdjustSpeedView. It also declares the view and presenter interfaces that the
 * calibration page and its presenter implement.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIBaseView;

public class SettingAdjustSpeedContract {

	/**
	 * HUD未连接
	 */
	public static final int ADJUST_SPEED_HUD_NOT_CONNECTED = 1;

	/**
	 * HUD已连接
	 */
	public static final int ADJUST_SPEED_HUD_HAS_CONNECTED = 2;

	/**
	 * 调试成功
	 */
	public static final int ADJUST_SPEED_SET_SUCESS = 3;

	public interface ISettingAdjustSpeedView extends AIBaseView<ISettingAdjustSpeedPresenter> {

		/**
		 * 更新调速界面
		 */
		void updateAdjustSpeedView(int status);

		/**
		 * 关闭对话框
		 */
		void dissMissDialog();
	}
	 

	public interface ISettingAdjustSpeedPresenter {

		/**
		 * 调速
		 */
		void adjustSpeed(String car_speed_1,String car_speed_2);

		/**
		 * 退出
		 */
		void exit();


		
	}

}
