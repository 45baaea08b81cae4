/*
 * Holds a named int bit mask that can be set, removed, cleared and tested, and logs each change
 * with the name and object hash.
 */
package com.dorbevan.bluetooth.auidoChan;

import android.util.Log;

public class FlagSetter {
    public final static String TAG = "FlagSetter";
    private String name;
    private int mflag = 0;

    public FlagSetter(String name) {
        this.name = name;
        Log.d(TAG, "FlagSetter, name:" + name);
    }

    public boolean checkFlag(int flag) {
        // True only if every bit of flag is set. For example, with mflag 0b0110, checking 0b0010
        // is true and 0b0011 is false; checking 0 is always true.
        int and = mflag & flag;
        return (and == flag);
    }

    public void setFlag(int flag) {
        mflag = mflag | flag;
        Log.d(TAG, "name:" + name + ", obj:" + this.hashCode() + ", set flag:" + flag + ", sum: " + mflag);
    }

    public void rmFlag(int flag) {
        mflag &= (~flag);
        Log.d(TAG, "name:" + name + ", obj:" + this.hashCode() + ", rm flag:" + flag + ", sum: " + mflag);
    }

    public void clearFlag() {
        mflag &= (0);
        Log.d(TAG, "clearFlag");
    }

    public int getFlag() {
        return mflag;
    }
}
