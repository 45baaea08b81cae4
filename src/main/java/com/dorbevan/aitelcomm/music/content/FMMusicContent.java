/*
 * Implements IMusicContent by holding one current channel and forwarding most queries to it. The
 * album-by-id lookup and the three chart queries bypass the channel. setChannel must run first:
 * until it does, or when the factory returns null for an unknown name, the channel-delegating
 * calls only log a warning and never invoke their callback. The chart queries build a new
 * MusicHttpAPI on each call and relay its IDataCallback results to an IMusicQueryCallback, turning
 * missing data into error -200 and printing and dropping any RemoteException thrown by the
 * callback.
 */
package com.dorbevan.aitelcomm.music.content;

import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.AITelcommApplicationLogic;
import com.dorbevan.aitelcomm.music.IMusicQueryCallback;
import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.channel.AbsChannel;
import com.dorbevan.aitelcomm.music.channel.xmly.XmlyQueryAPI;
import com.dorbevan.aitelcomm.music.net.IMusicRemote;
import com.dorbevan.aitelcomm.music.net.MusicHttpAPI;
import com.dorbevan.aitelcomm.music.source.ContentSource;

import java.util.List;

public class FMMusicContent implements IMusicContent {

	private static final String TAG = "FMMusicContent";

	/**
	 * Replaced only by setChannel; it is null before the first call and after a call with an
	 * unrecognised channel name.
	 */
	private AbsChannel nowChannel;
	/**
	 * Created with the instance and reused; queryAlbum by id uses it whatever the current channel
	 * is.
	 */
	private XmlyQueryAPI mXmChannelHttpAPI = new XmlyQueryAPI();

	@Override
	public void getDefaultList(final IMusicDataCallback callback) {
		// With no channel the callback is never called, so a caller waiting on it gets no answer.
		if (nowChannel != null) {
			nowChannel.getDefaultList(callback);
		} else {
			AILog.w(TAG, "not get channel!");
		}
	}

	@Override
	public void queryAlbumContent(AlbumInfo albumInfo, IMusicDataCallback callback) {
		AILog.d(TAG, "queryAlbumContent, albumInfo:" + albumInfo + " ,callback:" + callback + " , nowChannel:" + nowChannel, LogLevel.RELEASE);
		if (nowChannel != null) {
			nowChannel.queryAlbumContent(albumInfo, callback);
		} else {
			AILog.w(TAG, "queryAlbumContent failed, not get channel!");
		}
	}

	@Override
	public void queryAlbumTagContent(int categoryId, String[] albumTags, long[] albumIds, IMusicDataCallback callback) {
		if (nowChannel != null) {
			nowChannel.queryAlbumTagContent(categoryId, albumTags, albumIds, callback);
		} else {
			AILog.w(TAG, "queryAlbumContent failed, not get channel!");
		}
	}
	
	@Override
	public void queryAlbum(long albumId,int pageIndex,int pageCount,IMusicDataCallback albumDataCallBack) {
		AILog.d(TAG, "queryAlbum, id:" + albumId + " ,callback:" + albumDataCallBack+ " , nowChannel:" + nowChannel, LogLevel.RELEASE);
		// Goes straight to the Ximalaya API with no check on nowChannel, so it works even before
		// setChannel.
		mXmChannelHttpAPI.searchAlbumsByName(albumId,pageIndex,pageCount,albumDataCallBack);
	}

	@Override
	public void queryAlbum(Keyword keyword, IMusicDataCallback callback) {
		AILog.d(TAG, "queryAlbum, keyword:" + keyword + " ,callback:" + callback + " , nowChannel:" + nowChannel, LogLevel.RELEASE);
		if (nowChannel != null) {
			nowChannel.queryAlbum(keyword, callback);
		} else {
			AILog.w(TAG, "queryAlbum failed, not get channel!");
		}
	}

	@Override
	public void queryMusic(Keyword keyword, IMusicDataCallback callback) {
		AILog.d(TAG, "queryMusic, keyword:" + keyword + " ,callback:" + callback + " , nowChannel:" + nowChannel, LogLevel.RELEASE);
		if (nowChannel != null) {
			nowChannel.queryMusic(keyword, callback);
		} else {
			AILog.w(TAG, "queryMusic failed, not get channel!");
		}
	}

	@Override
	public void setChannel(String channel, ContentSource source) {
		AILog.w(TAG, "setChannel : " + channel + ", source:" + source, LogLevel.RELEASE);
		List<MusicInfo> musicList = null;
		// The old channel is released before the factory runs, so a call with an unknown name
		// leaves nowChannel null rather than keeping the previous channel.
		if (nowChannel != null) {
			nowChannel.release();
			nowChannel = null;
		}
		// musicList is always null at this point.
		nowChannel = ChannelFactory.getChannelObject(channel, source, musicList);
		AILog.i(TAG, "ChannelFactory . getChannel " + nowChannel, LogLevel.RELEASE);

	}

	@Override
	public AbsChannel getChannel() {
		return nowChannel;
	}

	/**
	 * 查询网易云上播放排行榜
	 */
	@Override
	public void queryNetEasyTopMusic(String channelName, int pageIndex, int pageCount, final IMusicQueryCallback o) {
		AILog.e("NetEasy","FMMusicContent queryNetEasyTopMusic");
		MusicHttpAPI mMusicHttpAPI = new MusicHttpAPI(AITelcommApplicationLogic.getApp());
		mMusicHttpAPI.getNetEasePlayList(channelName, pageIndex, pageCount,new IMusicRemote.IDataCallback() {
			@Override
			public void onResult(List l) {
				try {
					if (o != null) {
						// Both a null and an empty result become error -200 "data_is_null". The
						// result is logged only when a callback exists.
						if (l == null || l.size()== 0) {
							o.onError(-200, "data_is_null");
						} else {
							o.onResult(l);
						}
						AILog.d(TAG,String.valueOf(l));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errCode, String message) {
				if(o != null) {
					try {
						o.onError(errCode,message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 查询推荐热歌排行榜
	 */
    @Override
	public void queryNetRecommendTopMusic(int pageIndex, int pageCount, final IMusicQueryCallback o) {
		MusicHttpAPI mMusicHttpAPI = new MusicHttpAPI(AITelcommApplicationLogic.getApp());
		mMusicHttpAPI.getNetRecommendPlayList(pageIndex, pageCount, new IMusicRemote.IDataCallback() {
			@Override
			public void onResult(List l) {
				try {
					if (o != null) {
						// Unlike the other two chart queries, only null counts as an error here,
						// and an empty list is passed on to onResult.
						if (l == null) {
							o.onError(-200, "data_is_null");
						} else {
							o.onResult(l);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errCode, String message) {
				if(o != null) {
					try {
						o.onError(errCode,message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 查询推荐热歌排行榜的具体某种排行内容
	 */
	@Override
	public void queryNetRecommendContentMusic(long id,int pageIndex, int pageCount,final IMusicQueryCallback callBack) {
		MusicHttpAPI mMusicHttpAPI = new MusicHttpAPI(AITelcommApplicationLogic.getApp());
		mMusicHttpAPI.getNetRecommendContent(id, pageIndex, pageCount, new IMusicRemote.IDataCallback() {
			@Override
			public void onResult(List l) {
				try {
					if (callBack!= null) {
						// As in queryNetEasyTopMusic, both null and empty results are reported as
						// error -200.
						if (l == null || l.size()== 0) {
							callBack.onError(-200, "data_is_null");
						} else {
							callBack.onResult(l);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errCode, String message) {
				if(callBack != null) {
					try {
						callBack.onError(errCode,message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
