/*
 * Groups a user's id and current voice choice with three lists of TTSSpeakerInfo: default voices,
 * purchased voices and voices still to purchase. It is Parcelable. The three lists are written
 * with writeTypedList and rebuilt with TTSSpeakerInfo.CREATOR, in the same order on both sides.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TTSSpeakerListInfo implements Parcelable {
    private String  userId;
    private String  useTtsResID;        // 用户使用的TTS音色ID
    private String  useTtsResName;      // 用户使用的TTS音色名称
    /**
     * The three lists start empty rather than null. The setters store whatever list is passed,
     * null included, and the getters return the stored list itself, so callers can change it in
     * place.
     */
    private List<TTSSpeakerInfo> defaul = new ArrayList<>();            // 默认TTS音色信息
    private List<TTSSpeakerInfo> purcharged = new ArrayList<>();     // 已购买的TTS音色信息
    private List<TTSSpeakerInfo> needPurcharge = new ArrayList<>();  // 未购买的TTS音色信息

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUseTtsResID() {
        return useTtsResID;
    }

    public void setUseTtsResID(String useTtsResID) {
        this.useTtsResID = useTtsResID;
    }

    public String getUseTtsResName() {
        return useTtsResName;
    }

    public void setUseTtsResName(String useTtsResName) {
        this.useTtsResName = useTtsResName;
    }

    public List<TTSSpeakerInfo> getDefaultList() {
        return defaul;
    }

    public void setDefaultList(List<TTSSpeakerInfo> defaul) {
        this.defaul = defaul;
    }

    public List<TTSSpeakerInfo> getPurchargedList() {
        return purcharged;
    }

    public void setPurchargedList(List<TTSSpeakerInfo> purcharged) {
        this.purcharged = purcharged;
    }

    public List<TTSSpeakerInfo> getNeedPurchargeList() {
        return needPurcharge;
    }

    public void setNeedPurchargeList(List<TTSSpeakerInfo> needPurcharge) {
        this.needPurcharge = needPurcharge;
    }

    /**
     * Needed as an explicit no-argument constructor because declaring the Parcel constructor
     * removes the default one.
     */
    public TTSSpeakerListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.useTtsResID);
        dest.writeString(this.useTtsResName);
        // writeTypedList writes the list size and then each element through
        // TTSSpeakerInfo.writeToParcel. A null list is written as a null marker, and
        // createTypedArrayList reads that back as null.
        dest.writeTypedList(this.defaul);
        dest.writeTypedList(this.purcharged);
        dest.writeTypedList(this.needPurcharge);
    }

    /**
     * Reads the three strings and then the three lists in the same order writeToParcel uses; each
     * list is rebuilt through TTSSpeakerInfo.CREATOR.
     */
    protected TTSSpeakerListInfo(Parcel in) {
        this.userId = in.readString();
        this.useTtsResID = in.readString();
        this.useTtsResName = in.readString();
        this.defaul = in.createTypedArrayList(TTSSpeakerInfo.CREATOR);
        this.purcharged = in.createTypedArrayList(TTSSpeakerInfo.CREATOR);
        this.needPurcharge = in.createTypedArrayList(TTSSpeakerInfo.CREATOR);
    }

    public static final Parcelable.Creator<TTSSpeakerListInfo> CREATOR = new Parcelable.Creator<TTSSpeakerListInfo>() {
        @Override
        public TTSSpeakerListInfo createFromParcel(Parcel source) {
            return new TTSSpeakerListInfo(source);
        }

        @Override
        public TTSSpeakerListInfo[] newArray(int size) {
            return new TTSSpeakerListInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TTSSpeakerListInfo{" +
                "userId='" + userId + '\'' +
                ", useTtsResID='" + useTtsResID + '\'' +
                ", useTtsResName='" + useTtsResName + '\'' +
                ", defaul=" + defaul +
                ", purcharged=" + purcharged +
                ", needPurcharge=" + needPurcharge +
                '}';
    }
}
