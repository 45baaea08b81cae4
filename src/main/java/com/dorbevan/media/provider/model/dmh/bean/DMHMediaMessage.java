/*
 * Extends the shared media message with a page number, page count, search keyword, request id and
 * cache flag, and passes it through a Parcel. writeToParcel lets the base class write its fields
 * first and then appends its own. The parcel constructor reads them back in the same order after
 * super(in), so the base part must stay first on both sides. toString joins base getters with the
 * local fields for logging.
 */
package com.dorbevan.media.provider.model.dmh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.media.provider.base.bean.BaseMediaMessage;

/**
 * DMH Media 音乐消息事件分发
 */

public class DMHMediaMessage extends BaseMediaMessage {
    /**
     * 请求列表 页码
     */
    private int pageNumber;
    /**
     * 页数
     */
    private int pageCount;
    /**
     * 搜索关键字
     */
    private String searchKey;
    /**
     * 请求ID
     */
    private String requestId;

    /**
     * 缓存相关
     */
    private boolean isCache;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first, because the parcel constructor's super(in) expects to
        // read them before pageNumber.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.pageCount);
        dest.writeString(this.searchKey);
        dest.writeString(this.requestId);
        // The flag travels as an int, 1 for true and 0 for false.
        dest.writeInt(this.isCache?1:0);
    }

    public DMHMediaMessage() {
    }

    protected DMHMediaMessage(Parcel in) {
        super(in);
        this.pageNumber = in.readInt();
        this.pageCount = in.readInt();
        this.searchKey = in.readString();
        this.requestId = in.readString();
        // Only the value 1 decodes to true; any other int read here gives false.
        this.isCache = in.readInt() == 1;
    }

    public static final Parcelable.Creator<DMHMediaMessage> CREATOR = new Parcelable.Creator<DMHMediaMessage>() {
        @Override
        public DMHMediaMessage createFromParcel(Parcel source) {
            return new DMHMediaMessage(source);
        }

        @Override
        public DMHMediaMessage[] newArray(int size) {
            return new DMHMediaMessage[size];
        }
    };

    @Override
    public String toString() {
        return "DMHMediaMessage{" +
                "mSource=" + getSource() +
                ", mListSource=" + getListSource() +
                ", mAction=" + getAction() +
                ", pageNumber=" + pageNumber +
                ", pageCount=" + pageCount +
                ", requestID='" + requestId + '\'' +
                ", searchKey='" + searchKey + '\'' +
                ", isCache='" + isCache +
                '}';
    }
}
