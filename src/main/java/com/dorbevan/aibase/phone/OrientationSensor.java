/*
 * Singleton that turns sensor readings into azimuth, pitch and roll callbacks for registered
 * listeners. start(mode) registers either the accelerometer and magnetic sensors (mode 0) or the
 * orientation sensor (any other mode). onSensorChanged then either normalizes the raw orientation
 * values or fuses the two stored samples through rotation matrices with per-entry smoothing, and
 * notifyOrientation passes each result to every listener. start does nothing while registered, so
 * a mode change needs stop first. stop unregisters using the stored mode and resets it and the
 * first-reading flag.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.dorbevan.aibase.AiBaseManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 方向、加速度传感器
 */
public class OrientationSensor implements SensorEventListener {
    /**
     * Created lazily by getInstance, so AiBaseManager must already hold a context at that point.
     */
    private static OrientationSensor instance;

    private Set<OrientationListener> listeners;
    private SensorManager sensorManager;
    private int lastOrientation;
    private Context context;
    /**
     * 0 selects accelerometer and magnetic fusion, and any other value selects the orientation
     * sensor. stop sets it back to 0.
     */
    private int mode = 0;
    private float azimuth = 0;
    /**
     * False until the first orientation-sensor event after start; stop clears it again.
     */
    private boolean firstReading = false;

    /**
     * Set by start and cleared by stop; events that arrive while it is false are ignored.
     */
    private boolean registered;

    /**
     * Running smoothed copy of the remapped rotation matrix. Its diagonal starts more than 2 away
     * from any rotation-matrix entry, which lie within -1 to 1, so the first fused event copies
     * those entries outright.
     */
    public float[] smoothedMatrix = new float[]{1.0653532E9F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0653532E9F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0653532E9F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0653532E9F};
    float[] rotationMatrix = new float[]{1.0653532E9F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0653532E9F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0653532E9F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0653532E9F};
    float[] remappedMatrix = new float[16];
    public float[] orientationMatrix = new float[16];
    float[] inclinationMatrix = new float[16];
    private float[] magneticValues;
    private float[] accelerometerValues;
    float[] orientationAngles = new float[3];
    /**
     * True when a new magnetic sample has arrived and has not yet been fused.
     */
    private boolean magneticReady;

    private OrientationSensor() {
        context = AiBaseManager.getInstance().getContext();
        try {
            // If the sensor service lookup throws, sensorManager stays null, and start, stop and
            // onSensorChanged then return early.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastOrientation = context.getResources().getConfiguration().orientation;
        listeners = new HashSet<OrientationListener>();
    }

    public static OrientationSensor getInstance() {
        if (instance == null) {
            instance = new OrientationSensor();
        }

        return instance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float toDegrees(float f) {
        return (float) Math.toDegrees(f);
    }

    public void notifyOrientation(float orientation, float pitch, float roll) {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without disturbing this loop.
        for (OrientationListener listener : new HashSet<OrientationListener>(listeners)) {
            listener.onOrientationChanged(orientation, pitch, roll);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorManager == null) {
            return;
        }

        if (!registered) {
            return;
        }

        // Any non-zero mode uses orientation-sensor values directly. Mode 0 fuses accelerometer and
        // magnetic samples.
        if (mode != 0) {
            float orientation = event.values[0];
            float pitch = event.values[1];
            float roll = event.values[2];

            if (event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
                return;
            }

            WindowManager wManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            int mDeviceRotation = wManager.getDefaultDisplay().getRotation();

            //第一次读数为0时丢弃
            if (!firstReading) {
                firstReading = true;
                if (orientation == 0) {
                    return;
                }
            }

            // Wraps the azimuth into 0 to 360; for example, -30 becomes 330 and 370 becomes 10.
            orientation = (orientation + 360) % 360;
            azimuth = orientation;

            notifyOrientation(azimuth, pitch, roll);
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copies the values so the stored sample is not changed by later events.
                accelerometerValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = event.values.clone();
                magneticReady = true;
                break;
        }

        // Fusion runs only right after a magnetic sample, once both samples exist. Accelerometer
        // events alone just refresh the stored sample, so output follows the magnetic sensor's
        // rate.
        if (magneticValues == null || accelerometerValues == null || !magneticReady) {
            return;
        }

        magneticReady = false;
        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magneticValues);
        SensorManager.remapCoordinateSystem(rotationMatrix, 2, 129, remappedMatrix);
        // Per entry, value is the absolute gap, at least 0.005. A gap over 2 copies the new entry.
        // Otherwise the new entry gets weight value/2: smoothed 0.2 and new 0.6 give gap 0.4, so
        // 0.8*0.2 + 0.2*0.6 = 0.28. Larger gaps therefore move faster.
        for (int i = 0; i < 16; i++) {
            float value = remappedMatrix[i] - smoothedMatrix[i];
            if (!(value > 0.0F)) value = -value;
            if (0.005F > value) value = 0.005F;
            if (value > 2.0F) {
                smoothedMatrix[i] = remappedMatrix[i];
            } else {
                smoothedMatrix[i] = (2.0F - value) * smoothedMatrix[i] / 2.0F + value * remappedMatrix[i] / 2.0F;
            }
        }
        SensorManager.remapCoordinateSystem(smoothedMatrix, 1, 3, orientationMatrix);
        SensorManager.getOrientation(orientationMatrix, orientationAngles);
        orientationAngles[0] = toDegrees(orientationAngles[0]);
        // Pitch is shifted by -90 degrees after conversion, so a raw pitch of 0 is reported as
        // -90.
        orientationAngles[1] = toDegrees(orientationAngles[1]) + -90F;
        orientationAngles[2] = toDegrees(orientationAngles[2]);

        notifyOrientation(orientationAngles[0], orientationAngles[1], orientationAngles[2]);
    }

    /**
     * Stores the mode so that stop unregisters the same sensors. Fusion mode uses the faster game
     * rate, and the orientation sensor uses the normal rate.
     */
    public void start(int mode) {
        if (registered) {
            return;
        }

        if (sensorManager == null) {
            return;
        }


        this.mode = mode;
        if (mode == 0) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);

        } else {
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        registered = true;
    }

    public void stop() {
        // Clearing the flag makes the next start discard a zero first reading again.
        firstReading = false;

        if (sensorManager == null) {
            return;
        }

        if (mode == 0) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.unregisterListener(this, accelerometer);
            sensorManager.unregisterListener(this, magnetic);
        } else {
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.unregisterListener(this, orientationSensor);
        }

        registered = false;

        lastOrientation = -1;
        mode = 0;
    }


    /**
     * Null is ignored, and the set keeps a listener only once however often it is added.
     */
    public void addListener(OrientationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OrientationListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    public interface OrientationListener {
        void onOrientationChanged(float azimuth, float pitch, float roll);
    }
}
