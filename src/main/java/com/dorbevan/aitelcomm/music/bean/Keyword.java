/*
 * Bundles the terms of a music query (keyword, album, artist, style, type, language, age, file,
 * themesong and sex) plus a ContentSource, and carries them through a Parcel. The content source
 * starts as MIX. This class has no setter or getter for it, so it changes only when read back from
 * a parcel. The getm accessors return the same fields as the plain getters.
 */
package com.dorbevan.aitelcomm.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;
import com.dorbevan.aitelcomm.music.source.ContentSource;

public class Keyword implements ParcelableConvertListener<Keyword> {

    private String keyword;

    private String album;

    /**
     * Parceled as its ordinal, with -1 for null. Apart from parceling, only toString reads it in
     * this class.
     */
    private ContentSource contentSource = ContentSource.MIX;

    private String style;

    private String type;

    private String language;

    private String artist;

    private String file;

    /**
     * 剧名
     */
    private String themesong;

    /**
     * 性别
     */
    private String sex;

    /**
     * 年龄段
     */
    private String age;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getThemesong() {
        return themesong;
    }

    public void setThemesong(String themesong) {
        this.themesong = themesong;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Keyword() {
    }

    /**
     * Reads the content-source ordinal first, then the strings in the order writeToParcel writes
     * them. That order puts artist before album, unlike the field declarations, so both methods
     * must change together.
     */
    protected Keyword(Parcel in) {
        int tmpContentSource = in.readInt();
        // The value -1 restores null. Any other value indexes ContentSource.values(), so writer
        // and reader need the same enum constant order.
        this.contentSource = tmpContentSource == -1 ? null : ContentSource.values()[tmpContentSource];
        this.keyword = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.style = in.readString();
        this.type = in.readString();
        this.language = in.readString();
        this.age = in.readString();
        this.file = in.readString();
        this.themesong = in.readString();
        this.sex = in.readString();
    }

    public static final Parcelable.Creator<Keyword> CREATOR = new Parcelable.Creator<Keyword>() {
        @Override
        public Keyword createFromParcel(Parcel source) {
            return new Keyword(source);
        }

        @Override
        public Keyword[] newArray(int size) {
            return new Keyword[size];
        }
    };

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null content source is written as -1 so the constructor can tell it apart from ordinal
        // 0.
        dest.writeInt(this.contentSource != null ? this.contentSource.ordinal() : -1);
        dest.writeString(this.keyword);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.style);
        dest.writeString(this.type);
        dest.writeString(this.language);
        dest.writeString(this.age);
        dest.writeString(this.file);
        dest.writeString(this.themesong);
        dest.writeString(this.sex);
    }

    /**
     * Names of the older Keyword, kept by its request builders.
     */
    public String getmKeyword() {
        return keyword;
    }

    /**
     * Same field as getAlbum. The getmArtist and getmStyle accessors below likewise mirror
     * getArtist and getStyle.
     */
    public String getmAlbum() {
        return album;
    }

    public String getmArtist() {
        return artist;
    }

    public String getmStyle() {
        return style;
    }

    @Override
    public String toString() {
        // Prints every field including contentSource. A null value appears as the text null inside
        // the quotes.
        return "Keyword{" +
            ", mKeyword='" + keyword + '\'' +
            ", mArtist='" + artist + '\'' +
            ", mAlbum='" + album + '\'' +
            ", mStyle='" + style + '\'' +
            ", mType='" + type + '\'' +
            ", mLanguage='" + language + '\'' +
            ", mContentSource='" + contentSource + '\'' +
            ", age='" + age + '\'' +
            ", file='" + file + '\'' +
            ", themesong='" + themesong + '\'' +
            ", sex='" + sex + '\'' +
            '}';
    }
}
