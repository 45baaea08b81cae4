/*
 * Holds a command type and an optional byte payload, and toString prints both, formatting the
 * payload through ByteFormatUtils.
 */
package com.dorbevan.btmodule.module.bluetrum.bean;

import com.dorbevan.btcore.ble.utils.ByteFormatUtils;

public class BlueTrumCMDInfo {
    public enum Type {
        Type_SetFM,
        Type_WAKEUP
    }
    private Type mType;
    /**
     * Stays null until setData is called; toString passes it on unchanged.
     */
    private byte[] mData;
    public BlueTrumCMDInfo(Type mType){
        this.mType=mType;
    }
    public Type getType() {
        return mType;
    }
    public void setData(byte[] mData){
        this.mData=mData;
    }
    @Override
    public String toString() {
        return "BlueTrumCMDInfo{" +
                "mType=" + mType +
                ", mData=" + ByteFormatUtils.toReadableString(mData) +
                '}';
    }
}
