/*
 * A lazily created singleton that turns phone sensor readings into orientation angles and pushes
 * them to registered listeners. startSensor picks one of two modes and registers this object with
 * the system sensor service. stopSensor unregisters the sensors of the current mode and restores
 * the default mode. In orientation-sensor mode the raw azimuth is normalised and forwarded. In the
 * default mode, accelerometer and magnetic readings are combined into a rotation matrix, smoothed
 * across events and converted to three angles in degrees.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.dorbevan.aibase.AiBase;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 该类为获取手机方向传感器的帮助类
 */
public class SensorHelper implements SensorEventListener {

	/**
	 * Mode codes for startSensor: SENSOR_MAG fuses accelerometer and magnetometer readings, and
	 * SENSOR_ORN uses the orientation sensor alone.
	 */
	public static final int SENSOR_MAG = 0;
	public static final int SENSOR_ORN = 1;
	
	//这4个常量为手机的状态
	public static final int UNKNOWN = -1;
	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	public static final int PORTRAIT_REVERSE = 2;
	public static final int LANDSCAPE_REVERSE = 3;
	
	/**
	 * Created on the first getInstance call; every caller then shares its listener set and
	 * smoothing state.
	 */
	private static SensorHelper instance;
	
	private SensorManager mSensorManager;
	private Context mContext;
	
	/**
	 * Mode of the current run; stopSensor reads it to pick the sensors to unregister, then sets it
	 * back to SENSOR_MAG.
	 */
	private int mSensorMode = SENSOR_MAG;
	/**
	 * One of the four orientation codes or UNKNOWN; seeded from the screen configuration and set
	 * back to UNKNOWN on stop.
	 */
	private int mScreenState;
	private float mAngle = 0f;
	private Set<SensorHelperListener> mSensorListeners;
	/**
	 * Set by the first orientation-mode event after a stop, so only that first event can be
	 * dropped.
	 */
	private boolean isInited = false;
	
	public interface SensorHelperListener {
		public void sensorChanged(float screenRotateAngle, float latAngle, float lonAngle);
	}
	
	public static SensorHelper getInstance() {
		if(null == instance) {
			instance = new SensorHelper();
		}
		
		return instance;
	}
	
	private SensorHelper() {
		// If the sensor service lookup throws, the manager stays null, and start, stop and event
		// handling then do nothing.
		mContext = AiBase.getInst().getContext();
		try{
			mSensorManager  = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		int orientation = mContext.getResources().getConfiguration().orientation;
		mScreenState = orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT
				: (orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : UNKNOWN);
		mSensorListeners = new HashSet<SensorHelper.SensorHelperListener>();
	}
	
	/**
	 * Maps a sensor Y angle in degrees to a screen code, storing it in mScreenState and returning
	 * true only when it differs from the stored one.
	 */
	protected boolean _isScreenRotationStateChanged(int sensorDataX,
			int sensorDataY) {
		// map the sensor info to screen's orientation and return whether or
		// not the orientation has changed
		boolean valueChanged = false;
		int screenOrientation = LANDSCAPE;

		// determine value for screen rotation using sensor data
		if (mScreenState == UNKNOWN || !(sensorDataX < 30 && sensorDataX > 65506)) {
			// Adding 45 centres each quadrant on its axis before dividing by 90: Y=100 gives 505 %
			// 360 = 145, and 145 / 90 = 1, which is PORTRAIT; Y=-30 gives 15 / 90 = 0, which is
			// LANDSCAPE.
			int sensorOrientation = (sensorDataY + 360 + 45) % 360 / 90;
			switch (sensorOrientation) {
			case 0: {
				screenOrientation = LANDSCAPE;
				break;
			}
			case 1: {
				screenOrientation = PORTRAIT;
				break;
			}
			case 2: {
				screenOrientation = LANDSCAPE_REVERSE;
				break;
			}
			case 3: {
				screenOrientation = PORTRAIT_REVERSE;
				break;
			}
			}

			// if the new orientation is different from the current orientation
			// state,
			// a value change has occurred.
			if (screenOrientation != mScreenState) {
				valueChanged = true;
			}
		}

		if (valueChanged) {
			mScreenState = screenOrientation;
		}

		return valueChanged;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	//使用电子罗盘时用到
	private float accels[];
	private float mags[];
	/**
	 * Set by each magnetic event and cleared once the matrix is rebuilt, so the fusion step runs
	 * once per magnetometer reading.
	 */
	private boolean isReady;
	
	/**
	 * Running smoothed matrix, blended toward each new corrected matrix; it keeps its contents
	 * across stop and restart.
	 */
	public float Rsmooth[] = new float[16]; {
		Rsmooth[0] = 1065353216;
		Rsmooth[5] = 1065353216;
		Rsmooth[10] = 1065353216;
		Rsmooth[15] = 1065353216;
	}
	
	float Rraw[] = new float[16]; {
		Rraw[0] = 1065353216;
		Rraw[5] = 1065353216;
		Rraw[10] = 1065353216;
		Rraw[15] = 1065353216;
	};

	float Rcorrected[] = new float[16];
	public float outR[] = new float[16];
	
	float I[] = new float[16];
	/**
	 * Azimuth, pitch and roll written by getOrientation in radians, then converted to degrees in
	 * place.
	 */
	float values[] = new float[3];
	
	private float radToDeg(float angle) {
		return (float) Math.toDegrees(angle);
	}
	
	/**
	 * Listeners are called in HashSet iteration order, so their order is not fixed.
	 */
	public void notifySensorListerners(float screenRotateAngle, float latAngle, float lonAngle) {
		Iterator<SensorHelperListener> iter = mSensorListeners.iterator();
		while(iter.hasNext()) {
			SensorHelperListener sensorlistener = iter.next(); 
			sensorlistener.sensorChanged(screenRotateAngle, latAngle, lonAngle);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events arriving after stopSensor, or without a sensor service, are ignored.
		if(mSensorManager != null && active) {
			if(mSensorMode == SENSOR_ORN) {
				float screenRotateAngle = event.values[0];
				float latAngle = event.values[1];
				float lonAngle = event.values[2];
				
				switch (event.sensor.getType()) {
				case Sensor.TYPE_ORIENTATION:
					WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					wmManager.getDefaultDisplay().getRotation();

					// the first reading is skipped when it is exactly 0
					if(!isInited) {
						isInited = true;
						if(screenRotateAngle == 0) {
							return;
						}
					}
					
					// Wraps the azimuth into 0..360: -30 becomes 330 and 370 becomes 10.
					screenRotateAngle = (360 + screenRotateAngle) % 360;
					mAngle = screenRotateAngle;
					notifySensorListerners(screenRotateAngle, latAngle, lonAngle);

					break;
				}
			} else {
				switch( event.sensor.getType() ) {
	            case Sensor.TYPE_ACCELEROMETER:
	                // Values are copied because the framework may reuse the event's array for
	                // later events.
	                accels = event.values.clone();
	                break;
	            case Sensor.TYPE_MAGNETIC_FIELD:
	                mags = event.values.clone();
	                isReady = true;
	                break;
				}
				
				// Needs one reading of each kind: a magnetic event that comes before any
				// accelerometer event leaves isReady set, and the next accelerometer event
				// triggers the computation.
				if ( mags != null && accels != null && isReady == true ) {
	            		isReady = false;
	            		SensorManager.getRotationMatrix( this.Rraw, this.I, accels, mags );

	                // Correct if screen is in Landscape
	            		SensorManager.remapCoordinateSystem(Rraw, 2, 129, Rcorrected);

	                // smooth the rotation matrix element by element
	                for ( int i=0; i < 16; i++ ) {
	                	
	                		// Absolute difference between the new and smoothed element; sc is that
	                		// difference with a floor of 0.005.
	                		float f = Rcorrected[i] - this.Rsmooth[i];
	                		
	                		if ( f > 0 ) {
							f = f;
						} else {
							f = -f;
						}
	                		
	                		float sc;

	                		if (0.005F > f) {
							sc = 0.005f;
						} else {
							sc = f;
						}
	                		
	                		// A gap above 2 jumps straight to the new value; otherwise the element
	                		// moves sc/2 of the way, e.g. smoothed 0 and new 0.4 give (0 × 1.6 +
	                		// 0.4 × 0.4) / 2 = 0.08.
	                		if (sc > 2.0f) {
							this.Rsmooth[i] = this.Rcorrected[i];
						} else {
							this.Rsmooth[i] = (this.Rsmooth[i] * (2.0f - sc)
	                                    + this.Rcorrected[i] * sc) / 2.0f;
						}
	                }

	                SensorManager.remapCoordinateSystem(this.Rsmooth, 1, 3, this.outR );

	                SensorManager.getOrientation(this.outR, this.values );
	                this.values[0] = radToDeg(this.values[0]);
	                // Pitch is shifted by 90 degrees, so a pitch of 0 is reported as -90.
	                this.values[1] = -90 + radToDeg(this.values[1]);
	                this.values[2] = radToDeg(this.values[2]);

	                notifySensorListerners(this.values[0], this.values[1], this.values[2]);
				}
			}
		}
	}
	
	/**
	 * Defaults to false; startSensor sets it and stopSensor clears it, and it gates both
	 * restarting and event handling.
	 */
	private boolean active;
	
	@SuppressWarnings("deprecation")
	public void startSensor(int sensorModel) {
		// A call while active is ignored, so switching modes requires stopSensor first.
		if(!active && mSensorManager != null) {
			this.mSensorMode = sensorModel;
			if(sensorModel == SENSOR_MAG) {
				Sensor accel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
				Sensor mag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				mSensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
				mSensorManager.registerListener(this, mag, SensorManager.SENSOR_DELAY_GAME);
			} else {
				Sensor mSensor= mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				mSensorManager.registerListener(this,mSensor,SensorManager.SENSOR_DELAY_NORMAL);
			}
			
			active = true;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void stopSensor() {
		// Cleared even when no sensor service exists, so the next orientation run may again drop a
		// leading zero reading.
		isInited = false;
		if(mSensorManager != null) {
			if(mSensorMode == SENSOR_MAG) {
				Sensor accel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
				Sensor mag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); 
				mSensorManager.unregisterListener(this, accel);
				mSensorManager.unregisterListener(this, mag);
			} else {
				Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				mSensorManager.unregisterListener(this, mSensor);
			}
			
			active = false;
			// Same value as UNKNOWN.
			mScreenState = -1;
			mSensorMode = SENSOR_MAG;
		}
	}
	
	public void registerSensorListener(SensorHelperListener sensorlistener) {
		// A null listener is ignored, and adding the same listener twice keeps one entry.
		if(null != sensorlistener) {
			mSensorListeners.add(sensorlistener);
		}
	}
	
	public void unregisterSensorListener(SensorHelperListener sensorlistener) {
		if(null != sensorlistener) {
			mSensorListeners.remove(sensorlistener);
		}
	}
}
