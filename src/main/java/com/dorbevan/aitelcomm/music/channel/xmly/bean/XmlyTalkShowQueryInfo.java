/*
 * Holds the outcome of a Ximalaya album query for one album name. One constructor carries a
 * successful AlbumList and the other an error message, and the field the chosen constructor skips
 * stays null. errCode starts at 0, both constructors set it, and setters allow later changes.
 */
package com.dorbevan.aitelcomm.music.channel.xmly.bean;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

public class XmlyTalkShowQueryInfo {
    private int errCode = 0;
    private String errMsg = null;
    private String albumName = null;
	private AlbumList result = null;
	
	public XmlyTalkShowQueryInfo(String albumName , int errCode, AlbumList result) {
		super();
		this.albumName = albumName;
		this.errCode = errCode;
		this.result = result;
	}

	public XmlyTalkShowQueryInfo(String albumName , int errCode, String errMsg) {
		super();
		this.albumName = albumName;
		this.errCode = errCode;
		this.errMsg = errMsg;
	}
	
	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public AlbumList getResult() {
		return result;
	}

	public void setResult(AlbumList result) {
		this.result = result;
	}

	public int getErrCode() {
		return errCode;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}



}
