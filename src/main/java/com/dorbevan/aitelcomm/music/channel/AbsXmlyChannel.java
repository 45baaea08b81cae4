/*
 * Base for Xmly channels that supplies stub versions of the channel operations: the query methods
 * and release only log, deleting music and the Keyword album query do nothing, and favoriting
 * reports failure. Subclasses override the operations they actually support.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.content.IMusicContent.IMusicDataCallback;

public abstract class AbsXmlyChannel extends AbsChannel {

	
	protected static final String PAGE_SIZE = "50";

	private static final String TAG = "XmlyChannel";
	/**
	 * One-based page counter for subclasses; nothing in this class changes it.
	 */
	protected int page = 1;

	public AbsXmlyChannel(String channelName) {
		super(channelName);
	}

	@Override
	public void init() {

	}

	@Override
	public void queryAlbum(long keyword, IMusicDataCallback callback) {
		// The stub queries never call the callback, so a caller gets neither onResult nor onError
		// unless a subclass overrides the method.
		AILog.i(TAG, "queryAlbum, keyword:" + keyword + " ,callback:" + callback, LogLevel.RELEASE);
	}

	@Override
	public void queryAlbum(Keyword keyword, IMusicDataCallback callback) {

	}

	@Override
	public void queryAlbumContent(AlbumInfo albumInfo, IMusicDataCallback callback) {
		AILog.i(TAG, "queryAlbumContent, albumInfo:" + albumInfo + " ,callback:" + callback, LogLevel.RELEASE);
	}

	@Override
	public void queryMusic(Keyword keyword, IMusicDataCallback callback) {
		AILog.i(TAG, "queryMusic, keyword:" + keyword + " ,callback:" + callback, LogLevel.RELEASE);
	}

	@Override
	public void deleteMusic(MusicInfo info) {

	}

	@Override
	public boolean favoriteMusic(MusicInfo info) {
		// Always returns false, so favoriting is reported as unsupported.
		return false;
	}

	@Override
	public void release() {
		AILog.d(TAG, "release", LogLevel.RELEASE);
	}

}
