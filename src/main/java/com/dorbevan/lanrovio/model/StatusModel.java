/*
 * Keeps one shared StatusInfo and tells observers about changes to it, each kind of change under
 * its own string action key. Most setters compare the new value with the stored one and return
 * without effect when they match. Otherwise they write the value into the shared object and call
 * notifyObservers, either at once when already on the main looper's thread or by posting to a
 * main-thread Handler. So every notification call runs on the main thread, while the writes happen
 * on whatever thread called the setter. Posted runnables read mStatusInfo when they run, so
 * observers see the values current at delivery, not a snapshot taken at the change.
 */
package com.dorbevan.lanrovio.model;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aicar.obd.data.AIObdDrivingStatisticsData;
import com.dorbevan.aicar.obd.data.AIObdErrorData;
import com.dorbevan.aicar.obd.data.AIObdHistoryData;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.lanrovio.bean.StatusInfo;
import com.dorbevan.lanrovio.monitor.Observable;
import com.dorbevan.lanrovio.weather.CityStatusInfo;
import com.dorbevan.lanrovio.weather.WeatherInfo;

import java.util.Arrays;

public class StatusModel extends Observable<StatusInfo> {

	/**
	 * The single StatusInfo that every setter changes in place; getStatusInfo and getCurStatusInfo
	 * return this same object, so callers hold live state rather than a copy.
	 */
	private StatusInfo mStatusInfo;

	/**
	 * Bound to the main looper so that notifications raised on background threads are delivered on
	 * the main thread, in the order they were posted.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * volatile is what makes the double-checked locking in getInstance sound: without it another
	 * thread could see a non-null reference to a not yet fully constructed model.
	 */
	private static volatile StatusModel sInstance;
	
	private StatusModel() {
		super();
		mStatusInfo = new StatusInfo();
	}
	
	/**
	 * The first null check skips the lock once the instance exists; the second, inside the lock,
	 * stops two threads that both passed the first check from each creating a model.
	 */
	public static StatusModel getInstance(){
		if(sInstance == null){
			synchronized(StatusModel.class) {
				if(sInstance == null) {
					sInstance = new StatusModel();
				}
			}
		}
		return sInstance;
	}
	
	public StatusInfo getStatusInfo() {
		return mStatusInfo;
	}
	
	/**
	 * Notifies when either the flag or the distance differs; the camera position is written only
	 * in that case, so a call that changes only ailonlat leaves the old position stored.
	 */
	public void setHasMonitorCamera(boolean isMonitorCamera, float distance, AILonlat ailonlat) {
		if (mStatusInfo.hasMonitorCamera() != isMonitorCamera
				|| mStatusInfo.getMonitorCameraDistance() != distance) {
			mStatusInfo.setHasMonitorCamera(isMonitorCamera, distance);
			mStatusInfo.setCameraPos(ailonlat);
			// On the main thread observers run synchronously, before this setter returns; from any
			// other thread the setter returns first and observers run later on the main thread.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers(
						"com.observer.action.CAMERA_MONITOR_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers(
								"com.observer.action.CAMERA_MONITOR_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	/**
	 * Uses the same CAMERA_MONITOR_CHANGED action as setHasMonitorCamera, so observers cannot tell
	 * from the action which of the two calls caused it.
	 */
	public void setMonitorCameraDistance(float distance) {
		if (mStatusInfo.getMonitorCameraDistance() != distance) {
			mStatusInfo.setMonitorCameraDistance(distance);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers(
						"com.observer.action.CAMERA_MONITOR_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers(
								"com.observer.action.CAMERA_MONITOR_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	
	/**
	 * Exact float comparison, so even a tiny change such as 90.0 to 90.01 produces a notification.
	 */
	public void setCompassDirection(float direction) {
		if (mStatusInfo.getCompassDirection() != direction) {
			mStatusInfo.setCompassDirection(direction);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.COMPASS_DIRECTION_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyObservers("com.observer.action.COMPASS_DIRECTION_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	/**
	 * Notifies only on a real transition, so repeated reports of the same connection state are
	 * dropped.
	 */
	public void setIsDeviceConnected(boolean isConnected) {
		if (mStatusInfo.isDeviceConnected() != isConnected) {
			mStatusInfo.setIsDeviceConnected(isConnected);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.DEVICE_CONNECTOR_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers(
								"com.observer.action.DEVICE_CONNECTOR_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	public void setBtSpeakerConnected(boolean isConnected){
		if (mStatusInfo.isBtSpeakerConnected() != isConnected) {
			mStatusInfo.setBtSpeakerConnected(isConnected);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.BT_SPEAKER_CONNECT",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers(
								"com.observer.action.BT_SPEAKER_CONNECT",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	/**
	 * The stored value is truncated toward zero by the int cast, e.g. 59.9 is kept as 59.
	 */
	public void setMaxSpeed(float maxSpeed) {
		if (mStatusInfo.getMaxSpeed() != maxSpeed) {
			mStatusInfo.setMaxSpeed((int)maxSpeed);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.MAX_SPEED_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.MAX_SPEED_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}




	/**
	 * Notifies on every change of the integer speed, with no threshold.
	 */
	public void setCurrentSpeed(int currentSpeed) {
		if (mStatusInfo.getCurrentSpeed() != currentSpeed) {
			mStatusInfo.setCurrentSpeed(currentSpeed);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.CURRENT_SPEED_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.CURRENT_SPEED_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	public void setLimitSpeed(int speed) {
		if (mStatusInfo.getLimitSpeed() != speed) {
			mStatusInfo.setLimitSpeed(speed);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.LIMIT_SPEED_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.LIMIT_SPEED_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}

	/**
	 * Shares the OIL_WEAR_CHANGED action with setAverageOilWear, so observers must read both
	 * values from the payload.
	 */
	public void setOilWear(float oilWear) {
		if (mStatusInfo.getOilWear() != oilWear) {
			mStatusInfo.setOilWear(oilWear);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.OIL_WEAR_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.OIL_WEAR_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	public void setAverageOilWear(float averageOilWear) {
		if (mStatusInfo.getAverageOilWear() != averageOilWear) {
			mStatusInfo.setAverageOilWear(averageOilWear);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.OIL_WEAR_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.OIL_WEAR_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	/**
	 * Exact float comparison as in setCompassDirection: any change in the value notifies.
	 */
	public void setRotateSpeed(float rotateSpeed) {
		if (mStatusInfo.getRotateSpeed() != rotateSpeed) {
			mStatusInfo.setRotateSpeed(rotateSpeed);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.ROTATE_SPEED_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.ROTATE_SPEED_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}

	public void setWifiSignalStrength(int strength) {
		if (mStatusInfo.getWifiSignalStrength() != strength) {
			mStatusInfo.setWifiSignalStrength(strength);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.WIFI_SIGNAL_STRENGTH_STATE_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyObservers("com.observer.action.WIFI_SIGNAL_STRENGTH_STATE_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	/**
	 * Both the strength and the network class are updated before one notification is sent, so a
	 * call that changes both fires once, not twice.
	 */
	public void setWapSignalStrength(int mode,int strength) {
		boolean changed = false;
		if (mStatusInfo.getSignalStrength() != strength) {
			mStatusInfo.setSignalStrength(strength);
			changed = true;
		}
		if (mStatusInfo.getNetWorkClass() != mode){
			mStatusInfo.setNetWorkClass(mode);
			changed = true;
		}
		if (changed ) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.ACTION_WAP_SIGNAL_STRENGTH_STATE_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyObservers("com.observer.action.ACTION_WAP_SIGNAL_STRENGTH_STATE_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	/**
	 * NetState values are compared by reference, and a change is published under
	 * ACTION_NETWORK_STATE_CHANGED.
	 */
	public void setNetStEntity(NetWorkMonitorManager.NetWorkListener.NetState cnntMode) {
		if (mStatusInfo.getCurrentNetState() != cnntMode) {
			mStatusInfo.setCurrentNetState(cnntMode);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.ACTION_NETWORK_STATE_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyObservers("com.observer.action.ACTION_NETWORK_STATE_CHANGED",
								mStatusInfo);
					}
				});
			}
		}		
	}
	
	/**
	 * Reads straight from the shared StatusInfo, so it reflects the latest setNetStEntity call
	 * even before its posted notification has run.
	 */
	public NetWorkMonitorManager.NetWorkListener.NetState getCurrentNetState(){
		return mStatusInfo.getCurrentNetState();
	}
	
	
	
	/**
	 * Notifies only when the enabled flag actually flips.
	 */
	public void setHotPotEnable(boolean enable){
		if (mStatusInfo.getHotPotEnable() != enable) {
			mStatusInfo.setHotPotEnable(enable);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.HOTPOT_STATE_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.HOTPOT_STATE_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	public boolean getHotPotEnable(){
		return mStatusInfo.getHotPotEnable();
	}
	
	/**
	 * Integer comparison; a count that stays the same between reports is not republished.
	 */
	public void setGpsSatellitesCount(int count){
		if (mStatusInfo.getGpsSatellitesCount() != count) {
			mStatusInfo.setGpsSatellitesCount(count);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.GPS_SATELLITESCOUNT_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.GPS_SATELLITESCOUNT_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}
    
	/**
	 * There is no change check here: every call notifies, even when the percent is the same as
	 * before.
	 */
	public void setUpgradeDownProcess(int percent){
		mStatusInfo.setUpgradeDownloadPercent(percent);
		if (Looper.getMainLooper() == Looper.myLooper()) {
			notifyObservers("com.observer.action.UPGRADE_DOWNLOAD_PROCESS",
					mStatusInfo);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyObservers("com.observer.action.UPGRADE_DOWNLOAD_PROCESS",
							mStatusInfo);
				}
			});
		}
	}

	/**
	 * Notifies on every call, with the shared StatusInfo as payload; no state is written first.
	 */
	public void setUpgradeDownError(int type){
		if (Looper.getMainLooper() == Looper.myLooper()) {
			notifyObservers("com.observer.action.UPGRADE_DOWNLOAD_ERROR",
					mStatusInfo);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyObservers("com.observer.action.UPGRADE_DOWNLOAD_ERROR",
							mStatusInfo);
				}
			});
		}
	}

	/**
	 * Writes the position without notifying anyone; observers see it only by reading the shared
	 * object, for example when another setter's notification arrives.
	 */
	public void setLocInfo(double lat, double lng, float dir){
		mStatusInfo.setLatitude(lat);
		mStatusInfo.setLongitue(lng);
		mStatusInfo.setDirection(dir);
	}
	
	public StatusInfo getCurStatusInfo(){
		return mStatusInfo;
	}
	
	/**
	 * Both connection actions carry a null payload, so observers have to read the state through
	 * getStatusInfo.
	 */
	public void setObdConnected(final boolean connected) {
		if (mStatusInfo.getObdConnected() != connected) {
			mStatusInfo.setObdConnected(connected);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				if (connected) {
					notifyObservers("com.observer.action_OBD_CONNECTED", null);
				} else {
					// The OBD fields are reset before the notification so that observers that read
					// the state on disconnect already find it cleared.
					mStatusInfo.initObdData();
					notifyObservers("com.observer.action_OBD_DISCONNECED", null);
				}
			} else {
				if (!connected) {
					mStatusInfo.initObdData();
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Drops a stale notification: if a background thread calls with false and
						// then true before the first runnable runs, the first runnable sees the
						// flag true, not false, and returns, and only CONNECTED is delivered.
						if (mStatusInfo.getObdConnected() != connected) {
							return;
						}
						if (connected) {
							notifyObservers("com.observer.action_OBD_CONNECTED", null);
						} else {
							// When posted, the clear has already run on the caller's thread
							// before the post.
							notifyObservers("com.observer.action_OBD_DISCONNECED", null);
						}
					}
				});
			}
		}
	}

	/**
	 * A change in OBD speed is published under its own action, separate from
	 * CURRENT_SPEED_CHANGED.
	 */
	public void setObdSpeed(float speed) {
		if (mStatusInfo.getObdSpeed() != speed) {
			mStatusInfo.setObdSpeed(speed);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action_OBD_SPEED_CHANGED",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action_OBD_SPEED_CHANGED",
								mStatusInfo);
					}
				});
			}
		}
	}

	public void setObdStatistics(AIObdDrivingStatisticsData obdDrivingStatisticsData) {
		AIObdDrivingStatisticsData privateData = mStatusInfo.getAiObdDrivingStatisticsData();
		// Null-safe inequality check: it fires when exactly one side is null or when both are set
		// and not equal, and stays silent when both are null. So passing null clears stored data
		// and notifies only if something was stored.
		if ((obdDrivingStatisticsData != null || privateData != null)
				&& ((privateData != null && !privateData.equals(obdDrivingStatisticsData))
						|| ((obdDrivingStatisticsData != null && !obdDrivingStatisticsData.equals(privateData)))
				)
		) {
			mStatusInfo.setAiObdDrivingStatisticsData(obdDrivingStatisticsData);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.OBD_STATISTICS_CHANGE",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.OBD_STATISTICS_CHANGE",
								mStatusInfo);
					}
				});
			}
		}
	}

	public void setObdHistory(AIObdHistoryData obdHistoryData) {
		AIObdHistoryData privateData = mStatusInfo.getAiObdHistoryData();
		// Same null-safe change rule as setObdStatistics.
		if ((obdHistoryData != null || privateData != null)
				&& ((privateData != null && !privateData.equals(obdHistoryData))
						|| ((obdHistoryData != null && !obdHistoryData.equals(privateData)))
				)
		){
			mStatusInfo.setAiObdHistoryData(obdHistoryData);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.OBD_HISTORY_CHANGE",
						mStatusInfo);
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyObservers("com.observer.action.OBD_HISTORY_CHANGE",
								mStatusInfo);
					}
				});
			}
		}
	}
	
	public void setObdErrorData(AIObdErrorData aiObdErrorData) {
	    // A null aiObdErrorData and one whose errCodes is null both count as having no codes.
	    String[] oldCodes = mStatusInfo.getObdError();
	    String[] newCodes = null;
	    if (aiObdErrorData != null) {
	        newCodes = aiObdErrorData.errCodes;
	    }
	    if (oldCodes != null || newCodes != null) {
	        // Arrays are compared element by element and in order: {"A","B"} against {"A","B"}
	        // does not notify, but {"B","A"} does.
	        if (oldCodes == null || newCodes == null
	                || !Arrays.asList(oldCodes).equals(Arrays.asList(newCodes))) {
                if (aiObdErrorData != null && aiObdErrorData.errCodes != null) {
                    // Stores the caller's array reference itself, so changes the caller later
                    // makes to that array show up in the stored state.
                    mStatusInfo.setObdError(aiObdErrorData.errCodes);
	            } else {
                    mStatusInfo.setObdError(null);
                }
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    notifyObservers("com.observer.action_OBD_ERROR_CHANGED", mStatusInfo);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyObservers("com.observer.action_OBD_ERROR_CHANGED", mStatusInfo);
                        }
                    });
                }
            }
        }
	}
	public void setWeatherData(WeatherInfo weatherInfo) {
		// Logs the incoming and the stored weather before they are compared.
		AILog.d( "statusModel","**********setWeatherData: " + weatherInfo +" , " +mStatusInfo.getWeatherInfo());
		// Fires when the incoming weather is null and some weather is stored, or when it is
		// non-null and not equal to the stored one; null over null does nothing.
		if( (weatherInfo == null && mStatusInfo.getWeatherInfo() != null) ||
				(weatherInfo != null && !weatherInfo.equals(mStatusInfo.getWeatherInfo())) ){
			mStatusInfo.setWeatherInfo(weatherInfo);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.WEATHER_DATA_CHANGE", mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.WEATHER_DATA_CHANGE", mStatusInfo);
					}
				});
			}
		}
	}
	
	public void setLimitPlateData(CityStatusInfo limitPlateInfo) {
		// Same null-safe change rule as setWeatherData, applied to the city plate restriction
		// info.
		if( (limitPlateInfo == null && mStatusInfo.getLimitPlateInfo() != null) ||
				(limitPlateInfo != null && !limitPlateInfo.equals(mStatusInfo.getLimitPlateInfo())) ){
			mStatusInfo.setLimitPlateInfo(limitPlateInfo);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.LIMIT_PLATE_DATA_CHANGE", mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.LIMIT_PLATE_DATA_CHANGE", mStatusInfo);
					}
				});
			}
		}
	}

	public void setBluetoothInputDevBattery(int batteryPrecent) {
		// Integer comparison on the battery percentage; only a different value is stored and
		// published.
		if (mStatusInfo.getBluetoothInputDevBattery() != batteryPrecent) {
			mStatusInfo.setBluetoothInputDevBattery(batteryPrecent);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.BLUETOOTH_INPUTDEV_BATTERY_CHANGE", mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.BLUETOOTH_INPUTDEV_BATTERY_CHANGE", mStatusInfo);
					}
				});
			}
		}
	}
	
	public void setFmtxState(boolean isOpen){
		// Logs the stored state before the comparison, so the log shows the value being replaced.
		AILog.d("statusModel", "stamodel isfmtxopen : "+mStatusInfo.isFmtxOpen());
		if(mStatusInfo.isFmtxOpen()!= isOpen){
			mStatusInfo.setFmtxState(isOpen);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.FMTX_STATE_CHANGE", mStatusInfo);
				AILog.d("StatusModel", "stamodel  isfmtxopen222 : "+mStatusInfo.isFmtxOpen());
			} else {
				AILog.d("StatusModel", "stamodel  isfmtxopen33 : "+mStatusInfo.isFmtxOpen());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.FMTX_STATE_CHANGE", mStatusInfo);
						AILog.d("StatusModel", "stamodel  isfmtxopen : "+mStatusInfo.isFmtxOpen());
					}
				});
			}
		}
	}
	
	public void setWakeupState(boolean isWakeupOff){
		// Notifies only when the wakeup-off flag actually flips.
		if(mStatusInfo.isWakeupOff() != isWakeupOff){
			mStatusInfo.setWakeupOff(isWakeupOff);
			if (Looper.getMainLooper() == Looper.myLooper()) {
				notifyObservers("com.observer.action.WAKEUP_MODE_CHANGE", mStatusInfo);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyObservers("com.observer.action.WAKEUP_MODE_CHANGE", mStatusInfo);
					}
				});
			}
		}
	}


	/**
	 * Relays any action string to observers with a null payload and no change check, using the
	 * same main-thread rule as the setters.
	 */
	public void notifyIpmsgMessage(final String action){
		if (Looper.getMainLooper() == Looper.myLooper()) {
			notifyObservers(action, null);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyObservers(action, null);
				}
			});
		}
	}
	
	/**
	 * Prefers the OBD speed whenever hasObdDataInfo reports OBD data, and otherwise falls back to
	 * the integer current speed widened to float.
	 */
	public float getSpeed(){
		if(mStatusInfo.hasObdDataInfo()){
			return mStatusInfo.getObdSpeed();
		}else{
			return mStatusInfo.getCurrentSpeed();
		}
	}

}
