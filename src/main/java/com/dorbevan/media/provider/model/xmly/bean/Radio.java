/*
 * A radio station record with its id, kind, name, current program, play count, cover URLs, update
 * time and a nested set of four stream URLs, plus a buffering flag for playback state. It
 * implements Parcelable, so Android can flatten it into a Parcel with writeToParcel and rebuild it
 * through CREATOR and the Parcel constructor. Those two methods must stay in step: each field is
 * written and read in the same position and with the same type, and the nested PlayUrlBean uses
 * the same scheme for its own four strings. isEmpty judges the record only by whether the play_url
 * object is present.
 */
package com.dorbevan.media.provider.model.xmly.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Radio implements Parcelable {
    private int id;
    private String kind;
    private String name;

    private int playing_program_id;

    private String playing_program_name;
    private int play_count;
    private String small_cover_url;
    private String large_cover_url;
    private long updated_at;
    /**
     * Stream URLs live in a separate Parcelable object, so this field can be null, and that null
     * is what isEmpty tests.
     */
    private PlayUrlBean play_url;

    /**
     * Playback state, not station data: toString leaves it out, but writeToParcel still carries
     * it, so a copy rebuilt from a Parcel keeps the flag.
     */
    private boolean isBuffering;

    public boolean isBuffering() {
        return isBuffering;
    }

    public void setBuffering(boolean buffering) {
        isBuffering = buffering;
    }

    /**
     * True only when play_url is null; a PlayUrlBean whose four strings are all null still makes
     * the station count as not empty.
     */
    public boolean isEmpty() {
        return getPlay_url() == null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlaying_program_id() {
        return playing_program_id;
    }

    public void setPlaying_program_id(int playing_program_id) {
        this.playing_program_id = playing_program_id;
    }

    public String getPlaying_program_name() {
        return playing_program_name;
    }

    public void setPlaying_program_name(String playing_program_name) {
        this.playing_program_name = playing_program_name;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getSmall_cover_url() {
        return small_cover_url;
    }

    public void setSmall_cover_url(String small_cover_url) {
        this.small_cover_url = small_cover_url;
    }

    public String getLarge_cover_url() {
        return large_cover_url;
    }

    public void setLarge_cover_url(String large_cover_url) {
        this.large_cover_url = large_cover_url;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public PlayUrlBean getPlay_url() {
        return play_url;
    }

    public void setPlay_url(PlayUrlBean play_url) {
        this.play_url = play_url;
    }

    /**
     * Four stream URL strings, parcelled as four strings in a fixed order: aac24, aac64, ts24,
     * ts64.
     */
    public static class PlayUrlBean implements Parcelable {

        private String aac24;
        private String aac64;
        private String ts24;
        private String ts64;

        public String getAac24() {
            return aac24;
        }

        public void setAac24(String aac24) {
            this.aac24 = aac24;
        }

        public String getAac64() {
            return aac64;
        }

        public void setAac64(String aac64) {
            this.aac64 = aac64;
        }

        public String getTs24() {
            return ts24;
        }

        public void setTs24(String ts24) {
            this.ts24 = ts24;
        }

        public String getTs64() {
            return ts64;
        }

        public void setTs64(String ts64) {
            this.ts64 = ts64;
        }

        @Override
        public String toString() {
            return "PlayUrlBean{" +
                    "aac24='" + aac24 + '\'' +
                    ", aac64='" + aac64 + '\'' +
                    ", ts24='" + ts24 + '\'' +
                    ", ts64='" + ts64 + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor below; swapping two writes would
            // put each URL into the wrong field on the receiving side, since all four are plain
            // strings.
            dest.writeString(this.aac24);
            dest.writeString(this.aac64);
            dest.writeString(this.ts24);
            dest.writeString(this.ts64);
        }

        public PlayUrlBean() {
        }

        protected PlayUrlBean(Parcel in) {
            this.aac24 = in.readString();
            this.aac64 = in.readString();
            this.ts24 = in.readString();
            this.ts64 = in.readString();
        }

        /**
         * The framework looks up this static CREATOR to rebuild a PlayUrlBean from a Parcel, or to
         * size an array of them.
         */
        public static final Creator<PlayUrlBean> CREATOR = new Creator<PlayUrlBean>() {
            @Override
            public PlayUrlBean createFromParcel(Parcel source) {
                return new PlayUrlBean(source);
            }

            @Override
            public PlayUrlBean[] newArray(int size) {
                return new PlayUrlBean[size];
            }
        };
    }

    @Override
    public String toString() {
        return "Radio{" +
                "id=" + id +
                ", kind='" + kind + '\'' +
                ", name='" + name + '\'' +
                ", playing_program_id=" + playing_program_id +
                ", playing_program_name='" + playing_program_name + '\'' +
                ", play_count=" + play_count +
                ", small_cover_url='" + small_cover_url + '\'' +
                ", large_cover_url='" + large_cover_url + '\'' +
                ", updated_at=" + updated_at +
                ", play_url=" + play_url +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: each write here pairs with the read at the same position
        // in Radio(Parcel), so a new field needs a write and a read in the same place in both.
        dest.writeInt(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.name);
        dest.writeInt(this.playing_program_id);
        dest.writeString(this.playing_program_name);
        dest.writeInt(this.play_count);
        dest.writeString(this.small_cover_url);
        dest.writeString(this.large_cover_url);
        dest.writeLong(this.updated_at);
        // writeParcelable records the object's class name before its contents, and marks a null,
        // so a missing play_url is read back as null and isEmpty stays true after the round trip.
        dest.writeParcelable(this.play_url, flags);
        // Parcel has no boolean write here, so the flag goes out as a byte, 1 or 0.
        dest.writeByte(this.isBuffering ? (byte) 1 : (byte) 0);
    }

    public Radio() {
    }

    protected Radio(Parcel in) {
        this.id = in.readInt();
        this.kind = in.readString();
        this.name = in.readString();
        this.playing_program_id = in.readInt();
        this.playing_program_name = in.readString();
        this.play_count = in.readInt();
        this.small_cover_url = in.readString();
        this.large_cover_url = in.readString();
        this.updated_at = in.readLong();
        // The class loader of PlayUrlBean resolves the class name that writeParcelable stored; a
        // null entry comes back as null.
        this.play_url = in.readParcelable(PlayUrlBean.class.getClassLoader());
        // Any nonzero byte counts as true, matching the 1 written for true.
        this.isBuffering = in.readByte() != 0;
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel source) {
            return new Radio(source);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
