/*
 * Holds a Parcelable record of song and PCM audio details that can cross Android Parcels. Its
 * fields are written and read in one fixed order by writeToParcel and CREATOR.
 */
package com.dorbevan.media.provider.model.qq.qplay.qplay.util.device;

import android.os.Parcel;
import android.os.Parcelable;

public class QPlayAutoArguments {
    /**
     * Plain mutable record whose public fields stay null or 0 until a caller or CREATOR sets them.
     */
    public static class ResponseMediaInfos implements Parcelable {
        public String songId;
        public int pcmLength;
        public int sampleRate;
        public int channelCount;
        public int bitDepth;
        public int songDuration;

        /**
         * Summarizes only the song id, PCM length and duration, leaving out sample rate, channel
         * count and bit depth. A null songId prints as null.
         */
        public String toString() {
            StringBuilder descB = new StringBuilder();
            descB.append("Song Id:");
            descB.append(songId);
            descB.append(" PCM Length:");
            descB.append(pcmLength);
            descB.append(" SongDuration:");
            descB.append(songDuration);
            return descB.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(songId);
            dest.writeInt(pcmLength);
            dest.writeInt(sampleRate);
            dest.writeInt(channelCount);
            dest.writeInt(bitDepth);
            dest.writeInt(songDuration);
        }

        public static final Creator<ResponseMediaInfos> CREATOR = new Creator<ResponseMediaInfos>() {
            @Override
            public ResponseMediaInfos createFromParcel(Parcel in) {
                ResponseMediaInfos data = new ResponseMediaInfos();
                data.songId = in.readString();
                data.pcmLength = in.readInt();
                data.sampleRate = in.readInt();
                data.channelCount = in.readInt();
                data.bitDepth = in.readInt();
                data.songDuration = in.readInt();
                return data;
            }

            @Override
            public ResponseMediaInfos[] newArray(int size) {
                return new ResponseMediaInfos[size];
            }
        };
    }
}
