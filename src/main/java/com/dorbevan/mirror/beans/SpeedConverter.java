/*
 * Turns a raw speed into whole km/h, applying a linear scale and offset correction only above 20
 * km/h.
 */
package com.dorbevan.mirror.beans;

public class SpeedConverter {
    private final static String EMPTY = "";
    private boolean enabled;
    private float speed;
    /**
     * Scale 1 and offset 0, so until setCorrection is called the correction changes nothing.
     */
    private final float[] coefficients = new float[]{1.0F, 0.0F};

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSpeed(float s) {
        this.speed = s;
    }

    public void setCorrection(float scale, float offset) {
        this.coefficients[0] = scale;
        this.coefficients[1] = offset;
    }

    /**
     * The factor 3.6 converts m/s to km/h: 10 m/s gives 36, and with scale 1.05 and offset -2 that
     * becomes 35.8, truncated to 35; 5 m/s gives 18, which is at most 20 and stays 18 uncorrected;
     * any result at or below 0 is returned as 0.
     */
    public int getSpeedKmh() {
        float kmH = this.speed * 3.6F;
        int i = this.correct(kmH);
        if (i <= 0) {
            i = 0;
        }
        return i;
    }

    // Above 20, apply the linear correction (scale, offset)
    private int correct(double speed) {
        if (speed > 20.0D) {
            return (int) (speed * (double) this.coefficients[0] + (double) this.coefficients[1]);
        }
        return (int) speed;
    }
}
