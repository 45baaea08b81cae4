/*
 * Parcelable record of one vehicle's details, so it can pass between Android components.
 * writeToParcel and the Parcel constructor must handle all fourteen fields in the same order, and
 * CREATOR rebuilds an instance from a parcel. The accessors only store and return values.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfo implements Parcelable {

    /*车辆出厂名称*/
    private String cjmc;

    /*车型*/
    private String cx;

    /*发动机型号*/
    private String engineNumber;

    /*排量(L)*/
    private String pl;

    /*生产年份*/
    private String scnf;

    /*车辆VIN码*/
    private String vin;

    /*车辆销售名称*/
    private String xsmc;

    /*车辆品牌*/
    private String pp;

    private String plateNumber;

    private String ssnf; // 市场年份
    private String uid;
    /**
     * A boxed Long, so it can be null when no id has been assigned.
     */
    private Long infoId;

    private String latestDetectTime; // 上次检测时间
    private String enginType; //发动机类型

    public String getEnginType() {
        return enginType;
    }

    public void setEnginType(String enginType) {
        this.enginType = enginType;
    }

    public String getLatestDetectTime() {
        return latestDetectTime;
    }

    public void setLatestDetectTime(String latestDetectTime) {
        this.latestDetectTime = latestDetectTime;
    }

    public String getSsnf() {
        return ssnf;
    }

    public void setSsnf(String ssnf) {
        this.ssnf = ssnf;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    /**
     * Leaves every field null; the setters fill them in.
     */
    public CarInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public String getCjmc() {
        return cjmc;
    }

    public void setCjmc(String cjmc) {
        this.cjmc = cjmc;
    }

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }


    public String getScnf() {
        return scnf;
    }

    public void setScnf(String scnf) {
        this.scnf = scnf;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getXsmc() {
        return xsmc;
    }

    public void setXsmc(String xsmc) {
        this.xsmc = xsmc;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is uid, infoId, cjmc, cx, engineNumber, plateNumber, pp, scnf, vin, xsmc, pl,
        // ssnf, enginType, latestDetectTime. It differs from the field declaration order. Any
        // change must be mirrored in the Parcel constructor at the same position.
        dest.writeString(this.uid);
        // writeValue is used because infoId may be null; it records the value's type along with
        // the value.
        dest.writeValue(this.infoId);
        dest.writeString(this.cjmc);
        dest.writeString(this.cx);
        dest.writeString(this.engineNumber);
        dest.writeString(this.plateNumber);
        dest.writeString(this.pp);
        dest.writeString(this.scnf);
        dest.writeString(this.vin);
        dest.writeString(this.xsmc);
        dest.writeString(this.pl);
        dest.writeString(this.ssnf);
        dest.writeString(this.enginType);
        dest.writeString(this.latestDetectTime);
    }


    protected CarInfo(Parcel in) {
        this.uid = in.readString();
        // readValue returns null when null was written, so the cast keeps a missing id as null.
        this.infoId = (Long) in.readValue(Long.class.getClassLoader());
        this.cjmc = in.readString();
        this.cx = in.readString();
        this.engineNumber = in.readString();
        this.plateNumber = in.readString();
        this.pp = in.readString();
        this.scnf = in.readString();
        this.vin = in.readString();
        this.xsmc = in.readString();
        this.pl = in.readString();
        this.ssnf = in.readString();
        this.enginType = in.readString();
        this.latestDetectTime = in.readString();
    }

    /**
     * Android requires this static creator. newArray lets Parcel build typed arrays of this class.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel source) {
            return new CarInfo(source);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
