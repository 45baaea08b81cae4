/*
 * Carries one folder's display data: type, id, two titles, picture URL, song-folder and buffering
 * flags, and list source. It is filled either from a JSON object or from a Parcel, so it can cross
 * process boundaries. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, so changing one needs the matching change in the other.
 */
package com.dorbevan.media.provider.model.qq.aidl.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.media.provider.base.bean.enums.MediaListSource;

import org.json.JSONObject;

public class AidlFolder implements Parcelable {
    /**
     * 类型
     */
	private int type;

	/**
	 * Folder唯一标识
	 */
	private String folderId;

	/**
	 * Folder主标题
	 */
	private String mainTitle;

	/**
	 * Folder副标题
	 */
	private String subTitle;

	/**
	 * 图片URL
	 */
	private String picUrl;

	/**
	 * 是否是歌单
	 */
	private boolean songFolder;

	/**
	 * 是否正在缓冲
	 */
	private boolean buffering;

	/**
	 * 媒体源
	 */
	private MediaListSource source;
	
	public AidlFolder() {

	}
	
	/**
	 * 从JSON解析
	 * @param jsonObject 为null时字段保持默认值
	 */
	public AidlFolder(JSONObject jsonObject) {
		// A null object leaves every default in place: type 0, strings null, both flags false,
		// source null.
		if(jsonObject == null){
			return;
		}
		setType(jsonObject.optInt("type"));
		// The JSON key is "id", not "folderId"; optString gives an empty string rather than null
		// when a key is absent.
		setFolderId(jsonObject.optString("id"));
		setMainTitle(jsonObject.optString("mainTitle"));
		setSubTitle(jsonObject.optString("subTitle"));
		setPicUrl(jsonObject.optString("picUrl"));
		setSongFolder(jsonObject.optBoolean("isSongFolder"));
		setBuffering(jsonObject.optBoolean("isBuffering"));
		
		String musicSource = jsonObject.optString("source");
		// A missing or empty "source" never reaches toMusicSource and leaves source null.
		if(!TextUtils.isEmpty(musicSource)){
			setSource(MediaListSource.toMusicSource(musicSource));
		}
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public void setSource(MediaListSource source) {
		this.source = source;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSongFolder(boolean songFolder) {
		this.songFolder = songFolder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(type);
		parcel.writeString(folderId);
		parcel.writeString(mainTitle);
		parcel.writeString(subTitle);
		parcel.writeString(picUrl);
		// Each boolean takes one byte, 1 or 0; the reader treats any nonzero byte as true.
		parcel.writeByte(songFolder ? (byte) 1 : (byte) 0);
		parcel.writeByte(buffering ? (byte) 1 : (byte) 0);
		// A null source is written as -1, otherwise as its ordinal. For example, ordinal 2 is read
		// back as values()[2], so both processes must share the same MediaListSource declaration
		// order.
		parcel.writeInt(source != null ? source.ordinal() : -1);
	}

	protected AidlFolder(Parcel parcel) {
		type = parcel.readInt();
		folderId = parcel.readString();
		mainTitle = parcel.readString();
		subTitle = parcel.readString();
		picUrl = parcel.readString();
		songFolder = parcel.readByte() != 0;
		buffering = parcel.readByte() != 0;
		int source = parcel.readInt();
		// -1 turns back into null; any other value indexes the enum directly.
		this.source = source != -1 ? MediaListSource.values()[source] : null;
	}

	/**
	 * Android calls this factory to rebuild instances from a Parcel; it delegates to the protected
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<AidlFolder> CREATOR = new Creator<AidlFolder>() {

		@Override
		public AidlFolder createFromParcel(Parcel source) {
			return new AidlFolder(source);
		}

		@Override
		public AidlFolder[] newArray(int size) {
			return new AidlFolder[size];
		}
	};

	@Override
	public String toString() {
		return "AidlFolder{" +
				"type=" + type +
				", id='" + folderId + '\'' +
				", mainTitle='" + mainTitle + '\'' +
				", subTitle='" + subTitle + '\'' +
				", picUrl='" + picUrl + '\'' +
				", isSongFolder=" + songFolder +
				", isBuffering=" + buffering +
				", source=" + source +
				'}';
	}
}
