/*
 * Turns device sensor events into a compass heading and an eight-way direction label, and pushes
 * both to every DistanceCallback. Gravity, accelerometer and magnetometer readings are cached in
 * arrays, and gravity also drives the screen-rotation guess. The heading comes from the
 * rotation-vector sensor, or from the legacy orientation sensor until the first rotation-vector
 * event arrives. init must run before the first observer is added, and all sensors share this
 * single listener, which is registered on first addition and removed when the list empties.
 */
package com.dorbevan.mirror.monitor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.dorbevan.mirror.base.ObserverList;
import com.dorbevan.mirror.callback.DistanceCallback;

import java.util.Iterator;

public class SensorMonitor extends ObserverList<DistanceCallback> implements
		SensorEventListener {

	private static final String TAG = "SensorMonitor";
	/**
	 * Reference gravity magnitude for the steadiness test and the rotation threshold.
	 */
	private static float gravity = 9.81f;
	/**
	 * Indicates sensor accuracy (SensorManager.SENSOR_STATUS_*).
	 */
	private int accuracy;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor orientationSensor;
	private Sensor gravitySensor;
	private Sensor rotationSensor;
	private boolean registered;
	private SensorManager sensorManager;
	private String directionLabel = null;
	private String direction = null;
	private boolean isSteady = false;

	/**
	 * Static and never reset, so after the first rotation-vector event the orientation-sensor path
	 * stays off for the life of the process.
	 */
	private static boolean rotationReady;
	private SensorMonitor() {
	}
	
	private static class SensorHolder {
		private final static SensorMonitor instance = new SensorMonitor();
	}
	
	public static SensorMonitor getInstance(){
		return SensorHolder.instance;
	}

	/**
	 * Sensors absent on the device come back null; registration later relies on these fields.
	 */
	public void init(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	private float lastValue = 0.0f;

	@Override
	protected void onItemAdded() {
		if (!registered) {
			registered = true;
			// Returns with registered still true, so later additions do not retry; onItemsEmpty
			// still unregisters.
			if (null == rotationSensor && null == orientationSensor)
				return;

			sensorManager.registerListener(this, rotationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, gravitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, magnetometer,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(this, orientationSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onItemsEmpty() {
		if (registered) {
			registered = false;
			sensorManager.unregisterListener(this);
		}
	}

	private void notifyAzimuth(float azimuth) {
		if (items.size() > 0) {
			// Both callers pass angles[0], so the label always matches the azimuth sent.
			String name = toDirectionName(angles[0]);

			Iterator<DistanceCallback> iterator = this.items.iterator();
			while (iterator.hasNext()) {
				DistanceCallback callback = iterator.next();

				// Null entries are skipped rather than failing the whole notification.
				if (null != callback)
					callback.onDistance(azimuth, name);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Records the last accuracy reported by any of the registered sensors.
		if (this.accuracy != accuracy) {
			this.accuracy = accuracy;
		}
	}

	float[] accelData = new float[4];
	float[] magneticData = new float[4];
	float[] gravityData = new float[4];
	float[] angles = new float[9];
	int displayRotation = 0;
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Magnetometer events whose own status is SENSOR_STATUS_UNRELIABLE (0) are dropped.
		// Other sensors' events are not gated by accuracy.
		if (event.sensor == magnetometer
				&& event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
			return;

		// Caches the gravity vector and its magnitude in slot 3; getDisplayRotation reads these
		// values.
		if (event.sensor == gravitySensor) {
			double norm = Math.sqrt(event.values[0] * event.values[0]
					+ event.values[1] * event.values[1] + event.values[2]
					* event.values[2]);
			gravityData[3] = (float) norm;
			gravityData[0] = event.values[0];
			gravityData[1] = event.values[1];
			gravityData[2] = event.values[2];

			// Steady when the magnitude is within 5% of 9.81, i.e. between about 9.32 and 10.30.
			if (Math.abs(norm - gravity) / gravity < 0.05f) {
				isSteady = true;
			}else{
				isSteady = false;
			}
			
			return;
		}

		// Cached with its magnitude in slot 3; nothing in this class derives a heading from it.
		if (event.sensor == accelerometer) {
			double norm = Math.sqrt(event.values[0] * event.values[0]
					+ event.values[1] * event.values[1] + event.values[2]
					* event.values[2]);
			accelData[3] = (float) norm;
			accelData[0] = event.values[0];
			accelData[1] = event.values[1];
			accelData[2] = event.values[2];

			return;
		}

		if (event.sensor == magnetometer) {
			magneticData[0] = event.values[0];
			magneticData[1] = event.values[1];
			magneticData[2] = event.values[2];

			return;
		}

		// Fallback heading, used only until a rotation-vector event has been seen.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && rotationReady == false) {
			// adjust azimuth for landscape-mode
			switch (getDisplayRotation()) {
			case Surface.ROTATION_90:
				event.values[0] += 90f;
				break;
			case Surface.ROTATION_180:
				event.values[0] += 180f;
				break;
			case Surface.ROTATION_270:
				event.values[0] -= 90f;
				break;
			case Surface.ROTATION_0:
			default:
				break;
			}

			// bunch of weired magic to make cardinal point values fit:
			if (event.values[0] > 180f) {
				// Converts 0..360 into -180..180 with the sign flipped, for example raw 270 gives
				// 90 and raw 90 gives -90; after a landscape offset, 300 + 90 = 390 gives -30.
				angles[0] = 360 - event.values[0];
			} else
				angles[0] = -event.values[0];

			angles[1] = event.values[1];
			angles[2] = event.values[2];
			direction = toDirectionName(angles[0]);
			notifyAzimuth(angles[0]);

			return;
		}
		
		if(event.sensor == rotationSensor){
			updateFromRotationVector(event.values);
			rotationReady = true;
		}
	}

	/**
	 * Guesses screen rotation from the cached gravity vector. It reports landscape or upside-down
	 * only when the device lies fairly upright and one in-plane axis dominates; otherwise,
	 * including before any gravity event, it reports ROTATION_0.
	 */
	private int getDisplayRotation(){
		int displayRotation = Surface.ROTATION_0;
		
		final float Ag = gravity * gravity;
		final float base = Ag / 10f;
		
		final float x = gravityData[0] * gravityData[0];
		final float y = gravityData[1] * gravityData[1];
		final float z = gravityData[2] * gravityData[2];
		
		// base is 9.81² / 10 ≈ 9.62, so |gz| must be below about 3.1; for gravity (9.8, 0, 0.5),
		// x² beats y² and gx > 0, giving ROTATION_90.
		if(z < base){
			if(x < y){
				if(gravityData[1] < 0){
					displayRotation = Surface.ROTATION_180;
				}
			}
			else if(y < x){
				if(gravityData[0] < 0){
					displayRotation = Surface.ROTATION_270;
				}
				else{
					displayRotation = Surface.ROTATION_90;
				}
			}
		}
			
		return displayRotation;
	}
	
	/**
	 * Computes the heading from a rotation vector: it builds the rotation matrix, reads azimuth,
	 * pitch and roll in radians, negates them, converts them to degrees and notifies, then offsets
	 * angles[0] by the display rotation.
	 */
	private void updateFromRotationVector(float[] values){
		float[] matrix = new float[9];
		SensorManager.getRotationMatrixFromVector(matrix, values);
		
		int rotation = getDisplayRotation();
		
		float[] outR = new float[9];
		// Remapping onto AXIS_X and AXIS_Y keeps the device axes unchanged.
		SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_X,
                SensorManager.AXIS_Y, outR);
		float[] orientation = new float[3];
        SensorManager.getOrientation(outR, orientation);
        //-π -> π
        angles[0] = (float) Math.toDegrees(-orientation[0]);
        angles[1] = (float) Math.toDegrees(-orientation[1]);
        angles[2] = (float) Math.toDegrees(-orientation[2]);
        direction = toDirectionName(angles[0]);
        directionLabel = "," + direction;
        // Observers get the value before the display-rotation offset below changes angles[0].
        notifyAzimuth(angles[0]);
        
        // displayRotation records the detected rotation in degrees alongside the offset subtracted
        // from angles[0].
        if(rotation == Surface.ROTATION_0){
        	displayRotation = 0;
        }
        else if(rotation == Surface.ROTATION_90){
        	angles[0] -= 90f;
        	displayRotation = 90;
        }
        else if(rotation == Surface.ROTATION_180){
        	angles[0] -= 180f;
        	displayRotation = 180;
        }
        else if(rotation == Surface.ROTATION_270){
        	angles[0] -= 270f;
        	displayRotation = 270;
        }
        
        // One wrap is enough because the subtraction is at most 270: -120 with ROTATION_270 gives
        // -390, then -30.
        if(angles[0] < -180f){
        	angles[0] += 360f;
        }
	}
	
	/**
	 * Maps degrees in -180..180 to one of eight labels: 30-degree sectors centred on 0, ±90 and
	 * 180, and 60-degree sectors between them. A boundary such as 105 takes the earlier branch. It
	 * returns null for values outside the range or NaN.
	 */
	private String toDirectionName(float deg) {
		String name = null;

		if (deg >= -15f && deg < 15f) {
			name = "正北";
		} else if (deg >= 15f && deg < 75f) {
			name = "西北";
		} else if (deg >= 75f && deg <= 105f) {
			name = "正西";
		} else if (deg >= 105f && deg < 165f) {
			name = "西南";
		} else if ((deg >= 165f && deg <= 180f)
				|| (deg >= -180f && deg < -165f)) {
			name = "正南";
		} else if (deg >= -165f && deg < -105f) {
			name = "东南";
		} else if (deg >= -105f && deg < -75f) {
			name = "正东";
		} else if (deg >= -75f && deg < -15f) {
			name = "东北";
		}

		return name;
	}

}
