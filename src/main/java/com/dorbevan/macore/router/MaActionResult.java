/*
 * Immutable result holding only a status code, 0 for success and 1 for error. Instances come from
 * Builder.asSuccess, SuccessResult or asError. The Parcel constructor and CREATOR rebuild a result
 * from the single int that writeToParcel writes, so read and write must stay matched.
 */
package com.dorbevan.macore.router;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MA执行结果, 跨进程时通过Parcel传回请求方
 */
public class MaActionResult implements Parcelable {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;

    private final int code;

    private MaActionResult(int code) {
        this.code = code;
    }

    protected MaActionResult(Parcel in) {
        code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MaActionResult{code=" + code + "}";
    }

    public static final Creator<MaActionResult> CREATOR = new Creator<MaActionResult>() {
        @Override
        public MaActionResult createFromParcel(Parcel in) {
            return new MaActionResult(in);
        }

        @Override
        public MaActionResult[] newArray(int size) {
            return new MaActionResult[size];
        }
    };

    public static class Builder<T> {
        public MaActionResult asSuccess() {
            return new MaActionResult(CODE_SUCCESS);
        }

        public MaActionResult SuccessResult() {
            return asSuccess();
        }

        public MaActionResult asError() {
            return new MaActionResult(CODE_ERROR);
        }
    }
}
