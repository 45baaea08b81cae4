/*
 * Parcelable record of one question-and-answer entry: id, question, answer, video link, status and
 * timestamp. The fields are private with no setters, so an instance does not change after
 * construction. QaListInfo writes and reads lists of these through CREATOR. The Parcel holds four
 * strings, then an int, then a long, in the same order both ways.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QaResponseInfo implements Parcelable {
    private String qaId;
    private String question;
    private String answer;
    private String videoUrl;
    /**
     * Kept as a raw int with no interpretation here; it is read back through getSatus.
     */
    private int status;
    /**
     * Written with writeLong and read with readLong, so the full 64-bit value survives parceling.
     */
    private long timestamp;

    public QaResponseInfo(String qaId, String question, String answer, String videoUrl, int status, long timestamp) {
        this.qaId = qaId;
        this.question = question;
        this.answer = answer;
        this.videoUrl = videoUrl;
        this.status = status;
        this.timestamp = timestamp;
    }

    protected QaResponseInfo(Parcel in) {
        qaId = in.readString();
        question = in.readString();
        answer = in.readString();
        videoUrl = in.readString();
        status = in.readInt();
        timestamp = in.readLong();
    }

    /**
     * Field order must match the Parcel constructor; moving the int or the long would misalign
     * every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qaId);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(videoUrl);
        dest.writeInt(status);
        dest.writeLong(timestamp);
    }

    public String getQAId(){
        return qaId;
    }
    public String getQuestion(){
        return question;
    }
    public String getAnswer(){
        return answer;
    }
    public String getVideoUrl(){
        return videoUrl;
    }
    public int getSatus(){
        return status;
    }
    public long getTimestamp(){
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QaResponseInfo> CREATOR = new Creator<QaResponseInfo>() {
        @Override
        public QaResponseInfo createFromParcel(Parcel in) {
            return new QaResponseInfo(in);
        }

        @Override
        public QaResponseInfo[] newArray(int size) {
            return new QaResponseInfo[size];
        }
    };
}
