// Stand-in for the QPlayAuto car SDK (no registry serves it): the messages of the QPlay protocol.
package com.tencent.qplayauto.device;

import android.os.Parcel;
import android.os.Parcelable;

public class QPlayAutoArguments {
    public static class ResponsePlayList {
        public String ParentID;
        public int PageIndex;
        public int Count;
        public QPlayAutoSongListItem[] PlayList;
    }

    public static class ResponseSearch {
        public QPlayAutoSongListItem[] searchList;
    }

    public static class CommandError {
        public String Command;
        public int ErrorNo;
    }

    public static class ResponseMediaInfos implements Parcelable {
        public String SongID;
        public int SongDuration;
        public int Frequency;
        public int Channel;
        public int Bit;

        public ResponseMediaInfos() {
        }

        protected ResponseMediaInfos(Parcel in) {
            SongID = in.readString();
            SongDuration = in.readInt();
            Frequency = in.readInt();
            Channel = in.readInt();
            Bit = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(SongID);
            dest.writeInt(SongDuration);
            dest.writeInt(Frequency);
            dest.writeInt(Channel);
            dest.writeInt(Bit);
        }

        public static final Creator<ResponseMediaInfos> CREATOR = new Creator<ResponseMediaInfos>() {
            @Override
            public ResponseMediaInfos createFromParcel(Parcel in) {
                return new ResponseMediaInfos(in);
            }

            @Override
            public ResponseMediaInfos[] newArray(int size) {
                return new ResponseMediaInfos[size];
            }
        };
    }
}
