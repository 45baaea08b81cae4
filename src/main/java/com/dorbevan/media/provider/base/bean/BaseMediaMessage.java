/*
 * Parcelable message carrying three enum tags: media source, list source and action. Setters
 * return this, so calls can be chained. Each enum crosses the parcel as its ordinal, with -1
 * standing for null. The Parcel constructor reads the values back in the same order writeToParcel
 * writes them.
 */
package com.dorbevan.media.provider.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.media.provider.base.bean.enums.MediaAction;
import com.dorbevan.media.provider.base.bean.enums.MediaListSource;
import com.dorbevan.media.provider.base.bean.enums.MediaSource;

/**
 * Description: 基础bean
 */


public class BaseMediaMessage implements Parcelable {

    private MediaSource mSource;
    private MediaListSource mListSource;
    private MediaAction mAction;

    public BaseMediaMessage(){}

    public BaseMediaMessage(MediaSource mediaSource, MediaListSource listSource, MediaAction action){
        this.mSource = mediaSource;
        this.mListSource = listSource;
        this.mAction = action;
    }

    public MediaSource getSource() {
        return mSource;
    }

    public BaseMediaMessage setSource(MediaSource source) {
        this.mSource = source;
        return this;
    }

    public MediaListSource getListSource() {
        return mListSource;
    }

    public BaseMediaMessage setListSource(MediaListSource listSource) {
        this.mListSource = listSource;
        return this;
    }

    public MediaAction getAction() {
        return mAction;
    }

    public BaseMediaMessage setAction(MediaAction action) {
        this.mAction = action;
        return this;
    }


    /**
     * Reads must follow the write order: source, list source, action. Example: XMLY has ordinal 1
     * in MediaSource, so reading 1 restores XMLY and reading -1 restores null.
     */
    protected BaseMediaMessage(Parcel in) {
        int tmpMSource = in.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException, so the sender
        // and the receiver need the same constant order.
        this.mSource = tmpMSource == -1 ? null : MediaSource.values()[tmpMSource];
        int tmpMListSource = in.readInt();
        this.mListSource = tmpMListSource == -1 ? null : MediaListSource.values()[tmpMListSource];
        int tmpMAction = in.readInt();
        this.mAction = tmpMAction == -1 ? null : MediaAction.values()[tmpMAction];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ordinals are written rather than names, so adding or reordering enum constants changes
        // what an already written value decodes to.
        dest.writeInt(this.mSource == null ? -1 : this.mSource.ordinal());
        dest.writeInt(this.mListSource == null ? -1 : this.mListSource.ordinal());
        dest.writeInt(this.mAction == null ? -1 : this.mAction.ordinal());
    }

    /**
     * Creator required by the Parcelable contract; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<BaseMediaMessage> CREATOR = new Creator<BaseMediaMessage>() {
        @Override
        public BaseMediaMessage createFromParcel(Parcel source) {
            return new BaseMediaMessage(source);
        }

        @Override
        public BaseMediaMessage[] newArray(int size) {
            return new BaseMediaMessage[size];
        }
    };

    @Override
    public String toString() {
        return "BaseMediaMessage{" +
                "mSource=" + mSource +
                ", mListSource=" + mListSource +
                ", mAction=" + mAction +
                '}';
    }
}
