/*
 * Parcelable holder for fuel and driving readings kept as strings, where most setters clean their
 * input before storing it. Speed, rotation, total fuel and average fuel fall back to "0" when
 * PidUtils.isDouble rejects the input, while instant fuel and unit are stored as given. Speed and
 * rotation are cut to whole numbers, and speed is then raised by an offset that depends on its
 * band. Parcel read and write follow the same field order.
 */
package com.honeywell.obd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.honeywell.obd.utils.PidUtils;

public class FuelParams implements Parcelable {
    private String totalgas;
    private String averagegas;
    private String instantgas;
    private String speed;
    private String rotate;
    private String unit;

    /**
     * Field order here must match writeToParcel: totalgas, averagegas, instantgas, speed, rotate,
     * unit.
     */
    protected FuelParams(Parcel pc) {
        totalgas=pc.readString();
        averagegas=pc.readString();
        instantgas=pc.readString();
        speed=pc.readString();
        rotate=pc.readString();
        unit=pc.readString();
    }

    public FuelParams() {
    }

    public static final Parcelable.Creator<FuelParams> CREATOR = new Creator<FuelParams>() {
        @Override
        public FuelParams createFromParcel(Parcel source) {
            return new FuelParams(source);
        }

        @Override
        public FuelParams[] newArray(int size) {
            return new FuelParams[size];
        }
    };

    public String getAveragegas() {
        return averagegas;
    }

    public String getInstantgas() {
        return instantgas;
    }

    public String getRotate() {
        return rotate;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTotalgas() {
        return totalgas;
    }

    public String getUnit() {
        return unit;
    }

    public void setAveragegas(String averagegas) {
        if(!PidUtils.isDouble(averagegas)){
            averagegas="0";
        }
        this.averagegas = averagegas;
    }

    /**
     * No numeric check is done here, so null or non-numeric text is kept as it is.
     */
    public void setInstantgas(String instantgas) {
        this.instantgas=instantgas;
    }

    /**
     * Casting to int drops the fraction toward zero, so "1234.9" is stored as "1234".
     */
    public void setRotate(String rotate) {
        if(PidUtils.isDouble(rotate)){
            Double rotateDouble=Double.valueOf(rotate);
            rotate=String.valueOf((int)rotateDouble.doubleValue());
        }else {
            rotate="0";
        }
        this.rotate = rotate;
    }

    public void setSpeed(String speed) {
        if(PidUtils.isDouble(speed)){
            Double speedDouble=Double.valueOf(speed);
            String speed1=String.valueOf((int)speedDouble.doubleValue());
            int speed_value=Integer.valueOf(speed1);
            // Offsets grow with speed: below 20 nothing is added, 20 to 29 gets +2, and 80 or more
            // gets +6. For example, "45.7" is cut to 45, falls in the 30 to 49 band, and is stored
            // as "48".
            if(20<=speed_value && speed_value<30){
                speed_value=speed_value+2;
            }else if(30<=speed_value && speed_value<50){
                speed_value=speed_value+3;
            }else if(50<=speed_value && speed_value<60){
                speed_value=speed_value+4;
            }else if(60<=speed_value && speed_value<80){
                speed_value=speed_value+5;
            }else if(80<=speed_value){
                speed_value=speed_value+6;
            }
            speed=String.valueOf(speed_value);
        }else {
            speed="0";
        }
        this.speed = speed;
    }

    public void setTotalgas(String totalgas) {
        if(!PidUtils.isDouble(totalgas)){
            totalgas="0";
        }
        this.totalgas = totalgas;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalgas);
        dest.writeString(averagegas);
        dest.writeString(instantgas);
        dest.writeString(speed);
        dest.writeString(rotate);
        dest.writeString(unit);
    }
}
