/*
 * Holds one command's module type, sub type, param and payload. It crosses Android Parcel
 * boundaries by writing the three shorts as ints and then the payload, and reading them back in
 * that same order.
 */
package com.dorbevan.btmodule.module.meebot2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Meebot2CMDInfo extends Meebot2BaseInfo implements Parcelable {

    public static final Creator<Meebot2CMDInfo> CREATOR = new Creator<Meebot2CMDInfo>() {
        @Override
        public Meebot2CMDInfo createFromParcel(Parcel source) {
            return new Meebot2CMDInfo(source);
        }

        @Override
        public Meebot2CMDInfo[] newArray(int size) {
            return new Meebot2CMDInfo[size];
        }
    };

    private short moduleType;
    private short subType;
    private short param;
    private byte[] payload;

    public Meebot2CMDInfo(short moduleType, short subType, short param, byte[] payload) {
        this.moduleType = moduleType;
        this.subType = subType;
        this.param = param;
        this.payload = payload;
    }

    public short getModuleType() {
        return moduleType;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The shorts are written as ints because Parcel has no short writer. The Parcel
        // constructor reads them back in this exact order and narrows them to short, so the two
        // orders must stay in step.
        dest.writeInt(moduleType);
        dest.writeInt(subType);
        dest.writeInt(param);
        dest.writeByteArray(payload);
    }

    protected Meebot2CMDInfo (Parcel in) {
        this.moduleType = (short) in.readInt();
        this.subType = (short) in.readInt();
        this.param = (short) in.readInt();
        this.payload = in.createByteArray();
    }
}
