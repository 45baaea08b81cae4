/*
 * Parcelable question-and-answer pair that also holds original texts and two record ids. The
 * fields are public and also exposed through getters, so callers can change them directly after
 * construction. Six strings are written in declaration order and read back in that same order.
 * Reordering either side would silently swap values, since every field is a String and no type
 * check would fail.
 */
package com.dorbevan.lanrovio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QaRequestInfo implements Parcelable {
    public String question;
    public String answer;
    public String question_original;
    public String answer_original;
    public String recordId_q;
    public String recordId_a;

    public QaRequestInfo(String question, String answer, String question_original, String answer_original, String recordId_q, String recordId_a) {
        this.question = question;
        this.answer = answer;
        this.question_original = question_original;
        this.answer_original = answer_original;
        this.recordId_q = recordId_q;
        this.recordId_a = recordId_a;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion_original() {
        return question_original;
    }

    public String getAnswer_original() {
        return answer_original;
    }

    public String getRecordId_q() {
        return recordId_q;
    }

    public String getRecordId_a() {
        return recordId_a;
    }

    /**
     * The read order must mirror writeToParcel exactly; a null written for any field is read back
     * as null.
     */
    protected QaRequestInfo(Parcel in) {
        question = in.readString();
        answer = in.readString();
        question_original = in.readString();
        answer_original = in.readString();
        recordId_q = in.readString();
        recordId_a = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(question_original);
        dest.writeString(answer_original);
        dest.writeString(recordId_q);
        dest.writeString(recordId_a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QaRequestInfo> CREATOR = new Creator<QaRequestInfo>() {
        @Override
        public QaRequestInfo createFromParcel(Parcel in) {
            return new QaRequestInfo(in);
        }

        @Override
        public QaRequestInfo[] newArray(int size) {
            return new QaRequestInfo[size];
        }
    };
}
