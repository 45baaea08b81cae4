/*
 * Describes one TTS voice entry: string metadata such as name, speaker, price and purchase links,
 * plus a playing flag, an int percent and an existence flag. It implements Parcelable so entries
 * can pass through an Android Parcel, and TTSSpeakerListInfo relies on its CREATOR to rebuild its
 * lists. writeToParcel and the Parcel constructor handle the same seventeen fields in the same
 * order; both must be changed together or values will land in the wrong fields.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TTSSpeakerInfo implements Parcelable {

    private String ttsId;           // TTS 音色ID
    private String ttsName;         // TTS 音色名称
    private String ttsDetail;       // TTS 音色描述
    private String ttsSpeaker;      // TTS 发音人
    private String ttsMode;         // TTS 发音方式
    private String ttsSpeed;        // TTS 发音速度
    private String ttsVolume;       // TTS 发音音量
    private String status;          // TTS 音色的购买状态
    private String auditionUrl;     // TTS 试听地址
    private String purchargeUrl;    // TTS 购买地址
    private String notice;          // TTS 通知消息
    private String price;           // TTS 音色的价格
    private String deadlineTime;    // TTS 授权失效时间
    
    private String  type;          // TTS 类型

    /**
     * Starts false; the constructor also sets it to false explicitly.
     */
    private boolean isPlaying;
    /**
     * Starts at 0; the setter accepts any int without a range check.
     */
    private int percent = 0;
    private boolean exist = false;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getTtsId() {
        return ttsId;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    public String getTtsDetail() {
        return ttsDetail;
    }

    public void setTtsDetail(String ttsDetail) {
        this.ttsDetail = ttsDetail;
    }

    public String getTtsSpeaker() {
        return ttsSpeaker;
    }

    public void setTtsSpeaker(String ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public String getTtsMode() {
        return ttsMode;
    }

    public void setTtsMode(String ttsMode) {
        this.ttsMode = ttsMode;
    }

    public String getTtsSpeed() {
        return ttsSpeed;
    }

    public void setTtsSpeed(String ttsSpeed) {
        this.ttsSpeed = ttsSpeed;
    }

    public String getTtsVolume() {
        return ttsVolume;
    }

    public void setTtsVolume(String ttsVolume) {
        this.ttsVolume = ttsVolume;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuditionUrl() {
        return auditionUrl;
    }

    public void setAuditionUrl(String auditionUrl) {
        this.auditionUrl = auditionUrl;
    }

    public String getPurchargeUrl() {
        return purchargeUrl;
    }

    public void setPurchargeUrl(String purchargeUrl) {
        this.purchargeUrl = purchargeUrl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(String deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public TTSSpeakerInfo() {
        isPlaying = false;
    }

    @Override
    public String toString() {
        return "TTSSpeakerInfo{" +
                "ttsId='" + ttsId + '\'' +
                ", ttsName='" + ttsName + '\'' +
                ", ttsDetail='" + ttsDetail + '\'' +
                ", ttsSpeaker='" + ttsSpeaker + '\'' +
                ", ttsMode='" + ttsMode + '\'' +
                ", ttsSpeed='" + ttsSpeed + '\'' +
                ", ttsVolume='" + ttsVolume + '\'' +
                ", status='" + status + '\'' +
                ", auditionUrl='" + auditionUrl + '\'' +
                ", purchargeUrl='" + purchargeUrl + '\'' +
                ", notice='" + notice + '\'' +
                ", price='" + price + '\'' +
                ", deadlineTime='" + deadlineTime + '\'' +
                ", type='" + type + '\'' +
                ", isPlaying=" + isPlaying +
                ", percent=" + percent +
                ", exist=" + exist +
                '}';
    }

    /**
     * Returns 0, meaning the parcel content contains no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fourteen strings in declaration order, then percent, then the two flags. The
     * Parcel constructor reads them back by position, so the order here is the format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ttsId);
        dest.writeString(this.ttsName);
        dest.writeString(this.ttsDetail);
        dest.writeString(this.ttsSpeaker);
        dest.writeString(this.ttsMode);
        dest.writeString(this.ttsSpeed);
        dest.writeString(this.ttsVolume);
        dest.writeString(this.status);
        dest.writeString(this.auditionUrl);
        dest.writeString(this.purchargeUrl);
        dest.writeString(this.notice);
        dest.writeString(this.price);
        dest.writeString(this.deadlineTime);
        dest.writeString(this.type);
        // percent is written before isPlaying even though it is declared after it, and the reader
        // follows this same order.
        dest.writeInt(this.percent);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exist ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; adding, removing or
     * swapping a read shifts every later value. It is only reached through CREATOR or by
     * subclasses and same-package code.
     */
    protected TTSSpeakerInfo(Parcel in) {
        this.ttsId = in.readString();
        this.ttsName = in.readString();
        this.ttsDetail = in.readString();
        this.ttsSpeaker = in.readString();
        this.ttsMode = in.readString();
        this.ttsSpeed = in.readString();
        this.ttsVolume = in.readString();
        this.status = in.readString();
        this.auditionUrl = in.readString();
        this.purchargeUrl = in.readString();
        this.notice = in.readString();
        this.price = in.readString();
        this.deadlineTime = in.readString();
        this.type = in.readString();
        this.percent = in.readInt();
        // Any nonzero byte reads as true.
        this.isPlaying = in.readByte() != 0;
        this.exist = in.readByte() != 0;
    }

    /**
     * Android finds this factory by the field name CREATOR. TTSSpeakerListInfo passes it to
     * createTypedArrayList to rebuild its voice lists.
     */
    public static final Parcelable.Creator<TTSSpeakerInfo> CREATOR = new Parcelable.Creator<TTSSpeakerInfo>() {
        @Override
        public TTSSpeakerInfo createFromParcel(Parcel source) {
            return new TTSSpeakerInfo(source);
        }

        @Override
        public TTSSpeakerInfo[] newArray(int size) {
            // The new array holds only nulls; the Parcel code fills it in.
            return new TTSSpeakerInfo[size];
        }
    };
}
