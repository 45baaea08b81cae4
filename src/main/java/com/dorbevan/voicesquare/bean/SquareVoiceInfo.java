/*
 * Carries one voice entry's fields, lets it pass between Android components as a Parcelable, and
 * makes shallow copies through clone. The Parcel constructor and writeToParcel must handle the
 * fields in one shared order, since a Parcel keeps no field names. Equality and hashing look at
 * voiceId alone, so collections treat entries with the same id as one item whatever their other
 * fields hold.
 */
package com.dorbevan.voicesquare.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SquareVoiceInfo implements Parcelable, Cloneable {

    /**
     * Both Creator callbacks delegate to helper methods: createFromParcel goes through create to
     * the Parcel constructor, and newArray goes through createArray to an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<SquareVoiceInfo> CREATOR = new Parcelable.Creator<SquareVoiceInfo>() {
        public SquareVoiceInfo create(Parcel in) {
            return new SquareVoiceInfo(in);
        }

        public SquareVoiceInfo[] createArray(int size) {
            return new SquareVoiceInfo[size];
        }

        @Override
        public SquareVoiceInfo createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public SquareVoiceInfo[] newArray(int size) {
            return createArray(size);
        }
    };

    private long voiceId;
    private String title;
    private String audioUrl;
    private String nickname;
    private long createTime;
    private String description;
    private String avatarUrl;
    private int playCount;
    private long duration;
    private String type;
    private String tag;
    private int likeCount;
    private boolean hidden;
    private boolean liked;

    /**
     * Changed from outside through setChecked and carried through parcelling as the last value, so
     * it survives a round trip like the other fields.
     */
    private boolean checked = false;

    public SquareVoiceInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, three strings, long, two strings,
     * int, long, two strings, int, then three booleans stored as ints where only 1 means true.
     * Adding, removing or reordering a field on one side alone shifts every later read onto the
     * wrong value.
     */
    protected SquareVoiceInfo(Parcel in) {
        this.voiceId = in.readLong();
        this.title = in.readString();
        this.audioUrl = in.readString();
        this.nickname = in.readString();
        this.createTime = in.readLong();
        this.description = in.readString();
        this.avatarUrl = in.readString();
        this.playCount = in.readInt();
        this.duration = in.readLong();
        this.type = in.readString();
        this.tag = in.readString();
        this.likeCount = in.readInt();
        this.hidden = in.readInt() == 1;
        this.liked = in.readInt() == 1;
        this.checked = in.readInt() == 1;
    }

    public long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(long voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * String getters turn null into an empty string, so callers can use the result without a null
     * check, while the stored field itself stays null.
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioUrl() {
        if (audioUrl == null) {
            return "";
        }

        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getNickname() {
        if (nickname == null) {
            return "";
        }

        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }

        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatarUrl() {
        if (avatarUrl == null) {
            return "";
        }

        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Unlike the other string getters, a missing type reads as "1"; writeToParcel writes the raw
     * field, so a null type stays null after a round trip and still reads as "1".
     */
    public String getType() {
        if (type == null) {
            return "1";
        }

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        if (tag == null) {
            return "";
        }

        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Deprecated
    public boolean isChecked() {
        return checked;
    }

    /**
     * The parameter is named selected but sets the checked flag that isChecked returns.
     */
    public void setChecked(boolean selected) {
        this.checked = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.voiceId);
        dest.writeString(this.title);
        dest.writeString(this.audioUrl);
        dest.writeString(this.nickname);
        dest.writeLong(this.createTime);
        dest.writeString(this.description);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.playCount);
        dest.writeLong(this.duration);
        dest.writeString(this.type);
        dest.writeString(this.tag);
        dest.writeInt(this.likeCount);
        // Booleans go out as 1 or 0 to match the readInt() == 1 checks in the Parcel constructor.
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeInt(this.liked ? 1 : 0);
        dest.writeInt(this.checked ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries with the same voiceId are equal even if title, likeCount or liked differ, so
        // an updated copy can be found in, or replace, the old one in a list or set.
        return obj instanceof SquareVoiceInfo && this.getVoiceId() == ((SquareVoiceInfo) obj).getVoiceId();
    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves; for example, id
     * 0x100000002 gives 1 XOR 2 = 3.
     */
    @Override
    public int hashCode() {
        // Only the id is hashed, matching equals.
        return (int) (this.getVoiceId() ^ (this.getVoiceId() >>> 32));
    }

    /**
     * Returns a field-by-field copy from Object.clone, so String fields point to the same objects
     * in both, and callers must cast the Object result back to SquareVoiceInfo.
     */
    @Override
    public Object clone() {
        try {
            Object o = super.clone();
            return (SquareVoiceInfo) o;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
