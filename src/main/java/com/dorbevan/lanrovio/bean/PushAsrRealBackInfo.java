/*
 * Value object for one real-time speech result, either recognized text (REC) or a recorded audio
 * file (AUDIO), with an eof marker. Constructors chain down to the five-argument one. equals and
 * hashCode cover the same five fields, so equal instances hash alike. isEmpty checks the text or
 * the audio path depending on the type.
 */
package com.dorbevan.lanrovio.bean;

import android.text.TextUtils;

/**
 * 实时语音推送结果
 */
public class PushAsrRealBackInfo {

    public enum Type {
        REC, AUDIO
    }

    private int eof;

    private String audioPath;
    private int audioLength;
    private Type mType;

    private String rec;


    /**
     * Defaults to eof 0, type REC and empty text, so a new instance is empty.
     */
    public PushAsrRealBackInfo() {
        this(0, Type.REC, "");
    }

    public PushAsrRealBackInfo(int eof, String rec) {
        this(eof, Type.REC, rec);
    }


    public PushAsrRealBackInfo(int eof, Type type, String rec) {
        this(eof, type, rec, null, 0);
    }

    /**
     * The shorter constructors leave audioPath null and audioLength 0.
     */
    public PushAsrRealBackInfo(int eof, Type mType, String rec, String audioPath, int audioLength) {
        this.eof = eof;
        this.mType = mType;
        this.rec = rec;
        this.audioPath = audioPath;
        this.audioLength = audioLength;
    }

    public int getEof() {
        return eof;
    }

    public Type getType() {
        return mType;
    }


    public String getRec() {
        return rec;
    }


    public boolean isAudioType() {
        return mType == Type.AUDIO;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    @Override
    public String toString() {
        // The audio path and length are printed only for AUDIO; for example REC with eof 1 and
        // text "hi" prints eof:1 ,rec:hi.
        return "eof:" + eof + " ,rec:" + rec + (isAudioType() ? " ,audioPath:" + audioPath + " ," + audioLength : "");
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof PushAsrRealBackInfo)) {
            return false;
        }

        PushAsrRealBackInfo push = (PushAsrRealBackInfo) obj;

        // TextUtils.equals treats two nulls as equal, so cleared instances with the same eof and
        // type compare equal.
        if (eof != push.eof
                || mType != push.mType
                || !TextUtils.equals(rec, push.rec)
                || !TextUtils.equals(audioPath, push.audioPath)
                || audioLength != push.audioLength) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier pattern over the same five fields as equals, with null counted as
        // 0.
        int result = eof;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (rec != null ? rec.hashCode() : 0);
        result = 31 * result + (audioPath != null ? audioPath.hashCode() : 0);
        result = 31 * result + audioLength;
        return result;
    }

    @Override
    public PushAsrRealBackInfo clone() {
        // Builds a new instance through the full constructor; the strings are shared, which is
        // harmless because they are immutable.
        return new PushAsrRealBackInfo(eof, mType, rec, audioPath, audioLength);
    }

    /**
     * Only the field that matches the type is checked, so an AUDIO result with text but no path
     * counts as empty.
     */
    public boolean isEmpty() {
        if (isAudioType()) {
            if (TextUtils.isEmpty(audioPath)) {
                return true;
            }
        } else {
            if (TextUtils.isEmpty(rec)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets everything except the type, so isEmpty is true afterwards for either type.
     */
    public void clear() {
        audioPath = null;
        audioLength = 0;
        eof = 0;
        rec = null;
    }
}
