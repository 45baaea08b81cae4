/*
 * Turns Android sensor events into a signed heading in degrees, a compass-sector label and a
 * stillness flag. startListening registers the object for several sensors and stopListening
 * removes it. onSensorChanged caches gravity, accelerometer and magnetometer readings. It takes
 * the heading from rotation-vector events or, until any rotation-vector event has been handled,
 * from orientation-sensor events. After each accepted event it pushes the current label to the
 * DataManager singleton. Gravity readings also decide the screen rotation used to offset the
 * heading, and the getters expose the cached values as text for logging.
 */
package com.dorbevan.mirror.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.WindowManager;

import com.dorbevan.mirror.viewsdm.DataManager;

public class LOrientation implements SensorEventListener
{
    private static final String TAG = LOrientation.class.getSimpleName();
    /**
     * Standard gravity in m/s²; the stillness test and GetOriantion both compare gravity readings
     * against it.
     */
    private static float factor_G = 9.81F;
    private final SensorManager m_SensorManager;
    private final Sensor m_rSensor;
    private int m_LastAccuracy;
    private final WindowManager m_oWindowManager;
    private String m_strCurrent=null;
    private String m_strCurrentOri=null;
    private boolean m_bStatic=false;
    /**
     * Static, so it is shared by every instance: once any rotation-vector event has been handled,
     * orientation-sensor events are ignored by all listeners.
     */
    private static boolean m_brSensor=false;
    private float m_fSpeed = 0;
    private float m_fReserved = 0;
    //传感器
    private final Sensor m_gSensor;
    private final Sensor m_aSensor;
    private final Sensor m_mSensor;
    private final Sensor m_Rotation;
    /**
     * Indexes 0 to 2 hold the last x, y, z reading; for gravity and accelerometer index 3 holds
     * the vector magnitude, while the magnetic array never writes index 3.
     */
    float[] m_accelerometerValues = new float[4];
    float[] m_magneticFieldValues = new float[4];
    float[] m_gravityFieldValues = new float[4];
    /**
     * Heading, pitch and roll in degrees; only indexes 0 to 2 are written, and index 0 feeds
     * GetOri, GetOriTxt and every label.
     */
    float[] m_Ori = new float[9];
    /**
     * Screen rotation in degrees (0, 90, 180 or 270), set only by updateOrientation and reported
     * by GetLog.
     */
    int m_OriScreen = 0;
    int mnTest = 0;

    public LOrientation(SensorManager SensorManager, WindowManager WindowManager) {
        m_SensorManager = SensorManager;
        m_oWindowManager = WindowManager;

        m_rSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        m_gSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        m_aSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        m_mSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        m_Rotation = m_SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * Uses the same condition as startListening, so a false result means no sensor gets
     * registered.
     */
    public boolean IsSupportOri()
    {
        return  m_rSensor!=null||m_Rotation!=null;
    }

    public void SetSpeed(float fin)
    {
        m_fSpeed = fin;
    }

    public void startListening() {
        //设置事件监听
        if(m_rSensor!=null||m_Rotation!=null) {
            // Nothing is registered when neither heading source exists, so onSensorChanged then
            // never runs.
            m_SensorManager.registerListener(this, m_rSensor, SensorManager.SENSOR_DELAY_NORMAL);
            m_SensorManager.registerListener(this, m_gSensor, SensorManager.SENSOR_DELAY_NORMAL);
            m_SensorManager.registerListener(this, m_aSensor, SensorManager.SENSOR_DELAY_NORMAL);
            m_SensorManager.registerListener(this, m_mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            m_SensorManager.registerListener(this, m_Rotation, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopListening() {
        //解除事件监听
        m_SensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (m_LastAccuracy != accuracy) {
            m_LastAccuracy = accuracy;

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double R=0;
        // Magnetometer events whose own status is SENSOR_STATUS_UNRELIABLE (0) are dropped.
        // Other sensors' events are not gated by accuracy.
        if (event.sensor != m_mSensor || event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            if (event.sensor == m_gSensor) {
                R=Math.sqrt(event.values[0]*event.values[0]+event.values[1]*event.values[1]+event.values[2]*event.values[2]);
                m_gravityFieldValues[3]=(float)R;
                m_gravityFieldValues[0] = event.values[0];
                m_gravityFieldValues[1] = event.values[1];
                m_gravityFieldValues[2] = event.values[2];
                // Within 5% of factor_G counts as static: a magnitude of 9.5 gives |9.5-9.81|/9.81
                // ≈ 0.032, so true; 10.5 gives ≈ 0.070, so false.
                if(Math.abs(R-factor_G)/factor_G<0.05f)
                    m_bStatic = true;
                else
                    m_bStatic = false;
            } else if (event.sensor == m_aSensor) {
                R=Math.sqrt(event.values[0]*event.values[0]+event.values[1]*event.values[1]+event.values[2]*event.values[2]);
                m_accelerometerValues[3]=(float)R;
                m_accelerometerValues[0] = event.values[0];
                m_accelerometerValues[1] = event.values[1];
                m_accelerometerValues[2] = event.values[2];
            } else if (event.sensor == m_mSensor) {
                m_magneticFieldValues[0] = event.values[0];
                m_magneticFieldValues[1] = event.values[1];
                m_magneticFieldValues[2] = event.values[2];
            }
            else if(event.sensor.getType() == Sensor.TYPE_ORIENTATION&&!m_brSensor)
            {
                if (m_oWindowManager != null) {
                    // Shifts the raw azimuth by the screen rotation from GetOriantion, writing
                    // back into event.values before it is folded below.
                    switch(GetOriantion()) {
                        case 1:event.values[0]+=90;break;
                        case 2:event.values[0]+=180;break;
                        case 3:event.values[0]-=90;break;
                        default:break;
                    }
                }
                // Flips the sign and folds into a signed range: 200 becomes 160, 30 becomes -30,
                // and 390 (300 plus 90 for rotation 1) becomes -30, matching the negated heading
                // that updateOrientation produces.
                if(event.values[0]>180) {
                    m_Ori[0] = 360-event.values[0];
                }
                else
                {
                    m_Ori[0] = -event.values[0];
                }

                m_Ori[1] = event.values[1];
                m_Ori[2] = event.values[2];
                m_strCurrentOri = calculateOrientation(m_Ori[0]);
            }
            else if (event.sensor == m_rSensor) {
                updateOrientation(event.values);
                // Makes the rotation vector the heading source, so the orientation-sensor branch
                // stops running from now on.
                m_brSensor = true;
            }
            // Runs after every event that passed the magnetometer check, whatever its sensor; the
            // update call only happens when setOri returns true.
            if(DataManager.getInstance().setOri(GetOriTxt()))
            {
                DataManager.getInstance().getDM110().update();
            }
        }
    }


    /**
     * Classifies screen rotation as 0 to 3 from the cached gravity vector. It returns 0 when z² is
     * at least a tenth of g², when x² equals y², or before any gravity event. Example: gravity (0,
     * 9.7, 1) gives z² = 1 < 9.62 and x² < y² with positive y, so 0; (-9.7, 0, 1) gives 3; (0,
     * -9.7, 0) gives 2.
     */
    private int GetOriantion() {
        {
            int nRes=0;
            float fG=factor_G*factor_G;
            float fCurrentX = m_gravityFieldValues[0]*m_gravityFieldValues[0];
            float fCurrentY = m_gravityFieldValues[1]*m_gravityFieldValues[1];
            float fCurrentZ = m_gravityFieldValues[2]*m_gravityFieldValues[2];

            // only decide when the device is held roughly upright (little gravity along z)
            if(fCurrentZ<fG/10){
                if(fCurrentX<fCurrentY){
                    if(m_gravityFieldValues[1]<0)
                        nRes=2;
                    else
                        nRes=0;
                }
                else if(fCurrentY<fCurrentX)
                {
                    if(m_gravityFieldValues[0]<0)
                        nRes=3;
                    else
                        nRes=1;
                }
            }
            return nRes;
        }
    }
    /**
     * Builds a rotation matrix from the cached gravity and magnetic vectors and remaps its axes by
     * GetOriantion's result; the resulting angles are only written to the log, nothing is stored.
     */
    private void computeOrientation() {
        if (m_gravityFieldValues!=null&&m_magneticFieldValues!=null) {
            float[] R = new float[9];
            float[] I = new float[9];
            final boolean success = SensorManager.getRotationMatrix(R, I,m_gravityFieldValues, m_magneticFieldValues);

            int rotationAxisX=SensorManager.AXIS_X;
            int rotationAxisY=SensorManager.AXIS_Y;
            int oir = GetOriantion();
            if (oir == 0) {
                // default axes
            } else if (oir == 1) {
                rotationAxisX = SensorManager.AXIS_Y;
                rotationAxisY = SensorManager.AXIS_MINUS_X;
            } else if (oir == 2) {
                rotationAxisX = SensorManager.AXIS_MINUS_Y;
                rotationAxisY = SensorManager.AXIS_MINUS_X;
            } else if (oir == 3) {
                rotationAxisX = SensorManager.AXIS_MINUS_Y;
                rotationAxisY = SensorManager.AXIS_X;
            }

            if (success) {
                final float[] orientation = new float[3];
                // The same array R serves as both input and output of the remap.
                SensorManager.remapCoordinateSystem(R, rotationAxisX,
                        rotationAxisY, R);

                SensorManager.getOrientation(R, orientation);
                Log.d(TAG, "OriByroi："+(float) Math.toDegrees(-orientation[0]) +","+(float) Math.toDegrees(-orientation[1]) +","+(float) Math.toDegrees(-orientation[2]));
            }
        }
    }
    /**
     * Converts a rotation-vector reading into negated degrees in m_Ori, takes the label from the
     * heading before the screen offset, then subtracts the screen rotation and wraps once.
     * Example: a heading of 120 with rotation 1 becomes 30; a heading of 10 with rotation 3
     * becomes -260 and wraps to 100.
     */
    private void updateOrientation(float[] rotationVector)
    {
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        int rotationAxisX=SensorManager.AXIS_X;
        int rotationAxisY=SensorManager.AXIS_Y;
        int oir = GetOriantion();
        float[] adjustedRotationMatrix=new float[9];
        // With AXIS_X and AXIS_Y the remap leaves the matrix as it is; the screen rotation is
        // applied afterwards to m_Ori[0] instead.
        SensorManager.remapCoordinateSystem(rotationMatrix, rotationAxisX, rotationAxisY,adjustedRotationMatrix);
        float[] orientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);

        m_Ori[0] = (float) Math.toDegrees(-orientation[0]);
        m_Ori[1] = (float) Math.toDegrees(-orientation[1]);
        m_Ori[2] = (float) Math.toDegrees(-orientation[2]);

        m_strCurrentOri = calculateOrientation(m_Ori[0]);
        m_strCurrent ="," + m_strCurrentOri;
        if (oir == 0) {
            m_OriScreen = 0;
        } else if (oir == 1) {
            m_Ori[0]-=90;
            m_OriScreen = 90;
        } else if (oir == 2) {
            m_Ori[0]-=180;
            m_OriScreen = 180;
        } else if (oir == 3) {
            m_Ori[0]-=270;
            m_OriScreen = 270;
        }
        if(m_Ori[0]<-180)
        {
            m_Ori[0]+=360;
        }

    }


    /**
     * Maps a signed heading to one of eight labels. Four 30° sectors centre on 0, 90, -90 and
     * ±180, with four 60° sectors between them; positive angles get the labels containing 西 and
     * negative ones those containing 东. At a shared boundary the earlier test wins, so 105 gets
     * the 75 to 105 label. Values outside [-180, 180], and NaN, return null.
     */
    private String calculateOrientation(float fOri) {
        if(fOri>=-15&&fOri<15)
        {
            return "正北";
        }
        else if(fOri>=15&&fOri<75)
        {
            return "西北";
        }
        else if(fOri>=75&&fOri<=105)
        {
            return "正西";
        }
        else if(fOri>=105&&fOri<165)
        {
            return "西南";
        }
        else if((fOri>=165&&fOri<=180)||(fOri>=-180&&fOri<-165))
        {
            return "正南";
        }
        else if(fOri>=-165&&fOri<-105)
        {
            return "东南";
        }
        else if(fOri>=-105&&fOri<-75)
        {
            return "正东";
        }
        else if(fOri>=-75&&fOri<-15)
        {
            return "东北";
        }
        else
            return null;
    }

    public String GetOriTxt()
    {
        return calculateOrientation(m_Ori[0]);
    }

    public float GetOri()
    {
        return m_Ori[0];
    }

    public boolean  IsStatic()
    {
        return m_bStatic;
    }

    /**
     * Builds a comma-led record: the screen rotation, the label (printed as "null" when there is
     * none) and the static flag, followed by the Ori, a, g and m groups, each starting with its
     * own comma and tag.
     */
    public String GetLog()
    {
        StringBuilder sBuilder = new StringBuilder(",");
        sBuilder.append(m_OriScreen).append(",");
        sBuilder.append(calculateOrientation(m_Ori[0])).append(",");
        sBuilder.append(m_bStatic);
        sBuilder.append(GetOriInfo());
        sBuilder.append(GetASensorInfo());
        sBuilder.append(GetGSensorInfo());
        sBuilder.append(GetMSensorInfo());
        return sBuilder.toString();
    }

    public String GetOriInfo() {

        return ",Ori,"+m_Ori[0]+","+m_Ori[1]+","+m_Ori[2];

    }
    public String GetGSensorInfo() {

        return ",g,"+m_gravityFieldValues[3]+","+m_gravityFieldValues[0]+","+m_gravityFieldValues[1]+","+m_gravityFieldValues[2];

    }
    public String GetASensorInfo() {

        return ",a,"+m_accelerometerValues[3]+","+m_accelerometerValues[0]+","+m_accelerometerValues[1]+","+m_accelerometerValues[2];

    }
    public String GetMSensorInfo() {

        return ",m,"+m_magneticFieldValues[0]+","+m_magneticFieldValues[1]+","+m_magneticFieldValues[2];

    }
    public float GetAngelReserved()
    {
        return m_fReserved;
    }
}
