/*
 * Holds a vehicle identification string, a user and four more string fields, and can be passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must read
 * and write the same fields in the same order, because a Parcel carries no field names. isComplete
 * treats the record as usable once Vin, Pl and user are all non-empty, even if the other three are
 * null or empty.
 */
package com.honeywell.obd.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CarData implements Parcelable{
    private String Vin;
    private String Pp;
    private String Cx;
    private String Pl;
    private String Ssnf;
    private String user;

    /**
     * Reads in the exact order writeToParcel writes: Vin, Pp, Cx, Pl, Ssnf, user. Adding a field
     * means changing both methods.
     */
    protected CarData(Parcel in) {
        Vin = in.readString();
        Pp = in.readString();
        Cx = in.readString();
        Pl = in.readString();
        Ssnf = in.readString();
        user = in.readString();
    }

    public CarData(String Vin, String Pp, String Cx, String Pl,String Ssnf,String user) {
        this.Vin = Vin;
        this.Pp = Pp;
        this.Cx = Cx;
        this.Pl = Pl;
        this.Ssnf = Ssnf;
        this.user = user;
    }

    public static final Creator<CarData> CREATOR = new Creator<CarData>() {
        @Override
        public CarData createFromParcel(Parcel in) {
            return new CarData(in);
        }

        @Override
        public CarData[] newArray(int size) {
            return new CarData[size];
        }
    };

    public String getCx() {
        return Cx;
    }

    public String getPl() {
        return Pl;
    }

    public String getPp() {
        return Pp;
    }

    public String getSsnf() {
        return Ssnf;
    }

    public String getUser() {
        return user;
    }

    public String getVin() {
        return Vin;
    }

    /**
     * TextUtils.isEmpty is true for null as well as for "", so a null Vin makes this false.
     */
    public boolean isComplete(){
        return !TextUtils.isEmpty(Vin) && !TextUtils.isEmpty(Pl) && !TextUtils.isEmpty(user);
    }

    public void setCx(String Cx) {
        this.Cx = Cx;
    }

    public void setPl(String Pl) {
        this.Pl = Pl;
    }

    public void setPp(String Pp) {
        this.Pp = Pp;
    }

    public void setSsnf(String Ssnf) {
        this.Ssnf = Ssnf;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVin(String vin) {
        Vin = vin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Vin);
        dest.writeString(Pp);
        dest.writeString(Cx);
        dest.writeString(Pl);
        dest.writeString(Ssnf);
        dest.writeString(user);
    }
}
